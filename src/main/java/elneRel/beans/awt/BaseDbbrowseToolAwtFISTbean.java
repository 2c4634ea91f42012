/*
 * Tracks the "DbbrowseClient" auto object for a tool bean and drives the tool from it. The
 * constructor asks to monitor that type. When a value for it arrives through notifyAutoObjectSet,
 * the held client is swapped under the lock, monitoring moves from the old client to the new one,
 * and reconcile enables or disables the tool and lets subclasses sync. The no-argument apply and
 * reconcile act on the held client and do nothing while none is set.
 */
package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.client.DbbrowseFISTclient;

public class BaseDbbrowseToolAwtFISTbean extends BaseToolAwtFISTbean
{
	// presumes any object of type DbbrowseFISTclient can only register itself
	// as automatic with the title "DbbrowseClient"
	
	private DbbrowseFISTclient itsAutoDbbrowseClient = null;
	
	protected BaseDbbrowseToolAwtFISTbean()
	{
		monitorAutoObject("DbbrowseClient");
	}
	
	protected synchronized DbbrowseFISTclient getDbbrowseClient()
	{
		return itsAutoDbbrowseClient;
	}
	
	protected void notifyAutoObjectSet(String theType, Object theAutoObj)
	{
		// A value that is not a DbbrowseFISTclient, null included, leaves newDbbrowseClient null,
		// so the held client is cleared and the tool is disabled.
		if (theType.equals("DbbrowseClient"))
		{	
			DbbrowseFISTclient newDbbrowseClient = null;
			DbbrowseFISTclient oldDbbrowseClient;
			
			if (theAutoObj instanceof DbbrowseFISTclient)
			{
				newDbbrowseClient = (DbbrowseFISTclient)theAutoObj;
			}
			
			synchronized (this)
			{
				oldDbbrowseClient = itsAutoDbbrowseClient;
				itsAutoDbbrowseClient = newDbbrowseClient;
			}
			
			// Sending the same client again skips unmonitor and monitor but still reconciles.
			if (newDbbrowseClient != oldDbbrowseClient)
			{
				unmonitor(oldDbbrowseClient);
				monitor(newDbbrowseClient);
			}
				
			reconcile(newDbbrowseClient);
		}
		else
		{
			super.notifyAutoObjectSet(theType, theAutoObj);
		}
	}
	
	public void reconcile()
	{
		DbbrowseFISTclient dbc = getDbbrowseClient();
		
		if (dbc != null)
		{
			reconcile(dbc);
		}
	}
		
	public void apply()
	{
		DbbrowseFISTclient dbc = getDbbrowseClient();
		if (dbc != null)
			apply(dbc);
	}
	
	protected void monitoredObjRevised(FISTobj theObj)
	{	
		DbbrowseFISTclient dbc = getDbbrowseClient();
		
		// Revisions from any other monitored object are ignored.
		if (theObj == dbc)
			reconcile((DbbrowseFISTclient)theObj);
	}	
	
	// methods for subclasses to override
	
	protected boolean toolEnabled(DbbrowseFISTclient theDbbrowseClient)
	{
		return false;
	}
	
	protected void performTool(DbbrowseFISTclient theDbbrowseClient)
	{
	}
	
	protected void syncTool2(DbbrowseFISTclient theDbbrowseClient)
	{
	}
	
	// independent operation methods
	
	public void apply(DbbrowseFISTclient theDbbrowseClient)
	{
		if (theDbbrowseClient != null)
			performTool(theDbbrowseClient);
	}
	
	public void reconcile(DbbrowseFISTclient theDbbrowseClient)
	{
		if (theDbbrowseClient == null)
		{
			enableTool(false);
			return;
		}
		
		enableTool(toolEnabled(theDbbrowseClient));
		
		syncTool2(theDbbrowseClient);
	}
	
	/**
	 * Clears the held client, then calls super.localDestroy so the rest of the destroy chain still
	 * runs.
	 */
	protected void localDestroy()
	{
		itsAutoDbbrowseClient = null;
		
		super.localDestroy();
	}
}
