/*
 * Sets up a tool that creates image-stamp annotations. The image, constrain-ratio and highlighter
 * settings kept by the setters are applied to each new ImageFISTannotElem that makeToolAnnotElem
 * builds, so they must be set before the tool creates an element. The label also becomes the extra
 * creator ID and, once the button exists, the button's text.
 */
package elneRel.beans.awt;

import elneRel.imaging.FISTraster;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.ImageFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;

public class AnnotImageStampToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
	private String itsLabel;
	private FISTraster itsImage;
	private boolean itsConstrainRatio = false;
	private boolean itsHilighter = false;



	public AnnotImageStampToolAwtFISTbean()
	{
		setForceCurrentRotation(true);
		setHelpTool("annot_imagestamp");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton("Image Stamp").setTooltip("New Image Stamp");
	}


	protected int getToolAnnotateMode()
	{
		return 30;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		ImageFISTannotElem e = new ImageFISTannotElem();

		// The image, ratio and highlighter values are read here, at creation time, so later setter
		// calls affect only elements created afterwards.
		e.setImage(itsImage);
		e.setConstrainRatio(itsConstrainRatio);
		e.setHilighter(itsHilighter);

		return e;
	}


	public void setLabel(String label)
	{
		itsLabel = label;

		setExtraCreatorID(itsLabel);

		AwtFISTuiButton b = getButton();

		// If the button has not been made yet, only the stored label and the creator ID change.
		if (b != null)
			b.changeLabel(itsLabel,true);
	}


	public String getLabel()
	{
		return itsLabel;
	}


	public void setImage(FISTraster image)
	{
		itsImage = image;

		ref(itsImage);
	}


	public void setConstrainRatio(boolean constrain)
	{
		itsConstrainRatio = constrain;
	}


	public boolean getConstrainRatio()
	{
		return itsConstrainRatio;
	}


	public void setHilighter(boolean hilighter)
	{
		itsHilighter = hilighter;
	}


	public boolean getHilighter()
	{
		return itsHilighter;
	}


}
