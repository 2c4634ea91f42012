/*
 * Toolbar button that moves the docview client to its previous marker. It is enabled only while
 * canPrevMarker returns true, mirroring the find-next button.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class FindPrevAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
	public FindPrevAwtFISTbean()
	{
		super();
		setHelpTool("findprev");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("findprev")).setTooltip("Find Previous");
	}

	protected boolean toolEnabled(DocviewFISTclient tclient)
	{
		return tclient.canPrevMarker();
	}

	protected void performTool(DocviewFISTclient tclient)
	{
		tclient.prevMarker();
	}
}
