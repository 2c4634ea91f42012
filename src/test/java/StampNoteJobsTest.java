import static org.junit.Assert.*;

import elneRel.client.AnnotateFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.ImageFISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiRasterAnnotate;
import elneRel.ui.awt.AwtFISTuiTextArea;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Stamps made from the stamp params and [annot_newtextstamp], note icons (annotnewnoteicon,
 * [annot_newnoteicon]) and doc notes edited in their dialogs, and bookmarks, on a PNG page.
 */
public class StampNoteJobsTest extends ViewerTestBase
	{
	private void openPng() throws Exception
		{
		open("toolbar_ui", "[stamps][annotnewnoteicon][docnotes][bookmark]", "ap_ui", "[annotpointertool]",
			"auto_display", "true", "load_always_make_pages", "true", "doc_url", "sample.png",
			"stamp_label", "OK", "stamp_text", "APPROVED by %%USERNAME%%", "stamp_color", "#ff0000",
			"stamp_options", "border", "stamp2_label", "Logo", "stamp2_image_url", "sample.bmp");
		}

	@Test
	public void stampsArePlacedWithTheMouse() throws Exception
		{
		openPng();
		AnnotateFISTclient c = client();
		Hashtable tools = (Hashtable)field("itsTools");
		Component d = find(viewer, AwtFISTuiRasterAnnotate.class);
		// A text stamp is placed by a click.
		click((Component)tools.get("stamp"));
		press(d, 100, 100, 0, 0);
		TextFISTannotElem t = (TextFISTannotElem)last(c, 1);
		assertEquals("APPROVED by " + System.getProperty("user.name"), t.getText());
		assertEquals(0xff0000, t.getRGBcolor());
		assertTrue(t.getBordered());
		// An image stamp is dragged to its size.
		click((Component)tools.get("stamp2"));
		int[] before = shownPixels();
		press(d, 200, 200, 80, 60);
		ImageFISTannotElem i = (ImageFISTannotElem)last(c, 2);
		assertNotNull(i.getImage());
		// It shows in that box and nowhere else (but for the selection's handles).
		int[] after = shownPixels();
		java.lang.reflect.Field f = elneRel.client.DisplayFISTclient.class.getDeclaredField("itsDisplayRaster");
		f.setAccessible(true);
		int w = ((elneRel.imaging.FISTraster)f.get(c)).getWidth(), inside = 0;
		for (int k = 0; k < after.length; k++)
			if (after[k] != before[k])
				{
				int x = k % w, y = k / w;
				assertTrue(x + "," + y, x > 185 && x < 295 && y > 185 && y < 275);
				inside++;
				}
		assertTrue(inside > 1000);
		// A stamp from the page's script, with its options and text.
		cmd("[annot_newtextstamp][filled=true pos=P(20,30)][PAID %%USERNAME%%]");
		t = (TextFISTannotElem)last(c, 3);
		assertEquals("PAID " + System.getProperty("user.name"), t.getText());
		assertTrue(t.getFilled());
		assertEquals(20, t.getPos().getX());
		}

	/** A stray end of bold before any start is dropped, and the bold that follows still ends. */
	@Test
	public void anEditableStampKeepsItsBoldEndAfterAStrayOne() throws Exception
		{
		openPng();
		cmd("[annot_newtextstamp][text_is_editable=true pos=P(20,30)][</B>PAID <B>now</B> ok]");
		assertEquals("PAID <B>now</B> ok", last(client(), 1).getText());
		}

	@Test
	public void notesAndBookmarks() throws Exception
		{
		openPng();
		AnnotateFISTclient c = client();
		Hashtable tools = (Hashtable)field("itsTools");
		// A new note icon from the toolbar, then one from the script; each opens its editor.
		click((Component)tools.get("annotnewnoteicon"));
		edit("first note");
		cmd("[annot_newnoteicon]");
		edit("second note");
		FISTannotElem[] a = c.getAnnotations();
		assertEquals(2, a.length);
		for (int k = 0; k < 2; k++)
			{
			assertTrue(c.isIcon(a[k]));
			assertTrue(((TextFISTannotElem)a[k]).textIsNote());
			}
		assertEquals("first note", a[0].getText());
		assertEquals("second note", a[1].getText());
		// Doc notes: written in their dialog, kept with the document and shown again.
		DocviewFISTclient dv = (DocviewFISTclient)field("itsDocviewClient");
		click((Component)tools.get("docnotes"));
		edit("about this doc");
		assertEquals("about this doc", dv.getDocSpecNotes(dv.getCurrentDoc())[0].getText());
		// Bookmark: a click marks the page, another takes the mark off.
		assertFalse(dv.getCurrentBookmarked());
		click((Component)tools.get("bookmark"));
		assertTrue(dv.getCurrentBookmarked());
		click((Component)tools.get("bookmark"));
		assertFalse(dv.getCurrentBookmarked());
		}

	//
	// The viewer as the user sees it.
	//

	private AnnotateFISTclient client() throws Exception
		{
		return (AnnotateFISTclient)((DocviewFISTclient)field("itsDocviewClient")).getDisplayClient();
		}

	private static FISTannotElem last(AnnotateFISTclient c, int n)
		{
		FISTannotElem[] a = c.getAnnotations();
		assertNotNull(a);
		assertEquals(n, a.length);
		return a[n - 1];
		}

	/** Waits for the editor dialog, writes the text in it and presses OK. */
	private void edit(String text) throws Exception
		{
		AwtFISTuiOkCancelDialog dialog = null;
		for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++)
			{
			Thread.sleep(100);
			dialog = find(viewer, AwtFISTuiOkCancelDialog.class);
			}
		assertNotNull(dialog);
		AwtFISTuiTextArea area = find(dialog, AwtFISTuiTextArea.class);
		area.setText(text);
		dialog.ok();
		for (int i = 0; i < 50 && dialog.isShowing(); i++)
			Thread.sleep(100);
		waitIdle();
		}

	private void click(Component c) throws Exception
		{
		if (!(c instanceof AwtFISTuiButton))
			c = find(c, AwtFISTuiButton.class);
		press(c, c.getWidth() / 2, c.getHeight() / 2, 0, 0);
		}

	/** Presses at x, y of c, drags by dx, dy in steps and lets go. */
	private void press(Component c, int x, int y, int dx, int dy) throws Exception
		{
		Point p = c.getLocationOnScreen();
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(p.x + x + dx * i / 10, p.y + y + dy * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(400);
		waitIdle();
		}
	}
