/*
 * Checks that moving through two loaded documents, a two-page TIFF followed by a one-page PNG,
 * updates one shared position: the current document, its page index and an aggregate index counted
 * across both documents. Each test first calls openTwoDocs. It then moves the position either with
 * command tags or with real mouse and key input from Robot on the page beans, the raster display
 * and the page keys. It reads the position back with where() and other queries.
 */
import static org.junit.Assert.assertEquals;

import elneRel.beans.awt.PageButtonsAwtFISTbean;
import elneRel.beans.awt.PageMenuAwtFISTbean;
import elneRel.beans.awt.PageSuperMenuAwtFISTbean;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiCanvas;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiRasterDisplay;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import org.junit.Test;

/**
 * Navigation through the page beans, the page keys and the ExtCmd/ExtQuery tags,
 * on the two-page TIFF and the PNG of samples/.
 */
public class NavigationJobsTest extends ViewerTestBase
	{
	/**
	 * Documents are listed in order, so the TIFF is document 0 and the PNG is document 1. The flag
	 * sets load_always_make_pages; with false the test works in parts instead of pages.
	 */
	private void openTwoDocs(boolean pages) throws Exception
		{
		open("toolbar_ui", "[pagebuttons][pagemenu][pagesupermenu]", "auto_display", "true",
			"load_always_make_pages", pages ? "true" : "false",
			"doc_url", "sample.tif", "doc_name", "TIFF", "doc1_url", "sample.png", "doc1_name", "PNG");
		}

	/**
	 * Gives "name page aggregate". The PNG's only page reads "PNG 0 2" because the TIFF's two
	 * pages take aggregate indexes 0 and 1.
	 */
	private String where()
		{
		return query("[getcurdocname]") + " " + query("[getcurdocpageindex]") + " " + query("[getcurdocpageaggindex]");
		}

	@Test
	public void commandsAndQueriesWalkThePagesOfAllDocuments() throws Exception
		{
		openTwoDocs(true);
		assertEquals("TIFF 0 0", where());
		assertEquals("2", query("[getcurdocnumpages]"));
		// On the very first page there is nowhere to go back to, but a next page exists.
		assertEquals("no yes", query("[canfirst]") + " " + query("[cannext]"));
		cmd("[next]");
		assertEquals("TIFF 1 1", where());
		cmd("[next]");
		assertEquals("PNG 0 2", where());
		// On the last page of the last document, next and last are both refused, while going back
		// is still allowed.
		assertEquals("yes no no", query("[canprev]") + " " + query("[cannext]") + " " + query("[canlast]"));
		cmd("[prev]");
		assertEquals("TIFF 1 1", where());
		cmd("[last]");
		assertEquals("PNG 0 2", where());
		cmd("[first]");
		assertEquals("TIFF 0 0", where());
		// Selecting a document by its URL lands on that document's first page.
		cmd("[select][sample.png]");
		assertEquals("PNG 0 2", where());
		cmd("[select][sample.tif]");
		// This page index counts within the current document only, so the TIFF is selected first.
		cmd("[selectcurdocpage][1]");
		assertEquals("TIFF 1 1", where());
		assertEquals("TIFF\nPNG", query("[getalldocnames]"));
		// Document URLs are resolved against the test folder, so the queries return absolute URLs,
		// joined by newlines.
		String folderUrl = folder.toURI().toURL().toExternalForm();
		assertEquals(folderUrl + "sample.tif\n" + folderUrl + "sample.png", query("[getalldocurls]"));
		assertEquals(folderUrl + "sample.tif", query("[getcurdocurl]"));
		assertEquals("yes no", query("[containsdoc][sample.png]") + " " + query("[containsdoc][sample.bmp]"));
		assertEquals("no no no", query("[loadingdoc][sample.png]") + " " + query("[queueddoc][sample.png]") + " " + query("[isbusy]"));
		}

	@Test
	public void partsAreSelectedAndCountedWhenNoPagesAreMade() throws Exception
		{
		openTwoDocs(false);
		// Even without pages being made, the TIFF reports 2 parts, and the current part starts at
		// 0.
		assertEquals("2 0", query("[getcurdocnumparts]") + " " + query("[getcurdocpartindex]"));
		cmd("[selectcurdocpart][1]");
		assertEquals("1 1", query("[getcurdocpartindex]") + " " + query("[getcurdocpartaggindex]"));
		// Next from the TIFF's last part moves on to the PNG, whose part has aggregate index 2.
		cmd("[next]");
		assertEquals("PNG 0 2", query("[getcurdocname]") + " " + query("[getcurdocpartindex]") + " " + query("[getcurdocpartaggindex]"));
		}

	@Test
	public void pageButtonsMenusAndPageKeysTurnPages() throws Exception
		{
		openTwoDocs(true);
		// Buttons are indexed in container order; index 1 is not used here.
		AwtFISTuiButton[] buttons = buttonsOf(find(PageButtonsAwtFISTbean.class));
		click(buttons[2]);								// next
		assertEquals("TIFF 1 1", where());
		click(buttons[3]);								// last
		assertEquals("PNG 0 2", where());
		click(buttons[0]);								// first
		assertEquals("TIFF 0 0", where());
		// The page menu lists every page after its "Select:" header; the super menu has no header.
		pick(PageMenuAwtFISTbean.class, 3);
		assertEquals("PNG 0 2", where());
		pick(PageSuperMenuAwtFISTbean.class, 1);
		assertEquals("TIFF 1 1", where());
		// PgUp/PgDn typed on the display go on to the applet, which turns the page.
		click(find(AwtFISTuiRasterDisplay.class));
		key(KeyEvent.VK_PAGE_DOWN);
		assertEquals("PNG 0 2", where());
		// Two PgUps from the PNG go to TIFF page 1 and then to TIFF page 0.
		key(KeyEvent.VK_PAGE_UP);
		key(KeyEvent.VK_PAGE_UP);
		assertEquals("TIFF 0 0", where());
		}

	//
	// Helpers: the components the user sees, clicked and typed on through the screen.
	//

	private AwtFISTuiButton[] buttonsOf(Component bean)
		{
		// Only direct children that are buttons are kept, so the indexes count buttons alone. A
		// bean that is not a Container fails the cast.
		java.util.ArrayList<AwtFISTuiButton> list = new java.util.ArrayList<AwtFISTuiButton>();
		for (Component c : ((Container)bean).getComponents())
			if (c instanceof AwtFISTuiButton)
				list.add((AwtFISTuiButton)c);
		return list.toArray(new AwtFISTuiButton[0]);
		}

	private void click(Component c) throws Exception
		{
		// The component must be showing on screen. A 80x20 button at (100,200) is clicked at
		// (140,210).
		Point p = c.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits for the viewer to go idle so the next assertion sees the page change.
		waitIdle();
		}

	private void key(int code) throws Exception
		{
		Robot robot = new Robot();
		// The key goes to whichever component holds focus at that moment.
		robot.keyPress(code);
		robot.keyRelease(code);
		waitIdle();
		}

	/** Picks item i of the bean's drop-down as its menu does: select, then the choice's action. */
	private void pick(Class<?> type, int i) throws Exception
		{
		AwtFISTuiChoice choice = find((Component)find(type), AwtFISTuiChoice.class);
		choice.select(i);
		// doAction is declared on AwtFISTuiCanvas, so it is looked up there and invoked on the
		// choice with 0. This fires the action after select, as a user's pick would.
		java.lang.reflect.Method action = AwtFISTuiCanvas.class.getDeclaredMethod("doAction", int.class);
		action.setAccessible(true);
		action.invoke(choice, 0);
		waitIdle();
		}
	}
