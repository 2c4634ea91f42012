package elneRel.ui;

/**
 * Told when the user picks an item of a FISTuiMenu.
 */
public interface FISTuiMenuController {
	/**
	 * Call getSelectedIndex to learn the pick.
	 */
	void menuChanged(FISTuiMenu menu);
}
