/*
 * Reapplies a line-width change made through the drop-down and then undone. redo captures the
 * element's present width in a fresh undo record, writes the stored width, and forgets the
 * element, so repeated calls return null and do nothing.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

class AnnotLineWidthSuperMenuPropAwtFISTbeanRedo
	implements FISTclientRedo
{
	FISTannotElem target_elem;
	int new_line_width;



	AnnotLineWidthSuperMenuPropAwtFISTbeanRedo(FISTannotElem elem,int lwidth)
	{
		target_elem = elem;
		new_line_width = lwidth;
	}


	public FISTclientUndo redo(FISTclient tclient)
	{
		if (target_elem == null)
			return null;

		AnnotLineWidthSuperMenuPropAwtFISTbeanUndo undo =
			new AnnotLineWidthSuperMenuPropAwtFISTbeanUndo(target_elem,target_elem.getLineWidth());

		target_elem.setLineWidth(new_line_width);
		target_elem = null;

		return undo;
	}


}
