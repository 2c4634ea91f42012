/*
 * Two paths meet here. The owner calls reconcile with an AnnotateFISTclient, which rebuilds or
 * retitles the list items and moves the selection to the client's current annotation. The UI list
 * calls back through itemClicked, itemSelected and itemDoubleClicked, all of which funnel into
 * selectItemAnnot and set the client's current annotation. Both paths share itsSelectedElem and
 * the revision counter under this object's lock. The client itself is only called outside that
 * lock.
 */
package elneRel.client;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;

/**
 * Keeps a list of the annotations of an AnnotateFISTclient, one item per annotation in the
 * client's order (its title, then the first line of its text), and makes the annotation whose item
 * is picked the client's current one.
 */
public class AnnotsListFISTclient extends BaseFISTclient implements FISTuiListController
{
	private FISTuiList itsUiList=null;
	private AnnotateFISTclient itsAnnotateClient=null;
	/**
	 * setUiList and languageChanged set this to -1 so the next reconcile rebuilds every item,
	 * unless the client's own revision is -1.
	 */
	private int itsAnnotsListRev=-1;
	/**
	 * The annotation whose item was last selected, whether by reconcile or by a pick in the list;
	 * it lets both paths skip a selection that is already in place.
	 */
	private FISTannotElem itsSelectedElem=null;
	public AnnotsListFISTclient()
	{
		super();
	}
	public synchronized void
		setUiList(FISTuiList uiList)
	{
		// Detaches the old list first, so it no longer calls back into this controller.
		if(itsUiList!=null)
			itsUiList.setListController(null);
		itsUiList=uiList;
		itsAnnotsListRev=-1;
		if(itsUiList!=null)
			itsUiList.setListController(this);
	}
	/**
	 * Example: title "Note" and text "Fix\nmore" give "Note: Fix"; text "\nabc" has an empty first
	 * line, so only "Note" is shown; with no title and no text the result is "", never null.
	 */
	protected String getAnnotText(FISTannotElem elem)
	{
		String title=elem.getTitle();
		String text=elem.getText();
		if(text!=null)
		{
			int nl=text.indexOf('\n');
			if(nl>=0)
				text=text.substring(0,nl);
			if(text.length()<=0)
				text=null;
		}
		if(title==null)
			return (text!=null)?text:"";
		return (text!=null)?title+": "+text:title;
	}
	/**
	 * Remakes the items when the client's annotations changed since the last call, else brings
	 * their texts up to date, and selects the item of the client's current annotation.
	 */
	public synchronized void
		reconcile(AnnotateFISTclient client)
	{
		itsAnnotateClient=client;
		if(itsUiList==null||client==null)
			return;
		FISTannotElem[] elems=client.getAnnotations();
		int rev=client.getAnnotsListRev();
		if(rev!=itsAnnotsListRev)
		{
			// A rebuild clears itsSelectedElem, so the step below reselects the current annotation
			// among the new items.
			itsAnnotsListRev=rev;
			itsSelectedElem=null;
			itsUiList.freezeUI();
			itsUiList.removeAllItems();
			if(elems!=null)
				for(int i=0;i<elems.length;i++)
					itsUiList.addItem(getAnnotText(elems[i]))
						.setRefObj(elems[i]).setSelectable().setClickable().setCopyable();
			itsUiList.unfreezeUI();
		}
		else if(elems!=null)
		{
			// With an unchanged revision the items are looked up by their annotation and only
			// changed texts are set; annotations with no item are skipped.
			for(int i=0;i<elems.length;i++)
			{
				FISTuiListItem item=itsUiList.getItem(elems[i]);
				String text=getAnnotText(elems[i]);
				if(item!=null&&!text.equals(item.getText()))
					itsUiList.changeItemText(item,text);
			}
		}
		FISTannotElem elem=client.getAnnotateElem();
		// If the current annotation has no item, or is null, the list selection is left as it was.
		if(elem!=itsSelectedElem)
		{
			itsSelectedElem=elem;
			FISTuiListItem item=(elem!=null)?itsUiList.getItem(elem):null;
			if(item!=null)
				itsUiList.selectItem(item);
		}
	}
	protected void selectItemAnnot(FISTuiListItem item)
	{
		AnnotateFISTclient client;
		// The client is read and itsSelectedElem updated under the lock, but setAnnotateElem runs
		// outside it. A pick of the item already selected returns early and does not set the
		// client again.
		synchronized(this)
		{
			client=itsAnnotateClient;
			if(client==null||item==null
				||!(item.getRefObj() instanceof FISTannotElem)
				||item.getRefObj()==itsSelectedElem)
				return;
			itsSelectedElem=(FISTannotElem)item.getRefObj();
		}
		client.setAnnotateElem(itsSelectedElem);
	}

	// FISTuiListController methods

	public void languageChanged(FISTuiList uilist)
	{
		synchronized(this)
		{
			// Forces the next reconcile to rebuild the item texts.
			itsAnnotsListRev=-1;
		}
	}
	public void itemClicked(FISTuiList uilist, FISTuiListItem item)
	{
		selectItemAnnot(item);
	}
	public void itemSelected(FISTuiList uilist, FISTuiListItem item)
	{
		selectItemAnnot(item);
	}
	public void itemCollapsedOrExpanded(FISTuiList uilist, FISTuiListItem item)
	{
	}
	/**
	 * The callbacks from here on do nothing or return fixed values; canReorder returning false
	 * refuses any reordering of the items.
	 */
	public Object getItemReclaim(FISTuiList uilist, FISTuiListItem item)
	{
		return null;
	}
	public void itemsChanged(FISTuiList uilist, int reason, FISTuiListItem[] items)
	{
	}
	public int generateItemImage(FISTuiList uilist, FISTuiListItem item, int maxw, int maxh, int maxbpp)
	{
		return 0;
	}
	public void cancelImageGeneration(FISTuiList uilist, FISTuiListItem item)
	{
	}
	public void itemImageRect(FISTuiList uilist, FISTuiListItem item, int img_w, int img_h, int x, int y, int w, int h, boolean right_button)
	{
	}
	public void itemNotesClicked(FISTuiList uilist, FISTuiListItem item)
	{
	}
	public void itemWarningErrorClicked(FISTuiList uilist, FISTuiListItem item)
	{
	}
	public void itemBookmarkClicked(FISTuiList uilist, FISTuiListItem item)
	{
	}
	public void itemDoubleClicked(FISTuiList uilist, FISTuiListItem item)
	{
		selectItemAnnot(item);
	}
	public boolean canReorder(FISTuiList uilist, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before)
	{
		return false;
	}
	public void reorder(FISTuiList uilist, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before, boolean copy)
	{
	}
	public void rightClick(FISTuiList uilist, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before)
	{
	}
	public void menuChoice(FISTuiList uilist, String[] items, int pos)
	{
	}
	public void focusToExternal(FISTuiList uilist, int direction)
	{
	}

	/**
	 * Detaches from the list and drops references before the base class's own teardown.
	 */
	protected void localDestroy()
	{
		if(itsUiList!=null)
			itsUiList.setListController(null);
		itsUiList=null;
		itsAnnotateClient=null;
		itsSelectedElem=null;
		super.localDestroy();
	}
}
