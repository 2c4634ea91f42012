import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Saving to the server stand-in (server.SaveServer, started here on a free port over a folder of
 * its own): the view state, the annotations as MO:DCA and the notes, with the page's cookies and
 * params; and the saved state applied back (docs_specs_url, [apply], [applyview]).
 */
public class SaveJobsTest extends ViewerTestBase
	{
	private File served;
	private String base;

	@Before
	public void startServer() throws Exception
		{
		served = Files.createTempDirectory("served").toFile();
		// The path is relative to the working directory, so the tests run from the project root.
		Files.copy(new File("samples/sample.tif").toPath(), new File(served, "sample.tif").toPath());
		int port;
		// Port 0 lets the system pick a free port; the socket is closed so the server can bind it.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		server.SaveServer.main(new String[] {"" + port, served.getPath()});
		base = "http://127.0.0.1:" + port + "/";
		}

	private void serve(String name, String text) throws Exception
		{
		File f = new File(served, name);
		// Creates folders for names like notes/first.txt.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}

	private String saved(String name) throws Exception
		{
		// ISO-8859-1 maps each byte to one char, so binary MO:DCA bytes keep their values for
		// charAt.
		return new String(Files.readAllBytes(new File(served, "saved/" + name).toPath()), StandardCharsets.ISO_8859_1);
		}

	/** The view state goes up with the save params; [apply] of the saved file brings it back. */
	@Test
	public void viewStateSavedWithParamsAndAppliedBack() throws Exception
		{
		open("doc_url", base + "sample.tif", "auto_display", "true", "load_always_make_pages", "true",
			"save_url", base + "saved/", "save_filename", "state.txt",
			"save_param_name", "who", "save_param_value", "tester");
		assertEquals("no", query("[getcurdocspecchanged]"));
		cmd("[setdisplayrotation][90]");
		assertEquals("yes", query("[getcurdocspecchanged]"));
		assertEquals("yes", query("[getalldocspecschanged]"));
		cmd("[savecurrent]");
		assertTrue(saved("state.txt").contains("rot=90"));
		// The save param arrives as a file named after the param.
		assertEquals("tester", saved("who"));
		cmd("[resetalldocspecschanges]");
		assertEquals("no", query("[getcurdocspecchanged]"));

		cmd("[setdisplayrotation][0]");
		// Rotation is set back to 0 so that it is [apply] that brings 90 back.
		assertFalse(query("[getalldocspecs]").contains("rot=90"));
		cmd("[apply][" + base + "saved/state.txt]");
		assertTrue(query("[getalldocspecs]").contains("rot=90"));
		cmd("[applyview][" + base + "sample.tif][rot=180]");
		assertTrue(query("[getcurdocspec]").contains("rot=180"));
		}

	private String annotSpec(int page, String pos)
		{
		return "NetBrandStdDocview1.0\n"
			+ "BEGINDOC url=U\"" + base + "sample.tif\"\nBEGINDOCVIEW index=0\nBEGINPAGE index=" + page + "\n"
			+ "BEGINANNOTS\nelneRel.imaging.annot.RectFISTannotElem pos=" + pos + " dim=D(80,60) color=16711680 line_width=1 ref_dpi=200.0\n"
			+ "ENDANNOTS\nENDPAGE\nENDDOCVIEW\nENDDOC\n";
		}

	/** Annotations given by the page's doc_spec_url and docs_specs_url are saved as MO:DCA with the cookies. */
	@Test
	public void annotationsSavedAsModcaWithCookies() throws Exception
		{
		serve("spec.txt", annotSpec(1, "P(10,10)"));
		serve("specs.txt", annotSpec(0, "P(60,100)"));
		open("doc_url", base + "sample.tif", "auto_display", "true", "load_always_make_pages", "true",
			"doc_spec_url", base + "spec.txt", "docs_specs_url", base + "specs.txt",
			"saveannots_url", base + "saved/", "saveannots_response", "message",
			"cookies", "session=\"abc\"");
		String specs = query("[getalldocspecs]");
		// Annotations from both doc_spec_url (page 1) and docs_specs_url (page 0) are present.
		assertTrue(specs, specs.contains("pos=P(10,10)") && specs.contains("pos=P(60,100)"));
		String reply = query("[savecurrentdocannotsmodca][messages]");
		assertTrue(reply, reply.contains("stored saved/sample.tif"));
		// The cookie reaches the server without its quotes.
		assertTrue(reply, reply.contains("cookies session=abc"));
		assertEquals(0x5A, saved("sample.tif").charAt(0));   // a MO:DCA structured field
		cmd("[savealldocsannotsmodca]");
		// One document with annotations gives one saved file.
		assertEquals("1", query("[getlastnumfilessaved]"));
		}

	/** A note given at load is saved under its own name to savenotes_url. */
	@Test
	public void notesSaved() throws Exception
		{
		serve("notes/first.txt", "first note");
		open("doc_url", base + "sample.tif", "auto_display", "true", "load_always_make_pages", "true",
			"doc_note_url", base + "notes/first.txt",
			"savenotes_url", base + "saved/", "savenotes_response", "message");
		cmd("[savealldocsnotes]");
		assertEquals("1", query("[getlastnumfilessaved]"));
		// The note is saved under the file name it was loaded from.
		assertEquals("first note", saved("first.txt"));
		}
	}
