/*
 * Drives the viewer's scripting features and checks each through queries, the system properties
 * store, the user preferences or private fields read by reflection. Each test opens the viewer
 * with its own parameters through the base class, then uses cmd or ExtCmd. AWT input is dispatched
 * on the event thread with invokeAndWait, and waitIdle lets queued commands finish before values
 * are checked. Asynchronous effects, such as dialogs and focus changes, are polled with time
 * limits rather than assumed.
 */
import static org.junit.Assert.*;

import elneRel.LocalFISTenvironment;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiRasterDisplay;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.prefs.Preferences;
import org.junit.Test;

/**
 * Scripting the viewer: command files, calls into the page's JavaScript, alerts, focus, variables,
 * the right-click display menu and accelerator keys; popup mode, user preferences and diagnostics.
 */
public class ScriptingJobsTest extends ViewerTestBase
	{
	/**
	 * A relative name, resolved against the test folder.
	 */
	private static final String DOC = "sample.tif";

	@Test
	public void commandFileJavascriptVariablesAndDiagnostics() throws Exception
		{
		// Listing components in the debugging parameter turns viewer debugging on, as the query
		// shows.
		open("doc_url", DOC, "auto_display", "true", "load_always_make_pages", "true", "debugging", "Loader,Viewer");
		assertEquals("on", query("[getviewerdebugging]"));
		cmd("[setviewerdebugging][off]");
		assertEquals("off", query("[getviewerdebugging]"));
		assertEquals("fistu4c2014A1", query("[getbuildversion]"));
		assertEquals("2014/01/19", query("[getbuilddate]"));

		// The file holds two commands, one per line. The second calls the page's JavaScript
		// pageTurned, and the placeholder is substituted first; the output shows -1, since nothing
		// has been saved yet.
		Files.write(new File(folder, "cmds.txt").toPath(),
			"[next]\n[javascript][pageTurned][%%LASTNUMFILESSAVED%%][true][\"two\"]\n".getBytes(StandardCharsets.UTF_8));
		// The JavaScript call is reported on System.out, so output is captured. The finally block
		// restores the stream even if the command fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
			{
			cmd("[command][cmds.txt]");
			Thread.sleep(300);   // the JavaScript calls run on their own thread
			}
		finally { System.setOut(out); }
		// The [next] from the file moved the viewer to page 1.
		assertEquals("1", query("[getcurdocpageindex]"));
		assertTrue(buf.toString(), buf.toString().contains("JS pageTurned(-1, true, \"two\")"));

		// setvar writes to the LocalFISTenvironment properties; clearvar removes the entry, so
		// getProp then returns null.
		cmd("[setvar][viewer.test.var][yes]");
		assertEquals("yes", LocalFISTenvironment.getProp("viewer.test.var"));
		cmd("[clearvar][viewer.test.var]");
		assertNull(LocalFISTenvironment.getProp("viewer.test.var"));
		}

	@Test
	public void alertHoldsTheQueueAndFocusMoves() throws Exception
		{
		open("doc_url", DOC, "auto_display", "true", "load_always_make_pages", "true");
		// Both commands are queued with ExtCmd. The alert dialog holds the queue, so [next] stays
		// pending until OK.
		viewer.ExtCmd("[alert][Saved <B>all</B>]");
		viewer.ExtCmd("[next]");
		AwtFISTuiOkCancelDialog alert = null;
		// Polls for the alert for up to 5 seconds.
		for (long end = System.currentTimeMillis() + 5000; alert == null && System.currentTimeMillis() < end; Thread.sleep(100))
			alert = find(AwtFISTuiOkCancelDialog.class);
		assertNotNull(alert);
		assertEquals("0", query("[getcurdocpageindex]"));   // [next] waits for OK
		alert.ok();
		waitIdle();
		assertEquals("1", query("[getcurdocpageindex]"));

		cmd("[focus][docslist]");
		// itsFocusables maps focus names to components. Focus moves asynchronously, so the loop
		// waits up to 3 seconds.
		java.awt.Component list = (java.awt.Component)((java.util.Hashtable)field("itsFocusables")).get("docslist");
		for (long end = System.currentTimeMillis() + 3000; !list.isFocusOwner() && System.currentTimeMillis() < end; )
			Thread.sleep(100);
		assertSame(list, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
		}

	@Test
	public void displayMenuAndAcceleratorKeys() throws Exception
		{
		open("doc_url", DOC, "auto_display", "true", "load_always_make_pages", "true",
			"toolbar_ui", "[zoomin /CTRL-I]",
			"display_menu_item_name", "Next page", "display_menu_item_cmd", "[next]",
			"display_menu_item1_separator", "true",
			"display_menu_item2_name", "Last page", "display_menu_item2_cmd", "[last]", "display_menu_item2_enable_query", "[cannext]");
		AwtFISTuiRasterDisplay display = find(viewer, AwtFISTuiRasterDisplay.class);
		rightClick(display);
		PopupMenu menu = menu(display);
		assertEquals("Next page", menu.getItem(0).getLabel());
		// On page 0 [cannext] answers yes, so "Last page" is enabled.
		assertTrue(menu.getItem(2).isEnabled());
		// Choosing item 0 is simulated by sending the display an action event whose source is that
		// item.
		EventQueue.invokeAndWait(() -> display.actionPerformed(new ActionEvent(menu.getItem(0), ActionEvent.ACTION_PERFORMED, "0")));
		waitIdle();
		assertEquals("1", query("[getcurdocpageindex]"));
		rightClick(display);
		assertEquals("Last page", menu(display).getItem(2).getLabel());
		assertFalse(menu(display).getItem(2).isEnabled());   // [cannext] is no on the last page

		double zoom = Double.parseDouble(query("[getdisplayzoom]"));
		EventQueue.invokeAndWait(() -> display.dispatchEvent(new KeyEvent(display, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), InputEvent.CTRL_MASK, KeyEvent.VK_I, (char)9)));
		waitIdle();
		assertTrue(Double.parseDouble(query("[getdisplayzoom]")) > zoom);
		}

	private void rightClick(AwtFISTuiRasterDisplay display) throws Exception
		{
		EventQueue.invokeAndWait(() -> {
			// A press and release of button 3, flagged as a popup trigger at (50,50), bring up the
			// display menu.
			display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0, InputEvent.META_MASK, 50, 50, 1, true, MouseEvent.BUTTON3));
			display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_RELEASED, 0, InputEvent.META_MASK, 50, 50, 1, true, MouseEvent.BUTTON3));
			});
		waitIdle();
		}

	private static PopupMenu menu(AwtFISTuiRasterDisplay display) throws Exception
		{
		// The menu is read again from the private field on each call, so changes made after the
		// first right-click are seen.
		java.lang.reflect.Field f = AwtFISTuiRasterDisplay.class.getDeclaredField("itsMenu");
		f.setAccessible(true);
		return (PopupMenu)f.get(display);
		}

	@Test
	public void popupMode() throws Exception
		{
		open("doc_url", DOC, "auto_display", "true", "load_always_make_pages", "true", "popup", "true", "popup_title", "Docs",
			"popup_w", "900", "popup_h", "700");
		// In popup mode the viewer content sits in its own Frame, with the given title and content
		// size.
		Frame popup = (Frame)field("itsPopup");
		assertTrue(popup.isShowing());
		assertEquals("Docs", popup.getTitle());
		assertEquals(new Dimension(900, 700), ((Component)field("itsContent")).getSize());   // the content fills the frame
		assertEquals("2", query("[getcurdocnumpages]"));
		assertNotNull(find(popup, AwtFISTuiRasterDisplay.class));
		EventQueue.invokeAndWait(() -> {   // a click on the applet's own area hides the popup
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
		// Checked right after invokeAndWait returns, with no wait.
		assertFalse(popup.isShowing());
		}

	@Test
	public void userPreferencesLastFromOneVisitToTheNext() throws Exception
		{
		// The node is removed in finally, so no stored zoom carries over into later runs.
		Preferences prefs = Preferences.userRoot().node("unit4_consist_viewer");
		try
			{
			// Only default_zoom is kept in the preferences. The clear parameter wipes earlier
			// values, so the run starts from the defaults.
			open("doc_url", DOC, "auto_display", "true", "active_local_userprefs", "default_zoom", "clear_local_userprefs", "true");
			cmd("[setdisplayzoom][37]");
			// The preference is stored as a whole number with "%", so 37 becomes "37%".
			int zoom = (int)Double.parseDouble(query("[getdisplayzoom]"));
			host.close();
			assertEquals(zoom + "%", prefs.get("default_zoom", null));
			// Reopened without the clear parameter, the stored zoom comes back to within 0.5.
			open("doc_url", DOC, "auto_display", "true", "active_local_userprefs", "default_zoom");
			assertEquals(zoom, Double.parseDouble(query("[getdisplayzoom]")), 0.5);
			}
		finally
			{
			// Closes the host again, so it is shut even when an assertion fails before the first
			// close.
			host.close();
			prefs.removeNode();
			}
		}
	}
