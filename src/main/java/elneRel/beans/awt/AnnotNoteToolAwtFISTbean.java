/*
 * Supplies the note tool. It uses annotate mode 2, has the base class apply font settings and the
 * current rotation, and builds each new element as a filled, bordered, editable text note.
 */
package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotNoteToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{



	public AnnotNoteToolAwtFISTbean()
	{
		setSetFontProps(true);
		setForceCurrentRotation(true);
		setHelpTool("annot_note");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("notetool"),"Note").setTooltip("New Note");
	}


	protected int getToolAnnotateMode()
	{
		return 2;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		TextFISTannotElem e = new TextFISTannotElem();

		e.setFilled(true);
		e.setBordered(true);
		e.setTextAlignment(1);
		e.setTextIsEditable(true);
		e.setTextIsNote(true);

		return e;
	}


}
