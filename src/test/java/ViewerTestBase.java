import host.AppletHost;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.After;

/**
 * Opens the viewer as a user does: a page with an applet tag and its params, in the host
 * stand-in, then talks to it through ExtCmd/ExtQuery as the page's script would.
 * The page lives in a temporary folder holding copies of samples/, so relative doc URLs work.
 */
public abstract class ViewerTestBase
	{
	protected AppletHost host;
	protected unit4_consist_viewer viewer;
	protected File folder;

	/** Opens a page whose params are the name/value pairs given; waits until the viewer is idle. */
	protected void open(String... params) throws Exception
		{
		// A new folder on each open, with samples copied in, so a relative doc_url like
		// "sample.tif" resolves against page.html.
		folder = Files.createTempDirectory("viewer").toFile();
		// listFiles gives null unless the working directory holds samples/.
		for (File f : new File("samples").listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		StringBuilder page = new StringBuilder("<html><body><applet code=\"unit4_consist_viewer.class\" name=\"viewer\" width=\"900\" height=\"650\">\n");
		// Params are read in name/value pairs; an odd trailing name is dropped.
		for (int i = 0; i + 1 < params.length; i += 2)
			page.append("<param name=\"").append(params[i]).append("\" value=\"")
				.append(params[i + 1].replace("&", "&amp;").replace("\"", "&quot;")).append("\">\n");
		page.append("</applet></body></html>\n");
		File html = new File(folder, "page.html");
		Files.write(html.toPath(), page.toString().getBytes(StandardCharsets.UTF_8));
		host = new AppletHost(html.toURI().toURL());
		host.open();
		// "viewer" matches the name in the applet tag above.
		viewer = (unit4_consist_viewer)host.getApplet("viewer");
		waitIdle();
		}

	protected void cmd(String s) throws Exception
		{
		viewer.ExtCmd(s);
		waitIdle();
		}

	protected String query(String s)
		{
		return viewer.ExtQuery(s);
		}

	/** Waits until no document is queued or loading and the docview client is idle, three polls in a row (at most 30 s). */
	protected void waitIdle() throws Exception
		{
		// Three idle polls in a row are needed; any busy poll resets the count. It gives up after
		// 30 s without failing.
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end)
			{
			Thread.sleep(100);
			// Runs pending event-thread work before the state is read.
			java.awt.EventQueue.invokeAndWait(() -> {});
			elneRel.FISTqueue q = (elneRel.FISTqueue)field("itsDocQueue");
			// A null queue counts as empty.
			boolean idle = (q == null || q.getSize() == 0) && field("itsLoadingURL") == null
				&& !"yes".equals(query("[isbusy]"));
			quiet = idle ? quiet + 1 : 0;
			}
		}

	/** A field of the viewer, read as the test sees its state. */
	protected Object field(String name) throws Exception
		{
		java.lang.reflect.Field f = unit4_consist_viewer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(viewer);
		}

	/**
	 * The RGB pixels of the display raster as the viewer shows them, once two reads 200 ms apart
	 * agree (at most 5 s); null if there is none.
	 */
	protected int[] shownPixels() throws Exception
		{
		java.lang.reflect.Field f = elneRel.client.DisplayFISTclient.class.getDeclaredField("itsDisplayRaster");
		f.setAccessible(true);
		int[] last = null;
		// If no two reads agree within 5 s, the last read is returned.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(200))
			{
			elneRel.imaging.FISTraster r = (elneRel.imaging.FISTraster)f.get(
				((elneRel.client.DocviewFISTclient)field("itsDocviewClient")).getDisplayClient());
			int[] px = null;
			if (r != null)
				{
				px = new int[r.getWidth() * r.getHeight()];
				for (int i = 0; i < px.length; i++)
					px[i] = elneRel.imaging.FISTimagingUtils.convertColor(r.getFormat(),
						r.getPixel(i % r.getWidth(), i / r.getWidth()), 1) & 0xffffff;
				}
			if (px != null && java.util.Arrays.equals(px, last))
				break;
			last = px;
			}
		return last;
		}

	/** The first component of the type in the showing windows (the viewer's frame, its dialogs), or null. */
	protected static <T> T find(Class<T> type)
		{
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing())
				{
				T t = find(w, type);
				if (t != null) return t;
				}
		return null;
		}

	protected static <T> T find(java.awt.Component c, Class<T> type)
		{
		// Depth first, starting with the component itself.
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof java.awt.Container)
			for (java.awt.Component k : ((java.awt.Container)c).getComponents())
				{
				T t = find(k, type);
				if (t != null) return t;
				}
		return null;
		}

	@After
	public void closeViewer()
		{
		if (host != null)
			host.close();
		// Windows the viewer opened (dialogs, tool windows, popups) go too, so that the next
		// test's clicks land on its own viewer.
		for (java.awt.Window w : java.awt.Window.getWindows())
			w.dispose();
		}
	}
