package elneRel.ui;

/**
 * A menu of text items, one of them selected. Picks are passed to its FISTuiMenuController.
 */
public interface FISTuiMenu {
	void setMenuController(FISTuiMenuController controller);

	void clear();

	void addItem(String text);

	int getNumItems();

	String getItem(int i);

	/**
	 * Picks made by the user reach the controller through menuChanged.
	 */
	void selectItem(int i);

	int getSelectedIndex();
}
