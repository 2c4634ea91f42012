/*
 * Turns the display tool into a select tool. The first action creates a select client through
 * newSelectClient, and later actions either copy or select again. syncTool2 reflects the selection
 * and copy state on the tool and its button.
 */
package elneRel.beans.awt;

import elneRel.client.BaseSelectFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;

public class BaseSelectAwtFISTbean extends BaseDisplayToolAwtFISTbean
{
	private BaseSelectFISTclient itsSelectClient = null;
	
	protected BaseSelectAwtFISTbean()
	{
	}
	
	protected BaseSelectFISTclient newSelectClient(DisplayFISTclient theDisplayClient)
	{
		return null;
	}
	
	protected String getCopyTooltip()
	{
		return null;
	}
	
	protected boolean toolEnabled(DisplayFISTclient theDisplayClient)
	{
		return true;
	}
	
	protected void performTool(DisplayFISTclient theDisplayClient)
	{
		// If newSelectClient returns null, as it does here, nothing is performed and the next
		// action tries to create a client again.
		if (itsSelectClient == null)
		{
			itsSelectClient = newSelectClient(theDisplayClient);
		}
		else
		{
			// When a copy is possible, the action copies instead of selecting again.
			if (itsSelectClient.canCopy())
			{
				itsSelectClient.requestCopy();
				return;
			}
		}
		
		if (itsSelectClient != null)
			itsSelectClient.perform(theDisplayClient);
	}
	
	protected void syncTool2(DisplayFISTclient theDisplayClient)
	{
		boolean aSelected = false;
		
		if (itsSelectClient != null)
		{
			// A client that is no longer active for this display is unselected, and the tool shows
			// as unselected.
			if (itsSelectClient.isActive(theDisplayClient))
				aSelected = true;
			else
				itsSelectClient.unselect();
		}
		
		selectTool(aSelected);
		
		AwtFISTuiButton theButton = getButton();
		if (theButton != null)
		{
			boolean aCopyOkay = false;
			
			if (itsSelectClient != null)
				aCopyOkay = itsSelectClient.canCopy();
			
			// Icon 1 marks that a copy is available and icon 0 that it is not. The copy tooltip is
			// set only in the first case.
			theButton.setIconIndex(aCopyOkay ? 1 : 0);
			theButton.setPermaPressedClickable(aCopyOkay);
			
			if (aCopyOkay)
			{
				theButton.setPermaPressedClickableTooltip(getCopyTooltip());
			}
		}
	}
}
