package elneRel.client;

import elneRel.imaging.annot.FISTannotElem;

/**
 * Moves an annotation back to the index it had in the drawing order (front/back moves); undo and
 * redo each move it to the index it left last time.
 */
class AnnotateFISTclientMoveToUndo implements FISTclientUndo, FISTclientRedo {
	private FISTannotElem itsElem;
	private int itsIndex;

	AnnotateFISTclientMoveToUndo(FISTannotElem elem, int fromIndex) {
		itsElem = elem;
		itsIndex = fromIndex;
	}

	/**
	 * Returns false when the client is no AnnotateFISTclient or the move fails (negative index).
	 * Otherwise the index the element left becomes the target of the next call.
	 */
	private boolean moveBack(FISTclient client) {
		if (!(client instanceof AnnotateFISTclient)) return false;
		int left = ((AnnotateFISTclient) client).moveElemToIndex(itsElem, itsIndex);
		if (left < 0) return false;
		itsIndex = left;
		return true;
	}

	public FISTclientRedo undo(FISTclient client) {
		// The same object serves as the redo, since each call moves the element back to where it
		// last was.
		return moveBack(client) ? this : null;
	}

	public FISTclientUndo redo(FISTclient client) {
		return moveBack(client) ? this : null;
	}
}
