/*
 * Follows the "DocviewClient" auto object and bases a tool's state, actions and help on it. The
 * constructor asks to monitor that type. notifyAutoObjectSet swaps the held client under the lock
 * and moves monitoring from the old client to the new one. reconcile then enables or disables the
 * tool through toolEnabled and calls syncTool2. apply runs performTool only when a client is
 * present, and getClientHelp supplies that client's help.
 */
package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;

public class BaseDocviewToolAwtFISTbean extends BaseToolAwtFISTbean
{
	// presumes any object of type DocviewFISTclient can only register itself
	// as automatic with the title "DocviewClient"
	
	private DocviewFISTclient itsAutoDocviewClient = null;
	
	protected BaseDocviewToolAwtFISTbean()
	{
		monitorAutoObject("DocviewClient");
	}
	
	protected synchronized DocviewFISTclient getDocviewClient()
	{
		return itsAutoDocviewClient;
	}
	
	protected void notifyAutoObjectSet(String theType, Object theAutoObj)
	{
		// Other types go to the superclass. A value of the wrong class, or null, clears the held
		// client.
		if (theType.equals("DocviewClient"))
		{	
			DocviewFISTclient newDocviewClient = null;
			DocviewFISTclient oldDocviewClient;
			
			if (theAutoObj instanceof DocviewFISTclient)
			{
				newDocviewClient = (DocviewFISTclient)theAutoObj;
			}
			
			// Only the swap is locked; monitor, unmonitor and reconcile run outside it, and
			// getDocviewClient reads under the same lock.
			synchronized (this)
			{
				oldDocviewClient = itsAutoDocviewClient;
				itsAutoDocviewClient = newDocviewClient;
			}
			
			if (newDocviewClient != oldDocviewClient)
			{
				unmonitor(oldDocviewClient);
				monitor(newDocviewClient);
			}
				
			// Runs even when the new client is null, and in that case the tool is disabled.
			reconcile(newDocviewClient);
		}
		else
		{
			super.notifyAutoObjectSet(theType, theAutoObj);
		}
	}
	
	public void reconcile()
	{
		DocviewFISTclient dvc = getDocviewClient();
		
		if (dvc != null)
		{
			reconcile(dvc);
		}
	}
		
	public void apply()
	{
		DocviewFISTclient dvc = getDocviewClient();
		if (dvc != null)
			apply(dvc);
	}
	
	protected void monitoredObjRevised(FISTobj theObj)
	{	
		DocviewFISTclient dvc = getDocviewClient();
		
		// The identity check makes the cast sound and ignores every other monitored object.
		if (theObj == dvc)
			reconcile((DocviewFISTclient)theObj);
	}	
	
	// overrides from FISTuiPanel
	
	protected FISTclientHelp getClientHelp()
	{
		// Help comes from the current docview client, or null if none is set.
		DocviewFISTclient dvc = getDocviewClient();
		
		if (dvc != null)
			return dvc.getHelp();
		
		return null;
	}
	
	// servers to override
	
	protected boolean toolEnabled(DocviewFISTclient theDocviewClient)
	{
		return false;
	}
	
	protected void performTool(DocviewFISTclient theDocviewClient)
	{
	}
	
	protected void syncTool2(DocviewFISTclient theDocviewClient)
	{
	}
	
	// independent operation methods
	
	public void apply(DocviewFISTclient theDocviewClient)
	{
		if (theDocviewClient != null)
			performTool(theDocviewClient);
	}
	
	public void reconcile(DocviewFISTclient theDocviewClient)
	{
		// A null client disables the tool and skips syncTool2.
		if (theDocviewClient == null)
		{
			enableTool(false);
			return;
		}
		
		enableTool(toolEnabled(theDocviewClient));
		
		syncTool2(theDocviewClient);
	}
	
	protected void localDestroy()
	{
		itsAutoDocviewClient = null;
		
		super.localDestroy();
	}
}
