/*
 * Toolbar button that switches the display client into drag-zoom mode. It is always enabled, and
 * syncTool2 shows it as selected whenever the client reports that drag-zoom mode is on.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class DragZoomAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
	public DragZoomAwtFISTbean()
	{
		super();
		setHelpTool("dragzoom");
	}

	protected AwtFISTuiButton makeButton()
	{
		AwtFISTuiButton btn = new AwtFISTuiButton(new AwtFISTuiIcon("dragzoom"), "Drag Zoom").setTooltip("Drag Zoom Mode");
		return btn;
	}

	protected boolean toolEnabled(DisplayFISTclient tclient)
	{
		return true;
	}

	protected void performTool(DisplayFISTclient tclient)
	{
		tclient.setDragZoomMode(true);
	}

	protected void syncTool2(DisplayFISTclient tclient)
	{
		selectTool(tclient.getDragZoomMode());
	}
}
