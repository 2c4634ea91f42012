/*
 * Supplies the oval tool: a button with the oval icon and label, annotate mode 5, and a new
 * OvalFISTannotElem with default settings whenever the base class needs an element.
 */
package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.OvalFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotOvalToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{



	public AnnotOvalToolAwtFISTbean()
	{
		setHelpTool("annot_oval");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("ovaltool"),"Oval").setTooltip("New Oval");
	}


	protected int getToolAnnotateMode()
	{
		return 5;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		return new OvalFISTannotElem();
	}


}
