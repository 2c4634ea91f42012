/*
 * Reapplies an undone line-width change. redo saves the element's current width in a new undo
 * record, sets the stored width, then clears its element, so any later call returns null and
 * changes nothing.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

class AnnotLineWidthPalettePropAwtFISTbeanRedo
	implements FISTclientRedo
{
	FISTannotElem target_elem;
	int new_line_width;



	AnnotLineWidthPalettePropAwtFISTbeanRedo(FISTannotElem elem,int lwidth)
	{
		target_elem = elem;
		new_line_width = lwidth;
	}


	public FISTclientUndo redo(FISTclient tclient)
	{
		if (target_elem == null)
			return null;

		AnnotLineWidthPalettePropAwtFISTbeanUndo undo =
			new AnnotLineWidthPalettePropAwtFISTbeanUndo(target_elem,target_elem.getLineWidth());

		target_elem.setLineWidth(new_line_width);
		target_elem = null;

		return undo;
	}


}
