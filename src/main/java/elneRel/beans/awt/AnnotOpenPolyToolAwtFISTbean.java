/*
 * Supplies the open polygon tool: a button with its icon and label, annotate mode 8, and a new
 * PolyFISTannotElem with default settings for each element the base class asks for.
 */
package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotOpenPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{



	public AnnotOpenPolyToolAwtFISTbean()
	{
		setHelpTool("annot_openpoly");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("openpolytool"),"Open Poly").setTooltip("New Open Polygon");
	}


	protected int getToolAnnotateMode()
	{
		return 8;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		return new PolyFISTannotElem();
	}


}
