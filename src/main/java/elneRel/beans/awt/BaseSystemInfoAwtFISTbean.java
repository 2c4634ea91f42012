/*
 * Shows a dialog that lists system information. apply builds a list from the extra lines and from
 * the sections turned on in the constructor: resources, Java, OS, user and host. It then starts a
 * thread whose run shows the dialog modally and clears itsDialog, so only one dialog is open at a
 * time. Missing property values drop just their own line.
 */
package elneRel.beans.awt;

import elneRel.FISTmemoryManager;
import elneRel.FISTnetUtils;
import elneRel.LocalFISTenvironment;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiUtils;

public class BaseSystemInfoAwtFISTbean extends BaseToolAwtFISTbean
	implements
		Runnable
{
	private String[] itsInfos;
	
	private boolean itsResourceInfo;
	private boolean itsJavaInfo;
	private boolean itsOsInfo;
	private boolean itsUserInfo;
	private boolean itsHostInfo;
	
	protected BaseSystemInfoAwtFISTbean(String[] theInfos,
		boolean doResourceInfo, boolean doJavaInfo, boolean doOsInfo, boolean doUserInfo, boolean doHostInfo)
	{
		// Extra lines appear first in the list, in array order; a null array adds none.
		itsInfos = theInfos;
		
		// Each flag turns one section of the dialog on or off.
		itsResourceInfo = doResourceInfo;
		itsJavaInfo = doJavaInfo;
		itsOsInfo = doOsInfo;
		itsUserInfo = doUserInfo;
		itsHostInfo = doHostInfo;
	}
	
	/**
	 * Any exception from the lookup, such as a SecurityException where property access is
	 * restricted, is swallowed and yields null, so the caller leaves that line out.
	 */
	protected static String getSysProp(String theProp)
	{
		String val = null;
		
		try
		{
			val = System.getProperty(theProp);
		}
		catch (Exception e)
		{
		}
		
		return val;
	}
	
	protected AwtFISTuiIcon getIcon()
	{
		return null;
	}
	
	protected AwtFISTuiButton makeButton()
	{
		return (new AwtFISTuiButton(getIcon())).setTooltip("Click for System Info");
	}
	
	private AwtFISTuiOkCancelDialog itsDialog;
	
	public void apply()
	{
		// A non-null dialog means one is still being shown. Further clicks do nothing until run
		// clears it.
		if (itsDialog != null)
			return;

		itsDialog = new AwtFISTuiOkCancelDialog();

		itsDialog.setMessage("System Info:");

		AwtFISTuiListPanel theListPanel = new AwtFISTuiListPanel();
		itsDialog.setMain(new AwtFISTuiEnclosure(theListPanel, 10));
		
		AwtFISTuiList theList = theListPanel.getList();
		
		if (itsInfos != null)
		{
			for (int i = 0; i < itsInfos.length; i++)
				theList.addItem(itsInfos[i]);
		}
		
		if (itsResourceInfo)
		{
			// Each section starts with a blank spacer line and a header item. Its detail lines are
			// added as children of that header.
			theList.addItem(" ");

			FISTuiListItem aResourceInfo = theList.addItem(translate("<B>Resource Info:</B>"));

			FISTmemoryManager theManager = LocalFISTenvironment.getMemoryManager();
			// Without a memory manager, only the system image count is listed under the resources
			// header.
			if (theManager != null)
			{
				theList.addItem(aResourceInfo, translate("<B>FIST Memory: </B>")
					+ AwtFISTbeanUtils.memUsed(theManager.totalBytesUsed()) + translate(" used, ")
					+ theManager.getNumClients() + " obj, "
					+ AwtFISTbeanUtils.memUsed(theManager.totalBytesReserved()) + translate(" reserved"));
				
				int aMaxFootprint = theManager.getMaxFootprint();
				// A negative max footprint is left out of the list.
				if (aMaxFootprint >= 0)
				{
					theList.addItem(aResourceInfo, translate("<B>Max Footprint: </B>")
						+ AwtFISTbeanUtils.memUsed(aMaxFootprint));
				}
				
				// Runtime reports long values; they are cast to int before formatting.
				theList.addItem(aResourceInfo, translate("<B>System Memory: </B>")
					+ AwtFISTbeanUtils.memUsed((int)Runtime.getRuntime().totalMemory()) + translate(" total, ")
					+ AwtFISTbeanUtils.memUsed((int)Runtime.getRuntime().freeMemory()) + translate(" free"));
			}

			theList.addItem(aResourceInfo, translate("<B>System Images: </B>")
				+ AwtFISTuiUtils.getNumCreatedImages());
		}
		
		if (itsJavaInfo)
		{
			theList.addItem(" ");

			FISTuiListItem aJavaInfo = theList.addItem(translate("<B>Java Info:</B>"));

			String aVers = getSysProp("java.version");
			if (aVers != null)
			{
				theList.addItem(aJavaInfo, translate("<B>Version: </B>")
					+ aVers);
			}

			aVers = getSysProp("java.vendor");
			if (aVers != null)
			{
				theList.addItem(aJavaInfo, translate("<B>Vendor: </B>")
					+ aVers);
			}
		}
		
		if (itsOsInfo)
		{
			theList.addItem(" ");

			FISTuiListItem anOsInfo = theList.addItem(translate("<B>O/S Info:</B>"));

			String aName = getSysProp("os.name");
			if (aName != null)
			{
				theList.addItem(anOsInfo, translate("<B>Name: </B>")
					+ aName);
			}

			String aVers = getSysProp("os.arch");
			if (aVers != null)
			{
				theList.addItem(anOsInfo, translate("<B>Architecture: </B>")
					+ aVers);
			}

			aVers = getSysProp("os.version");
			if (aVers != null)
			{
				theList.addItem(anOsInfo, translate("<B>Version: </B>")
					+ aVers);
			}
		}
		
		if (itsUserInfo)
		{
			theList.addItem(" ");

			FISTuiListItem aUserInfo = theList.addItem(translate("<B>User Info:</B>"));

			String aName = getSysProp("user.name");
			if (aName != null)
			{
				theList.addItem(aUserInfo, translate("<B>Name: </B>")
					+ aName);
			}
		}
		
		if (itsHostInfo)
		{
			theList.addItem(" ");

			FISTuiListItem aHostInfo = theList.addItem(translate("<B>Host Info:</B>"));

			String aName = FISTnetUtils.getLocalHostName();
			if (aName != null)
			{
				theList.addItem(aHostInfo, translate("<B>Name: </B>")
					+ aName);
			}
		}
		
		// The ownership section is added whatever the flags are.
		theList.addItem(" ");

		FISTuiListItem aCopyrightInfo = theList.addItem(translate("<B>Copyright Info:</B>"));

		theList.addItem(aCopyrightInfo, "This Software is Property of Sample Vendor Corp.");
		theList.addItem(aCopyrightInfo, "(c) Copyright 1996-2014.  " + translate("All Rights Reserved."));

		// the modal dialog is shown from its own thread
		Thread aThread = LocalFISTenvironment.newThread(this);
		// The list is fully built before the thread starts, so run receives a finished dialog.
		aThread.start();
	}

	public void run()
	{
		// Returns at once if no dialog is pending.
		if (itsDialog == null)
			return;

		itsDialog.doModalComp(this, true);

		// itsDialog is cleared only after doModalComp returns, so apply stays blocked until then
		// and can build a new dialog afterwards.
		itsDialog = null;
	}
}
