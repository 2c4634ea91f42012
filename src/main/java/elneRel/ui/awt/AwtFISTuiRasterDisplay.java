/*
 * Renders a raster, optionally screened, as an AWT image inside a drawn border, and turns mouse,
 * key, wheel and popup-menu input into calls on a display controller and a transform writer. Each
 * change of raster or screen, and each revision of either monitored object, rebuilds the cached
 * image through makeImage. Mouse handling is a small state machine: doMouseDown picks a mode,
 * doMouseDrag acts on it, and doMouseUp either finishes the drag or, when the pointer barely
 * moved, handles the gesture as a click. Size changes are passed to the controller through
 * reportSize, from reshape, setBorder and setDisplayController.
 */
package elneRel.ui.awt;

import elneRel.FISTobj;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterScreen;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.IntFISTraster;
import elneRel.ui.FISTuiRasterDisplay;
import elneRel.ui.FISTuiRasterDisplayController;
import elneRel.ui.FISTuiWheelDest;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the display raster that its controller makes at the size reported by displayResized,
 * inside an optional border; all coordinates given to the controller and to the subclass hooks
 * are relative to the raster, inside the border. A mouse drag pans through the transform writer,
 * or draws a zoom rectangle in drag-rectangle mode, or a selection in select mode; a click zooms
 * in click-zoom mode and is reported when mouse clicks are watched. Arrow keys and the wheel pan.
 * A screen (glass controls) is laid over the raster and takes the mouse where it has controls.
 */
