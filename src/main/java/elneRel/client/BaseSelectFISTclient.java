/*
 * Adds two one-slot selections shared with a DisplayFISTclient: a UI selection that this object
 * monitors, and a client selection. perform creates both on first use and hands them to the
 * display. When the UI selection is revised, monitoredObjRevised calls the uiSelectionChanged hook
 * and then, if a copy was requested, the performCopy hook. requestCopy only marks the UI
 * selection, so the copy itself runs from that revision callback. Subclasses supply behaviour by
 * overriding the two hooks.
 */
package elneRel.client;

import elneRel.FISTobj;
import elneRel.FISTselection;
import elneRel.StdFISTselection;

public class BaseSelectFISTclient extends BaseFISTclient
{
	/**
	 * Both stay null until perform runs; until then the queries return false and unselect and
	 * requestCopy do nothing.
	 */
	private FISTselection itsUiSelection=null
		, itsClientSelection=null;
	protected BaseSelectFISTclient()
	{
		super();
	}
	protected void uiSelectionChanged(FISTselection
		tuiSelection)
	{
	}
	/**
	 * Subclasses return whether a copy was actually made; the default makes none.
	 */
	protected boolean performCopy()
	{
		return false;
	}
	protected void monitoredObjRevised(FISTobj tobj)
	{
		// Compared by identity, so revisions of any other monitored object are ignored here.
		if(tobj==itsUiSelection)
		{
			//UI selection has changed:
			uiSelectionChanged(itsUiSelection);
			//If this was a copy request, satisfy it
			//  immediately!:
			if(itsUiSelection.takeCopyRequested())
			{
				if(performCopy())
				{
					//...copy was performed...
				}
			}
		}
	}
	public synchronized void
		perform(DisplayFISTclient tclient)
	{
		//Set the display code up with our ui
		//  selection, and an internal 'client'
		//  selection:
		if(itsUiSelection==null)
		{
			itsUiSelection=new StdFISTselection(1);
			// Only the UI selection is monitored, so revisions of the client selection never reach
			// monitoredObjRevised. Later perform calls reuse both objects, so every display passed
			// in shares the same pair.
			ref(itsUiSelection);
			monitor(itsUiSelection);
		}
		if(itsClientSelection==null)
		{
			itsClientSelection=new StdFISTselection(1);
			ref(itsClientSelection);
		}
		tclient.setSelections
			(itsUiSelection,itsClientSelection);
	}
	public synchronized boolean
		isActive(DisplayFISTclient tclient)
	{
		// Active means the display still holds this object's UI selection, checked by identity.
		return itsUiSelection!=null
			&&tclient.getUiSelection()==itsUiSelection;
	}
	public synchronized boolean
		finishedSelecting()
	{
		return itsClientSelection!=null
			&&itsClientSelection.isFinished();
	}
	public synchronized void
		unselect()
	{
		if(itsClientSelection!=null)
			itsClientSelection.unselect();
	}
	public synchronized boolean
		canCopy()
	{
		return itsClientSelection!=null
			&&itsClientSelection.hasSelection();
	}
	public synchronized void requestCopy()
	{
		if(itsUiSelection!=null)
			itsUiSelection.requestCopy();
	}
	public synchronized boolean
		canExport()
	{
		return itsClientSelection!=null
			&&itsClientSelection.hasSelection();
	}
	public synchronized FISTselection
		getClientSelection()
	{
		return itsClientSelection;
	}
	/**
	 * References are dropped without the lock, and before the superclass runs its own teardown.
	 */
	protected void localDestroy()
	{
		itsUiSelection=null;
		itsClientSelection=null;
		super.localDestroy();
	}
}
