import static org.junit.Assert.*;

import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiList;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import org.junit.Test;

/**
 * Document management: the toolbar beans (run as a click runs them, through [tool_apply]) and the
 * page script's commands that remove, restore, add and hide documents and pages.
 */
public class DocManagementJobsTest extends ViewerTestBase
	{
	/**
	 * doc_pages_deleteable lets the Delete key in the list remove a page.
	 */
	private static final String[] PAGE = {"doc_url", "sample.tif", "doc_name", "TIFF", "doc1_url", "sample.png", "doc1_name", "PNG",
		"auto_display", "true", "load_always_make_pages", "true", "doc_pages_deleteable", "true",
		"toolbar_ui", "[removecurrentdoc][removealldocs][restorecurrentdoc][restorealldocs][newemptydoc][hidepageswithoutannots]"};

	/** The list items a user sees (pages, parts, docs). */
	private int shownItems()
		{
		return find(viewer, AwtFISTuiList.class).getVisibleItems(true).length;
		}

	private String shownTexts()
		{
		StringBuilder b = new StringBuilder();
		for (FISTuiListItem i : find(viewer, AwtFISTuiList.class).getVisibleItems(true))
			b.append(i.getText()).append('\n');
		return b.toString();
		}

	/** Selects the second TIFF page and presses Delete in the docs list. */
	private void deleteSecondPage() throws Exception
		{
		// Page indices start at 0, so 1 is the TIFF's second page.
		cmd("[selectcurdocpage][1]");
		AwtFISTuiList list = find(viewer, AwtFISTuiList.class);
		// The key press goes straight to the list on the event thread, with the Delete character
		// 127.
		EventQueue.invokeAndWait(() -> list.dispatchEvent(
			new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, (char)127)));
		waitIdle();
		}

	@Test
	public void toolbarBeans() throws Exception
		{
		open(PAGE);
		int all = shownItems();
		deleteSecondPage();
		assertTrue(shownItems() < all);
		cmd("[select][sample.tif]");   // the display went on to the PNG
		cmd("[tool_apply][restorecurrentdoc]");
		assertEquals(all, shownItems());

		// An annotation on the TIFF's second page: the only page left in the list.
		Files.write(new File(folder, "annot.txt").toPath(), ("NetBrandStdDocview1.0\nBEGINDOC url=U\""
			+ new File(folder, "sample.tif").toURI() + "\"\nBEGINDOCVIEW index=0\nBEGINPAGE index=1\nBEGINANNOTS\n"
			+ "elneRel.imaging.annot.RectFISTannotElem pos=P(60,100) dim=D(80,60) color=16711680 line_width=1 ref_dpi=200.0\n"
			+ "ENDANNOTS\nENDPAGE\nENDDOCVIEW\nENDDOC\n").getBytes(StandardCharsets.UTF_8));
		cmd("[apply][annot.txt]");
		cmd("[tool_apply][hidepageswithoutannots]");
		String shown = shownTexts();
		assertTrue(shown, shown.contains("Page 2") && !shown.contains("Page 1"));
		cmd("[tool_apply][hidepageswithoutannots]");   // pressed again: all shown again
		assertEquals(all, shownItems());

		cmd("[tool_apply][newemptydoc]");
		// newemptydoc adds a document named "New" after the others.
		assertEquals("TIFF\nPNG\nNew", query("[getalldocnames]"));
		cmd("[select][sample.png]");
		cmd("[tool_apply][removecurrentdoc]");
		assertEquals("TIFF\nNew", query("[getalldocnames]"));
		deleteSecondPage();
		cmd("[tool_apply][restorealldocs]");
		assertEquals(all - 2, shownItems());   // the PNG's three items went, the new doc's one came
		cmd("[tool_apply][removealldocs]");
		// With no documents left, the names query is empty, not null.
		assertEquals("", query("[getalldocnames]"));
		}

	@Test
	public void scriptCommands() throws Exception
		{
		open(PAGE);
		int all = shownItems();
		deleteSecondPage();
		cmd("[restoredoc][sample.tif]");
		assertEquals(all, shownItems());
		deleteSecondPage();
		cmd("[restorealldocs]");
		assertEquals(all, shownItems());

		cmd("[removedoc][sample.tif]");
		assertEquals("PNG", query("[getalldocnames]"));
		cmd("[removealldocs]");
		assertEquals("", query("[getalldocnames]"));
		cmd("[load][url=sample.tif]");
		cmd("[clear]");
		assertEquals("", query("[getalldocnames]"));

		// What is queued behind [flushqueue] is dropped while the queue is held up by [delay].
		viewer.ExtCmd("[delay][0.5]");
		// The three commands go through ExtCmd one after another. The load after [flushqueue] must
		// leave no document.
		viewer.ExtCmd("[flushqueue]");
		viewer.ExtCmd("[load][url=sample.png]");
		waitIdle();
		assertEquals("", query("[getalldocnames]"));
		}
	}
