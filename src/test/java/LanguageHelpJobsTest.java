/*
 * Tests the viewer's language switching, its help and context help, the system info dialog and the
 * info logo. The help requests are checked through what the host prints to System.out while a task
 * runs, which printed captures. The language is read from the content panel's language object.
 * waitDialog polls for an OK/Cancel dialog after commands that open one.
 */
import static org.junit.Assert.*;

import elneRel.beans.awt.InfoLogoAwtFISTbean;
import elneRel.beans.awt.LanguageAwtFISTbean;
import elneRel.beans.awt.ZoomInAwtFISTbean;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiPanel;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * The language switch (default_language, the language bean), help (the help bean opens help_url
 * through the host's showDocument; a tool's context help from its right-click menu), system info
 * and the info logo.
 */
public class LanguageHelpJobsTest extends ViewerTestBase
	{
	/** Runs the task and returns what the host printed meanwhile (its showDocument calls). */
	private String printed(Runnable task) throws Exception
		{
		// The old stream is kept so the finally block restores it even if the task throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer before it is read.
		System.setOut(new PrintStream(buf, true));
		try { task.run(); waitIdle(); }
		finally { System.setOut(out); }
		return buf.toString();
		}

	private String language() throws Exception
		{
		// Reads the content panel through the private itsContent field and returns the English
		// name of its current language.
		return ((AwtFISTuiPanel)field("itsContent")).getLanguage().getEnglishName();
		}

	@Test
	public void languageAndHelp() throws Exception
		{
		open("doc_url", "sample.tif", "auto_display", "true", "default_language", "German",
			"toolbar_ui", "[language][help][zoomin]", "help_url", "help.html", "contexthelp_url", "http://127.0.0.1/ctx/");
		assertEquals("German", language());
		// The German translation of a known menu label shows the language's strings are in use,
		// not just its name.
		assertEquals("Seitenmenü", ((AwtFISTuiPanel)field("itsContent")).getLanguage().translateEnglish("Page Menu"));

		// The user picks Dutch in the language bean's menu.
		AwtFISTuiChoice choice = find(find(viewer, LanguageAwtFISTbean.class), AwtFISTuiChoice.class);
		// Selecting in the choice alone does not switch the language; the [tool_apply] command
		// that follows applies the selected entry.
		EventQueue.invokeAndWait(() -> choice.select("Dutch"));
		cmd("[tool_apply][language]");
		assertEquals("Dutch", language());

		String shown = printed(() -> viewer.ExtCmd("[tool_apply][help]"));
		// (?s) lets .* span line breaks, so the showDocument line can sit anywhere in the output.
		assertTrue(shown, shown.matches("(?s).*showDocument file:\\S*/help\\.html _new.*"));

		// Right-click on the zoom-in button and choose Help: that tool's page, in the chosen language.
		AwtFISTuiButton button = find(find(viewer, ZoomInAwtFISTbean.class), AwtFISTuiButton.class);
		shown = printed(() -> {
			try
				{
				EventQueue.invokeAndWait(() -> {
					// The press and release use BUTTON3 with META_MASK as a right-click; the
					// action event then picks the menu's Help entry.
					button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.META_MASK, 3, 3, 1, true, MouseEvent.BUTTON3));
					button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, InputEvent.META_MASK, 3, 3, 1, true, MouseEvent.BUTTON3));
					button.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Help"));
					});
				}
			catch (Exception e) { throw new RuntimeException(e); }
			});
		// The expected URL is the contexthelp_url with the chosen language's folder and the
		// zoom-in tool's page appended.
		assertTrue(shown, shown.contains("showDocument http://127.0.0.1/ctx/dutch/docview_applet/top_zoomin.htm unit4_consist_viewer_help"));
		}

	@Test
	public void systemInfoAndInfoLogo() throws Exception
		{
		open("doc_url", "sample.tif", "toolbar_ui", "[systeminfo]");
		cmd("[tool_apply][systeminfo]");
		AwtFISTuiOkCancelDialog dialog = waitDialog();
		dialog.ok();
		waitIdle();
		assertNull(find(AwtFISTuiOkCancelDialog.class));

		InfoLogoAwtFISTbean logo = find(viewer, InfoLogoAwtFISTbean.class);
		EventQueue.invokeAndWait(logo::apply);
		waitDialog().ok();
		}

	private AwtFISTuiOkCancelDialog waitDialog() throws Exception
		{
		// Polls every 100 ms for up to 5 s; the return after fail is never reached, since fail
		// throws.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100))
			{
			AwtFISTuiOkCancelDialog d = find(AwtFISTuiOkCancelDialog.class);
			if (d != null) return d;
			}
		fail("no dialog shown");
		return null;
		}
	}
