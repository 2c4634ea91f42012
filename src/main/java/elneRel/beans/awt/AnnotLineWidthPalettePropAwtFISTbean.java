/*
 * Lets the user pick a line width from one to five with a vertical toolbar of five buttons. A
 * press only marks that button and records its index as pending. getFromCustom later turns the
 * pending index into the width, readFrom loads the width from an element, setToCustom presses the
 * matching button, and writeTo applies the width and returns an undo record, or null when nothing
 * changed.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiUtils;
import elneRel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Color;
import java.awt.Event;

public class AnnotLineWidthPalettePropAwtFISTbean extends BaseAnnotPropAwtFISTbean
{
	private int itsLineWidth = 1;
	private AwtFISTuiButton itsCustomTools[];
	/**
	 * Index of the last pressed button, or -1 when no press is waiting for getFromCustom.
	 */
	private int itsPendingCustomGet = -1;



	public AnnotLineWidthPalettePropAwtFISTbean()
	{
		setHelpTool("annot_linewidth");
	}


	protected boolean makeCustom()
	{
		AwtFISTuiVertToolbar tb = new AwtFISTuiVertToolbar();

		itsCustomTools = new AwtFISTuiButton[5];

		for (int i = 0; i < itsCustomTools.length; i++)
		{
			// Button i stands for width i + 1, which is also its tooltip; index 2 means width 3.
			itsCustomTools[i] = new AwtFISTuiButton(new AwtFISTuiIcon(AwtFISTuiUtils.getIcon(32,8 + i + 1,4,Color.black,null))).setTooltip("" + (i+1));

			tb.addTool(itsCustomTools[i]);
		}

		add("Center",tb);

		return true;
	}


	protected void customEnable(boolean b)
	{
		for (int i = 0; i < itsCustomTools.length; i++)
			itsCustomTools[i].setButtonEnabled(b);
	}


	protected boolean customEvent(Event e)
	{
		if (e.id == Event.ACTION_EVENT)
		{
			for (int i = 0; i < itsCustomTools.length; i++)
				if (e.target == itsCustomTools[i])
				{
					// Exactly one button stays pressed after a click: the one clicked.
					for (int j = 0; j < itsCustomTools.length; j++)
						itsCustomTools[j].setPermaPressed(j == i);

					itsPendingCustomGet = i;

					return true;
				}
		}

		return false;
	}


	protected void getFromCustom()
	{
		if (itsPendingCustomGet >= 0)
		{
			itsLineWidth = itsPendingCustomGet + 1;
			// Resetting the index means a repeated call without a new press leaves the width
			// unchanged.
			itsPendingCustomGet = -1;
		}
	}


	protected void setToCustom()
	{
		for (int i = 0; i < itsCustomTools.length; i++)
			itsCustomTools[i].setPermaPressed((i+1) == itsLineWidth);
	}


	protected void readFrom(FISTannotElem e)
	{
		itsLineWidth = e.getLineWidth();
	}


	protected FISTclientUndo writeTo(FISTannotElem e)
	{
		int x = e.getLineWidth();

		if (itsLineWidth != x)
		{
			e.setLineWidth(itsLineWidth);

			// The undo keeps the old width x so it can be restored.
			return new AnnotLineWidthPalettePropAwtFISTbeanUndo(e,x);
		}
		else
			return null;
	}


}
