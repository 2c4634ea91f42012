/*
 * Declares operations that add, remove and cancel a set of modal objects.
 */
package elneRel;

public interface FISTmodalPool {
	public void addModal(FISTmodal modal);
	public void removeModal(FISTmodal modal);
	public void cancelModals();
}
