package elneRel.ui;

/**
 * An item of a FISTuiList. The setters without arguments switch a behaviour on and return the
 * item, so that they can be chained.
 */
public interface FISTuiListItem {
	/**
	 * getItem(ref_obj) on the list finds the item by this object.
	 */
	FISTuiListItem setRefObj(Object ref_obj);

	Object getRefObj();

	String getText();

	/**
	 * Without these setters the item lacks the behaviour; the getters report them.
	 */
	FISTuiListItem setSelectable();

	boolean getSelectable();

	FISTuiListItem setClickable();

	FISTuiListItem setCollapsable();

	FISTuiListItem setCopyable();

	boolean getCopyable();

	FISTuiListItem setDeleteable();

	boolean getDeleteable();

	FISTuiListItem setHideable();

	boolean getHideable();

	FISTuiListItem setReorderable();

	FISTuiListItem setImageRectable();

	FISTuiListItem setForwardLinkable();
}
