package elneRel.doc.spec;

import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocViewPage;

/**
 * A doc that brings its own initial specs (from its file) for its parts, pages and notes.
 */
public interface InitFISTdocSpecs
{
	/**
	 * Called per part or per page; the notes come for the whole doc.
	 */
	FISTdocPartSpec getInitPartSpec(FISTdocPart part);

	FISTdocViewPageSpec getInitPageSpec(FISTdocViewPage page);

	FISTdocSpecNote[] getInitSpecNotes();
}
