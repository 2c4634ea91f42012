package elneRel.ui.awt;

import elneRel.client.DisplayFISTclient;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A raster display that zooms its own display client from a zoom menu (shown by a right click)
 * with items such as "200%" or "2:1 Pixels", and that resizes its resize panel when the mouse
 * drags its bottom right corner.
 */
public class AwtFISTuiSuperRasterDisplay extends AwtFISTuiRasterDisplay
{
	private static final int CORNER = 12;

	private AwtFISTuiPanel itsResizePanel = null;
	private DisplayFISTclient itsClient = null;
	private PopupMenu itsZoomMenu = null;
	private String itsZoom = null;
	private boolean itsResizing = false;
	private int itsResizeX, itsResizeY;

	private ActionListener itsZoomListener = new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			// The item's label is passed as the zoom string, so the labels must use the forms that
			// setZoom reads.
			if (e.getSource() instanceof MenuItem)
				setZoom(((MenuItem)e.getSource()).getLabel());
		}
	};

	public void setResizePanel(AwtFISTuiPanel panel)
	{
		itsResizePanel = panel;
	}

	public void setDisplayClient(DisplayFISTclient client)
	{
		itsClient = client;
	}

	public void setZoomMenu(PopupMenu menu)
	{
		if (itsZoomMenu != null)
			remove(itsZoomMenu);
		itsZoomMenu = menu;
		if (menu != null)
		{
			for (int i = 0; i < menu.getItemCount(); i++)
				menu.getItem(i).addActionListener(itsZoomListener);
			add(menu);
		}
	}

	public String getZoom()
	{
		return itsZoom;
	}

	/**
	 * "N%" zooms to N percent of the physical size; "N:1 Pixels" shows each image pixel as N
	 * display pixels. Other labels are only remembered.
	 */
	public void setZoom(String zoom)
	{
		itsZoom = zoom;
		// "200%" gives 200. "2:1 Pixels" with a zoom scale of 0.5 gives 2 * 100 / 0.5 = 400.
		double percent = zoomPercent(zoom, (itsClient != null) ? itsClient.getZoomScale() : 1.0);
		if (percent > 0.0 && itsClient != null)
			itsClient.zoom(percent);
	}

	/**
	 * The zoom percent for a menu label, given the client's display-to-image DPI ratio; 0 for a
	 * label that is no zoom.
	 */
	static double zoomPercent(String zoom, double zoomScale)
	{
		if (zoom == null)
			return 0.0;
		zoom = zoom.trim();
		try
		{
			if (zoom.endsWith("%"))
				return Double.valueOf(zoom.substring(0, zoom.length() - 1).trim()).doubleValue();
			int colon = zoom.indexOf(":1");
			// At least one character must come before ":1", and the label must end in "Pixels". A
			// zoom scale of zero or less gives no zoom.
			if (colon > 0 && zoom.endsWith("Pixels") && zoomScale > 0.0)
				return Double.valueOf(zoom.substring(0, colon).trim()).doubleValue() * 100.0 / zoomScale;
		}
		catch (NumberFormatException e) { }
		return 0.0;
	}

	private boolean inCorner(int x, int y)
	{
		Dimension d = size();
		int b = getBorderWidth();
		// Adding the border turns raster coordinates back into component ones, so the grip is the
		// 12-pixel square at the component's bottom-right corner.
		return x + b >= d.width - CORNER && y + b >= d.height - CORNER;
	}

	protected boolean doMouseDown(Event e, int x, int y)
	{
		if (itsZoomMenu != null && (e.modifiers & (Event.META_MASK | Event.CTRL_MASK)) != 0)
		{
			// The menu takes component coordinates, so it uses e.x and e.y rather than the
			// raster-relative x and y.
			itsZoomMenu.show(this, e.x, e.y);
			return true;
		}
		if (itsResizePanel != null && inCorner(x, y))
		{
			itsResizing = true;
			itsResizeX = e.x;
			itsResizeY = e.y;
			return true;
		}
		return super.doMouseDown(e, x, y);
	}

	protected boolean doMouseDrag(Event e, int x, int y)
	{
		if (itsResizing)
		{
			// The start point moves only when a resize is accepted. A refused step is included in
			// the next try.
			if (itsResizePanel.resizeBy(e.x - itsResizeX, e.y - itsResizeY))
			{
				itsResizeX = e.x;
				itsResizeY = e.y;
				AwtFISTuiUtils.revalidate(itsResizePanel);
			}
			return true;
		}
		return super.doMouseDrag(e, x, y);
	}

	protected boolean doMouseUp(Event e, int x, int y)
	{
		if (itsResizing)
		{
			itsResizing = false;
			return true;
		}
		// The release that ends a menu click is consumed, so the base class does not report it as
		// a click.
		if (itsZoomMenu != null && (e.modifiers & (Event.META_MASK | Event.CTRL_MASK)) != 0)
			return true;
		return super.doMouseUp(e, x, y);
	}

	public void destroy()
	{
		// Detaches the zoom menu from this component before the base class clean-up.
		setZoomMenu(null);
		itsResizePanel = null;
		itsClient = null;
		super.destroy();
	}
}
