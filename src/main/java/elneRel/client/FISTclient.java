package elneRel.client;

import elneRel.FISTobj;

/**
 * A client: the logic behind a part of the user interface, with its undo and redo stacks, its
 * help and the manager it asks for resources.
 */
public interface FISTclient extends FISTobj {
	/**
	 * An undo's undo returns the redo to keep, or null for none.
	 */
	public void addUndo(FISTclientUndo undo);
	public void clearUndos();
	public boolean canUndo();
	public void doUndo();
	public void clearRedos();
	public boolean canRedo();
	public void doRedo();
	public void setUiDisabled(boolean disable);
	public boolean uiDisabled();
	/**
	 * Resources the client asks for are requested and released through this manager.
	 */
	public void setResourceManager(FISTclientResourceManager resourceManager);
	public void setHelp(FISTclientHelp help);
	public FISTclientHelp getHelp();
}
