/*
 * Toolbar button that moves the db browser client back one context level; it is enabled only while
 * the client reports canGoBack, and a press calls goBack.
 */
package elneRel.beans.awt;

import elneRel.client.DbbrowseFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Button that moves the db browser up one context level.
 */
public class DbbGoBackAwtFISTbean extends BaseDbbrowseToolAwtFISTbean
{
	public DbbGoBackAwtFISTbean()
	{
		setHelpTool("dbb_goback");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("goback")).setTooltip("Go Back");
	}

	protected boolean toolEnabled(DbbrowseFISTclient theDbbrowseClient)
	{
		return theDbbrowseClient.canGoBack();
	}

	protected void performTool(DbbrowseFISTclient theDbbrowseClient)
	{
		theDbbrowseClient.goBack();
	}
}
