/*
 * Toolbar button enabled only while the display client has an image. It calls fit with both flags
 * set, combining the single flags of the width and height tools.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class FitToWindowAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
	public FitToWindowAwtFISTbean()
	{
		super();
		setHelpTool("fittowindow");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("fittowindow"), "Fit").setTooltip("Fit to Window");
	}

	protected boolean toolEnabled(DisplayFISTclient tclient)
	{
		return tclient.hasImage();
	}

	protected void performTool(DisplayFISTclient tclient)
	{
		tclient.fit(true, true);
	}
}
