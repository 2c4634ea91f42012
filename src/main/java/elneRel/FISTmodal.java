package elneRel;

/**
 ** The {@link FISTmodal} interface represents a modal object
 ** that can be cancelled.
 **/
public interface FISTmodal {
	/**
	 * Cancels this modal object.
	 */
	public void cancelModal();
}
