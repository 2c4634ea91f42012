/*
 * Puts a rectangle annotation on a loaded TIFF page through its doc spec and saves the annotations
 * as MO:DCA into an in-memory Storage. It then writes the stored bytes to a temp file and reloads
 * them to check that position and size survive. A second test checks that a PNG with no
 * annotations stores nothing. Storage is reused by the notes test.
 */
package elneRel.client;

import static org.junit.Assert.*;

import elneRel.ByteFISTbuffer;
import elneRel.CharFISTbuffer;
import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.doc.FISTdoc;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Test;

public class SaveAnnotsFISTclientTest {

	/** Keeps what a save client stores, as the applet's store would upload it. */
	static class Storage implements FISTclientStorage {
		Vector stored = new Vector();
		public boolean store(FISTclient client, CharFISTbuffer content, String docUID, URL docURL, StringBuffer messages) {
			return false;
		}
		public boolean store(FISTclient client, ByteFISTbuffer content, URL refURL, String docUID, URL docURL, StringBuffer messages) {
			stored.addElement(content.makeSingleArray());
			return true;
		}
		public boolean store(FISTclient client, String content, URL refURL, String docUID, URL docURL, StringBuffer messages) {
			stored.addElement(new Object[] {content, refURL});
			return true;
		}
	}

	/** The annotations of a page are saved as MO:DCA that loads back as the same annotation. */
	@Test
	public void savedAnnotationsLoadBack() throws Exception {
		FISTdoc doc = DocviewFISTclientTest.loadTiff(2);
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		RectFISTannotElem rect = new RectFISTannotElem();
		rect.setPos(new FISTposition(3, 4));
		rect.setDim(new FISTdimension(8, 6));
		FISTdocSpec spec = client.getDocSpec(doc);
		// The rectangle at (3,4), 8 by 6, goes on part 1's spec, and the edited spec is then
		// applied back to the doc.
		spec.getPartSpec(1).addAnnot(rect);
		client.applyDocSpec(doc, spec);

		Storage storage = new Storage();
		// One page's annotations give one save and one stored byte array.
		assertEquals(1, new SaveAnnotsFISTclient().save(doc, client, "MODCA", storage, null));
		assertEquals(1, storage.stored.size());

		File file = File.createTempFile("annots", ".afp");
		file.deleteOnExit();
		// Element 0 is a byte[] because MO:DCA content arrived through the byte-buffer store.
		Files.write(file.toPath(), (byte[]) storage.stored.elementAt(0));
		// Reloading must give exactly one annotation, with the same position 3,4 and size 8 by 6.
		Vector annots = FISTdocLoadUtils.loadDocAnnots(file.toURI().toURL(), null);
		assertNotNull(annots);
		assertEquals(1, annots.size());
		FISTannotElem back = (FISTannotElem) annots.elementAt(0);
		assertEquals(3, back.getPos().getX());
		assertEquals(4, back.getPos().getY());
		assertEquals(8, back.getDim().getWidth());
		assertEquals(6, back.getDim().getHeight());
		client.destroy();
	}

	/** A doc without annotations stores nothing. */
	@Test
	public void noAnnotationsStoresNothing() throws Exception {
		FISTdoc doc = DocviewFISTclientTest.loadPng();
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		Storage storage = new Storage();
		// saveAll reports 0 and calls no store method, so the vector stays empty.
		assertEquals(0, new SaveAnnotsFISTclient().saveAll(client, "MODCA", storage, null));
		assertEquals(0, storage.stored.size());
		client.destroy();
	}
}
