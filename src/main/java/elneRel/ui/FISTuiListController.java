package elneRel.ui;

/**
 * Receives what happens in a FISTuiList.
 */
public interface FISTuiListController {
	void languageChanged(FISTuiList uilist);

	void itemClicked(FISTuiList uilist, FISTuiListItem item);

	void itemSelected(FISTuiList uilist, FISTuiListItem item);

	void itemCollapsedOrExpanded(FISTuiList uilist, FISTuiListItem item);

	/**
	 * The object under which a deleted item is kept for undeleteItems.
	 */
	Object getItemReclaim(FISTuiList uilist, FISTuiListItem item);

	/**
	 * reason gives the kind of change for the items listed.
	 */
	void itemsChanged(FISTuiList uilist, int reason, FISTuiListItem[] items);

	/**
	 * Starts making the item's image, at most maxw by maxh pixels of maxbpp bits.
	 */
	int generateItemImage(FISTuiList uilist, FISTuiListItem item, int maxw, int maxh, int maxbpp);

	/**
	 * Stops an image started by generateItemImage for the item.
	 */
	void cancelImageGeneration(FISTuiList uilist, FISTuiListItem item);

	/**
	 * A rectangle (x, y, w, h) dragged on the item's image of img_w by img_h pixels.
	 */
	void itemImageRect(FISTuiList uilist, FISTuiListItem item, int img_w, int img_h, int x, int y, int w, int h, boolean right_button);

	void itemNotesClicked(FISTuiList uilist, FISTuiListItem item);

	void itemWarningErrorClicked(FISTuiList uilist, FISTuiListItem item);

	void itemBookmarkClicked(FISTuiList uilist, FISTuiListItem item);

	void itemDoubleClicked(FISTuiList uilist, FISTuiListItem item);

	/**
	 * reorder follows only for a move this allows; copy asks for a copy instead of a move.
	 */
	boolean canReorder(FISTuiList uilist, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before);

	void reorder(FISTuiList uilist, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before, boolean copy);

	void rightClick(FISTuiList uilist, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before);

	void menuChoice(FISTuiList uilist, String[] items, int pos);

	/**
	 * Focus leaves the list in the given direction.
	 */
	void focusToExternal(FISTuiList uilist, int direction);
}
