package elneRel.client;

import elneRel.imaging.annot.FISTannotElem;

/**
 * Puts a deleted annotation back at its place in the drawing order; as a redo it deletes it again.
 */
class AnnotateFISTclientDeleteUndo implements FISTclientUndo, FISTclientRedo {
	private FISTannotElem itsElem;
	private int itsIndex;

	AnnotateFISTclientDeleteUndo(FISTannotElem elem, int index) {
		itsElem = elem;
		// The place the element had in the drawing order, so undo puts it back at the same place.
		itsIndex = index;
	}

	public FISTclientRedo undo(FISTclient client) {
		if (!(client instanceof AnnotateFISTclient)) return null;
		((AnnotateFISTclient) client).restoreDeletedElem(itsElem, itsIndex);
		// Returns itself, so the same record serves as the redo, and redo returns it as the undo
		// again.
		return this;
	}

	public FISTclientUndo redo(FISTclient client) {
		if (!(client instanceof AnnotateFISTclient)) return null;
		((AnnotateFISTclient) client).redeleteElem(itsElem);
		return this;
	}
}
