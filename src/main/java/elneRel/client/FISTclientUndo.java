package elneRel.client;

/**
 * One step a client can take back. undo returns the redo that puts it again, or null.
 */
public interface FISTclientUndo {
	/**
	 * A null return means the step cannot be redone.
	 */
	public FISTclientRedo undo(FISTclient client);
}
