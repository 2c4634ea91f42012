package elneRel.client;

import elneRel.FISTtextUtils;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;

import java.util.Hashtable;

/**
 * Keeps a list of the markers of a DocviewFISTclient, one item per marker in the client's order,
 * and shows the marker whose item is picked. Each item's text is the marker format with these
 * %%key%% variables filled in: text (the marked text or property name), pre and post (the text
 * before and after it), line (its line number), page (the number of its part or page in the
 * client's list), name (the part or page name) and doc (the doc name).
 */
public class MarkersListFISTclient extends BaseFISTclient implements FISTuiListController
{
	/**
	 * For example, page 3, pre "the ", text "cat" and post " sat" give "3: the cat sat".
	 */
	public static final String DEFAULT_MARKER_FORMAT="%%page%%: %%pre%%%%text%%%%post%%";
	private FISTuiList itsUiList=null;
	/**
	 * Changing it remakes the items on the next reconcile.
	 */
	private String itsMarkerFormat=DEFAULT_MARKER_FORMAT;
	private DocviewFISTclient itsDocviewClient=null;
	/**
	 * Reset to -1 whenever the items must be remade on the next reconcile.
	 */
	private int itsMarkersListRev=-1;
	private FISTclientMarker itsShownMarker=null;
	public MarkersListFISTclient()
	{
		super();
	}
	public synchronized void
		setUiList(FISTuiList uiList)
	{
		if(itsUiList!=null)
			itsUiList.setListController(null);
		itsUiList=uiList;
		itsMarkersListRev=-1;
		if(itsUiList!=null)
			itsUiList.setListController(this);
	}
	/**
	 * A null format goes back to the default one. The list is remade on the next reconcile.
	 */
	public synchronized void
		setMarkerFormat(String format)
	{
		itsMarkerFormat=(format!=null)?format:DEFAULT_MARKER_FORMAT;
		itsMarkersListRev=-1;
	}
	protected String getMarkerText(DocviewFISTclientMarker marker)
	{
		// Only variables that have a value are put into the table.
		Hashtable vars=new Hashtable();
		if(marker.title!=null)
			vars.put("text",marker.title);
		if(marker.context_pre!=null)
			vars.put("pre",marker.context_pre);
		if(marker.context_post!=null)
			vars.put("post",marker.context_post);
		if(marker.line_number>=0)
			vars.put("line",String.valueOf(marker.line_number));
		DocviewFISTclientRefView rv=marker.ref_view;
		if(rv!=null)
		{
			// A ref numbered 0 shows no number, so page is left out.
			if(rv.number>0)
				vars.put("page",String.valueOf(rv.number));
			FISTdoc doc=rv.doc;
			if(doc!=null)
			{
				if(doc.getDocName()!=null)
					vars.put("doc",doc.getDocName());
				String name=null;
				// view < 0 means the ref is a part, named by its part name. Otherwise it is a page
				// of that doc view.
				if(rv.view<0)
				{
					FISTdocPart part=doc.getDocPart(rv.index);
					if(part!=null)
						name=part.getPartName();
				}
				else
				{
					FISTdocView view=doc.getDocView(rv.view);
					FISTdocViewPage page=(view!=null)?view.getViewPage(rv.index):null;
					if(page!=null)
						name=page.getPageName();
				}
				if(name!=null)
					vars.put("name",name);
			}
		}
		// Variables with no value are left out of the text.
		return FISTtextUtils.substitute(itsMarkerFormat,vars,"");
	}
	/**
	 * Remakes the items when the client's markers changed since the last call, and selects the
	 * item of the marker the client shows.
	 */
	public synchronized void
		reconcile(DocviewFISTclient client)
	{
		itsDocviewClient=client;
		if(itsUiList==null||client==null)
			return;
		int rev=client.getMarkersListRev();
		// Markers are read only when the revision changed. Between revisions, item texts are not
		// refreshed.
		if(rev!=itsMarkersListRev)
		{
			itsMarkersListRev=rev;
			// Cleared so that the marker shown is selected again on the new items.
			itsShownMarker=null;
			itsUiList.freezeUI();
			itsUiList.removeAllItems();
			FISTclientMarker[] markers=client.getAllMarkers();
			if(markers!=null)
				for(int i=0;i<markers.length;i++)
					if(markers[i] instanceof DocviewFISTclientMarker)
						itsUiList.addItem(getMarkerText((DocviewFISTclientMarker)markers[i]))
							.setRefObj(markers[i]).setSelectable().setClickable().setCopyable();
			itsUiList.unfreezeUI();
		}
		FISTclientMarker shown=client.getCurrentMarker();
		// The list is touched only when the marker the client shows changed since the last call.
		if(shown!=itsShownMarker)
		{
			itsShownMarker=shown;
			FISTuiListItem item=(shown!=null)?itsUiList.getItem(shown):null;
			if(item!=null)
				itsUiList.selectItem(item);
		}
	}
	/**
	 * Unlike a repeat pick in AnnotsListFISTclient, a pick of the marker already shown calls
	 * showMarker again. The client is called only after this object's lock is released.
	 */
	protected void showItemMarker(FISTuiListItem item)
	{
		DocviewFISTclient client;
		synchronized(this)
		{
			client=itsDocviewClient;
			if(client==null||item==null
				||!(item.getRefObj() instanceof FISTclientMarker))
				return;
			itsShownMarker=(FISTclientMarker)item.getRefObj();
		}
		client.showMarker(itsShownMarker);
	}

	// FISTuiListController methods

	public void languageChanged(FISTuiList uilist)
	{
		synchronized(this)
		{
			// Item texts may depend on the language, so the items are remade on the next
			// reconcile.
			itsMarkersListRev=-1;
		}
	}
	public void itemClicked(FISTuiList uilist, FISTuiListItem item)
	{
		showItemMarker(item);
	}
	public void itemSelected(FISTuiList uilist, FISTuiListItem item)
	{
		showItemMarker(item);
	}
	public void itemCollapsedOrExpanded(FISTuiList uilist, FISTuiListItem item)
	{
	}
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
		showItemMarker(item);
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

	protected void localDestroy()
	{
		// Detach from the list before dropping the references, so it no longer calls back into
		// this object.
		if(itsUiList!=null)
			itsUiList.setListController(null);
		itsUiList=null;
		itsDocviewClient=null;
		itsShownMarker=null;
		super.localDestroy();
	}
}
