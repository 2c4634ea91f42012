package elneRel.client;

import elneRel.imaging.annot.FISTannotElem;

/**
 * Takes back the adding of an annotation; as a redo it adds it again.
 */
class AnnotateFISTclientAddUndo implements FISTclientUndo, FISTclientRedo {
	FISTannotElem added_elem;

	AnnotateFISTclientAddUndo(FISTannotElem elem) {
		added_elem = elem;
	}

	public FISTclientRedo undo(FISTclient client) {
		// Does nothing and returns null for a client that does not annotate.
		if (!(client instanceof AnnotateFISTclient)) return null;
		((AnnotateFISTclient) client).unaddElem(added_elem);
		// Returns itself, so the same record serves as the redo and, after redo, as the undo
		// again.
		return this;
	}

	public FISTclientUndo redo(FISTclient client) {
		if (!(client instanceof AnnotateFISTclient)) return null;
		((AnnotateFISTclient) client).readdElem(added_elem);
		return this;
	}
}
