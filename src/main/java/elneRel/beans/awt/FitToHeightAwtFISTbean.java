/*
 * Toolbar button, enabled only while the display client has an image, that calls fit with the
 * flags (false, true). The width tool passes (true, false) and the window tool passes (true,
 * true).
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class FitToHeightAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
	public FitToHeightAwtFISTbean()
	{
		super();
		setHelpTool("fittoheight");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("fittoheight"), "Fit H").setTooltip("Fit to Height");
	}

	protected boolean toolEnabled(DisplayFISTclient tclient)
	{
		return tclient.hasImage();
	}

	protected void performTool(DisplayFISTclient tclient)
	{
		tclient.fit(false, true);
	}
}
