/*
 * Drives the viewer through ViewerTestBase's helpers (open, cmd, field, find, waitIdle) on a
 * temporary three-line text document. The tests find "fox" and step through the resulting markers
 * with F3 and findprev. They also print and export the markers list, and check that a print folder
 * that cannot be made brings up a message. Finally, they drag selections with a Robot so that text
 * and image reach the system clipboard. Modal dialogs block the code that opens them, so those
 * presses run on a thread of their own while the test thread polls for the dialog and closes it.
 * The print folder is chosen through the fistx.print.dir system property.
 */
import static org.junit.Assert.*;

import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientMarker;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiRasterDisplay;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Find text and markers, and select text and image to the clipboard. */
public class FindSelectJobsTest extends ViewerTestBase
{
	/**
	 * Two of the three CRLF-ended lines contain "fox", which gives the two markers and the two
	 * exported lines expected below.
	 */
	static final String TEXT = "Hello world.\r\nThe quick brown fox.\r\nAnother fox here.\r\n";

	static File textDoc() throws Exception
	{
		// Each call writes a new temporary file in US-ASCII, so each test opens a fresh copy.
		File f = File.createTempFile("find", ".txt");
		Files.write(f.toPath(), TEXT.getBytes(StandardCharsets.US_ASCII));
		return f;
	}

	/** Waits for a bean's dialog (in a frame of its own) and presses its OK button. */
	static void okDialog() throws Exception
	{
		// The sleep sits in the update clause, so the first check happens at once. The loop polls
		// up to 100 times, 100 ms apart, about ten seconds, before failing with "no dialog".
		for (int i = 0; i < 100; i++, Thread.sleep(100))
		{
			AwtFISTuiOkCancelDialog d = find(AwtFISTuiOkCancelDialog.class);
			if (d != null)
			{
				Thread.sleep(300);
				d.ok();
				return;
			}
		}
		fail("no dialog");
	}

