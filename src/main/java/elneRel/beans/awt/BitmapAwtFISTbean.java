/*
 * Adds a toolbar button that flips the display client's bitmap setting and shows the button
 * pressed while that setting is on.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Class to handle 'Bitmap' FISTbean
 */
public class BitmapAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public BitmapAwtFISTbean () {
		setHelpTool("bitmap");
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	protected AwtFISTuiButton makeButton () {
		AwtFISTuiIcon icon = new AwtFISTuiIcon("bitmap");
		return new AwtFISTuiButton(icon).setTooltip("Bitmap");
	}

	protected boolean toolEnabled (DisplayFISTclient cli) {
		return true;
	}

	protected void performTool (DisplayFISTclient cli) {
		// Each press inverts the value the client currently reports.
		cli.setBitmap(!cli.getBitmap());
	}

	protected void syncTool2 (DisplayFISTclient cli) {
		// Keeps the pressed look tied to the client's value rather than to the clicks counted.
		selectTool(cli.getBitmap());
	}
}
