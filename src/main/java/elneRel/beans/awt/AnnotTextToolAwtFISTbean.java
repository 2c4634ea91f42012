package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Tool that creates editable text annotations, placed like notes but shown as plain text.
 */
public class AnnotTextToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{



	public AnnotTextToolAwtFISTbean()
	{
		// Font properties and the current rotation are applied to new text.
		setSetFontProps(true);
		setForceCurrentRotation(true);
		// The same help topic key as AnnotTextPropAwtFISTbean.
		setHelpTool("annot_text");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("texttool"),"Text").setTooltip("New Text");
	}


	protected int getToolAnnotateMode()
	{
		// Placed at a point, as notes are.
		return 2;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		TextFISTannotElem e = new TextFISTannotElem();

		e.setTextAlignment(1);
		// Editable, so AnnotTextPropAwtFISTbean can edit it later; that bean accepts only editable
		// text.
		e.setTextIsEditable(true);

		return e;
	}


}
