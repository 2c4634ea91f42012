/*
 * Declares what a tree list offers its owner: building and restructuring the item tree, looking
 * items up by reference object, index, children, visibility, selection or bookmark, and setting
 * each item's colour, wrapping, image, placeholder, notes, warning and bookmark. User actions go
 * back through the controller given to setListController. Deleted items are kept under a reclaim
 * object that the controller supplies and undeleteItems takes to restore them.
 */
package elneRel.ui;

import elneRel.imaging.FISTraster;

/**
 * A tree list of items, each with text, an optional image and badges (notes, bookmark, warning or
 * error). What happens in it is passed to its FISTuiListController.
 */
public interface FISTuiList {
	void setListController(FISTuiListController controller);

	double getListDPI();

	double getListPixelAspectRatio();

	boolean getListMonospaced();

	void setListMonospaced(boolean mono);

	void setListGenerateImagesForAboveItems(boolean gen);

	String listTranslate(String text);

	FISTuiListItem addItem(String text);

	FISTuiListItem addItem(String text, String iconName, String openIconName);

	FISTuiListItem addItem(FISTuiListItem parent, String text);

	FISTuiListItem insertItem(FISTuiListItem parent, FISTuiListItem beforeitem, String text);

	void removeItemAndChildren(FISTuiListItem fitem);

	void removeAllItems();

	FISTuiListItem[] getAllItems();

	/**
	 * The flag chooses whether undeletable items are included as well.
	 */
	FISTuiListItem[] getVisibleItems(boolean undeletables_too);

	FISTuiListItem getItem(Object ref_obj);

	int getItemIndex(FISTuiListItem fitem);

	FISTuiListItem[] getItemChildren(FISTuiListItem fitem);

	FISTuiListItem[] getVisibleChildren(FISTuiListItem fitem, boolean undeletables_too);

	void showItem(FISTuiListItem fitem, boolean undeleted_too);

	void hideItem(FISTuiListItem fitem);

	/**
	 * The reclaim object is the key a later undeleteItems call uses to get the item back.
	 */
	boolean deleteItem(FISTuiListItem fitem, Object reclaim_obj);

	FISTuiListItem[] undeleteItems(Object reclaim_obj);

	void selectItem(FISTuiListItem fitem);

	FISTuiListItem getSelectedItem();

	FISTuiListItem[] getSelectedItems();

	/**
	 * canSelect lets a caller test a direction before passing the same dir value to select.
	 */
	boolean canSelect(int dir);

	void select(int dir);

	void collapseItem(FISTuiListItem fitem);

	void forwardLinkItem(FISTuiListItem fitem);

	FISTuiListItem getForwardLinkedItem();

	void setItemWrapText(FISTuiListItem fitem, boolean wrap_text);

	void setItemColor(FISTuiListItem fitem, int rgb);

	void resetAllItemColors();

	/**
	 * The preferred placeholder width and height can be passed to setItemPlaceholder or
	 * resetItemImage, which take the same pair.
	 */
	int getPrefPlaceholderW();

	int getPrefPlaceholderH();

	void setItemPlaceholder(FISTuiListItem fitem, int placeholder_w, int placeholder_h);

	void setItemImage(FISTuiListItem fitem, FISTraster ras);

	void setItemNoImage(FISTuiListItem fitem);

	void resetItemImage(FISTuiListItem fitem);

	void resetItemImage(FISTuiListItem fitem, int placeholder_w, int placeholder_h);

	void setItemHasNotes(FISTuiListItem fitem, boolean has_notes);

	void setItemWarningError(FISTuiListItem fitem, int level);

	boolean changeItemText(FISTuiListItem fitem, String text);

	void setItemBookmarked(FISTuiListItem fitem, boolean has_bookmark);

	FISTuiListItem[] getBookmarkedItems();

	void resetAllItemBookmarks();

	void moveItemAfter(FISTuiListItem fitem, FISTuiListItem afteritem);

	void moveItemBefore(FISTuiListItem fitem, FISTuiListItem beforeitem);

	void moveItemInto(FISTuiListItem fitem, FISTuiListItem fparent, boolean at_top);

	void orphanItemChildren(FISTuiListItem fitem);

	void listRequestFocus();

	void listPopupMenu(String[] menu);

	/**
	 * Pairs with unfreezeUI.
	 */
	void freezeUI();

	void unfreezeUI();
}
