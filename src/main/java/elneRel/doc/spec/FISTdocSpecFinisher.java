package elneRel.doc.spec;

import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocViewPage;

/**
 * Fills a spec being made with the current view state of its part or page.
 */
public interface FISTdocSpecFinisher
{
	/**
	 * The spec is filled in place; the method returns nothing.
	 */
	void finishDocPartSpec(FISTdocPart part, FISTdocPartSpec spec);

	void finishDocViewPageSpec(FISTdocViewPage page, FISTdocViewPageSpec spec);
}
