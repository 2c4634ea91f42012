import static org.junit.Assert.*;

import elneRel.beans.awt.AnnotsListAwtFISTbean;
import elneRel.beans.awt.DocviewAwtFISTbean;
import elneRel.beans.awt.FlyingMagAwtFISTbean;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiCollapsablePanel;
import elneRel.ui.awt.AwtFISTuiRasterDisplay;
import elneRel.ui.awt.AwtFISTuiWindow;
import java.awt.*;
import java.awt.event.InputEvent;
import org.junit.Test;

/** The flying magnifier, and the thumbnails and control panel with its layout menu. */
public class ControlPanelJobsTest extends ViewerTestBase
	{
	void openDocs() throws Exception
		{
		open("toolbar_ui", "[flyingmag][cplayout]", "auto_display", "true", "load_always_make_pages", "true",
			"doc_url", "sample.png", "doc1_url", "sample.tif");
		}

	/** Clicks the component with the mouse. */
	void click(Component b) throws Exception
		{
		Point p = b.getLocationOnScreen();
		Robot r = new Robot();
		r.mouseMove(p.x + b.getWidth() / 2, p.y + b.getHeight() / 2);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The Robot's own events are handled first, then the viewer's queued work.
		r.waitForIdle();
		waitIdle();
		}

	/** Picks an item of the control panel layout menu, as the menu does. */
	void layout(String item) throws Exception
		{
		AwtFISTuiChoice c = find((Component)viewer, AwtFISTuiChoice.class);
		// Run on the event thread; the ACTION_EVENT after select() goes to the menu's handler as a
		// pick by the user does.
		EventQueue.invokeAndWait(() -> { c.select(item); c.postEvent(new Event(c, Event.ACTION_EVENT, item)); });
		waitIdle();
		}

	/** Whether the display shows the page's white paper (its clear color is dark), after a wait for the render. */
	boolean showsPage(Component shown) throws Exception
		{
		// The render runs after the display is shown, so it is given time to paint the page.
		Thread.sleep(1500);
		Point p = shown.getLocationOnScreen();
		Robot r = new Robot();
		// Reads the screen every 8 pixels, 4 in from each edge; any white pixel counts as the
		// page.
		for (int x = 4; x < shown.getWidth() - 4; x += 8)
			for (int y = 4; y < shown.getHeight() - 4; y += 8)
				if (r.getPixelColor(p.x + x, p.y + y).equals(Color.white))
					return true;
		return false;
		}

	@Test
	public void flyingMagnifierFollowsTheImage() throws Exception
		{
		openDocs();
		click(find(find((Component)viewer, FlyingMagAwtFISTbean.class), AwtFISTuiButton.class));
		AwtFISTuiWindow mag = find((Component)viewer, AwtFISTuiWindow.class);
		assertNotNull(mag);
		assertTrue(mag.isShowing());
		Component shown = find((Component)mag, AwtFISTuiRasterDisplay.class);
		assertTrue("the magnifier shows the page", showsPage(shown));
		// Cleared while open, it shows the next document loaded
		cmd("[clear]");
		cmd("[load][url=sample.tif]");
		assertTrue("the magnifier shows the new page", showsPage(shown));
		click(find(find((Component)viewer, FlyingMagAwtFISTbean.class), AwtFISTuiButton.class));
		assertFalse(mag.isShowing());
		}

	@Test
	public void controlPanelCollapsesAndMoves() throws Exception
		{
		openDocs();
		assertEquals("left", query("[getcontrolpanellocation]"));
		assertEquals("no", query("[getcontrolpanelcollapsed]"));
		assertNotNull(find((Component)viewer, DocviewAwtFISTbean.class));
		AwtFISTuiCollapsablePanel cp = find((Component)viewer, AwtFISTuiCollapsablePanel.class);
		layout("Collapse Control Panel");
		assertEquals("yes", query("[getcontrolpanelcollapsed]"));
		assertTrue(cp.isCollapsed());
		layout("Expand Control Panel");
		assertEquals("no", query("[getcontrolpanelcollapsed]"));
		// A second expand while already expanded maximizes the panel.
		layout("Expand Control Panel");
		assertTrue(cp.isMaximized());
		// Collapsing from maximized leaves the panel no longer maximized.
		layout("Collapse Control Panel");
		assertFalse(cp.isMaximized());
		layout("Move Control Panel to Top");
		assertEquals("top", query("[getcontrolpanellocation]"));
		// Both tabs stay when the panel moves to a top or bottom strip
		assertNotNull(find((Component)viewer, DocviewAwtFISTbean.class));
		assertNotNull(find((Component)viewer, AnnotsListAwtFISTbean.class));
		}
	}
