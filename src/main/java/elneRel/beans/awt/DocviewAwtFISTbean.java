/*
 * Hosts a document list with a scrollbar and a progress panel and binds them to a
 * DocviewFISTclient. The list always sits in the centre. In horizontal orientation the horizontal
 * scrollbar goes South and the progress panel East. In vertical orientation the vertical scrollbar
 * goes East and the progress panel South. A display engine and a display client that arrive as
 * auto objects are stored and pushed into the current client. setDocviewFISTclient moves the list,
 * the panel and those objects from the old client to the new one.
 */
package elneRel.beans.awt;

import elneRel.FISTawtUtils;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.engine.DisplayFISTengine;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiProgressPanel;
import elneRel.ui.awt.AwtFISTuiScrollbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Scrollbar;

public class DocviewAwtFISTbean extends BaseAwtFISTbean
{
	private DisplayFISTengine itsDisplayEngine;
	private boolean itsHorizOrientation;
	private AwtFISTuiList itsList;
	private AwtFISTuiScrollbar itsListScroll = null; // set when vertical orientation
	private AwtFISTuiScrollbar itsListHScroll = null; // set when horizontal orientation
	private AwtFISTuiProgressPanel itsProgressPanel;
	private DocviewFISTclient itsDocviewFISTclient;
	/**
	 * Kept separately so it can be detached from the client on a swap or on destroy. Any value
	 * that is not a DisplayFISTclient, null included, resets it to null.
	 */
	private DisplayFISTclient itsAutoDisplayClient; // set automatically if needed

	public DocviewAwtFISTbean()
	{
		this(new DocviewFISTclient());
	}

	public DocviewAwtFISTbean(DocviewFISTclient tdocviewclient)
	{
		this(tdocviewclient, false);
	}

	public DocviewAwtFISTbean(DocviewFISTclient tdocviewclient, boolean horiz)
	{
		super();
		// track changes if Engine object is set on us
		monitorAutoObject("DisplayEngine");
		FISTawtUtils.registerComponent(this);
		itsHorizOrientation = horiz;
		setLayout(new BorderLayout());
		itsList = new AwtFISTuiList();
		add("Center", itsList);
		if (itsHorizOrientation)
		{
			itsList.setHorizMode(2);
			itsList.setMinHeight(108);
			itsListHScroll = new AwtFISTuiScrollbar(Scrollbar.HORIZONTAL);
			add("South", itsListHScroll);
		}
		else
		{
			itsList.setMinWidth(112);
			itsListScroll = new AwtFISTuiScrollbar(Scrollbar.VERTICAL);
			add("East", itsListScroll);
		}
		itsList.setBgColor(new Color(0xf4f4f4));
		if (itsListScroll != null)
			itsList.attachScrollbar(itsListScroll);
		if (itsListHScroll != null)
			itsList.attachHScrollbar(itsListHScroll);
		itsProgressPanel = new AwtFISTuiProgressPanel();
		add(itsHorizOrientation ? "East" : "South", itsProgressPanel);
		// Mouse-wheel support is wired only to the vertical scrollbar, so the horizontal layout
		// gets none here.
		if (!itsHorizOrientation)
			enableMouseWheel(itsListScroll);
		monitorAutoObject("DisplayClient");
		setDocviewFISTclient(tdocviewclient);
	}

	protected void notifyAutoObjectSet(String name, Object obj)
	{
		if (name.equals("DisplayEngine"))
		{
			if (obj instanceof DisplayFISTengine)
			{
				itsDisplayEngine = (DisplayFISTengine)obj;
				// The engine is stored even with no client, so that setDocviewFISTclient can hand
				// it to a later client.
				if (itsDocviewFISTclient != null)
					itsDocviewFISTclient.setDisplayEngine(itsDisplayEngine);
			}
		}
		else if (name.equals("DisplayClient"))
		{
			// handle here instead of passing to super.notifyAutoObjectSet()
			if (obj instanceof DisplayFISTclient)
				itsAutoDisplayClient = (DisplayFISTclient)obj;
			else
				itsAutoDisplayClient = null;
			if (itsDocviewFISTclient != null)
				itsDocviewFISTclient.setDisplayClient(itsAutoDisplayClient);
		}
		else
			super.notifyAutoObjectSet(name, obj);
	}

	protected void localDestroy()
	{
		if (itsDocviewFISTclient != null)
		{
			// Only an auto-set display client is detached. The client is released from this bean's
			// list before the reference is dropped.
			if (itsAutoDisplayClient != null)
				itsDocviewFISTclient.setDisplayClient(null);
			itsDocviewFISTclient.setUiList(null);
			itsDocviewFISTclient = null;
		}
		if (itsList != null)
		{
			itsList.destroy();
			itsList = null;
		}
		if (itsListScroll != null)
		{
			itsListScroll.destroy();
			itsListScroll = null;
		}
		if (itsListHScroll != null)
		{
			itsListHScroll.destroy();
			itsListHScroll = null;
		}
		itsDisplayEngine = null;
		itsAutoDisplayClient = null;

		super.localDestroy();
	}

	public void enable()
	{
		super.enable();
		synchronized (this)
		{
			// The client is re-enabled after the component and disabled before it. Both happen
			// under the same lock that setDocviewFISTclient takes when swapping clients.
			if (itsDocviewFISTclient != null)
				itsDocviewFISTclient.setUiDisabled(false);
		}
	}

