package elneRel.imaging.screen;

/**
 * Told the value a bar screen object is dragged to.
 * @see BaseBarFISTscreenObj
 */
public interface FISTscreenBarController
{
	/**
	 * Called with the value the bar's position maps to, each time the bar is dragged.
	 */
	public void barValueChanging(int value);
}
