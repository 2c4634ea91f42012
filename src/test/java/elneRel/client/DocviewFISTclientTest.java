/*
 * Builds TIFF and PNG documents in memory with ImageIO, loads them through FISTdocLoadUtils, and
 * runs DocviewFISTclient over them. The tests cover paging across docs, thumbnails drawn by a
 * DisplayFISTengine and handed to the list, per-doc change state, and removing a doc group. Each
 * test builds its own client with an AwtFISTuiList and destroys it at the end.
 */
package elneRel.client;

import static org.junit.Assert.*;

import elneRel.doc.FISTdoc;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.engine.DisplayFISTengine;
import elneRel.imaging.FISTraster;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiList;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import org.junit.Test;

public class DocviewFISTclientTest {

	/**
	 * A gray image that is black except for the sample 255 at (1,1).
	 */
	static BufferedImage image(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		img.getRaster().setSample(1, 1, 0, 255);
		return img;
	}

	/** Loads a doc from its bytes with the loaders the applet allows for these formats. */
	static FISTdoc load(byte[] b) {
		// Only these loader classes are allowed; the list is set through a static call, so it also
		// holds for the loads in later tests.
		FISTdocLoadUtils.setValidLoaderClasses(new String[] {"elneRel.doc.load.ModcaFISTdocLoader",
			"elneRel.doc.load.PngFISTdocLoader", "elneRel.doc.load.TiffFISTdocLoader"});
		FISTdoc doc = FISTdocLoadUtils.loadDoc(b, 0, b.length, null, null);
		assertNotNull(doc);
		return doc;
	}

	/** A TIFF of the given number of pages, loaded as the viewer loads a document. */
	static FISTdoc loadTiff(int pages) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			// All pages go into one multi-page TIFF, and widths 16, 17, 18 and so on make each
			// page a different size.
			writer.prepareWriteSequence(null);
			for (int p = 0; p < pages; p++)
				writer.writeToSequence(new IIOImage(image(16 + p, 16), null, null), null);
			writer.endWriteSequence();
		}
		FISTdoc doc = load(bytes.toByteArray());
		// Each TIFF page becomes one doc part.
		assertEquals(pages, doc.getNumDocParts());
		return doc;
	}

	static FISTdoc loadPng() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image(20, 10), "png", bytes);
		return load(bytes.toByteArray());
	}

	/**
	 * Adds the docs in the order passed, which is the order getAllDocs lists them in.
	 */
	static DocviewFISTclient client(FISTdoc... docs) {
		DocviewFISTclient client = new DocviewFISTclient();
		client.setUiList(new AwtFISTuiList());
		for (FISTdoc doc : docs)
			client.addDoc(doc);
		return client;
	}

	/** first/next/prev/last walk the pages of a three-page TIFF and on into a PNG. */
	@Test
	public void navigatesPagesAcrossDocs() throws Exception {
		FISTdoc tiff = loadTiff(3), png = loadPng();
		DocviewFISTclient client = client(tiff, png);
		assertArrayEquals(new FISTdoc[] {tiff, png}, client.getAllDocs());

		client.first();
		assertFalse(client.canPrev());
		assertSame(tiff, client.getCurrentDoc());
		assertSame(tiff.getDocPart(0), client.getCurrentDocPart());
		client.next();
		assertSame(tiff.getDocPart(1), client.getCurrentDocPart());
		assertTrue(client.canPrev());

		// last lands on the PNG, the last doc; prev from there crosses back to the TIFF's third
		// page, which shows that last was on the PNG's first part.
		client.last();
		assertFalse(client.canNext());
		assertSame(png, client.getCurrentDoc());
		client.prev();
		assertSame(tiff.getDocPart(2), client.getCurrentDocPart());

		client.select(png);
		assertSame(png, client.getCurrentDoc());
		client.destroy();
	}

	/** A page's thumbnail comes back from the display engine drawn, not destroyed while it was drawn. */
	@Test
	public void thumbnailReachesTheList() throws Exception {
		FISTraster[] got = new FISTraster[1];
		AwtFISTuiList list = new AwtFISTuiList() {
			public void setItemImage(FISTuiListItem item, FISTraster ras) { got[0] = ras; }
		};
		DocviewFISTclient client = new DocviewFISTclient();
		client.setUiList(list);
		client.setDisplayEngine(new DisplayFISTengine());
		FISTdoc png = loadPng();
		client.addDoc(png);
		// The call returns 24, the last argument passed, and the image itself comes later, so the
		// loop polls for up to 5 s (100 × 50 ms).
		assertEquals(24, client.generateItemImage(list, list.getItem(png.getDocPart(0)), 40, 40, 24));
		for (int i = 0; i < 100 && got[0] == null; i++)
			Thread.sleep(50);
		// The thumbnail is 40 wide, the width asked for, although the PNG is 20 wide.
		assertEquals(40, got[0].getWidth());
		client.destroy();
	}

	/** Bookmarking and hiding a page mark only its own doc as changed, and a reset clears that. */
	@Test
	public void tracksDocState() throws Exception {
		FISTdoc tiff = loadTiff(2), png = loadPng();
		DocviewFISTclient client = client(tiff, png);
		assertEquals(0, client.getAllDocsState());

		// Bookmarking page 1 and then hiding page 0 set two change bits on the TIFF only.
		client.select(tiff.getDocPart(1));
		client.bookmarkSelected(true);
		assertTrue(client.getCurrentBookmarked());
		client.hide(tiff.getDocPart(0));
		assertTrue(client.getHidden(tiff.getDocPart(0)));
		int state = client.getDocState(tiff);
		assertTrue((state & DocviewFISTclient.DOCSTATE_BOOKMARKS_CHANGED) != 0);
		assertTrue((state & DocviewFISTclient.DOCSTATE_HIDDENS_CHANGED) != 0);
		assertEquals(0, client.getDocState(png));

		// Resetting one bit leaves the other set.
		client.resetDocState(tiff, DocviewFISTclient.DOCSTATE_BOOKMARKS_CHANGED);
		assertEquals(DocviewFISTclient.DOCSTATE_HIDDENS_CHANGED, client.getDocState(tiff));
		client.resetAllDocStates();
		assertEquals(0, client.getAllDocsState());
		client.destroy();
	}

	/** Removing a group removes every doc it owns, also two that follow each other. */
	@Test
	public void removeDocsRemovesTheWholeGroup() throws Exception {
		FISTdoc png = loadPng(), tiff1 = loadTiff(1), tiff2 = loadTiff(2);
		DocviewFISTclient client = client(png);
		// Two TIFFs are added one after the other to the same group, so removing the group must
		// take both and leave the PNG that was added before them.
		elneRel.doc.StdFISTdocGroup group = new elneRel.doc.StdFISTdocGroup();
		client.addDoc(tiff1, group);
		client.addDoc(tiff2, group);
		client.removeDocs(group);
		assertArrayEquals(new FISTdoc[] {png}, client.getAllDocs());
		client.destroy();
	}
}
