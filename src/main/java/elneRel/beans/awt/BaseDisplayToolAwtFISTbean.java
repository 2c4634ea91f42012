/*
 * Follows the "DisplayClient" auto object and bases a tool's state, actions and help on it. The
 * constructor asks to monitor that type. notifyAutoObjectSet swaps the held client under the lock
 * and moves monitoring from the old client to the new one. reconcile then enables or disables the
 * tool through toolEnabled and calls syncTool2. apply runs performTool only when a client is
 * present, and getClientHelp supplies that client's help.
 */
package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.client.DisplayFISTclient;
import elneRel.client.FISTclientHelp;

public class BaseDisplayToolAwtFISTbean extends BaseToolAwtFISTbean
{
	// presumes any object of type DisplayFISTclient can only register itself
	// as automatic with the title "DisplayClient"
	
	private DisplayFISTclient itsAutoDisplayClient = null;
	
	protected BaseDisplayToolAwtFISTbean()
	{
		monitorAutoObject("DisplayClient");
	}
	
	protected synchronized DisplayFISTclient getDisplayClient()
	{
		return itsAutoDisplayClient;
	}
	
	protected void notifyAutoObjectSet(String theType, Object theAutoObj)
	{
		// Any other type is passed up unchanged. A value of the wrong class, or null, clears the
		// held client.
		if (theType.equals("DisplayClient"))
		{	
			DisplayFISTclient newDisplayClient = null;
			DisplayFISTclient oldDisplayClient;
			
			if (theAutoObj instanceof DisplayFISTclient)
			{
				newDisplayClient = (DisplayFISTclient)theAutoObj;
			}
			
			// Only the swap is locked; monitor, unmonitor and reconcile run outside it, and
			// getDisplayClient reads under the same lock.
			synchronized (this)
			{
				oldDisplayClient = itsAutoDisplayClient;
				itsAutoDisplayClient = newDisplayClient;
			}
			
			if (newDisplayClient != oldDisplayClient)
			{
				unmonitor(oldDisplayClient);
				monitor(newDisplayClient);
			}
				
			// Runs even when the new client is null, and in that case the tool is disabled.
			reconcile(newDisplayClient);
		}
		else
		{
			super.notifyAutoObjectSet(theType, theAutoObj);
		}
	}
	
	public void reconcile()
	{
		DisplayFISTclient dc = getDisplayClient();
		
		if (dc != null)
		{
			reconcile(dc);
		}
	}
		
	public void apply()
	{
		DisplayFISTclient dc = getDisplayClient();
		if (dc != null)
			apply(dc);
	}
	
	protected void monitoredObjRevised(FISTobj theObj)
	{	
		DisplayFISTclient dc = getDisplayClient();
		
		// The cast holds because theObj is the same reference as the held client.
		if (theObj == dc)
			reconcile((DisplayFISTclient)theObj);
	}	
	
	// overrides from FISTuiPanel
	
	protected FISTclientHelp getClientHelp()
	{
		// Without a display client no help is offered.
		DisplayFISTclient dc = getDisplayClient();
		
		if (dc != null)
			return dc.getHelp();
		
		return null;
	}
	
	// servers to override
	
	protected boolean toolEnabled(DisplayFISTclient theDisplayClient)
	{
		return false;
	}
	
	protected void performTool(DisplayFISTclient theDisplayClient)
	{
	}
	
	protected void syncTool2(DisplayFISTclient theDisplayclient)
	{
	}
	
	// independent operation methods
	
	public void apply(DisplayFISTclient theDisplayClient)
	{
		if (theDisplayClient != null)
			performTool(theDisplayClient);
	}
	
	public void reconcile(DisplayFISTclient theDisplayClient)
	{
		// A null client disables the tool and skips syncTool2.
		if (theDisplayClient == null)
		{
			enableTool(false);
			return;
		}
		
		enableTool(toolEnabled(theDisplayClient));
		
		syncTool2(theDisplayClient);
	}
	
	protected void localDestroy()
	{
		itsAutoDisplayClient = null;
		
		super.localDestroy();
	}
}
