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
 * Job 7, display modes: the toolbar beans and ExtCmds change what the user sees, read back from the
 * screen over a plain blue page (32,80,192) made here.
 */
public class DisplayModeJobsTest extends ViewerTestBase
	{
	static final String TOOLS = "[invertimage][invertdisplay][bitmap][grayscale][interactivequality][hidelayers]"
		+ "[transparentannots][displaystatus][viewpersistence]";

	/** Opens the viewer with the display mode beans and loads a solid page (and a second one). */
	void openSolid(String... more) throws Exception
		{
		String[] p = { "toolbar_ui", TOOLS, "viewer_bottom_ui", "[brightnessslider][contrastslider]",
			"auto_display", "true", "load_always_make_pages", "true" };
		String[] all = new String[p.length + more.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		open(all);
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(32, 80, 192));
		g.fillRect(0, 0, 40, 30);
		ImageIO.write(img, "png", new File(folder, "solid.png"));
		cmd("[load][solid.png]");
		}

	DisplayFISTclient display() throws Exception
		{
		return ((DocviewFISTclient)field("itsDocviewClient")).getDisplayClient();
		}

	/** The colour shown in the middle of the main display, once the display settles. */
	Color seen() throws Exception
		{
		waitIdle();
		int[] px = shownPixels();
		return new Color(px[px.length / 2 + width() / 2]);
		}

	/** How many shown pixels are black. */
	int dark() throws Exception
		{
		waitIdle();
		int n = 0;
		for (int p : shownPixels())
			if (p == 0) n++;
		return n;
		}

	int width() throws Exception
		{
		java.lang.reflect.Field f = DisplayFISTclient.class.getDeclaredField("itsDisplayRaster");
		f.setAccessible(true);
		return ((elneRel.imaging.FISTraster)f.get(display())).getWidth();
		}

	/** Clicks the button of the first bean of the type, with the mouse. */
	void click(Class<?> bean) throws Exception
		{
		Component b = find((Component)find(viewer, bean), AwtFISTuiButton.class);
		Point p = b.getLocationOnScreen();
		Robot r = new Robot();
		r.mouseMove(p.x + b.getWidth() / 2, p.y + b.getHeight() / 2);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
		waitIdle();
		}

	/** Picks a menu item of the first choice bean of the type, as the choice's menu does. */
	void pick(Class<?> bean, String item) throws Exception
		{
		AwtFISTuiChoice c = (AwtFISTuiChoice)find((Component)find(viewer, bean), AwtFISTuiChoice.class);
		EventQueue.invokeAndWait(() -> { c.select(item); c.postEvent(new Event(c, Event.ACTION_EVENT, item)); });
		waitIdle();
		}

	/** Presses the first slider of the bean in its middle and drags by steps tenths of its width (negative: left). */
	void drag(Class<?> bean, int steps) throws Exception
		{
		Component s = find((Component)find(viewer, bean), AwtFISTuiSlider.class);
		Point p = s.getLocationOnScreen();
		Robot r = new Robot();
		int y = p.y + s.getHeight() / 2;
		r.mouseMove(p.x + s.getWidth() / 2, y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= Math.abs(steps); i++)
			r.mouseMove(p.x + s.getWidth() / 2 + Integer.signum(steps) * i * s.getWidth() / 10, y);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
		waitIdle();
		}

	static void near(int r, int g, int b, Color c)
		{
		assertTrue("saw " + c, Math.abs(c.getRed() - r) < 12 && Math.abs(c.getGreen() - g) < 12 && Math.abs(c.getBlue() - b) < 12);
		}

	@Test
	public void invertFromScriptAndButtons() throws Exception
		{
		openSolid();
		near(32, 80, 192, seen());
		cmd("[setdisplayinverted][true]");
		near(223, 175, 63, seen());
		cmd("[invertdisplay]");
		near(32, 80, 192, seen());
		click(InvertDisplayAwtFISTbean.class);
		near(223, 175, 63, seen());
		click(InvertDisplayAwtFISTbean.class);
		click(InvertImageAwtFISTbean.class);
		near(223, 175, 63, seen());
		}

	@Test
	public void brightnessAndContrastSliders() throws Exception
		{
		openSolid();
		drag(BrightnessSliderAwtFISTbean.class, 10);
		near(255, 255, 255, seen());
		drag(BrightnessSliderAwtFISTbean.class, -10);
		near(0, 0, 0, seen());
		drag(BrightnessSliderAwtFISTbean.class, 0);
		near(32, 80, 192, seen());
		drag(ContrastSliderAwtFISTbean.class, 10);
		near(0, 0, 255, seen());
		}

	@Test
	public void grayscaleBitmapAndQualityModes() throws Exception
		{
		openSolid();
		click(GrayscaleAwtFISTbean.class);
		Color c = seen();
		assertTrue("gray " + c, c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() > 40 && c.getRed() < 140);
		click(GrayscaleAwtFISTbean.class);
		near(32, 80, 192, seen());
		click(BitmapAwtFISTbean.class);
		waitIdle();
		int[] px = shownPixels();
		int black = 0;
		for (int i = 0; i < 20; i++)
			{
			int k = px[px.length / 2 + width() / 2 + i];
			assertTrue("bilevel " + Integer.toHexString(k), k == 0 || k == 0xffffff);
			if (k == 0) black++;
			}
		assertTrue(black > 5 && black < 20);
		click(BitmapAwtFISTbean.class);
		click(InteractiveQualityAwtFISTbean.class);
		assertTrue(display().getInteractiveQuality());
		cmd("[fitdisplay][width]");
		near(32, 80, 192, seen());
		}

	@Test
	public void hideLayersOfACompoundPage() throws Exception
		{
		open("toolbar_ui", TOOLS, "auto_display", "true", "doc_url", "sample.png", "doc_overlay_url", "sample.tif");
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
		pick(ViewPersistenceAwtFISTbean.class, "Across All Documents");
		cmd("[rotatedisplay][90]");
		assertEquals(90, display().getTransform().getCoarseRotation());
		cmd("[next]");
		assertTrue(query("[getcurdocurl]").endsWith("sample.jpg"));
		assertEquals(90, display().getTransform().getCoarseRotation());
		pick(ViewPersistenceAwtFISTbean.class, "None");
		cmd("[rotatedisplay][90]");
		cmd("[first]");
		assertEquals(90, display().getTransform().getCoarseRotation());
		}

	@Test
	public void displayStatusShowsItsDialog() throws Exception
		{
		openSolid();
		assertNull(find(elneRel.ui.awt.AwtFISTuiOkCancelDialog.class));
		click(DisplayStatusAwtFISTbean.class);
		Thread.sleep(1000);
		assertTrue(find(elneRel.ui.awt.AwtFISTuiOkCancelDialog.class).isShowing());
		}
	}
