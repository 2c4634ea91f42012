/*
 * Checks the viewer's display modes by reading pixel colours back from its display raster. Most
 * tests open the viewer with the display-mode beans and load a solid 40x30 page in (32,80,192),
 * written to the test folder first. Each mode is then switched by script commands, real mouse
 * clicks and drags through java.awt.Robot, or posted menu events, and the test waits for the
 * display to settle. The helpers seen, dark and count read shownPixels; near and settles accept up
 * to 11 per channel. The shared static afp buffer builds a MO:DCA overlay page. One test
 * rasterizes a graphic directly to check the layer filter that colorizelayer uses.
 */
import static org.junit.Assert.*;

import elneRel.beans.awt.*;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiSlider;
import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;

/**
 * Display modes: the toolbar beans and ExtCmds change what the viewer shows, read back from the
 * display raster over a plain blue page (32,80,192) or a MO:DCA overlay page made here.
 */
public class DisplayModeJobsTest extends ViewerTestBase
	{
	/**
	 * Bracketed bean names for the toolbar_ui param; the tests that do not call openSolid also
	 * pass this value to open.
	 */
	static final String TOOLS = "[brightcontrast][invertimage][invertdisplay][bitmap][grayscale][interactivequality][hidelayers]"
		+ "[transparentannots][displaystatus][viewpersistence]";

	/** Opens the viewer with the display mode beans and loads a solid page. */
	void openSolid(String... more) throws Exception
		{
		// Name/value pairs for open: the bottom bar gets the two sliders, and the page is drawn on
		// load.
		String[] p = { "toolbar_ui", TOOLS, "viewer_bottom_ui", "[brightnessslider][contrastslider]",
			"auto_display", "true", "load_always_make_pages", "true" };
		// The caller's pairs go after the defaults, so openSolid("ap_ui", "[annotfilledrecttool]")
		// adds a bar rather than replacing one.
		String[] all = new String[p.length + more.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		open(all);
		// Written before the [load] command so the file exists when it runs; every pixel is
		// (32,80,192), so any pixel read from the page carries the same colour.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(32, 80, 192));
		g.fillRect(0, 0, 40, 30);
		ImageIO.write(img, "png", new File(folder, "solid.png"));
		cmd("[load][solid.png]");
		}

	/**
	 * Reads the private itsDocviewClient through the base class's field helper, then asks it for
	 * its display client.
	 */
	DisplayFISTclient display() throws Exception
		{
		return ((DocviewFISTclient)field("itsDocviewClient")).getDisplayClient();
		}

	/** The colour shown in the middle of the main display, once the display settles. */
	Color seen() throws Exception
		{
		// Without waitIdle the raster could still hold the frame from before the last change.
		waitIdle();
		int[] px = shownPixels();
		// px.length / 2 lands at the start of the middle row when the height is even, and width()
		// / 2 moves to its middle column; for a 400x300 raster that is 60000 + 200, row 150,
		// column 200.
		return new Color(px[px.length / 2 + width() / 2]);
		}

	/** How many shown pixels are black. */
	int dark() throws Exception
		{
		// Compares the whole int with 0, so a pixel counts only if every bit is zero.
		waitIdle();
		int n = 0;
		for (int p : shownPixels())
			if (p == 0) n++;
		return n;
		}

	/**
	 * The raster width is read from the private itsDisplayRaster field by reflection, since seen
	 * and the bitmap check need it to step from a row start to the middle column.
	 */
	int width() throws Exception
		{
		java.lang.reflect.Field f = DisplayFISTclient.class.getDeclaredField("itsDisplayRaster");
		f.setAccessible(true);
		return ((elneRel.imaging.FISTraster)f.get(display())).getWidth();
		}

	/** Clicks the button of the first bean of the type, with the mouse. */
	void click(Class<?> bean) throws Exception
		{
		// Looks up the bean of the given type under the viewer, then the button inside that bean.
		Component b = find((Component)find(viewer, bean), AwtFISTuiButton.class);
		// A real mouse press at the button's centre needs the button to be showing on screen, or
		// getLocationOnScreen throws.
		Point p = b.getLocationOnScreen();
		Robot r = new Robot();
		r.mouseMove(p.x + b.getWidth() / 2, p.y + b.getHeight() / 2);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Robot.waitForIdle drains the AWT event queue; waitIdle then waits for the viewer's own
		// work that the click started.
		r.waitForIdle();
		waitIdle();
		}

	/** Picks a menu item of the first choice bean of the type, as the choice's menu does. */
	void pick(Class<?> bean, String item) throws Exception
		{
		// The choice is selected and an old-style ACTION_EVENT carrying the item label is posted,
		// both on the event thread through invokeAndWait, so no menu has to be opened with the
		// mouse.
		AwtFISTuiChoice c = (AwtFISTuiChoice)find((Component)find(viewer, bean), AwtFISTuiChoice.class);
		EventQueue.invokeAndWait(() -> { c.select(item); c.postEvent(new Event(c, Event.ACTION_EVENT, item)); });
		waitIdle();
		}

	/** Presses the first slider of the bean in its middle and drags by steps tenths of its width (negative: left). */
	void drag(Class<?> bean, int steps) throws Exception
		{
		// Looks up the bean, then the first slider inside it, and drags that slider.
		drag(find((Component)find(viewer, bean), AwtFISTuiSlider.class), steps);
		}

	void drag(Component s, int steps) throws Exception
		{
		// Worked example: width 200 and steps 10 press at x+100 and move 20 px per step to x+200,
		// the right edge; steps -10 end at the left edge; steps 0 press and release at the middle
		// without moving.
		Point p = s.getLocationOnScreen();
		Robot r = new Robot();
		int y = p.y + s.getHeight() / 2;
		r.mouseMove(p.x + s.getWidth() / 2, y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// One move per step, so the slider gets a run of drag events rather than a single jump.
		for (int i = 1; i <= Math.abs(steps); i++)
			r.mouseMove(p.x + s.getWidth() / 2 + Integer.signum(steps) * i * s.getWidth() / 10, y);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
		waitIdle();
		}

	/** Waits up to 5 s for the shown colour to come near (r,g,b), then checks it. */
	void settles(int r, int g, int b) throws Exception
		{
		Color c = seen();
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; c = seen())
			if (Math.abs(c.getRed() - r) < 12 && Math.abs(c.getGreen() - g) < 12 && Math.abs(c.getBlue() - b) < 12)
				break;
		near(r, g, b, c);
		}

	static void near(int r, int g, int b, Color c)
		{
		// A channel passes when it is at most 11 away; (32,80,192) against (40,80,192) passes,
		// against (44,80,192) fails.
		assertTrue("saw " + c, Math.abs(c.getRed() - r) < 12 && Math.abs(c.getGreen() - g) < 12 && Math.abs(c.getBlue() - b) < 12);
		}

	@Test
	public void invertFromScriptAndButtons() throws Exception
		{
		openSolid();
		// The untouched page must show its own blue before any mode is changed.
		near(32, 80, 192, seen());
		cmd("[setdisplayinverted][true]");
		// Inverting gives each channel as 255 minus the original: 255-32=223, 255-80=175,
		// 255-192=63.
		near(223, 175, 63, seen());
		// With no argument [invertdisplay] toggles, so the inverted display returns to the
		// original blue.
		cmd("[invertdisplay]");
		near(32, 80, 192, seen());
		click(InvertDisplayAwtFISTbean.class);
		near(223, 175, 63, seen());
		// The second click on invert display clears it, so the inverted colour after the next
		// click comes from invert image alone.
		click(InvertDisplayAwtFISTbean.class);
		click(InvertImageAwtFISTbean.class);
		near(223, 175, 63, seen());
		}

	@Test
	public void brightnessAndContrastSliders() throws Exception
		{
		openSolid();
		// Ten steps right take the brightness slider to its right end, which must wash the page
		// out to white; ten steps left then give black.
		drag(BrightnessSliderAwtFISTbean.class, 10);
		settles(255, 255, 255);
		drag(BrightnessSliderAwtFISTbean.class, -10);
		settles(0, 0, 0);
		// A press in the middle with no move puts brightness back, and the original blue must
		// return.
		drag(BrightnessSliderAwtFISTbean.class, 0);
		settles(32, 80, 192);
		// Full contrast on (32,80,192) pushes the low channels to 0 and the high one to 255.
		drag(ContrastSliderAwtFISTbean.class, 10);
		settles(0, 0, 255);
		// The brightcontrast window holds the same two sliders, and Reset.
		click(BrightContrastAwtFISTbean.class);
		// The window is looked up in the viewer's component tree after the click that opens it.
		elneRel.ui.awt.AwtFISTuiWindow w = find((Component)viewer, elneRel.ui.awt.AwtFISTuiWindow.class);
		assertTrue(w.isShowing());
		new Robot().waitForIdle();
		waitIdle();
		// The first slider found in the window, dragged to its left end, must turn the page black
		// again.
		drag(find((Component)w, AwtFISTuiSlider.class), -10);
		settles(0, 0, 0);
		}

	@Test
	public void grayscaleBitmapAndQualityModes() throws Exception
		{
		openSolid();
		click(GrayscaleAwtFISTbean.class);
		Color c = seen();
		// Gray means three equal channels; the bounds 40 to 140 keep out pure black and white,
		// which no gray rendering of this blue should reach.
		assertTrue("gray " + c, c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() > 40 && c.getRed() < 140);
		click(GrayscaleAwtFISTbean.class);
		near(32, 80, 192, seen());
		// A separate waitIdle before reading the pixels, since the loop below reads shownPixels
		// directly rather than through seen.
		click(BitmapAwtFISTbean.class);
		waitIdle();
		int[] px = shownPixels();
		int black = 0;
		// Twenty pixels running right from the middle must each be pure black or pure white, and
		// between 6 and 19 of them black, so the blue is shown as a mix of the two rather than one
		// solid colour.
		for (int i = 0; i < 20; i++)
			{
			int k = px[px.length / 2 + width() / 2 + i];
			assertTrue("bilevel " + Integer.toHexString(k), k == 0 || k == 0xffffff);
			if (k == 0) black++;
			}
		assertTrue(black > 5 && black < 20);
		click(BitmapAwtFISTbean.class);
		click(InteractiveQualityAwtFISTbean.class);
		// The flag is read back from the display client; the fit-to-width command after it must
		// still draw the page in its colour.
		assertTrue(display().getInteractiveQuality());
		cmd("[fitdisplay][width]");
		near(32, 80, 192, seen());
		}

	@Test
	public void hideLayersOfACompoundPage() throws Exception
		{
		// A compound page: sample.png as the page with sample.tif as its overlay layer.
		open("toolbar_ui", TOOLS, "auto_display", "true", "doc_url", "sample.png", "doc_overlay_url", "sample.tif");
		// More than 1000 black pixels show the overlay drawn; with layers hidden none may remain,
		// and a second click must bring them back.
		assertTrue(dark() > 1000);
		click(HideLayersAwtFISTbean.class);
		assertEquals(0, dark());
		click(HideLayersAwtFISTbean.class);
		assertTrue(dark() > 1000);
		}

	@Test
	public void viewPersistsAcrossDocuments() throws Exception
		{
		open("toolbar_ui", TOOLS, "auto_display", "true", "doc_url", "sample.png", "doc1_url", "sample.jpg");
		// With persistence across all documents, a rotation made on the first document must still
		// hold after [next] moves to sample.jpg.
		pick(ViewPersistenceAwtFISTbean.class, "Across All Documents");
		cmd("[rotatedisplay][90]");
		assertEquals(90, display().getTransform().getCoarseRotation());
		cmd("[next]");
		assertTrue(query("[getcurdocurl]").endsWith("sample.jpg"));
		assertEquals(90, display().getTransform().getCoarseRotation());
		// After None is chosen, the second document is rotated again, yet the first document comes
		// back at 90 rather than at the second one's new rotation.
		pick(ViewPersistenceAwtFISTbean.class, "None");
		cmd("[rotatedisplay][90]");
		cmd("[first]");
		assertEquals(90, display().getTransform().getCoarseRotation());
		}

	@Test
	public void transparentAnnotations() throws Exception
		{
		openSolid("ap_ui", "[annotfilledrecttool]");
		// Selects the filled-rectangle annotation tool, added to the bar through ap_ui.
		click(AnnotFilledRectToolAwtFISTbean.class);
		Component d = find((Component)viewer, elneRel.ui.awt.AwtFISTuiRasterAnnotate.class);
		Point p = d.getLocationOnScreen();
		Robot r = new Robot();
		// The drag starts 60 px up and left of the raster centre, and 12 moves of 10 px end 60 px
		// down and right of it, drawing a box of about 120 by 120 px over the middle.
		r.mouseMove(p.x + d.getWidth() / 2 - 60, p.y + d.getHeight() / 2 - 60);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 12; i++)
			r.mouseMove(p.x + d.getWidth() / 2 - 60 + 10 * i, p.y + d.getHeight() / 2 - 60 + 10 * i);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
		// The exact count of pure red pixels is kept so the check at the end can compare against
		// it.
		int red = count(0xFF0000);
		assertTrue(red > 1000);
		click(TransparentOverlayAwtFISTbean.class);
		assertEquals(0, count(0xFF0000));
		Color c = seen();
		// Transparent mode must leave no pure red, and the middle pixel must lie between the red
		// annotation and the blue page: red 101 to 179, blue 61 to 129.
		assertTrue("blended " + c, c.getRed() > 100 && c.getRed() < 180 && c.getBlue() > 60 && c.getBlue() < 130);
		click(TransparentOverlayAwtFISTbean.class);
		// Turning transparency off again must restore exactly the same number of red pixels.
		assertEquals(red, count(0xFF0000));
		}

	/**
	 * Shared by field and overlayPage; overlayPage resets it, so each page is built from an empty
	 * buffer.
	 */
	static java.io.ByteArrayOutputStream afp = new java.io.ByteArrayOutputStream();

	static void field(int type, int category, int... data)
		{
		// The two-byte length is 8 plus the data length and counts itself and every byte after it,
		// but not the leading 0x5A: 2 length bytes, the 3 bytes 0xD3, type and category, 3 zero
		// bytes, then the data; for 9 data bytes it is 0x00 0x11.
		afp.write(0x5A); afp.write((8 + data.length) >> 8); afp.write(8 + data.length);
		afp.write(0xD3); afp.write(type); afp.write(category); afp.write(0); afp.write(0); afp.write(0);
		for (int b : data) afp.write(b);
		}

	/** A MO:DCA page that includes overlay OVL1: a 16x16 black IOCA image at 10 dpi. */
	static byte[] overlayPage()
		{
		// Clears what any earlier build left in the shared buffer.
		afp.reset();
		// Two 8-byte names: ovl for the overlay's fields, n for the page's fields and for the
		// image's fields inside the overlay.
		int[] ovl = { 0xD6, 0xE5, 0xD3, 0xF1, 0x40, 0x40, 0x40, 0x40 }, n = { 0xC1, 0xC1, 0xC1, 0xC1, 0xC1, 0xC1, 0xC1, 0xC1 };
		// The same descriptor data is used for the overlay and for the page.
		int[] pgd = { 0, 0, 0x0B, 0xB8, 0x0B, 0xB8, 0, 0x09, 0xF6, 0, 0x0C, 0xE4, 0, 0, 0 };
		field(0xA8, 0xCE, ovl[0], ovl[1], ovl[2], ovl[3], ovl[4], ovl[5], ovl[6], ovl[7], 0, 0, 0x0A, 0x21, 0xFC, 0, 0, 0, 0, 0, 0, 0);
		field(0xA8, 0xDF, ovl);
		field(0xA6, 0xDF, pgd);
		field(0xA8, 0xFB, n);
		field(0xA6, 0xFB, 0, 0, 0x64, 0, 0x64, 0, 16, 0, 16);
		// Sized 27 header values + 32 image bytes + 4 trailing values = 63, which fills the array
		// exactly.
		int[] ipd = new int[32 + 31];
		int[] head = { 0x70, 0x00, 0x91, 0x01, 0xFF, 0x94, 0x09, 0x00, 0, 0x64, 0, 0x64, 0, 16, 0, 16,
			0x95, 0x02, 0x03, 0x01, 0x96, 0x01, 0x01, 0xFE, 0x92, 0x00, 32 };
		System.arraycopy(head, 0, ipd, 0, head.length);
		// A 16x16 image at one bit per pixel takes 16 rows of 2 bytes, 32 bytes; 0xFF sets every
		// bit.
		java.util.Arrays.fill(ipd, head.length, head.length + 32, 0xFF);
		System.arraycopy(new int[] { 0x93, 0x00, 0x71, 0x00 }, 0, ipd, head.length + 32, 4);
		field(0xEE, 0xFB, ipd);
		field(0xA9, 0xFB, n);
		// Each field with type 0xA8 is closed by a 0xA9 field of the same category, in reverse
		// order, so the image closes inside the overlay and the overlay closes before the page
		// begins.
		field(0xA9, 0xDF, ovl);
		field(0xA9, 0xCE, ovl);
		field(0xA8, 0xA8, n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], 0, 0);
		field(0xA8, 0xAF, n);
		field(0xA6, 0xAF, pgd);
		// The page names the overlay built above through the same ovl bytes.
		field(0xAF, 0xD8, ovl[0], ovl[1], ovl[2], ovl[3], ovl[4], ovl[5], ovl[6], ovl[7], 0, 0, 100, 0, 0, 100, 0, 0);
		field(0xA9, 0xAF, n);
		field(0xA9, 0xA8, n);
		// toByteArray copies the buffer, so the result is not changed by a later reset.
		return afp.toByteArray();
		}

	/** How many shown pixels have the colour. */
	int count(int rgb) throws Exception
		{
		waitIdle();
		int k = 0;
		for (int p : shownPixels())
			if (p == rgb) k++;
		return k;
		}

	@Test
	public void colorizeTheOverlayLayer() throws Exception
		{
		open("toolbar_ui", "[colorizelayer]", "auto_display", "true");
		// The built page is written to the test folder before the load command names it.
		java.nio.file.Files.write(new File(folder, "ovl.afp").toPath(), overlayPage());
		cmd("[load][ovl.afp]");
		// Before colouring, the overlay's image is drawn in black; choosing Red must leave no
		// black, and choosing None must leave no red.
		assertTrue(count(0x000000) > 100);
		pick(ColorizeLayerAwtFISTbean.class, "Red");
		assertTrue(count(0xFF0000) > 100);
		assertEquals(0, count(0x000000));
		pick(ColorizeLayerAwtFISTbean.class, "None");
		assertEquals(0, count(0xFF0000));
		}

	/**
	 * The rule colorizelayer rests on: the filter it puts on the "overlay" layer recolours the black
	 * drawn in that layer, and only there (page drawn as the display draws a graphic page).
	 */
	@Test
	public void colorizeLayerFilterRecoloursOnlyItsLayer() throws Exception
		{
		// The first 4x4 black box is drawn on the base layer; the second, at x 6 to 9, is drawn
		// between incLayer and decLayer, inside the "overlay" layer.
		elneRel.imaging.StdFISTgraphic g = new elneRel.imaging.StdFISTgraphic();
		g.brushColor(1, 0x000000);
		g.fillRect(0, 0, 4, 4);
		g.incLayer("overlay");
		g.fillRect(6, 0, 4, 4);
		g.decLayer("overlay");
		g.lockdown();
		elneRel.imaging.StdFISTgraphicFilter f = new elneRel.imaging.StdFISTgraphicFilter();
		// Replaces black with red; the filter is registered under the layer name "overlay" only.
		f.addReplaceColor(1, 0x000000, 0xFF0000);
		java.util.Hashtable<Object, Object> filters = new java.util.Hashtable<>();
		filters.put("overlay", f);
		// A 10x4 raster, wide enough for both boxes and cleared to white before drawing.
		elneRel.imaging.StdIntFISTraster ras = new elneRel.imaging.StdIntFISTraster(1, 10, 4);
		ras.clearPix(0xFFFFFF);
		elneRel.imaging.StdFISTgraphicRasterizer r = new elneRel.imaging.StdFISTgraphicRasterizer();
		r.setRaster(ras);
		r.setLayerFilters(filters);
		r.rasterize(g, 1.0, true);
		// The mask drops the top byte so only RGB is compared: (1,1) lies in the base-layer box
		// and stays black, (7,1) lies in the overlay-layer box and turns red.
		assertEquals(0x000000, ras.getPixel(1, 1) & 0xFFFFFF);
		assertEquals(0xFF0000, ras.getPixel(7, 1) & 0xFFFFFF);
		}

	@Test
	public void displayStatusShowsItsDialog() throws Exception
		{
		openSolid();
		// No dialog may be up before the click, so the dialog found after it is the one the click
		// opened.
		assertNull(find(elneRel.ui.awt.AwtFISTuiOkCancelDialog.class));
		click(DisplayStatusAwtFISTbean.class);
		// A fixed pause for the dialog to appear before it is checked.
		Thread.sleep(1000);
		assertTrue(find(elneRel.ui.awt.AwtFISTuiOkCancelDialog.class).isShowing());
		}
	}
