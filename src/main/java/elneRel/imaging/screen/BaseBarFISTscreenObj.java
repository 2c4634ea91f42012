package elneRel.imaging.screen;

/**
 * A bar (such as a scroll bar) on a border of the screen, reporting drags to its controller.
 * @see VertBarFISTscreenObj
 * @see HorizBarFISTscreenObj
 * @see FISTscreenBarController
 */
public abstract class BaseBarFISTscreenObj
	extends FISTscreenObj
	implements FISTscreenGroupable
{
	/**
	 * The orientation is fixed when the bar is made.
	 */
	private boolean itsHorizontal;
	private int itsBorder = 0;
	private FISTscreenBarController itsController = null;

	protected BaseBarFISTscreenObj(boolean horizontal) {
		itsHorizontal = horizontal;
	}

	public boolean isHorizontal() {
		return itsHorizontal;
	}

	/**
	 * Only subclasses set the border.
	 */
	protected void setBorder(int border) {
		itsBorder = border;
	}

	public int getBorder() {
		return itsBorder;
	}

	public void setController(FISTscreenBarController controller) {
		itsController = controller;
	}

	public FISTscreenBarController getController() {
		return itsController;
	}

	@Override
	protected void localDestroy() {
		// The controller is dropped so that the destroyed bar no longer refers to it.
		itsController = null;
		super.localDestroy();
	}
}
