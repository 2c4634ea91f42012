/*
 * A multi-pane browser over a FISTdb tree of contexts. Each pane is a list, with an optional menu,
 * showing one context's sub-contexts followed by its files. A pane's forward-linked item marks the
 * sub-context shown in the next pane, and itsPaneContexts records what every pane shows. Choosing
 * a context fills the next pane, shifting all panes left when it is already the last one; choosing
 * a file makes it the only selected file. goBack and menu choices shift the panes toward the root.
 * Changes that watchers must see are announced with incRevision. setPanes must run before any
 * navigation; setDb and selectContext rebuild the panes through resetPanes.
 */
package elneRel.client;

import elneRel.FISTobj;
import elneRel.db.FISTdb;
import elneRel.db.FISTdbContext;
import elneRel.db.FISTdbContextSet;
import elneRel.db.FISTdbFile;
import elneRel.db.FISTdbFileSet;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiMenu;
import elneRel.ui.FISTuiMenuController;

import java.util.Vector;

public class DbbrowseFISTclient extends BaseFISTclient
	implements FISTuiListController
	, FISTuiMenuController
{
	/**
	 * Icons given to every sub-context item; null until setContextIcons is called.
	 */
	private String itsContextIcon=null
		, itsContextOpenIcon=null;
	/**
	 * itsSelectContexts makes choosing a context raise a revision. itsSelectFiles makes file items
	 * selectable. itsAutoSelectBottomContexts makes choosing a context with no sub-contexts select
	 * all of its files.
	 */
	private boolean itsSelectContexts=false
		, itsSelectFiles=true
		, itsAutoSelectBottomContexts=false;
	/**
	 * Equals the length of itsPanes; when it is above zero, itsPaneMenus and itsPaneContexts have
	 * this same length.
	 */
	private int itsNumPanes=0;
	private FISTuiList[] itsPanes=null;
	private FISTuiMenu[] itsPaneMenus=null;
	/**
	 * Context shown by each pane; null entries are empty filler panes.
	 */
	private FISTdbContext[] itsPaneContexts=null;
	private FISTdb itsDb=null;
	/**
	 * Deepest context the user has chosen; when it is null, resetPanes starts from the root.
	 */
	private FISTdbContext itsSelectedContext=null;
	private Vector itsSelectedFiles=new Vector();
	/**
	 * Context items are both selectable and forward-linkable, and carry the context as their ref
	 * object so that transferPane and getItem can find them again.
	 */
	protected void paneAddSubContext
		(FISTuiList uiList,FISTdbContext context)
	{
		uiList.addItem(context.getName()
			,itsContextIcon
			,itsContextOpenIcon)
			.setRefObj(context)
			.setSelectable()
			.setForwardLinkable();
	}
	/**
	 * Files are never forward-linkable; they are selectable only while itsSelectFiles is set.
	 */
	protected void paneAddFile(FISTuiList uiList
		, FISTdbFile file)
	{
		FISTuiListItem item=uiList
			.addItem(file.getName())
			.setRefObj(file);
		if(itsSelectFiles)
			item.setSelectable();
	}
	protected void putContextInPane(FISTdbContext tcontext
		, int p
		, FISTdbContext forwardLinkContext)
	{
		// Returns before anything is recorded if the pane has no list.
		FISTuiList uiList=itsPanes[p];
		if(uiList==null)
			return;
		FISTuiMenu uiMenu=itsPaneMenus[p];
		itsPaneContexts[p]=tcontext;
		uiList.removeAllItems();
		if(uiMenu!=null)
			uiMenu.clear();
		// A null context or a missing db leaves the pane empty, but the null is still recorded in
		// itsPaneContexts.
		if(itsDb==null||tcontext==null)
			return;
		// With a single pane no other pane shows the ancestors, so full names are used instead of
		// short ones.
		boolean singlePane=itsNumPanes==1;
		String contextName=singlePane
			?tcontext.getFullName():tcontext.getName();
		if(contextName==null)
			contextName="[NAMELESS CONTEXT]";
		if(uiMenu!=null)
		{
			// Menu entry k is the context k levels above this pane's context (entry 0 is the
			// context itself), which is what menuChanged relies on.
			uiMenu.addItem(contextName);
			//Put the 'superContexts' in the menu too:
			for(FISTdbContext superContext
					=itsDb.getSuperContext(tcontext)
				;superContext!=null
				;superContext=itsDb
					.getSuperContext(superContext))
			{
				contextName=singlePane
					?superContext.getFullName()
					:superContext.getName();
				if(contextName==null)
					contextName="[NAMELESS CONTEXT]";
				uiMenu.addItem(contextName);
			}
		}
		FISTdbContextSet contextSet
			=itsDb.getSubContexts(tcontext);
		if(contextSet!=null)
		{
			// waitNextContext and waitNextFile are read until they return null, so building a pane
			// waits for the whole set while the lock is held.
			for(FISTdbContext subContext=contextSet
						.waitNextContext()
					;subContext!=null
					;subContext=contextSet
						.waitNextContext())
				paneAddSubContext(uiList,subContext);
		}
		FISTdbFileSet fileSet=itsDb.getFiles(tcontext);
		if(fileSet!=null)
		{
			for(FISTdbFile file=fileSet.waitNextFile()
					;file!=null
					;file=fileSet.waitNextFile())
				paneAddFile(uiList,file);
		}
		// Marks the item that leads to the context shown in the next pane.
		if(forwardLinkContext!=null)
		{
			FISTuiListItem item=uiList.getItem(forwardLinkContext);
			if(item!=null)
				uiList.forwardLinkItem(item);
		}
	}
	protected void transferPane
		(int fromNum,int toNum)
	{
		// The menu is copied only when the target pane has one; a target with a menu but a source
		// without one ends up with an empty menu.
		FISTuiMenu toMenu=itsPaneMenus[toNum];
		if(toMenu!=null)
		{
			toMenu.clear();
			FISTuiMenu fromMenu=itsPaneMenus[fromNum];
			if(fromMenu!=null)
			{
				for(int i=0;i<fromMenu.getNumItems();i++)
					toMenu.addItem(fromMenu.getItem(i));
			}
		}
		FISTuiListItem[] fromItems
			=itsPanes[fromNum].getAllItems();
		FISTuiListItem fromForwardLinked
			=itsPanes[fromNum].getForwardLinkedItem();
		Object fromFwdRef=null;
		if(fromForwardLinked!=null)
			fromFwdRef=fromForwardLinked.getRefObj();
		itsPanes[toNum].removeAllItems();
		for(int i=0;i<fromItems.length;i++)
		{
			// Items are rebuilt from their ref objects, so the target gets the current icons and
			// file selectability; items that are neither contexts nor files are dropped.
			Object refObj=fromItems[i].getRefObj();
			if(refObj instanceof FISTdbContext)
			{
				paneAddSubContext
					(itsPanes[toNum],(FISTdbContext)refObj);
			}
			else if(refObj instanceof FISTdbFile)
				paneAddFile(itsPanes[toNum],(FISTdbFile)refObj);
		}
		if(fromFwdRef!=null)
		{
			// The forward link is found again by its ref object, because the items in the target
			// are new objects.
			FISTuiListItem toForwardLinked
				=itsPanes[toNum].getItem(fromFwdRef);
			if(toForwardLinked!=null)
				itsPanes[toNum].forwardLinkItem(toForwardLinked);
		}
		itsPaneContexts[toNum]=itsPaneContexts[fromNum];
	}
	/**
	 * Moves the whole view num levels toward the root. When num is at least 1 and below the pane
	 * count, panes are copied rightward and the freed top panes are filled with parents. For
	 * example, three panes showing R, R/A, R/A/B become R's parent, R, R/A after shiftRight(1).
	 * Otherwise every pane is rebuilt by walking up from pane 0. A num of zero or less returns
	 * false.
	 */
	protected boolean shiftRight(int num)
	{
		if(num<=0)
			return false;
		int i;
		FISTdbContext tcontext,superContext;
		if(num<itsNumPanes)
		{
			for(i=itsNumPanes-1;i>=num;i--)
				transferPane(i-num,i);
			for(i=num-1;i>=0;--i)
			{
				tcontext=itsPaneContexts[i+1];
				superContext=itsDb.getSuperContext(tcontext);
				putContextInPane(superContext,i,tcontext);
			}
			// After the copy, the last pane still links to a context that no pane shows any more,
			// so its link is cleared.
			itsPanes[itsNumPanes-1].forwardLinkItem(null);
		}
		else
		{
			// Example with tree R/A/B/C/D and two panes showing C and D: shiftRight(3) first
			// climbs to B. The loop then puts A in pane 1 and R in pane 0, with R linking to A.
			tcontext=itsPaneContexts[0];
			for(i=itsNumPanes;i<num;++i)
				tcontext=itsDb.getSuperContext(tcontext);
			FISTdbContext fwdContext;
			for(i=itsNumPanes-1;i>=0;--i)
			{
				fwdContext=tcontext;
				tcontext=itsDb.getSuperContext(fwdContext);
				if(i==itsNumPanes-1)
					fwdContext=null;
				putContextInPane(tcontext,i,fwdContext);
			}
		}
		// The bottom pane's context becomes the selected context after any shift.
		itsSelectedContext=itsPaneContexts[itsNumPanes-1];
		return true;
	}
	protected void resetPanes()
	{
		int pane=0;
		// No db, no panes, or no context to start from leaves every pane empty.
		if(itsDb==null||itsNumPanes<=0)
		{
			for(;pane<itsNumPanes;pane++)
				putContextInPane(null,pane,null);
			return;
		}
		if(itsSelectedContext==null)
			itsSelectedContext=itsDb.getRootContext();
		if(itsSelectedContext==null)
		{
			for(;pane<itsNumPanes;pane++)
				putContextInPane(null,pane,null);
			return;
		}
		// Up to itsNumPanes-1 ancestors are gathered, shown from the top down in the first panes,
		// then the selected context, then empty filler. Example: with three panes and selected
		// context R/A, pane 0 shows R linking to A, pane 1 shows A, and pane 2 is empty.
		if(itsNumPanes>1)
		{
			//Work back from the selected context and
			//  put ascendants in all panes
			FISTdbContext[] superContexts
				=new FISTdbContext[itsNumPanes-1];
			FISTdbContext tcontext,superContext;
			int ctx=0;
			tcontext=itsSelectedContext;
			for(;ctx<itsNumPanes-1;ctx++)
			{
				superContexts[ctx]=superContext
					=itsDb.getSuperContext(tcontext);
				if(superContext==null)
					break;
				tcontext=superContext;
			}
			FISTdbContext forwardLink;
			// After a break, ctx points at the null slot, so the decrement starts from the topmost
			// real ancestor.
			for(ctx--;ctx>=0;ctx--)
			{
				tcontext=superContexts[ctx];
				if(ctx>0)
					forwardLink=superContexts[ctx-1];
				else
					forwardLink=itsSelectedContext;
				putContextInPane
					(tcontext,pane++,forwardLink);
			}
		}
		//The selected context starts out at the bottom:
		putContextInPane(itsSelectedContext,pane++,null);
		//Finish up with non-context filler panes...
		for(;pane<itsNumPanes;pane++)
			putContextInPane(null,pane,null);
	}
	protected void clearSelectedFiles()
	{
		itsSelectedFiles.removeAllElements();
	}
	protected void addSelectedFile(FISTdbFile file)
	{
		itsSelectedFiles.addElement(file);
	}
	protected int getPaneIndex(FISTuiList uiList)
	{
		for(int i=0;i<itsNumPanes;i++)
		{
			if(uiList==itsPanes[i])
				return i;
		}
		// Returns -1 for lists that are not current panes, for example lists replaced by a later
		// setPanes; callers then ignore the event.
		return -1;
	}
	/**
	 * Overridden to do nothing: monitored revisions do not affect the browser.
	 */
	protected void monitoredObjRevised(FISTobj obj)
	{
	}
	public synchronized void setContextIcons
		(String contextIcon,String contextOpenIcon)
	{
		itsContextIcon=contextIcon;
		itsContextOpenIcon=contextOpenIcon;
	}
	public synchronized void setSelectContexts
		(boolean selectContexts)
	{
		itsSelectContexts=selectContexts;
	}
	public synchronized void setSelectFiles
		(boolean selectFiles)
	{
		itsSelectFiles=selectFiles;
	}
	public synchronized void setAutoSelectBottomContexts
		(boolean autoSelectBottomContexts)
	{
		itsAutoSelectBottomContexts=autoSelectBottomContexts;
	}
	public synchronized void setPanes
		(FISTuiList[] panes
		, FISTuiMenu[] paneMenus)
	{
		int i;
		// The old panes are detached using the old itsNumPanes, so this must happen before the
		// count is replaced.
		for(i=0;i<itsNumPanes;i++)
		{
			itsPanes[i].setListController(null);
			if(itsPaneMenus[i]!=null)
				itsPaneMenus[i].setMenuController(null);
		}
		if(panes!=null)
			itsNumPanes=panes.length;
		else
			itsNumPanes=0;
		itsPanes=panes;
		if(itsNumPanes>0)
		{
			// A menu array is used only if its length matches the panes; otherwise an all-null
			// array means no pane has a menu.
			if(paneMenus!=null
				&&paneMenus.length==itsNumPanes)
				itsPaneMenus=paneMenus;
			else
				itsPaneMenus=new FISTuiMenu[itsNumPanes];
			itsPaneContexts=new FISTdbContext[itsNumPanes];
		}
		else
		{
			itsPaneMenus=null;
			itsPaneContexts=null;
		}
		for(i=0;i<itsNumPanes;i++)
		{
			itsPanes[i].setListController(this);
			if(itsPaneMenus[i]!=null)
				itsPaneMenus[i].setMenuController(this);
		}
		resetPanes();
	}
	public synchronized void setDb(FISTdb db)
	{
		itsDb=db;
		// The selection is cleared, so the panes restart at the db's root context.
		itsSelectedContext=null;
		resetPanes();
		incRevision();
	}
	public synchronized FISTdb getDb()
	{
		return itsDb;
	}
	public synchronized void
		selectContext(FISTdbContext context)
	{
		itsSelectedContext=context;
		resetPanes();
		incRevision();
	}
	public synchronized boolean canGoBack()
	{
		// True when the top pane shows a context that has a parent.
		return	itsNumPanes>0
			&&itsPaneContexts[0]!=null
			&&itsDb.getSuperContext(itsPaneContexts[0])!=null;
	}
	public synchronized void goBack()
	{
		if(itsNumPanes>0
			&&itsPaneContexts[0]!=null
			&&itsDb.getSuperContext
				(itsPaneContexts[0])!=null)
		{
			// goBack is shiftRight(1), moving every pane one level up.
			if(shiftRight(1))
				incRevision();
		}
	}
	public synchronized boolean hasSelectedFiles()
	{
		return itsSelectedFiles!=null
			&&itsSelectedFiles.size()>0;
	}
	public synchronized FISTdbFile[] getSelectedFiles()
	{
		if(itsSelectedFiles!=null
			&&itsSelectedFiles.size()>0)
		{
			FISTdbFile[] ret
				=new FISTdbFile[itsSelectedFiles.size()];
			itsSelectedFiles.copyInto(ret);
			return ret;
		}
		else
			return null;
	}
	/**
	 * The copy and the clear happen under one lock, so no file selected in between is lost.
	 */
	public synchronized FISTdbFile[] takeSelectedFiles()
	{
		FISTdbFile[] ret=getSelectedFiles();
		clearSelectedFiles();
		return ret;
	}
	public synchronized FISTdbContext getSelectedContext()
	{
		return itsSelectedContext;
	}
	public synchronized void
		languageChanged(FISTuiList list)
	{
	}
	public synchronized void
		itemClicked(FISTuiList list,FISTuiListItem item)
	{
	}
	/**
	 * Events from lists that are not panes, and null items, are ignored. Choosing a context does
	 * not clear the selected files unless auto-selection applies.
	 */
	public synchronized void
		itemSelected(FISTuiList list,FISTuiListItem item)
	{
		int p=getPaneIndex(list);
		if(p<0)
			return;
		if(item==null)
			return;
		boolean revise=false;
		Object refObj=item.getRefObj();
		if(refObj instanceof FISTdbContext)
		{
			FISTdbContext tcontext=(FISTdbContext)refObj;
			// The link is set before any transfer, so a pane copied leftward keeps its link to the
			// newly chosen context.
			list.forwardLinkItem(item);
			p++;
			// Example: panes R, R/A, R/A/B with R/A/B/C chosen in pane 2. Panes 1 and 2 move to 0
			// and 1, and pane 2 then shows R/A/B/C.
			if(p>=itsNumPanes)
			{
				//Shift panes to the left by 1 each:
				for(int sp=0;sp<itsNumPanes-1;sp++)
					transferPane(sp+1,sp);
				p=itsNumPanes-1;
				revise=true;
			}
			putContextInPane(tcontext,p,null);
			// Every pane below the new one is emptied.
			for(p++;p<itsNumPanes;p++)
				putContextInPane(null,p,null);
			itsSelectedContext=tcontext;
			if(itsSelectContexts)
				revise=true;
			// A context with no sub-contexts has all of its files selected, replacing any earlier
			// file selection.
			if(itsAutoSelectBottomContexts
				&&itsDb!=null
				&&!itsDb.hasSubContexts(tcontext))
			{
				clearSelectedFiles();
				FISTdbFileSet fileSet=itsDb.getFiles(tcontext);
				if(fileSet!=null)
				{
					for(FISTdbFile file=fileSet.waitNextFile()
							;file!=null
							;file=fileSet
								.waitNextFile())
						addSelectedFile(file);
				}
				revise=true;
			}
		}
		else if(refObj instanceof FISTdbFile)
		{
			// A file choice always replaces the selection with that single file and raises a
			// revision.
			clearSelectedFiles();
			addSelectedFile((FISTdbFile)refObj);
			revise=true;
		}
		if(revise)
			incRevision();
	}
	public synchronized void
		itemCollapsedOrExpanded
			(FISTuiList list,FISTuiListItem item)
	{
		//...UNUSED...
	}
	public synchronized Object
		getItemReclaim
			(FISTuiList list,FISTuiListItem item)
	{
		//...UNUSED...
		return null;
	}
	public synchronized void
		itemsChanged(FISTuiList list
			,int listItemChange
			,FISTuiListItem[]items)
	{
		//...UNUSED...
	}
	public synchronized int
		generateItemImage
			(FISTuiList list,FISTuiListItem item
			,int w,int h,int specialCode)
	{
		//...UNUSED...
		return -1;
	}
	public void cancelImageGeneration
		(FISTuiList uiList,FISTuiListItem item)
	{
		//...UNUSED...
	}
	public synchronized void
		itemImageRect(FISTuiList list,FISTuiListItem item
			,int x,int y,int w,int h,int imgX,int imgY
			,boolean entire)
	{
		//...UNUSED...
	}
	public synchronized void
		itemNotesClicked(FISTuiList list,FISTuiListItem item)
	{
		//...UNUSED...
	}
	public synchronized void
		itemWarningErrorClicked
			(FISTuiList list,FISTuiListItem item)
	{
		//...UNUSED...
	}
	public synchronized void
		itemBookmarkClicked
			(FISTuiList list,FISTuiListItem item)
	{
		//...UNUSED...
	}
	public synchronized void
		itemDoubleClicked(FISTuiList list
			,FISTuiListItem item)
	{
		//...UNUSED...
	}
	public boolean canReorder
		(FISTuiList uiList,FISTuiListItem dragging
		,FISTuiListItem placeBehind,FISTuiListItem placeAhead)
	{
		//...UNUSED...
		return false;
	}
	public void reorder(FISTuiList uiList,FISTuiListItem dragging
		,FISTuiListItem placeBehind
		,FISTuiListItem placeAhead,boolean desiresCopy)
	{
		//...UNUSED...
	}
	public void rightClick(FISTuiList uiList
		,FISTuiListItem clickedItem
		,FISTuiListItem previousItem
		,FISTuiListItem nextItem)
	{
		//...UNUSED...
	}
	public void menuChoice(FISTuiList uiList
		,String[] items,int which)
	{
		//...UNUSED...
	}
	public void focusToExternal(FISTuiList itsUiList
		,int moveDirection)
	{
		//If the user has hit horizontal arrows,
		//  move focus to the neighbouring pane.
		int p=getPaneIndex(itsUiList);
		if(p<0)
			return;
		// Direction 4 moves focus to the previous pane and 6 to the next; the edge panes ignore
		// moves past them, and other directions do nothing.
		switch(moveDirection)
		{
		case 4:
			if(p>0)
				itsPanes[p-1].listRequestFocus();
			break;
		case 6:
			if(p<itsNumPanes-1)
				itsPanes[p+1].listRequestFocus();
			break;
		default:
			break;
		}
	}
	public void menuChanged(FISTuiMenu menu)
	{
		//An item was selected on the menu so
		//  navigate to it:
		int m=0;
		// Only menus that belong to current panes are handled.
		for(;m<itsNumPanes;m++)
		{
			if(menu==itsPaneMenus[m])
				break;
		}
		if(m>=itsNumPanes)
			return;
		int numItems=menu.getNumItems();
		boolean doc=false;
		int ms=menu.getSelectedIndex();
		if(doc&&ms>=numItems)
		{
			menu.selectItem(0);
			return;
		}
		// Pane 0 can rise at most numItems-1-m levels, so a larger choice is clamped. Example:
		// tree R/A/B/C with panes A, B, C, and pane 2's menu C, B, A, R. Choosing R (ms=3) is
		// clamped to 1, giving panes R, A, B. When the clamp leaves nothing to move, the menu is
		// reset to its first item.
		if(numItems-1-ms<m)
		{
			ms=numItems-1-m;
			if(ms<=0)
			{
				menu.selectItem(0);
				return;
			}
		}
		if(shiftRight(ms))
			incRevision();
	}
	protected void localDestroy()
	{
		// Drops the references without detaching this object from the pane lists and menus, then
		// lets the superclass finish.
		itsContextIcon=null;
		itsContextOpenIcon=null;
		if(itsPanes!=null)
			itsPanes=null;
		if(itsPaneMenus!=null)
			itsPaneMenus=null;
		if(itsPaneContexts!=null)
			itsPaneContexts=null;
		itsDb=null;
		if(itsSelectedFiles!=null)
		{
			itsSelectedFiles.removeAllElements();
			itsSelectedFiles=null;
		}
		super.localDestroy();
	}
}
