import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elneRel.beans.awt.AlignAwtFISTbean;
import elneRel.beans.awt.DragZoomAwtFISTbean;
import elneRel.beans.awt.FitToHeightAwtFISTbean;
import elneRel.beans.awt.FitToWidthAwtFISTbean;
import elneRel.beans.awt.FitToWindowAwtFISTbean;
import elneRel.beans.awt.HorizPanScrollAwtFISTbean;
import elneRel.beans.awt.PanAwtFISTbean;
import elneRel.beans.awt.RotButtonsAwtFISTbean;
import elneRel.beans.awt.RotDoc180AwtFISTbean;
import elneRel.beans.awt.RotDoc90AwtFISTbean;
import elneRel.beans.awt.VertPanScrollAwtFISTbean;
import elneRel.beans.awt.ZoomBackAwtFISTbean;
import elneRel.beans.awt.ZoomInAwtFISTbean;
import elneRel.beans.awt.ZoomMenuAwtFISTbean;
import elneRel.beans.awt.ZoomOutAwtFISTbean;
import elneRel.beans.awt.ZoomSliderAwtFISTbean;
import elneRel.beans.awt.ZoomSuperMenuAwtFISTbean;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.imaging.FISTraster;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiCanvas;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiRasterDisplay;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import org.junit.Test;

/**
 * Zoom and fit, pan, scroll and align, rotate, through the toolbar beans,
 * the mouse and the ExtCmd/ExtQuery tags, on the TIFF of samples/ (400x300 pixels at 200 dpi, a
 * page made of it as the sample page does). Each step is checked on the pixels the display shows.
 */
