import static org.junit.Assert.*;

import elneRel.client.AnnotateFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.imaging.annot.*;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiRasterAnnotate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Annotate: the tools, props and ops of ap_ui drawn with the mouse on a PNG page, with undo
 * and redo, and the [annot_*] commands and queries typed as the page's script does.
 */
public class AnnotateJobsTest extends ViewerTestBase
	{
	/** Every annotation bean name of getBeanClass. */
	private static final String[] BEANS = { "annotruntool", "annotpointertool", "annotrecttool",
		"annotfilledrecttool", "annotovaltool", "annotfilledovaltool", "annotlinetool", "annotopenpolytool",
		"annotclosedpolytool", "annotfilledpolytool", "annotpencilpolytool", "annotpenciltool", "annothilightertool",
		"annotrecthilightertool", "annotxtool", "annotarrowlinetool", "annotarrowpolytool", "annotcloudtool",
		"annottexttool", "annotnotetool", "annotrgbcolorpaletteprop", "annotrgbcolorsupermenuprop",
		"annotpencolorsupermenuprop", "annotfillcolorsupermenuprop", "annotlinewidthpaletteprop",
		"annotlinewidthsupermenuprop", "annottextprop", "annotfontfacemenuprop", "annotpointsizemenuprop",
		"annotdeleteop", "annotcutop", "annotcopyop", "annotpasteop", "annotmovetobackop", "annotmovetofrontop",
		"annotundoop", "annotredoop" };

	private void openPng() throws Exception
		{
		// Gives "(2)" followed by every bean in brackets, e.g.
		// "(2)[annotruntool][annotpointertool]...".
		StringBuilder ap = new StringBuilder("(2)");
		for (String b : BEANS)
			ap.append('[').append(b).append(']');
		open("ap_ui", ap.toString(), "toolbar_ui", "[annotlayout]", "auto_display", "true",
			"load_always_make_pages", "true", "doc_url", "sample.png");
		}

	@Test
	public void everyToolDrawsWithTheMouseAndUndoes() throws Exception
		{
		openPng();
		Hashtable tools = (Hashtable)field("itsTools");
		for (String b : BEANS)
			{
			assertNotNull(b, tools.get(b));
			// The pattern takes names ending in "op" but not "rop", so the ops are checked and the
			// props are not.
			if (b.endsWith("tool") || b.matches(".*[^r]op"))	// each shows its icon
				assertNotNull(b, icon(find((Component)tools.get(b), AwtFISTuiButton.class)));
			}
		AnnotateFISTclient c = client();
		// E.g. a zoom of 200 percent gives 2, so a 50-pixel drag spans 25 page pixels.
		double scale = c.getTransform().getZoomPercent() / 100;	// display pixels per page pixel
		Object[][] drags = { { "annotrecttool", RectFISTannotElem.class }, { "annotfilledrecttool", RectFISTannotElem.class },
			{ "annotovaltool", OvalFISTannotElem.class }, { "annotfilledovaltool", OvalFISTannotElem.class },
			{ "annotlinetool", LineFISTannotElem.class }, { "annotxtool", XFISTannotElem.class },
			{ "annotarrowlinetool", ArrowLineFISTannotElem.class }, { "annotrecthilightertool", RectFISTannotElem.class },
			{ "annotcloudtool", CloudFISTannotElem.class }, { "annotpenciltool", PolyFISTannotElem.class },
			{ "annotpencilpolytool", PolyFISTannotElem.class }, { "annothilightertool", PolyFISTannotElem.class } };
		Component d = find(viewer, AwtFISTuiRasterAnnotate.class);
		int n = 0;
		for (Object[] t : drags)
			{
			click((Component)tools.get(t[0]));
			// Eight drags per row, 60 pixels apart, rows 150 apart: the ninth starts at (100,
			// 190); each drags 50 by 40.
			press(d, 40 + 60 * (n % 8), 40 + 150 * (n / 8), 50, 40);
			// n is raised first, so it equals the count of annotations made so far.
			FISTannotElem e = last(c, ++n);
			assertEquals((String)t[0], t[1], e.getClass());
			}
		// The rectangle lies where it was dragged, in page pixels.
		FISTannotElem rect = c.getAnnotations()[0];
		// Within 2 page pixels, since the mouse lands on whole display pixels.
		assertEquals(50 / scale, rect.getDim().getWidth(), 2);
		assertEquals(40 / scale, rect.getDim().getHeight(), 2);
		// The eighth drag was made with annotrecthilightertool.
		assertTrue(c.getAnnotations()[7].getHilighter());
		// Point polygons: three clicks, the last a double click.
		String[] polys = { "annotopenpolytool", "annotclosedpolytool", "annotfilledpolytool", "annotarrowpolytool" };
		for (int i = 0; i < polys.length; i++)
			{
			click((Component)tools.get(polys[i]));
			int x = 40 + 100 * i, y = 350;
			press(d, x, y, 0, 0);
			press(d, x + 60, y, 0, 0);
			doubleClick(d, x + 30, y + 50);
			FISTannotElem e = last(c, ++n);
			assertTrue(polys[i], e instanceof PolyFISTannotElem);
			}
		// The last polygon was drawn with annotarrowpolytool.
		assertTrue(c.getAnnotations()[n - 1] instanceof ArrowPolyFISTannotElem);
		// Text and note: a click places them, keys typed go in.
		click((Component)tools.get("annottexttool"));
		press(d, 460, 300, 0, 0);
		type(KeyEvent.VK_H, KeyEvent.VK_I);
		assertEquals("hi", ((TextFISTannotElem)last(c, ++n)).getText());
		click((Component)tools.get("annotnotetool"));
		press(d, 540, 300, 0, 0);
		assertTrue(((TextFISTannotElem)last(c, ++n)).textIsNote());
		// A prop changes the selection; the undo and redo ops take it back and forth.
		click((Component)tools.get("annotpointertool"));
		// The first drag ran from (40, 40) to (90, 80), so (40, 60) is halfway down its left edge.
		press(d, 40, 40 + 20, 0, 0);					// the first rectangle's left side
		assertSame(rect, c.getAnnotateElem());
		int color = rect.getRGBcolor();
		// The index follows the order buttons() collects them in.
		click(buttons((Container)tools.get("annotrgbcolorpaletteprop")).get(4));	// Blue
		assertEquals(0x0000ff, rect.getRGBcolor());
		click(find((Component)tools.get("annotundoop"), AwtFISTuiButton.class));
		assertEquals(color, rect.getRGBcolor());
		assertEquals("yes", query("[annot_canredo]"));
		click(find((Component)tools.get("annotredoop"), AwtFISTuiButton.class));
		assertEquals(0x0000ff, rect.getRGBcolor());
		// The delete op removes the selection, and undo brings it back.
		click(find((Component)tools.get("annotdeleteop"), AwtFISTuiButton.class));
		assertEquals(n - 1, c.getAnnotations().length);
		cmd("[annot_undo]");
		assertEquals(n, c.getAnnotations().length);
		}

	@Test
	public void commandsAndQueries() throws Exception
		{
		openPng();
		AnnotateFISTclient c = client();
		assertEquals("no", query("[annot_candelete]"));
		assertEquals("no", query("[annot_canundo]"));
		click((Component)((Hashtable)field("itsTools")).get("annotrecttool"));
		press(find(viewer, AwtFISTuiRasterAnnotate.class), 100, 100, 80, 60);
		FISTannotElem rect = last(c, 1);
		assertEquals("yes", query("[annot_cancopy]"));
		assertEquals("yes", query("[annot_cancut]"));
		cmd("[annot_copy]");
		assertEquals("yes", query("[annot_canpaste]"));
		cmd("[annot_paste]");							// a copy, moved off the original
		FISTannotElem copy = last(c, 2);
		// A pasted copy sits 16 units right of and below what was copied.
		assertEquals(rect.getPos().getX() + 16, copy.getPos().getX());
		assertEquals(rect.getPos().getY() + 16, copy.getPos().getY());
		cmd("[annot_cut]");								// the pasted copy is the selection
		assertEquals(1, c.getAnnotations().length);
		cmd("[annot_undo]");
		assertEquals(2, c.getAnnotations().length);
		assertEquals("yes", query("[annot_canredo]"));
		cmd("[annot_redo]");
		assertEquals(1, c.getAnnotations().length);
		c.setAnnotateModeAndElem(AnnotateFISTclient.ANNOTATEMODE_SELECT, rect);
		cmd("[annot_delete]");
		// With nothing left, getAnnotations() gives null, not an empty array.
		assertNull(c.getAnnotations());
		// Hiding the tools stops annotating and hides the annotation toolbar.
		Component ap = ((Component)((Hashtable)field("itsTools")).get("annotrecttool")).getParent();
		cmd("[hideannottools]");
		assertEquals(0, c.getAnnotateMode());
		assertFalse(ap.isVisible());
		cmd("[showannottools]");
		assertTrue(ap.isVisible());
		}

	/** Each key typed edits the annotations while the renders of the keys before are still drawing them. */
	@Test
	public void typingATextAnnotationFreesNoGraphicARenderDraws() throws Exception
		{
		openPng();
		click((Component)((Hashtable)field("itsTools")).get("annottexttool"));
		press(find(viewer, AwtFISTuiRasterAnnotate.class), 100, 300, 0, 0);
		// Renders that fail print "EXCEPTION" to stderr, so it is captured; the finally puts it
		// back for the tests that follow.
		java.io.PrintStream stderr = System.err;
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(err, true));
		try
			{
			Robot robot = new Robot();
			robot.setAutoDelay(5);						// faster than the page renders: each key's render is queued
			for (int k = 0; k < 60; k++)
				{
				robot.keyPress(KeyEvent.VK_W);
				robot.keyRelease(KeyEvent.VK_W);
				}
			// The pause and waitIdle() let the queued renders finish before the text and stderr
			// are checked.
			robot.delay(300);
			waitIdle();
			}
		finally
			{
			System.setErr(stderr);
			}
		// Sixty keys typed, sixty characters; none lost while renders were queued.
		assertEquals(60, ((TextFISTannotElem)last(client(), 1)).getText().length());
		assertFalse(err.toString(), err.toString().contains("EXCEPTION"));
		}

	/** Escape ends typing a text annotation and goes into none of its text. */
	@Test
	public void escapeEndsATextAnnotationWithoutGoingIntoIt() throws Exception
		{
		openPng();
		click((Component)((Hashtable)field("itsTools")).get("annottexttool"));
		press(find(viewer, AwtFISTuiRasterAnnotate.class), 100, 300, 0, 0);
		type(KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_ESCAPE);
		// Escape adds no character.
		assertEquals("hi", ((TextFISTannotElem)last(client(), 1)).getText());
		}

	//
	// The viewer as the user sees it.
	//

	private AnnotateFISTclient client() throws Exception
		{
		return (AnnotateFISTclient)((DocviewFISTclient)field("itsDocviewClient")).getDisplayClient();
		}

	/** The annotation added last, once there are n. */
	private static FISTannotElem last(AnnotateFISTclient c, int n)
		{
		FISTannotElem[] a = c.getAnnotations();
		assertNotNull(a);
		assertEquals(n, a.length);
		// Asserting the count here makes a missing or extra annotation fail at the step that made
		// it.
		return a[n - 1];
		}

	private static Object icon(AwtFISTuiButton b) throws Exception
		{
		// itsIcon is private, so it is read by reflection.
		java.lang.reflect.Field f = AwtFISTuiButton.class.getDeclaredField("itsIcon");
		f.setAccessible(true);
		AwtFISTuiIcon i = (AwtFISTuiIcon)f.get(b);
		return i == null ? null : i.getImage();
		}

	private static ArrayList<AwtFISTuiButton> buttons(Container c)
		{
		ArrayList<AwtFISTuiButton> list = new ArrayList<AwtFISTuiButton>();
		// Depth first in component order, so buttons in nested panels keep the order the user sees
		// them in.
		for (Component k : c.getComponents())
			if (k instanceof AwtFISTuiButton)
				list.add((AwtFISTuiButton)k);
			else if (k instanceof Container)
				list.addAll(buttons((Container)k));
		return list;
		}

	private void click(Component c) throws Exception
		{
		// A container is clicked at the AwtFISTuiButton that find() returns within it.
		if (!(c instanceof AwtFISTuiButton))
			c = find(c, AwtFISTuiButton.class);
		press(c, c.getWidth() / 2, c.getHeight() / 2, 0, 0);
		}

	/** Presses at x, y of c, drags by dx, dy in steps and lets go, as a hand on the mouse does. */
	private void press(Component c, int x, int y, int dx, int dy) throws Exception
		{
		Point p = c.getLocationOnScreen();
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Ten steps of a tenth each, e.g. dx 50 moves 5, 10, ... 50 pixels; the last step always
		// lands on the full drag.
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(p.x + x + dx * i / 10, p.y + y + dy * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(400);							// no double click with the next press
		waitIdle();
		}

	private void doubleClick(Component c, int x, int y) throws Exception
		{
		Point p = c.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(p.x + x, p.y + y);
		robot.delay(50);
		for (int i = 0; i < 2; i++)
			{
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			// Presses 60 ms apart, so the two are taken as one double click.
			robot.delay(60);
			}
		robot.delay(400);
		waitIdle();
		}

	private void type(int... keys) throws Exception
		{
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		for (int k : keys)
			{
			robot.keyPress(k);
			robot.keyRelease(k);
			}
		robot.delay(300);
		waitIdle();
		}
	}
