package elneRel.beans.awt;

import elneRel.client.DbbrowseFISTclient;
import elneRel.ui.FISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;

import java.awt.GridLayout;

/**
 * Browses a db in side by side panes, one context level each, through a DbbrowseFISTclient; the
 * client is published as "DbbrowseClient" for the browse tools beside it.
 */
public class DbbrowseAwtFISTbean extends BaseAwtFISTbean
{
	/**
	 * One list pane per context level, all shown at once.
	 */
	private static final int NUM_PANES = 3;

	private DbbrowseFISTclient itsDbbrowseClient;

	public DbbrowseAwtFISTbean(DbbrowseFISTclient theDbbrowseClient)
	{
		// A single row, so the panes sit side by side.
		setLayout(new GridLayout(1, NUM_PANES));

		FISTuiList[] aPanes = new FISTuiList[NUM_PANES];

		for (int i = 0; i < NUM_PANES; i++)
		{
			AwtFISTuiListPanel aPanel = new AwtFISTuiListPanel();
			add(aPanel);
			aPanes[i] = aPanel.getList();
		}

		itsDbbrowseClient = theDbbrowseClient;

		if (itsDbbrowseClient != null)
		{
			ref(itsDbbrowseClient);
			// The panes are handed over only after all are made and added.
			itsDbbrowseClient.setPanes(aPanes, null);
		}

		// Published so the browse tools nearby find this client; localDestroy registers null under
		// the same key.
		registerAutoObject("DbbrowseClient", itsDbbrowseClient);
	}

	protected void localDestroy()
	{
		// Unpublished before the client is let go.
		registerAutoObject("DbbrowseClient", null);

		if (itsDbbrowseClient != null)
		{
			// The client lets go of the panes before they go.
			itsDbbrowseClient.setPanes(null, null);
			deref(itsDbbrowseClient);
			itsDbbrowseClient = null;
		}

		super.localDestroy();
	}
}
