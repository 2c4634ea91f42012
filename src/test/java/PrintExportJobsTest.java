import static org.junit.Assert.*;

import elneRel.FISTtextUtils;
import elneRel.beans.awt.PrintAwtFISTbean;
import elneRel.db.FileDirFISTdb;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiTextField;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Print, through the fistx stand-in, and export to local files. */
public class PrintExportJobsTest extends ViewerTestBase
{
	static File newDir() throws Exception
	{
		return Files.createTempDirectory("out").toFile();
	}

	@Test
	public void printAllCurrentAndThroughTheDialogWritePages() throws Exception
	{
		File dir = newDir();
		System.setProperty("fistx.print.dir", dir.getPath());
		open("toolbar_ui", "[print]", "auto_display", "true", "doc_url", "sample.tif",
			"doc1_url", FindSelectJobsTest.textDoc().toURI().toString());
		cmd("[printall][nodialogs]");
		assertEquals("every page of every doc", 3, dir.list().length);
		BufferedImage page = ImageIO.read(new File(dir, "Print_Job-1.png"));
		assertEquals(850, page.getWidth());
		assertNotEquals("the page is drawn", 0xffffff, page.getRGB(458, 550) & 0xffffff);

		for (File f : dir.listFiles())
			f.delete();
		cmd("[printcurrent][nodialogs]");
		assertEquals(1, dir.list().length);

		for (File f : dir.listFiles())
			f.delete();
		viewer.ExtCmd("[uiprint]");
		FindSelectJobsTest.okDialog();
		for (int i = 0; i < 50 && dir.list().length < 3; i++)
			Thread.sleep(100);
		waitIdle();
		assertEquals(3, dir.list().length);
	}

