package elneRel.client;

import elneRel.FISTposition;
import elneRel.imaging.annot.FISTannotElem;

/**
 * Moves back the point a reshape dragged (handle 1 the first point, 2 the second); as a redo it
 * moves it again.
 */
class AnnotateFISTclientReshapeUndo implements FISTclientUndo, FISTclientRedo {
	private FISTannotElem itsElem;
	private int itsHandle;
	private int itsDx, itsDy;

	AnnotateFISTclientReshapeUndo(FISTannotElem elem, int handle, int dx, int dy) {
		itsElem = elem;
		itsHandle = handle;
		itsDx = dx;
		itsDy = dy;
	}

	/**
	 * A handle other than 1 or 2, or a null point, leaves the element unchanged.
	 */
	private void move(int dx, int dy) {
		FISTposition pos = null;
		if (itsHandle == 1) pos = itsElem.getPos();
		else if (itsHandle == 2) pos = itsElem.get2ndPos();
		if (pos != null) pos.move(dx, dy);
	}

	public FISTclientRedo undo(FISTclient client) {
		// Undo and redo must alternate: each applies the whole distance once, so two undos in a
		// row move the point twice.
		move(-itsDx, -itsDy);
		return this;
	}

	public FISTclientUndo redo(FISTclient client) {
		move(itsDx, itsDy);
		return this;
	}
}