	public void disable()
	{
		synchronized (this)
		{
			if (itsDocviewFISTclient != null)
				itsDocviewFISTclient.setUiDisabled(true);
		}
		super.disable();
	}

	/**
	 * Returns true only for scroll events whose target is one of this bean's own scrollbars, after
	 * telling the list to read the new position. Action events and all other events return false
	 * so they propagate.
	 */
	public boolean handleEvent(Event tevent)
	{
		boolean ret = true;
		boolean invokeScroll = false;
		if (tevent.id == Event.ACTION_EVENT)	// 1001
			ret = false; // always pass along
		else if (tevent.id == Event.SCROLL_LINE_UP)	// 601
			invokeScroll = true;
		else if (tevent.id == Event.SCROLL_LINE_DOWN)	// 602
			invokeScroll = true;
		else if (tevent.id == Event.SCROLL_PAGE_UP)	// 603
			invokeScroll = true;
		else if (tevent.id == Event.SCROLL_PAGE_DOWN)	// 604
			invokeScroll = true;
		else if (tevent.id == Event.SCROLL_ABSOLUTE)	// 605
			invokeScroll = true;
		else
			ret = false;
		if (invokeScroll)
		{
			ret = false;
			if (tevent.target == itsListScroll)
			{
				itsList.scrollbarChanged();
				ret = true;
			}
			else if (tevent.target == itsListHScroll)
			{
				itsList.hScrollbarChanged();
				ret = true;
			}
		}
		return ret;
	}

	public void setListMinWidth(int newwidth)
	{
		if (itsList != null)
			itsList.setMinWidth(newwidth);
	}

	public void setListMaxWidth(int newwidth)
	{
		if (itsList != null)
			itsList.setMaxWidth(newwidth);
	}

	public void setListPrefImageSize(int newwidth, int newheight)
	{
		if (itsList != null)
			itsList.setPrefImageSize(newwidth, newheight);
	}

	public void setDocviewFISTclient(DocviewFISTclient ndocviewclient)
	{
		// The new client is ref'd before the lock and the old one deref'd after it, so the old
		// client is released only once the swap is complete.
		ref(ndocviewclient);
		DocviewFISTclient save;
		synchronized (this)
		{
			if (itsDocviewFISTclient != null)
			{
				if (itsAutoDisplayClient != null)
					itsDocviewFISTclient.setDisplayClient(null);
				itsDocviewFISTclient.setUiList(null);
				// also detach the progress panel
				if (itsDocviewFISTclient.getUiProgressPanel() == itsProgressPanel)
					itsDocviewFISTclient.setUiProgressPanel(null);
			}
			save = itsDocviewFISTclient;
			itsDocviewFISTclient = ndocviewclient;
			if (itsDocviewFISTclient != null)
			{
				itsDocviewFISTclient.setUiList(itsList);
				itsDocviewFISTclient.setUiProgressPanel(itsProgressPanel);
				if (itsDisplayEngine != null)
					itsDocviewFISTclient.setDisplayEngine(itsDisplayEngine);
				if (itsAutoDisplayClient != null)
					itsDocviewFISTclient.setDisplayClient(itsAutoDisplayClient);
			}
			// Publishes the current client, or null, to beans that monitor DocviewClient.
			registerAutoObject("DocviewClient", itsDocviewFISTclient);
		}
		deref(save);
	}

	public Component getFocusable()
	{
		return itsList;
	}

	public void notifyMaximization(boolean toolBeanActive, boolean hasDock)
	{
		// Does nothing unless the tool bean is active and the list still exists after destroy.
		if (!toolBeanActive || itsList == null)
			return;

		// In both orientations, docking removes the progress panel, adds the second scrollbar in
		// its place, attaches it and sets mode 1. Undocking reverses this and restores the
		// construction-time mode, 2 for horizontal or 0 for vertical.
		if (itsHorizOrientation)
		{
			// in horiz orientation we switch between having an East side
			// scrollbar and not (progress panel East side)
			if (hasDock)
			{
				remove(itsProgressPanel);
				if (itsListScroll == null) // should be
					itsListScroll = new AwtFISTuiScrollbar(Scrollbar.VERTICAL);
				add("East", itsListScroll);
				itsList.attachScrollbar(itsListScroll);
				itsList.setHorizMode(1);
			}
			else
			{
				itsList.detachScrollbar();
				if (itsListScroll != null)
					remove(itsListScroll);
				itsList.setHorizMode(2);
				add("East", itsProgressPanel);
			}
		}
		else
		{
			// in vertical orientation we switch between having a
			// South side H scrollbar and not (progress panel South side)
			if (hasDock)
			{
				remove(itsProgressPanel);
				if (itsListHScroll == null) // should be
					itsListHScroll = new AwtFISTuiScrollbar(Scrollbar.HORIZONTAL);
				add("South", itsListHScroll);
				itsList.attachHScrollbar(itsListHScroll);
				itsList.setHorizMode(1);
			}
			else
			{
				itsList.detachHScrollbar();
				if (itsListHScroll != null)
					remove(itsListHScroll);
				itsList.setHorizMode(0);
				add("South", itsProgressPanel);
			}
		}
	}
}
