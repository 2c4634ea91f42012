/*
 * Supplies the line annotation tool: a button with the line icon and label, annotate mode 3, and a
 * fresh LineFISTannotElem with default settings for each element the base class asks for.
 */
package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.LineFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotLineToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{



	public AnnotLineToolAwtFISTbean()
	{
		setHelpTool("annot_line");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("linetool"),"Line").setTooltip("New Line");
	}


	protected int getToolAnnotateMode()
	{
		return 3;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		return new LineFISTannotElem();
	}


}
