package elneRel.client;

/**
 * One undone step a client can put again. redo returns the undo that takes it back, or null.
 */
public interface FISTclientRedo {
	/**
	 * A null return leaves nothing to undo.
	 */
	public FISTclientUndo redo(FISTclient client);
}
