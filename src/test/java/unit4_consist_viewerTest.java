/*
 * Opens the sample page in the applet host and polls the viewer's query commands until six
 * documents are queued and the viewer is idle. It then checks which document is current, and the
 * finally block always tears the viewer and its window down.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

import host.AppletHost;

public class unit4_consist_viewerTest
{
	/** The program's start: the sample page in the host, its documents queued, the first shown. */
	@Test
	public void startsFromTheSamplePageWithTheFirstDocumentCurrent() throws Exception
	{
		AppletHost host = new AppletHost(new File("samples/viewer.html").toURI().toURL());
		host.open();
		unit4_consist_viewer viewer = (unit4_consist_viewer)host.getApplet("viewer");
		try {
			// Loading runs in the background, so the test polls every 100 ms for up to 20 seconds.
			long end = System.currentTimeMillis() + 20000;
			String names = null;
			while (System.currentTimeMillis() < end) {
				names = viewer.ExtQuery("[getalldocnames]");
				if (names != null && names.split("\n").length == 6 && "no".equals(viewer.ExtQuery("[isbusy]"))) break;
				Thread.sleep(100);
			}
			// This is checked again after the loop because a timeout leaves the loop with whatever
			// value was seen last.
			assertEquals(6, names.split("\n").length);
			assertEquals("Two-page TIFF", viewer.ExtQuery("[getcurdocname]"));
			assertEquals("2", viewer.ExtQuery("[getcurdocnumpages]"));
		}
		finally {
			Window w = SwingUtilities.getWindowAncestor(viewer);
			viewer.stop();
			viewer.destroy();
			w.dispose();
		}
	}
}