	/** In a header of the print dialog, a click in the second of two accents side by side takes that accent alone. */
	@Test
	public void aClickInTheSecondOfTwoHeaderAccentsTakesThatAccentAlone() throws Exception
	{
		open("toolbar_ui", "[print]", "auto_display", "true", "doc_url", "sample.tif");
		viewer.ExtCmd("[uiprint]");
		AwtFISTuiOkCancelDialog d = null;
		for (int i = 0; i < 100 && (d = find(AwtFISTuiOkCancelDialog.class)) == null; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		AwtFISTuiTabbedPanel tabs = find(d, AwtFISTuiTabbedPanel.class);
		java.awt.EventQueue.invokeAndWait(() -> tabs.selectTab("Headers and Footers"));
		java.lang.reflect.Field f = PrintAwtFISTbean.class.getDeclaredField("itsDialogHeaderLeft");
		f.setAccessible(true);
		AwtFISTuiTextField header = (AwtFISTuiTextField)f.get(field("itsUiPrintBean"));
		Thread.sleep(300);
		Point p = header.getLocationOnScreen();
		int y = header.getHeight() / 2, first = -1, last = -1;
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.mouseMove(p.x + 5, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(600);
		for (int k = 0; k < 2; k++)						// Alt+' types an accent; Right steps past it
		{
			robot.keyPress(KeyEvent.VK_ALT);
			robot.keyPress(KeyEvent.VK_QUOTE);
			robot.keyRelease(KeyEvent.VK_QUOTE);
			robot.keyRelease(KeyEvent.VK_ALT);
			robot.keyPress(KeyEvent.VK_RIGHT);
			robot.keyRelease(KeyEvent.VK_RIGHT);
		}
		robot.delay(300);
		// Where the second accent's mark, element 4 of the header's vector, is drawn
		Vector v = FISTtextUtils.makeStyledVector(header.getText());
		for (int x = 0; x < header.getWidth(); x++)
		{
			int[] pos = header.mapXY2Pos(v, x, y);
			if (pos != null && pos[0] == 4)
				last = first < 0 ? (first = x) : x;
		}
		assertTrue(header.getText(), first >= 0);
		robot.mouseMove(p.x + (first + last) / 2, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(400);
		robot.keyPress(KeyEvent.VK_E);
		robot.keyRelease(KeyEvent.VK_E);
		robot.delay(300);
		waitIdle();
		assertEquals("<ACCENT>'</ACCENT>\u00e9", header.getText());
		d.cancel();
		// The dialog's own thread takes it down; closing the viewer meanwhile would race it.
		for (int i = 0; i < 50 && find(AwtFISTuiOkCancelDialog.class) != null; i++)
			Thread.sleep(100);
		waitIdle();
	}

	/** Whether the printed page shows colour (the PNG sample's red and blue) and not only grays. */
	static boolean colored(File page) throws Exception
	{
		BufferedImage img = ImageIO.read(page);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
			{
				int p = img.getRGB(x, y), r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 100)
					return true;
			}
		return false;
	}

	@Test
	public void docNotesArePrintedAfterTheirOwnDocsPages() throws Exception
	{
		File dir = newDir();
		System.setProperty("fistx.print.dir", dir.getPath());
		open("auto_display", "true", "doc_url", "sample.tif", "doc_note_text", "Note of the TIFF",
			"doc1_url", "sample.png", "doc1_note_text", "Note of the PNG");
		cmd("[printall][nodialogs]");
		// the TIFF's two pages and its notes, then the PNG's page and its notes
		assertEquals(5, dir.list().length);
		assertFalse("page 3 holds the TIFF's notes", colored(new File(dir, "Print_Job-3.png")));
		assertTrue("page 4 is the PNG's", colored(new File(dir, "Print_Job-4.png")));
	}

	@Test
	public void aPrintThatFailsIsReportedAndLeavesTheViewerIdle() throws Exception
	{
		File dir = newDir();
		System.setProperty("fistx.print.dir", dir.getPath());
		// a printer whose pages have no width: making the first page's surface fails
		System.setProperty("fistx.print.width", "0");
		try
		{
			open("auto_display", "true", "doc_url", "sample.tif");
			viewer.ExtCmd("[printall][nodialogs]");
			// "DOCUMENT FAILED TO PRINT", with the error
			FindSelectJobsTest.okDialog();
			waitIdle();
			assertEquals("no", query("[isbusy]"));
		}
		finally
		{
			System.clearProperty("fistx.print.width");
		}
	}

	/** Opens the bean's dialog, picks the export type of the file's extension, presses OK and, once the file is there, Done. */
	void export(File out) throws Exception
	{
		viewer.ExtCmd("[tool_apply][savefilechoice]");
		for (int i = 0; i < 100 && find(AwtFISTuiChoice.class) == null; i++)
			Thread.sleep(100);
		String ext = out.getName().substring(out.getName().indexOf('.') + 1).toUpperCase();
		find(AwtFISTuiChoice.class).select(ext.equals("TXT") ? "Text" : ext.equals("TIF") ? "TIFF" : ext);
		FindSelectJobsTest.okDialog();
		for (int i = 0; i < 100 && !out.exists(); i++)
			Thread.sleep(100);
		// "Done", under the list of files saved, once the export has finished
		elneRel.ui.awt.AwtFISTuiOkCancelDialog done;
		for (int i = 0; i < 50 && (done = find(elneRel.ui.awt.AwtFISTuiOkCancelDialog.class)) != null; i++)
		{
			Thread.sleep(200);
			done.ok();
		}
		waitIdle();
	}

	@Test
	public void savefilechoiceExportsTiffPngBmpAndText() throws Exception
	{
		File dir = newDir();
		open("toolbar_ui", "[savefilechoice]", "auto_display", "true",
			"doc_url", FindSelectJobsTest.textDoc().toURI().toString(),
			"savefile_directory", dir.getPath(), "savefile_filename", "exp");
		for (String name : new String[] { "exp.tif", "exp_1.png", "exp_1.bmp" })
		{
			File out = new File(dir, name);
			export(out);
			assertTrue(name + " " + java.util.Arrays.toString(dir.list()), out.exists());
			BufferedImage img = ImageIO.read(out);
			assertNotNull(name, img);
			assertEquals(name, 850, img.getWidth());
			assertEquals(name, 1100, img.getHeight());
			int dark = 0;
			for (int y = 0; y < 200; y++)
				for (int x = 0; x < 850; x++)
					if ((img.getRGB(x, y) & 0xff) < 0x80)
						dark++;
			assertTrue(name + " shows the text", dark > 100);
		}
		File txt = new File(dir, "exp.txt");
		export(txt);
		assertEquals("Hello world.\nThe quick brown fox.\nAnother fox here.\n",
			new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
	}

	/** The export folder chooser's database: a folder with a subfolder has subcontexts, the empty subfolder none. */
	@Test
	public void exportDirDbReportsSubfolders() throws Exception
	{
		File dir = newDir();
		File sub = new File(dir, "sub");
		assertTrue(sub.mkdir());
		FileDirFISTdb db = new FileDirFISTdb(dir);
		assertTrue(db.hasSubContexts(db.getRootContext()));
		assertFalse(db.hasSubContexts(db.getContext(sub)));
	}

	/** Ink of "HH" drawn in the style by the Java 2 print job's destination. */
	static int printedInk(int style)
	{
		BufferedImage img = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 80, 40);
		elneRel.imaging.awt.Java2AwtFISTgraphicDest dest = new elneRel.imaging.awt.Java2AwtFISTgraphicDest(g, 72);
		dest.fontFace("SansSerif");
		dest.fontStyle(style);
		dest.fontSize(elneRel.imaging.FISTgraphicDest.UNITS_PIXEL, 20);
		dest.moveTo(5, 30);
		dest.strokeText("HH", false);
		int ink = 0;
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 80; x++)
				if ((img.getRGB(x, y) & 0xff) < 0x80)
					ink++;
		return ink;
	}

	/** Java 2 printing draws bold underlined text bold, as bold alone. */
	@Test
	public void java2PrintDrawsUnderlinedBoldAsBold()
	{
		int bold = printedInk(elneRel.imaging.FISTgraphicDest.FONT_BOLD);
		assertTrue(bold > 0);
		assertEquals(bold, printedInk(elneRel.imaging.FISTgraphicDest.FONT_BOLD | elneRel.imaging.FISTgraphicDest.FONT_UNDERLINE));
	}
}
