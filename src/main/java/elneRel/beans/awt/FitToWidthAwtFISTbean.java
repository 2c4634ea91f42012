/*
 * Toolbar button enabled only while the display client has an image. It calls fit(true, false),
 * the mirror of the height tool's fit(false, true).
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class FitToWidthAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
	public FitToWidthAwtFISTbean()
	{
		super();
		setHelpTool("fittowidth");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("fittowidth"), "Fit W").setTooltip("Fit to Width");
	}

	protected boolean toolEnabled(DisplayFISTclient tclient)
	{
		return tclient.hasImage();
	}

	protected void performTool(DisplayFISTclient tclient)
	{
		tclient.fit(true, false);
	}
}