public class DisplayJobsTest extends ViewerTestBase
	{
	/**
	 * The extra name/value pairs in more go after the fixed ones, so more must hold whole pairs.
	 * doc1_url gives a second document for [next] and [prev].
	 */
	private void openTiff(String tools, String... more) throws Exception
		{
		String[] params = { "toolbar_ui", tools, "auto_display", "true", "load_always_make_pages", "true",
			"doc_url", "sample.tif", "doc1_url", "sample.png" };
		String[] all = new String[params.length + more.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		open(all);
		}

	@Test
	public void zoomAndFitCommandsScaleThePage() throws Exception
		{
		openTiff("[zoomin]", "display_menu_item_name", "Zoom back", "display_menu_item_cmd", "[zoomback]");
		int[] d = displaySize();
		int[] box = box();
		assertTrue(box[2] == d[0] || box[3] == d[1]);		// fitted to the window at the start
		cmd("[setdisplayzoom][100]");					// transform percent: one image pixel a display pixel
		// At transform 100% the 400x300 image is centred. For example, an 800x600 display expects
		// (200, 150, 400, 300), give or take a pixel.
		assertBox(new int[] { (d[0] - 400) / 2, (d[1] - 300) / 2, 400, 300 }, box());
		double zoom100 = Double.parseDouble(query("[getdisplayzoom]"));
		// The reported zoom is physical size, not the transform's percent. On a 100 dpi display
		// raster, transform 100 reads back as 100 * 200 / 100 = 200.
		assertEquals(100 * 200 / displayRaster().getDPI(), zoom100, 0.01);	// physical size
		cmd("[zoomdisplay][50]");
		assertEquals(zoom100 / 2, Double.parseDouble(query("[getdisplayzoom]")), 0.01);
		// Half of 400 image pixels is 200 display pixels, give or take one for rounding.
		assertEquals(200, box()[2], 1);
		assertEquals("yes", query("[canzoomback]"));
		cmd("[zoomback]");
		assertEquals(400, box()[2], 1);
		cmd("[fitdisplay][width]");
		assertEquals(d[0], box()[2]);
		cmd("[fitdisplay][height]");
		assertEquals(d[1], box()[3]);
		cmd("[fitdisplay]");
		box = box();
		// Fitting to the window keeps the aspect ratio. In an 800x500 display the 400x300 page
		// becomes about 667x500: height equal, width within.
		assertTrue((box[2] == d[0] && box[3] <= d[1]) || (box[3] == d[1] && box[2] <= d[0]));
		}

	@Test
	public void zoomBeansScaleThePage() throws Exception
		{
		openTiff("[zoommenu][zoomsupermenu][zoomin][zoomout][zoomback][zoomslider][dragzoom][fittowidth][fittoheight][fittowindow]");
		int[] d = displaySize();
		// 1:1 Pixels puts one image pixel on one display pixel, so the width is the image's 400.
		pick(ZoomSuperMenuAwtFISTbean.class, "1:1 Pixels");
		assertEquals(400, box()[2], 1);
		double zoom = Double.parseDouble(query("[getdisplayzoom]"));
		click(bean(ZoomInAwtFISTbean.class));
		assertEquals(2 * zoom, Double.parseDouble(query("[getdisplayzoom]")), 0.01);
		click(bean(ZoomOutAwtFISTbean.class));
		// From twice the 1:1 zoom, two zoom-outs land at half of it (width 200), so each one
		// halves.
		click(bean(ZoomOutAwtFISTbean.class));
		assertEquals(200, box()[2], 1);
		click(bean(ZoomBackAwtFISTbean.class));
		assertEquals(400, box()[2], 1);
		pick(ZoomMenuAwtFISTbean.class, "50%");
		// This is a string compare, so the format "50.0" matters as well as the value. The menu's
		// 50% is the percent getdisplayzoom reports.
		assertEquals("50.0", query("[getdisplayzoom]"));
		click(bean(FitToWidthAwtFISTbean.class));
		assertEquals(d[0], box()[2]);
		click(bean(FitToHeightAwtFISTbean.class));
		assertEquals(d[1], box()[3]);
		click(bean(FitToWindowAwtFISTbean.class));
		zoom = Double.parseDouble(query("[getdisplayzoom]"));
		// The slider's top end is the largest zoom.
		Component slider = find(ZoomSliderAwtFISTbean.class);
		// Pressed two pixels below the slider's top and held still (press holds 800 ms), the zoom
		// must pass four times the fitted zoom.
		press(slider, slider.getWidth() / 2, 2, 0, 0);
		assertTrue(Double.parseDouble(query("[getdisplayzoom]")) > 4 * zoom);
		click(bean(FitToWindowAwtFISTbean.class));
		// Drag zoom: the rectangle dragged on the display fills it.
		click(bean(DragZoomAwtFISTbean.class));
		// The rectangle runs from the centre to an eighth of the display further, so it is d/8 by
		// d/8. Filling the display with it multiplies the zoom by about 8, within half the fitted
		// zoom.
		press(find(AwtFISTuiRasterDisplay.class), d[0] / 2, d[1] / 2, d[0] / 8, d[1] / 8);	// an eighth
		assertEquals(8 * zoom, Double.parseDouble(query("[getdisplayzoom]")), zoom / 2);
		}

	@Test
	public void zoomMenuGivesItsPercentageOnAPdfPage() throws Exception
		{
		open("toolbar_ui", "[zoommenu]", "auto_display", "true", "doc_url", "sample.pdf");
		pick(ZoomMenuAwtFISTbean.class, "100%");	// a 720 dpi graphic: the menu's percent is not the transform's
		assertEquals(100, Double.parseDouble(query("[getdisplayzoom]")), 0.01);
		// The choice keeps showing the item picked after the zoom is set.
		assertEquals("100%", find((Component)find(ZoomMenuAwtFISTbean.class), AwtFISTuiChoice.class).getSelectedItem());
		}

	@Test
	public void panScrollAndAlignMoveThePage() throws Exception
		{
		// glassui_scrollbars makes the scrollbars drawn over the display that are pressed further
		// on.
		openTiff("[pan][align][horizpanscroll][vertpanscroll]", "glassui_scrollbars", "true");
		cmd("[setdisplayzoom][400]");					// 1600x1200, larger than the display
		int[] before = pixels();
		cmd("[pandisplay][-40][-30]");
		// pandisplay moves the view relative to where it is: every pixel moves by (-40, -30).
		assertShifted(before, pixels(), -40, -30);
		before = pixels();
		cmd("[setdisplaypan][0][0]");
		// setdisplaypan is absolute. Going back to (0,0) moves the page by +40,+30 only if the pan
		// was (0,0) after the zoom.
		assertShifted(before, pixels(), 40, 30);
		// The pan tool drags the page with the mouse.
		click(bean(PanAwtFISTbean.class));
		before = pixels();
		// The drag starts at (300, 300), so the display must be larger than that both ways.
		press(find(AwtFISTuiRasterDisplay.class), 300, 300, -60, -20);
		assertShifted(before, pixels(), -60, -20);
		// The glass scrollbar over the display and the toolbar scrollbars pan as they are pressed.
		DisplayFISTclient c = display();
		int[] d = displaySize();
		int x = c.getTransform().getPanX();
		AwtFISTuiRasterDisplay rd = find(AwtFISTuiRasterDisplay.class);
		press(rd, d[0] / 3, d[1] / 3, 0, 0);			// wakes the glass controls
		press(rd, d[0] / 2, d[1] - 7, -200, 0);			// the bottom bar's thumb, near the middle
		assertTrue(c.getTransform().getPanX() > x);
		x = c.getTransform().getPanX();
		int y = c.getTransform().getPanY();
		Component h = find(HorizPanScrollAwtFISTbean.class), v = find(VertPanScrollAwtFISTbean.class);
		// These presses are held still for 800 ms near the far end of each toolbar scrollbar, and
		// each must lower its pan.
		press(h, h.getWidth() - 4, h.getHeight() / 2, 0, 0);
		press(v, v.getWidth() / 2, v.getHeight() - 4, 0, 0);
		assertTrue(c.getTransform().getPanX() < x && c.getTransform().getPanY() < y);
		// Align: a page smaller than the display goes to the corner chosen.
		cmd("[setdisplayzoom][50]");
		pick(AlignAwtFISTbean.class, "Top Left");
		assertBox(new int[] { 0, 0, 200, 150 }, box());
		pick(AlignAwtFISTbean.class, "Bottom Right");
		assertBox(new int[] { d[0] - 200, d[1] - 150, 200, 150 }, box());
		}

	@Test
	public void rotationTurnsThePage() throws Exception
		{
		openTiff("[rotbuttons][rotdoc90][rotdoc180]");
		// At 100% the box is 400x300, so a quarter turn gives 300x400.
		cmd("[setdisplayzoom][100]");
		double[] c0 = inkCentre();
		cmd("[setdisplayrotation][90]");
		// assertBox checks only as many entries as the second array has, so two-element arrays
		// compare width and height alone.
		assertBox(new int[] { 300, 400 }, new int[] { box()[2], box()[3] });
		double[] c90 = inkCentre();
		assertEquals(1 - c0[1], c90[0], 0.02);			// clockwise: the top goes to the right
		assertEquals(c0[0], c90[1], 0.02);
		cmd("[rotatedisplay][90]");
		double[] c180 = inkCentre();
		// A half turn maps a point (x, y) to (1-x, 1-y). For example, ink centred at (0.3, 0.2)
		// ends at (0.7, 0.8).
		assertEquals(1 - c0[0], c180[0], 0.02);
		assertEquals(1 - c0[1], c180[1], 0.02);
		// The buttons are taken in their container's order: index 0 must be Rot 0 and index 3 must
		// be Rot 270.
		AwtFISTuiButton[] rot = buttons(bean(RotButtonsAwtFISTbean.class));
		click(rot[0]);									// Rot 0
		assertEquals(0, display().getTransform().getCoarseRotation());
		assertArrayEquals(c0, inkCentre(), 0.02);
		click(rot[3]);									// Rot 270
		assertEquals(270, display().getTransform().getCoarseRotation());
		click(rot[0]);
		// The document rotations turn every page of the document from the current one's rotation.
		click(bean(RotDoc90AwtFISTbean.class));
		assertEquals(90, display().getTransform().getCoarseRotation());
		cmd("[next]");
		assertEquals(90, display().getTransform().getCoarseRotation());
		click(bean(RotDoc180AwtFISTbean.class));
		// Turning by 180 from the current 90 gives 270, and the previous page must show the same.
		assertEquals(270, display().getTransform().getCoarseRotation());
		cmd("[prev]");
		assertEquals(270, display().getTransform().getCoarseRotation());
		}

	//
	// The display as the user sees it.
	//

	private DisplayFISTclient display() throws Exception
		{
		return ((DocviewFISTclient)field("itsDocviewClient")).getDisplayClient();
		}

	private FISTraster displayRaster() throws Exception
		{
		// The private field is reached by name. Renaming it fails at run time with
		// NoSuchFieldException, not at compile time.
		java.lang.reflect.Field f = DisplayFISTclient.class.getDeclaredField("itsDisplayRaster");
		f.setAccessible(true);
		return (FISTraster)f.get(display());
		}

	private int[] displaySize() throws Exception
		{
		FISTraster r = displayRaster();
		// In display raster pixels: the units pixels() is indexed in and box() works in.
		return new int[] { r.getWidth(), r.getHeight() };
		}

	/** The display raster's pixels, row by row, once the engine has drawn the last change. */
	private int[] pixels() throws Exception
		{
		return shownPixels();
		}

	/** x, y, width and height of what differs from the display's clear color: the page. */
	private int[] box() throws Exception
		{
		int[] p = pixels(), d = displaySize();
		// The bounds start inverted. If no pixel differs from the clear colour, width and height
		// come out negative: x1 - x0 + 1 = -d[0].
		int clear = display().getClearRGB(), x0 = d[0], y0 = d[1], x1 = -1, y1 = -1;
		for (int y = 0; y < d[1]; y++)
			for (int x = 0; x < d[0]; x++)
				if ((p[y * d[0] + x] & 0xffffff) != clear)
					{
					x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
					}
		return new int[] { x0, y0, x1 - x0 + 1, y1 - y0 + 1 };
		}

	/** Boxes equal but for a pixel of rounding. */
	private void assertBox(int[] expected, int[] box)
		{
		// Only box.length entries are checked. An expected array shorter than box throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < box.length; i++)
			assertEquals(java.util.Arrays.toString(box), expected[i], box[i], 1);
		}

	/** Centre of the dark pixels inside the page box, as fractions of the box. */
	private double[] inkCentre() throws Exception
		{
		int[] p = pixels(), d = displaySize(), b = box();
		double sx = 0, sy = 0, n = 0;
		for (int y = b[1]; y < b[1] + b[3]; y++)
			for (int x = b[0]; x < b[0] + b[2]; x++)
				if ((p[y * d[0] + x] & 0xff) < 0x80)
					{
					sx += x - b[0]; sy += y - b[1]; n++;
					}
		// With no dark pixel in the box, n is 0 and both fractions are NaN.
		return new double[] { sx / n / b[2], sy / n / b[3] };
		}

	/** Every pixel shown after is the one shown before at (x - dx, y - dy), where both show it. */
	private void assertShifted(int[] before, int[] after, int dx, int dy) throws Exception
		{
		int[] d = displaySize();
		int differ = 0;
		// Only the overlap both frames show is compared. For dx = -40, x runs from 0 to d[0] - 40.
		for (int y = Math.max(0, dy); y < Math.min(d[1], d[1] + dy); y++)
			for (int x = Math.max(0, dx); x < Math.min(d[0], d[0] + dx); x++)
				if (after[y * d[0] + x] != before[(y - dy) * d[0] + x - dx])
					differ++;
		// Under one pixel in 200 may differ. An 800x600 display allows up to 2399.
		assertTrue("pixels not shifted by " + dx + "," + dy + ": " + differ, differ < d[0] * d[1] / 200);
		}

	//
	// The components, clicked and dragged on the screen.
	//

	/** The button or choice inside a toolbar bean. */
	private Component bean(Class<?> type)
		{
		return find((Component)find(type), AwtFISTuiButton.class);
		}

	private AwtFISTuiButton[] buttons(Component bean)
		{
		// The siblings of the bean's button are collected in their parent's component order, which
		// rot[0] and rot[3] depend on.
		Container p = bean.getParent();
		java.util.ArrayList<AwtFISTuiButton> list = new java.util.ArrayList<AwtFISTuiButton>();
		for (Component c : p.getComponents())
			if (c instanceof AwtFISTuiButton)
				list.add((AwtFISTuiButton)c);
		return list.toArray(new AwtFISTuiButton[0]);
		}

	private void click(Component c) throws Exception
		{
		press(c, c.getWidth() / 2, c.getHeight() / 2, 0, 0);
		}

	/** Presses the mouse at (x, y) in c, drags it by (dx, dy) and lets go; a still press is held a while. */
	private void press(Component c, int x, int y, int dx, int dy) throws Exception
		{
		Point p = c.getLocationOnScreen();
		Robot robot = new Robot();
		// 20 ms after each event, so the ten drag moves take about 200 ms.
		robot.setAutoDelay(20);
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The drag goes in ten steps of integer division. dx = -60 moves 6 pixels at a time and
		// ends exactly at x - 60.
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(p.x + x + dx * i / 10, p.y + y + dy * i / 10);
		// A still press on anything but a button is held 800 ms. The slider end and the glass
		// controls are pressed this way.
		if (dx == 0 && dy == 0 && !(c instanceof AwtFISTuiButton))
			robot.delay(800);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitIdle();
		Thread.sleep(300);
		// The second wait covers work that starts after the first idle, within the 300 ms sleep.
		waitIdle();
		}

	/** Picks an item of the bean's drop-down as its menu does: select, then the choice's action. */
	private void pick(Class<?> type, String item) throws Exception
		{
		AwtFISTuiChoice choice = find((Component)find(type), AwtFISTuiChoice.class);
		choice.select(item);
		// doAction is declared on AwtFISTuiCanvas, not on the choice, and is reached by
		// reflection. It is invoked with 0.
		java.lang.reflect.Method action = AwtFISTuiCanvas.class.getDeclaredMethod("doAction", int.class);
		action.setAccessible(true);
		action.invoke(choice, 0);
		waitIdle();
		}
	}
