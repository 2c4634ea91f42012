/*
 * Toolbar button that moves the docview client to its next marker. The button is enabled only
 * while canNextMarker returns true.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class FindNextAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
	public FindNextAwtFISTbean()
	{
		super();
		setHelpTool("findnext");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("findnext")).setTooltip("Find Next");
	}

	protected boolean toolEnabled(DocviewFISTclient tclient)
	{
		return tclient.canNextMarker();
	}

	protected void performTool(DocviewFISTclient tclient)
	{
		tclient.nextMarker();
	}
}
