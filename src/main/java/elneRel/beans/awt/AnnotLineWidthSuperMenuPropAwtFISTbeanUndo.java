/*
 * Reverts a line-width change made through the drop-down. undo records the element's present width
 * in a redo record, writes back the original width, and forgets the element, so only the first
 * call acts and any later one returns null.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

class AnnotLineWidthSuperMenuPropAwtFISTbeanUndo
	implements FISTclientUndo
{
	FISTannotElem changed_elem;
	int orig_line_width;



	AnnotLineWidthSuperMenuPropAwtFISTbeanUndo(FISTannotElem elem,int lwidth)
	{
		changed_elem = elem;
		orig_line_width = lwidth;
	}


	public FISTclientRedo undo(FISTclient tclient)
	{
		if (changed_elem == null)
			return null;

		AnnotLineWidthSuperMenuPropAwtFISTbeanRedo redo =
			new AnnotLineWidthSuperMenuPropAwtFISTbeanRedo(changed_elem,changed_elem.getLineWidth());

		changed_elem.setLineWidth(orig_line_width);
		changed_elem = null;

		return redo;
	}


}
