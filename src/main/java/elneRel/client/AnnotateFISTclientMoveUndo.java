package elneRel.client;

import elneRel.FISTposition;
import elneRel.imaging.annot.FISTannotElem;

/**
 * Moves an annotation's points back by the distance it was dragged; as a redo it moves them again.
 */
class AnnotateFISTclientMoveUndo implements FISTclientUndo, FISTclientRedo {
	private FISTannotElem itsElem;
	private int itsDx, itsDy;

	AnnotateFISTclientMoveUndo(FISTannotElem elem, int dx, int dy) {
		itsElem = elem;
		itsDx = dx;
		itsDy = dy;
	}

	/**
	 * Both points move by the same distance. A null point is skipped, so an element with one
	 * position moves only that one.
	 */
	private void move(int dx, int dy) {
		FISTposition pos = itsElem.getPos();
		if (pos != null) pos.move(dx, dy);
		pos = itsElem.get2ndPos();
		if (pos != null) pos.move(dx, dy);
	}

	public FISTclientRedo undo(FISTclient client) {
		// The negated distance takes the drag back. The same object is returned as its own redo.
		move(-itsDx, -itsDy);
		return this;
	}

	public FISTclientUndo redo(FISTclient client) {
		move(itsDx, itsDy);
		return this;
	}
}
