/*
 * A client base that keeps an optional resource manager, a help object, a list of modal objects,
 * the names of resources it has been granted, and a pair of undo and redo stacks. Nearly every
 * method holds the object's lock. Undo and redo pass work back and forth: doUndo pops an undo,
 * runs it and pushes the redo it returns, and doRedo does the reverse. A new undo empties the redo
 * stack. localDestroy empties and drops all of this state before calling the superclass; after
 * that the undo and redo methods return early or report false.
 */
package elneRel.client;

import elneRel.BaseFISTqueueable;
import elneRel.FISTmodal;
import elneRel.FISTmodalPool;

import java.util.Stack;
import java.util.Vector;

public class BaseFISTclient extends BaseFISTqueueable implements FISTclient
	, FISTmodalPool
{
	/**
	 * Null until setResourceManager is called; while it is null, resource requests are silently
	 * dropped.
	 */
	private FISTclientResourceManager itsResourceManager=null;
	private FISTclientHelp itsHelp=null;
	private Vector itsModals=null;
	/**
	 * Created on the first granted request; it holds only names the manager accepted, and
	 * requestResource checks it to skip duplicates.
	 */
	private Vector itsRequestedResources=null;
	/**
	 * Both stacks are created here and are set to null only by localDestroy, which is what the
	 * null checks in the undo and redo methods guard against.
	 */
	private Stack itsUndoStack=new Stack()
		, itsRedoStack=new Stack();
	/**
	 * Set and read without taking the object lock.
	 */
	private boolean itsUiDisabled=false;
	protected BaseFISTclient()
	{
		super();
	}
	protected synchronized boolean
		canRequestResources()
	{
		return itsResourceManager!=null;
	}
	protected synchronized void
		requestResource(String resource)
	{
		// Null names and names already granted return here, so a recorded name is not sent to the
		// manager twice.
		if(resource==null
				||(itsRequestedResources!=null
					&&itsRequestedResources.contains(resource)))
			return;
		if(itsResourceManager!=null)
		{
			// The name is recorded only when the manager returns true, so a refused resource can
			// be requested again later.
			if(itsResourceManager.requestResource
					(this,resource))
			{
				if(itsRequestedResources==null)
					itsRequestedResources=new Vector();
				itsRequestedResources
					.addElement(resource);
			}
		}
	}
	protected synchronized void
		releaseResourceRef(Object resourceRef)
	{
		if(resourceRef==null)
			return;
		if(itsResourceManager!=null)
		{
			// The manager maps the reference back to a resource name; removing that name lets the
			// same resource be requested again.
			String res=itsResourceManager
				.releaseResourceRef(this,resourceRef);
			if(res!=null
				&&itsRequestedResources!=null
				&&itsRequestedResources
					.removeElement(res))
				;
		}
	}
	protected synchronized void
		allResourcesReleased()
	{
		// Only forgets the recorded names; the manager is not told anything.
		if(itsRequestedResources!=null)
			itsRequestedResources.removeAllElements();
	}
	protected synchronized FISTclientUndo[]
		getUndos()
	{
		if(itsUndoStack!=null
			&&itsUndoStack.size()>0)
		{
			// Stack is a Vector with the oldest entry at index 0, so the array runs from oldest to
			// newest, and its last element is the one doUndo pops next. An empty stack gives null,
			// not an empty array.
			FISTclientUndo[] ret=new FISTclientUndo[itsUndoStack.size()];
			itsUndoStack.copyInto(ret);
			return ret;
		}
		else
			return null;
	}
	protected synchronized void
		removeUndo(FISTclientUndo undo)
	{
		if(itsUndoStack!=null)
			itsUndoStack.removeElement(undo);
	}
	public synchronized void
		addUndo(FISTclientUndo undo)
	{
		if(itsUndoStack==null)
			return;
		itsUndoStack.push(undo);
		//REDOs no longer relevant if UNDOs change!
		if(itsRedoStack!=null)
			itsRedoStack.removeAllElements();
	}
	public synchronized void
		clearUndos()
	{
		if(itsUndoStack==null)
			return;
		itsUndoStack.removeAllElements();
	}
	public synchronized boolean
		canUndo()
	{
		if(itsUndoStack==null)
			return false;
		else
			return !itsUndoStack.empty();
	}
	public synchronized void
		doUndo()
	{
		if(itsUndoStack==null
			||itsRedoStack==null
			||itsUndoStack.empty())
			return;
		// The undo is popped before it runs, so it is consumed even when it returns no redo.
		FISTclientUndo undo
			=(FISTclientUndo)itsUndoStack.pop();
		if(undo!=null)
		{
			FISTclientRedo redo=undo.undo(this);
			// A null redo empties the whole redo stack, so older redos are not replayed on top of
			// a step that has no redo.
			if(redo!=null)
				itsRedoStack.push(redo);
			else
				itsRedoStack.removeAllElements();
		}
	}
	public synchronized void
		clearRedos()
	{
		if(itsRedoStack==null)
			return;
		itsRedoStack.removeAllElements();
	}
	public synchronized boolean
		canRedo()
	{
		if(itsRedoStack==null)
			return false;
		else
			return !itsRedoStack.empty();
	}
	public synchronized void
		doRedo()
	{
		if(itsRedoStack==null
			||itsUndoStack==null
			||itsRedoStack.empty())
			return;
		FISTclientRedo redo
			=(FISTclientRedo)itsRedoStack.pop();
		if(redo!=null)
		{
			FISTclientUndo undo=redo.redo(this);
			// Mirrors doUndo: a null undo from the redo empties the undo stack.
			if(undo!=null)
				itsUndoStack.push(undo);
			else
				itsUndoStack.removeAllElements();
		}
	}
	public void setUiDisabled(boolean disable)
	{
		itsUiDisabled=disable;
	}
	public boolean uiDisabled()
	{
		return itsUiDisabled;
	}
	public synchronized void
		setResourceManager(FISTclientResourceManager resourceManager)
	{
		this.itsResourceManager=resourceManager;
	}
	public synchronized void
		setHelp(FISTclientHelp help)
	{
		itsHelp=help;
	}
	public synchronized FISTclientHelp
		getHelp()
	{
		return itsHelp;
	}
	public synchronized void
		addModal(FISTmodal modal)
	{
		// Null modals are ignored; the same modal can be added more than once because addElement
		// does not check.
		if(modal==null)
			return;
		if(itsModals==null)
			itsModals=new Vector();
		itsModals.addElement(modal);
	}
	public synchronized void
		removeModal(FISTmodal modal)
	{
		//This natually handles null 'modal's.
		if(itsModals!=null)
			itsModals.removeElement(modal);
	}
	public synchronized void
		cancelModals()
	{
		if(itsModals!=null)
		{
			// Each modal is told to cancel in insertion order but stays in the list; only
			// removeModal takes it out.
			for(int m=0;m<itsModals.size();m++)
				((FISTmodal)itsModals.elementAt(m))
					.cancelModal();
		}
	}
	/**
	 * Each collection is emptied before its field is nulled. The superclass is destroyed last,
	 * after this class's state is gone.
	 */
	protected void localDestroy()
	{
		itsResourceManager=null;
		itsHelp=null;
		if(itsModals!=null)
		{
			itsModals.removeAllElements();
			itsModals=null;
		}
		if(itsRequestedResources!=null)
		{
			itsRequestedResources.removeAllElements();
			itsRequestedResources=null;
		}
		if(itsUndoStack!=null)
		{
			itsUndoStack.removeAllElements();
			itsUndoStack=null;
		}
		if(itsRedoStack!=null)
		{
			itsRedoStack.removeAllElements();
			itsRedoStack=null;
		}
		super.localDestroy();
	}
}
