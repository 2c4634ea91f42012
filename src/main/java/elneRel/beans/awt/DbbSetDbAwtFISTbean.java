/*
 * Button that points the db browser client at one fixed db, holding a reference on it from
 * construction until localDestroy. It is labelled with the root context's full name, enabled
 * whenever a db was given, and shown selected while the client's db equals it.
 */
package elneRel.beans.awt;

import elneRel.client.DbbrowseFISTclient;
import elneRel.db.FISTdb;
import elneRel.db.FISTdbContext;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Button, named after the db's root, that points the db browser at that db; it shows as pressed
 * while the browser is on it.
 */
public class DbbSetDbAwtFISTbean extends BaseDbbrowseToolAwtFISTbean
{
	private FISTdb itsDb;

	public DbbSetDbAwtFISTbean(FISTdb theDb)
	{
		itsDb = theDb;

		ref(itsDb);

		FISTdbContext aRoot = (itsDb != null) ? itsDb.getRootContext() : null;
		// With no root context or no button, the label is left as it is.
		AwtFISTuiButton aButton = getButton();

		if ((aRoot != null) && (aButton != null))
			aButton.changeLabel(aRoot.getFullName(), false);

		setHelpTool("dbb_setdb");
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("folder"), "").setTooltip("Browse");
	}

	protected boolean toolEnabled(DbbrowseFISTclient theDbbrowseClient)
	{
		return (itsDb != null);
	}

	protected void performTool(DbbrowseFISTclient theDbbrowseClient)
	{
		if (itsDb != null)
			theDbbrowseClient.setDb(itsDb);
	}

	protected void syncTool2(DbbrowseFISTclient theDbbrowseClient)
	{
		selectTool((itsDb != null) && itsDb.equals(theDbbrowseClient.getDb()));
	}

	protected void localDestroy()
	{
		deref(itsDb);
		// Cleared after deref, so toolEnabled reports false and performTool does nothing from then
		// on.
		itsDb = null;

		super.localDestroy();
	}
}