	@Test
	public void findTextMarksEachHitAndF3StepsThroughThem() throws Exception
	{
		open("toolbar_ui", "[findtext][findnext][findprev][hidemarkers]", "findtext_text", "fox",
			"doc_url", textDoc().toURI().toString());
		// The find is started with ExtCmd and its dialog is answered by okDialog; the one-second
		// sleep and waitIdle let the search finish before the markers are read.
		viewer.ExtCmd("[tool_apply][findtext]");
		okDialog();
		Thread.sleep(1000);
		waitIdle();
		DocviewFISTclient c = (DocviewFISTclient)field("itsDocviewClient");
		FISTclientMarker[] m = c.getAllMarkers();
		assertEquals("one marker a hit, on the page only", 2, m.length);
		// After the search, the first hit is the current marker.
		assertSame(m[0], c.getCurrentMarker());

		// The F3 key press is dispatched straight to the viewer component, with no modifiers, and
		// moves the current marker to the second hit.
		viewer.dispatchEvent(new KeyEvent(viewer, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
			KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
		waitIdle();
		assertSame(m[1], c.getCurrentMarker());
		cmd("[tool_apply][findprev]");
		assertSame(m[0], c.getCurrentMarker());

		cmd("[tool_apply][hidemarkers]");
		// Hiding the markers is checked through the display client's fixed overlay opacity
		// dropping to zero.
		assertEquals(0.0, c.getDisplayClient().getFixedOverlayOpacity(), 0.0);
	}

	/** Presses a button of the markers window as a click does. */
	void press(Object bean, String button) throws Exception
	{
		// The private button field is read by reflection. An old-style ACTION_EVENT whose target
		// is that button is then handed to the bean's handleEvent.
		java.lang.reflect.Field f = bean.getClass().getDeclaredField(button);
		f.setAccessible(true);
		((java.awt.Component)bean).handleEvent(new java.awt.Event(f.get(bean), java.awt.Event.ACTION_EVENT, null));
	}

	@Test
	public void markersWindowPrintsAndExportsTheList() throws Exception
	{
		File dir = Files.createTempDirectory("markers").toFile();
		System.setProperty("fistx.print.dir", dir.getPath());
		open("toolbar_ui", "[findtext][flyingmarkers]", "findtext_text", "fox", "doc_url", textDoc().toURI().toString(),
			"export_directory", dir.getPath(), "export_filename", "markers.txt");
		viewer.ExtCmd("[tool_apply][findtext]");
		okDialog();
		Thread.sleep(1000);
		waitIdle();
		cmd("[tool_apply][flyingmarkers]");
		Object bean = ((java.util.Hashtable)field("itsTools")).get("flyingmarkers");
		press(bean, "itsPrintButton");
		assertTrue(new File(dir, "Print_Job-1.png").exists());

		// The file dialog is modal, so the export press would block the test thread. It runs on
		// its own thread and its exception is dropped, while the test polls up to about ten
		// seconds for the FileDialog.
		Thread t = new Thread(() -> { try { press(bean, "itsExportButton"); } catch (Exception e) { } });
		t.start();	// the file dialog is modal: once it shows, close it on the name it offers
		java.awt.FileDialog fd = null;
		for (int i = 0; i < 100 && (fd = find(java.awt.FileDialog.class)) == null; i++)
			Thread.sleep(100);
		Thread.sleep(500);
		fd.dispose();
		t.join(10000);
		// The platform line separator is turned into "\n" so the expected text matches on any
		// system.
		assertEquals("1: The quick brown fox.\n1: Another fox here.\n",
			new String(Files.readAllBytes(new File(dir, "markers.txt").toPath()), StandardCharsets.UTF_8)
				.replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void markersPrintThatCannotBeSetUpSaysSo() throws Exception
	{
		// The previous value is kept so the finally block can restore it, or clear the property if
		// it was unset.
		String was = System.getProperty("fistx.print.dir");
		// the printer's folder cannot be made under a file
		System.setProperty("fistx.print.dir", new File(textDoc(), "out").getPath());
		try
		{
			open("toolbar_ui", "[flyingmarkers]", "doc_url", textDoc().toURI().toString());
			cmd("[tool_apply][flyingmarkers]");
			Object bean = ((java.util.Hashtable)field("itsTools")).get("flyingmarkers");
			// The print press runs on its own thread because its error message is modal; okDialog
			// answers it from the test thread.
			Thread t = new Thread(() -> { try { press(bean, "itsPrintButton"); } catch (Exception e) { } });
			t.start();	// the message is modal
			okDialog();
			t.join(10000);
		}
		finally
		{
			if (was != null)
				System.setProperty("fistx.print.dir", was);
			else
				System.clearProperty("fistx.print.dir");
		}
	}

	/** Drags over the top third of the display, as a user selects with the mouse. */
	void drag() throws Exception
	{
		// Points are in screen coordinates. The drag starts 5 pixels in from the display's
		// top-left and ends 5 pixels short of the right edge at a third of the height, passing
		// through the middle. For a 600-pixel-high display, it ends 200 pixels below the top.
		Component d = find(viewer, AwtFISTuiRasterDisplay.class);
		Point p = d.getLocationOnScreen();
		Robot r = new Robot();
		r.setAutoDelay(50);
		r.mouseMove(p.x + 5, p.y + 5);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseMove(p.x + d.getWidth() / 2, p.y + d.getHeight() / 6);
		r.mouseMove(p.x + d.getWidth() - 5, p.y + d.getHeight() / 3);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(500);
		waitIdle();
	}

	@Test
	public void selectedTextAndImageGoToTheClipboard() throws Exception
	{
		// The text document comes first and sample.tif second, which [next] reaches for the image
		// selection.
		open("toolbar_ui", "[selecttext][selectimage]", "auto_display", "true", "doc_url", textDoc().toURI().toString(),
			"doc1_url", "sample.tif");
		// The tool command is applied before and after the drag, and the clipboard is read only
		// after the second.
		cmd("[tool_apply][selecttext]");
		drag();
		cmd("[tool_apply][selecttext]");
		String text = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(text, text.contains("The quick brown fox."));

		cmd("[next]");
		cmd("[tool_apply][selectimage]");
		drag();
		cmd("[tool_apply][selectimage]");
		java.awt.Image img = (java.awt.Image)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertTrue(img.getWidth(null) > 0 && img.getHeight(null) > 0);
	}
}