public class AwtFISTuiRasterDisplay extends AwtFISTuiCanvas
	implements FISTuiRasterDisplay, FISTuiWheelDest, ActionListener
{
	/**
	 * Pixels moved by one arrow-key press or one wheel click; arrows pan against their direction
	 * (LEFT gives dx +32) unless the keys are reversed.
	 */
	private static final int PAN_STEP = 32;

	private FISTuiRasterDisplayController itsController = null;
	private FISTrasterTransformWriter itsWriter = null;
	private FISTraster itsRaster = null;
	private FISTrasterScreen itsScreen = null;
	private Image itsImage = null;
	/**
	 * Set by rasterPending; cleared by setRaster, reloadRaster and clearDisplay. Subclasses read
	 * it through getRasterPending.
	 */
	private boolean itsRasterPending = false;
	private Color itsClearColor = Color.white;
	private boolean itsReverseArrowKeys = false;
	private boolean itsDragRectMode = false;
	private boolean itsClickZoomMode = false;
	private double itsClickZoomScale = 2.0;
	private int itsSelectMode = 0;
	private boolean itsWatchCursorPos = false;
	private boolean itsWatchMouseClicks = false;
	private int itsBorderW = 0;
	private Color itsBorderColor1 = null, itsBorderColor2 = null;
	/**
	 * Last inner size sent to displayResized; -1 makes the next reportSize send even an unchanged
	 * size.
	 */
	private int itsReportedW = -1, itsReportedH = -1;

	/** 0 no drag, 1 pan, 2 zoom rectangle, 3 selection, 4 the screen has the mouse. */
	private int itsMouseMode = 0;
	/**
	 * The press point feeds the 2-pixel move test; the last point feeds pan deltas and the popup
	 * menu position.
	 */
	private int itsDownX, itsDownY, itsLastX, itsLastY;
	/**
	 * Becomes true once a drag strays more than 2 pixels from the press point on either axis;
	 * while false, the release is handled as a click.
	 */
	private boolean itsMoved;

	private PopupMenu itsMenu = null;
	/**
	 * Labels the shown menu was built from; actionPerformed passes them back with the chosen
	 * index, so they must stay in step with that menu.
	 */
	private String[] itsMenuItems = null;

	public AwtFISTuiRasterDisplay()
	{
		setEnduringFocus(true);
	}

	//------------------------------------------------------------------
	// FISTuiRasterDisplay

	public void setDisplayController(FISTuiRasterDisplayController controller)
	{
		itsController = controller;
		// Resetting the reported size makes reportSize call the new controller even when the size
		// is unchanged.
		itsReportedW = itsReportedH = -1;
		reportSize();
	}

	public void setRaster(FISTraster raster)
	{
		// Setting the same raster again keeps its references but still rebuilds the image below.
		if (raster != itsRaster)
		{
			if (itsRaster != null)
			{
				// The old raster is unmonitored and dereferenced before the new one is referenced,
				// so each raster gets one ref/monitor and one unmonitor/deref.
				unmonitor(itsRaster);
				deref(itsRaster);
			}
			itsRaster = raster;
			if (itsRaster != null)
			{
				ref(itsRaster);
				monitor(itsRaster);
			}
		}
		itsRasterPending = false;
		makeImage();
	}

	public void rasterPending()
	{
		itsRasterPending = true;
	}

	protected boolean getRasterPending()
	{
		return itsRasterPending;
	}

	public void reloadRaster()
	{
		itsRasterPending = false;
		makeImage();
	}

	/**
	 * Shows the clear color until the raster is reloaded; the raster stays attached.
	 */
	public synchronized void clearDisplay()
	{
		if (itsImage != null)
		{
			destroyImage(itsImage);
			itsImage = null;
		}
		itsRasterPending = false;
		repaint();
	}

	public void setTransformWriter(FISTrasterTransformWriter writer)
	{
		itsWriter = writer;
	}

	public void setClearColor(int rgb)
	{
		// Only the low 24 bits are kept, so any alpha byte is dropped and the color is opaque;
		// 0x80ff0000 gives plain red.
		itsClearColor = new Color(rgb & 0xffffff);
		repaint();
	}

	public void setReverseArrowKeys(boolean reverse) { itsReverseArrowKeys = reverse; }
	public void setDragRectMode(boolean mode) { itsDragRectMode = mode; }
	public void setClickZoomMode(boolean mode) { itsClickZoomMode = mode; }
	public void setClickZoomScale(double scale) { itsClickZoomScale = scale; }
	public void setSelectMode(int mode) { itsSelectMode = mode; }
	public void setWatchCursorPos(boolean watch) { itsWatchCursorPos = watch; }
	public void setWatchMouseClicks(boolean watch) { itsWatchMouseClicks = watch; }

	/**
	 * The screen resolution, or 96 where there is no screen.
	 */
	public double getDisplayDPI()
	{
		try
		{
			return Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (Exception e)
		{
			return 96.0;
		}
	}

	public double getDisplayPixelAspectRatio()
	{
		return 1.0;
	}

	public void displayPopupMenu(String[] items)
	{
		// Any menu still attached is removed first, so only one popup is held; a null list only
		// clears it.
		if (itsMenu != null)
			remove(itsMenu);
		itsMenu = null;
		itsMenuItems = items;
		if (items == null)
			return;
		PopupMenu menu = new PopupMenu();
		for (int i = 0; i < items.length; i++)
		{
			// Separators still use up an index, so each item's index stays equal to its position
			// in items.
			if (items[i] == null || items[i].equals("-"))
				menu.addSeparator();
			else
			{
				// An entry starting with "[dis]" is shown disabled, as in the list's menus.
				boolean disabled = items[i].startsWith("[dis]");
				MenuItem mi = new MenuItem(translate(disabled ? items[i].substring(5) : items[i]));
				mi.setEnabled(!disabled);
				// The command carries the index, not the label, so translated or repeated labels
				// still map back; actionPerformed parses it.
				mi.setActionCommand(Integer.toString(i));
				mi.addActionListener(this);
				menu.add(mi);
			}
		}
		itsMenu = menu;
		add(menu);
		// The last pointer position is raster-relative, so the border width is added back to get
		// component coordinates.
		menu.show(this, itsLastX + itsBorderW, itsLastY + itsBorderW);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Read once into locals so the null check and the call see the same values even if destroy
		// clears the fields meanwhile.
		FISTuiRasterDisplayController controller = itsController;
		String[] items = itsMenuItems;
		if (controller != null && items != null)
		{
			try
			{
				controller.menuChoice(this, items, Integer.parseInt(e.getActionCommand()));
			}
			catch (NumberFormatException ex) { }
		}
	}

	public boolean canScreen()
	{
		return true;
	}

	public void setScreen(FISTrasterScreen screen)
	{
		// The same screen returns early without rebuilding the image, unlike setRaster.
		if (screen == itsScreen)
			return;
		if (itsScreen != null)
		{
			unmonitor(itsScreen);
			deref(itsScreen);
		}
		itsScreen = screen;
		if (itsScreen != null)
		{
			ref(itsScreen);
			monitor(itsScreen);
		}
		makeImage();
	}

	//------------------------------------------------------------------
	// Border and size

	/**
	 * Draws a border of the given width, color1 on the top and left and color2 on the bottom and
	 * right; the raster shrinks by it.
	 */
	public void setBorder(int width, int rgb1, int rgb2)
	{
		// A zero or negative width means no border.
		itsBorderW = (width > 0) ? width : 0;
		itsBorderColor1 = new Color(rgb1 & 0xffffff);
		itsBorderColor2 = new Color(rgb2 & 0xffffff);
		reportSize();
		repaint();
	}

	protected int getBorderWidth()
	{
		return itsBorderW;
	}

	/**
	 * Tells the controller the size of the area inside the border, when it changed.
	 */
	private void reportSize()
	{
		Dimension d = size();
		// Example: a 200x150 canvas with a 3-pixel border reports 194x144.
		int w = d.width - 2 * itsBorderW, h = d.height - 2 * itsBorderW;
		// An empty or negative inner area, as before the component has a size, is never reported,
		// and an unchanged size is not reported twice.
		if (w <= 0 || h <= 0 || (w == itsReportedW && h == itsReportedH))
			return;
		itsReportedW = w;
		itsReportedH = h;
		FISTuiRasterDisplayController controller = itsController;
		if (controller != null)
			controller.displayResized(this, w, h);
	}

	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x, y, w, h);
		reportSize();
	}

	public Dimension preferredSize()
	{
		// A set preferred size wins when both sides are positive; otherwise the raster size plus
		// both borders, e.g. 640x480 with border 2 gives 644x484, or 100x100 plus borders with no
		// raster.
		if (itsPrefW > 0 && itsPrefH > 0)
			return new Dimension(itsPrefW, itsPrefH);
		FISTraster r = itsRaster;
		if (r != null)
			return new Dimension(r.getWidth() + 2 * itsBorderW, r.getHeight() + 2 * itsBorderW);
		return new Dimension(100 + 2 * itsBorderW, 100 + 2 * itsBorderW);
	}

	/**
	 * Graphics in raster coordinates, inside the border.
	 */
	public Graphics getGraphics()
	{
		Graphics g = super.getGraphics();
		// paint gets its Graphics from AWT and translates it itself; this translation serves
		// callers that draw through getGraphics.
		if (g != null && itsBorderW > 0)
			g.translate(itsBorderW, itsBorderW);
		return g;
	}

	//------------------------------------------------------------------
	// Image

	protected void monitoredObjRevised(FISTobj obj)
	{
		// Revisions of other monitored objects are ignored.
		if (obj == itsRaster || obj == itsScreen)
			reloadRaster();
	}

	/**
	 * Synchronized like clearDisplay, so the two never destroy and replace itsImage at the same
	 * time.
	 */
	private synchronized void makeImage()
	{
		if (itsImage != null)
		{
			destroyImage(itsImage);
			itsImage = null;
		}
		FISTraster raster = itsRaster;
		if (raster != null)
		{
			// If screening gives null (not an int raster, or no buffer), the plain raster image is
			// shown without the screen.
			if (itsScreen != null)
				itsImage = makeScreenedImage(raster, itsScreen);
			if (itsImage == null)
				itsImage = createImage(raster);
		}
		repaint();
	}

	/**
	 * Copies an int raster (each row is followed by line-increment unused ints) and lays the
	 * screen over the copy. Other rasters give null.
	 */
	private Image makeScreenedImage(FISTraster raster, FISTrasterScreen screen)
	{
		if (!(raster instanceof IntFISTraster))
			return null;
		IntFISTraster ir = (IntFISTraster)raster;
		int[] src = ir.getIntBuffer();
		if (src == null)
			return null;
		int w = raster.getWidth(), h = raster.getHeight();
		// Source rows lie w + incr ints apart; with w 100, incr 4 and off 10, row 2 starts at 10 +
		// 2 * 104 = 218.
		int off = ir.getIntBufferOffset(), incr = ir.getIntBufferLineIncr();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			System.arraycopy(src, off + y * (w + incr), pixels, y * w, w);
		screen.applyScreen(raster.getFormat(), pixels, 0, 0, w, h);
		// After screening, every pixel is forced opaque, whatever its top byte held.
		for (int i = 0; i < pixels.length; i++)
			pixels[i] |= 0xff000000;
		return createImage(new AwtFISTuiImageProducer(pixels, 0, w, w, h));
	}

	public void update(Graphics g)
	{
		// The default update clears the background first; paint already fills every inner pixel
		// the image leaves uncovered.
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = size();
		int b = itsBorderW;
		if (b > 0)
		{
			// Each pass draws a one-pixel ring i pixels in, so b passes give a b-pixel bevel.
			for (int i = 0; i < b; i++)
			{
				g.setColor(itsBorderColor1);
				g.drawLine(i, i, d.width - 1 - i, i);
				g.drawLine(i, i, i, d.height - 1 - i);
				g.setColor(itsBorderColor2);
				g.drawLine(d.width - 1 - i, i, d.width - 1 - i, d.height - 1 - i);
				g.drawLine(i, d.height - 1 - i, d.width - 1 - i, d.height - 1 - i);
			}
			g.translate(b, b);
		}
		int w = d.width - 2 * b, h = d.height - 2 * b;
		Image image = itsImage;
		int iw = 0, ih = 0;
		// drawImage returns false while the image is not yet fully available; its size then stays
		// 0 and the clear color fills the whole inner area.
		if (image != null && g.drawImage(image, 0, 0, this))
		{
			iw = image.getWidth(null);
			ih = image.getHeight(null);
		}
		g.setColor(itsClearColor);
		// The right strip spans the full height; the bottom strip only spans the image width, so
		// the corner is filled once. An 80x60 image in 100x100 fills (80,0,20,100) and
		// (0,60,80,40).
		if (iw < w)
			g.fillRect(iw, 0, w - iw, h);
		if (ih < h)
			g.fillRect(0, ih, (iw < w) ? iw : w, h - ih);
		// The hook runs while the Graphics is still in raster coordinates; the translation is
		// undone afterwards.
		extraUpdate(g);
		if (b > 0)
			g.translate(-b, -b);
	}

	/**
	 * Hook: draws over the raster, in raster coordinates.
	 */
	protected void extraUpdate(Graphics g)
	{
	}

	//------------------------------------------------------------------
	// Mouse and keys

	public boolean handleEvent(Event e)
	{
		// Handlers get raster-relative coordinates, while e.x and e.y stay component-relative for
		// subclasses that need them.
		int x = e.x - itsBorderW, y = e.y - itsBorderW;
		switch (e.id)
		{
			case Event.MOUSE_ENTER: return doMouseEnter(e, x, y);
			case Event.MOUSE_EXIT: return doMouseExit(e, x, y);
			case Event.MOUSE_MOVE: return doMouseMove(e, x, y);
			case Event.MOUSE_DOWN: return doMouseDown(e, x, y);
			case Event.MOUSE_DRAG: return doMouseDrag(e, x, y);
			case Event.MOUSE_UP: return doMouseUp(e, x, y);
			case Event.KEY_PRESS:
			case Event.KEY_ACTION: return keyDown(e, e.key);
		}
		return super.handleEvent(e);
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	protected boolean doMouseEnter(Event e, int x, int y)
	{
		if (itsScreen != null)
			itsScreen.mouseEnter();
		return doMouseMove(e, x, y);
	}

	protected boolean doMouseExit(Event e, int x, int y)
	{
		if (itsScreen != null)
			itsScreen.mouseExit(false);
		return true;
	}

	protected boolean doMouseMove(Event e, int x, int y)
	{
		itsLastX = x;
		itsLastY = y;
		// When the screen claims the pointer, no cursor position is reported.
		if (itsScreen != null && itsScreen.mouseOver(x, y))
			return true;
		FISTuiRasterDisplayController controller = itsController;
		if (itsWatchCursorPos && controller != null)
			controller.cursorPosChange(this, x, y);
		return true;
	}

	protected boolean doMouseDown(Event e, int x, int y)
	{
		requestFocus();
		itsDownX = itsLastX = x;
		itsDownY = itsLastY = y;
		itsMoved = false;
		// A press the screen accepts owns the whole gesture: drag and release go to the screen and
		// never pan, select or click.
		if (itsScreen != null && itsScreen.mouseDown(x, y))
		{
			itsMouseMode = 4;
			return true;
		}
		// Select mode takes precedence over drag-rectangle mode; with neither, a drag pans.
		if (itsSelectMode != 0)
		{
			itsMouseMode = 3;
			startRect(x, y);
		}
		else if (itsDragRectMode)
		{
			itsMouseMode = 2;
			startRect(x, y);
		}
		else
			itsMouseMode = 1;
		return true;
	}

	protected boolean doMouseDrag(Event e, int x, int y)
	{
		// Once set, itsMoved stays true even if the pointer comes back near the press point.
		if (Math.abs(x - itsDownX) > 2 || Math.abs(y - itsDownY) > 2)
			itsMoved = true;
		FISTuiRasterDisplayController controller = itsController;
		switch (itsMouseMode)
		{
			case 4:
				itsScreen.mouseDrag(x, y);
				break;
			case 3:
			{
				int[] r = liveRect(x, y);
				if (r != null && controller != null)
					controller.selectRect(this, r[0], r[1], r[2], r[3]);
				break;
			}
			case 2:
				drawRect(x, y);
				break;
			case 1:
				// Pans by the change since the previous event, so the image follows the pointer;
				// the last point is updated after the switch.
				if (itsWriter != null && (x != itsLastX || y != itsLastY))
					itsWriter.pan(x - itsLastX, y - itsLastY);
				break;
		}
		itsLastX = x;
		itsLastY = y;
		return true;
	}

	protected boolean doMouseUp(Event e, int x, int y)
	{
		int mode = itsMouseMode;
		// The mode is reset before dispatch, so a later drag without a new press does nothing.
		itsMouseMode = 0;
		itsLastX = x;
		itsLastY = y;
		FISTuiRasterDisplayController controller = itsController;
		// Meta or Ctrl marks a trigger click, which turns off click zoom and is passed on to
		// mouseClick.
		boolean trigger = (e.modifiers & (Event.META_MASK | Event.CTRL_MASK)) != 0;
		switch (mode)
		{
			case 4:
				itsScreen.mouseUp();
				return true;
			case 3:
				if (controller != null)
					controller.finishSelectingRect(this);
				// A drag that moved ends here; an unmoved one falls through and is also handled as
				// a click.
				if (itsMoved)
					return true;
				break;
			case 2:
			{
				int[] r = finishRect();
				if (itsMoved && r != null)
				{
					if (controller != null)
						controller.displayRect(this, r[0], r[1], r[2], r[3]);
					return true;
				}
				break;
			}
			case 1:
				if (itsMoved)
					return true;
				break;
		}
		// a click
		boolean isDouble = isMultiClick(x, y, 2);
		if (itsClickZoomMode && !trigger && itsWriter != null && itsClickZoomScale > 0.0)
		{
			Dimension d = size();
			// Pans the clicked point to the centre of the inner area, then zooms: a 200x100 area
			// clicked at (50,80) pans by (50,-30). Shift zooms out by the same factor.
			itsWriter.pan((d.width - 2 * itsBorderW) / 2 - x, (d.height - 2 * itsBorderW) / 2 - y);
			if ((e.modifiers & Event.SHIFT_MASK) != 0)
				itsWriter.scaleZoom(1.0 / itsClickZoomScale);
			else
				itsWriter.scaleZoom(itsClickZoomScale);
		}
		if (itsWatchMouseClicks && controller != null)
			controller.mouseClick(this, x, y, isDouble, trigger);
		return true;
	}

	/**
	 * Arrow keys pan by 32 pixels; ctrl-Z and ctrl-Y ask for undo and redo. Other keys go to the
	 * controller, and those it leaves (PgUp/PgDn turn pages in the applet) go on to the parent.
	 */
	public boolean keyDown(Event e, int key)
	{
		FISTuiRasterDisplayController controller = itsController;
		int dx = 0, dy = 0;
		switch (key)
		{
			case Event.LEFT: dx = PAN_STEP; break;
			case Event.RIGHT: dx = -PAN_STEP; break;
			case Event.UP: dy = PAN_STEP; break;
			case Event.DOWN: dy = -PAN_STEP; break;
			// Undo and redo are consumed even when there is no controller.
			case 26:
				if (controller != null)
					controller.requestUndo(this);
				return true;
			case 25:
				if (controller != null)
					controller.requestRedo(this);
				return true;
			default:
				if (controller != null)
					return controller.keyClick(this, (e.id == Event.KEY_ACTION) ? 1 : 0, key, e.modifiers);
				return false;
		}
		// With no writer, arrow keys report unhandled, so they travel on like other keys.
		if (itsWriter == null)
			return false;
		if (itsReverseArrowKeys)
		{
			dx = -dx;
			dy = -dy;
		}
		itsWriter.pan(dx, dy);
		return true;
	}

	/**
	 * The wheel pans up and down, 32 pixels a click.
	 */
	public void wheelRot(int rot)
	{
		FISTrasterTransformWriter writer = itsWriter;
		if (writer != null && rot != 0)
			writer.pan(0, -rot * PAN_STEP);
	}

	public void destroy()
	{
		// Going through the setters releases references and monitoring before the fields are
		// cleared.
		setScreen(null);
		setRaster(null);
		if (itsMenu != null)
		{
			remove(itsMenu);
			itsMenu = null;
		}
		itsController = null;
		itsWriter = null;
		itsMenuItems = null;
		super.destroy();
	}
}
