package elneRel.client;

import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.imaging.annot.FISTannotElem;

/**
 * Takes back a resize: the size change and the move of the origin that kept the opposite edge in
 * place; as a redo it applies them again.
 */
class AnnotateFISTclientResizeUndo implements FISTclientUndo, FISTclientRedo {
	private FISTannotElem itsElem;
	private int itsDw, itsDh, itsDpx, itsDpy;

	AnnotateFISTclientResizeUndo(FISTannotElem elem, int dw, int dh, int dpx, int dpy) {
		itsElem = elem;
		itsDw = dw;
		itsDh = dh;
		itsDpx = dpx;
		itsDpy = dpy;
	}

	/**
	 * sign is -1 to undo and 1 to redo. For example, a left edge dragged out by 10 gives dw=10 and
	 * dpx=-10, so undoing narrows the element by 10 and moves its origin right by 10.
	 */
	private void resize(int sign) {
		FISTdimension dim = itsElem.getDim();
		if (dim != null) dim.resizeBy(sign * itsDw, sign * itsDh);
		// The origin is touched only when the resize moved it.
		if ((itsDpx != 0) || (itsDpy != 0)) {
			FISTposition pos = itsElem.getPos();
			if (pos != null) pos.move(sign * itsDpx, sign * itsDpy);
		}
	}

	public FISTclientRedo undo(FISTclient client) {
		resize(-1);
		return this;
	}

	public FISTclientUndo redo(FISTclient client) {
		resize(1);
		return this;
	}
}
