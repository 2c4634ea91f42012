/*
 * A toolbar tool that turns grayscale rendering on the display client on and off: performTool
 * flips the client's flag, and syncTool2 keeps the button's selected state equal to that flag, so
 * changes made elsewhere show too.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public
class GrayscaleAwtFISTbean
	extends BaseDisplayToolAwtFISTbean
{
	/* construction/destruction */
	public	GrayscaleAwtFISTbean()
	{
		super();

		setHelpTool("grayscale");
	}

	/* FISTtool<DisplayClient> abstract method implementation */
	protected
	AwtFISTuiButton	makeButton()
	{
		return	new AwtFISTuiButton(
				new AwtFISTuiIcon("grayscale")).setTooltip(
				"Grayscale");
	}

	protected
	boolean	toolEnabled(DisplayFISTclient theClient)
	{
		return	true;
	}

	protected
	void	performTool(DisplayFISTclient theClient)
	{
		theClient.setGrayscale(! theClient.getGrayscale());
	}

	protected
	void	syncTool2(DisplayFISTclient theClient)
	{
		selectTool(theClient.getGrayscale());
	}
}

// EOF
