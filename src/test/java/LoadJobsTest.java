/*
 * Tests loading documents from page params and from load commands, and checks that each shows its
 * content on its first display. Test images are drawn with Java2D and written through ImageIO in
 * several formats and TIFF compressions. A FileNet file is built from a T.4 TIFF strip, and MO:DCA
 * pages and overlay resources are built byte by byte in a shared buffer. A document passes when
 * the ink share of the shown page lies within a factor of about 1.33 of its source's share, as
 * ImageIO reads the source. Further tests check load options, inline content, the failure dialog
 * with its commands, and overlay resources.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import org.junit.Test;

/**
 * Documents load from the page's params and the load commands, in every format,
 * and each shows its content at its first display.
 */
public class LoadJobsTest extends ViewerTestBase
	{
	/** A drawing with a filled black box, a red disc and a grey bar on white. */
	static BufferedImage picture(int type)
		{
		// For TYPE_BYTE_BINARY the disc is drawn black instead of red.
		BufferedImage img = new BufferedImage(160, 120, type);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 160, 120);
		g.setColor(java.awt.Color.black);
		g.fillRect(10, 10, 60, 50);
		g.setColor(type == BufferedImage.TYPE_BYTE_BINARY ? java.awt.Color.black : java.awt.Color.red);
		g.fillOval(90, 30, 50, 50);
		g.setColor(java.awt.Color.darkGray);
		g.fillRect(20, 90, 120, 15);
		g.dispose();
		return img;
		}

	static byte[] write(String format, String compression, BufferedImage img, IIOMetadata meta) throws Exception
		{
		// Takes the first writer ImageIO lists for the format.
		ImageWriter w = ImageIO.getImageWritersByFormatName(format).next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		w.setOutput(ios);
		ImageWriteParam p = w.getDefaultWriteParam();
		// With no compression named, the writer's default compression is left as it is.
		if (compression != null)
			{
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionType(compression);
			}
		// meta may be null, in which case the writer uses its default metadata.
		w.write(null, new IIOImage(img, null, meta), p);
		// Closing the cache stream flushes it into out before the bytes are taken.
		ios.close();
		return out.toByteArray();
		}

	/** A FileNet file: its header, then the image as one-dimensional CCITT Group 3 rows (a T.4 TIFF strip). */
	static byte[] filenet(BufferedImage img) throws Exception
		{
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionType("CCITT T.4");
		// Starts from the writer's default TIFF metadata for this image and compression, and adds
		// T4Options 0, whose clear bit 0 selects one-dimensional coding.
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(img), p));
		dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_T4_OPTIONS),
			TIFFTag.TIFF_LONG, 1, new long[] {0}));
		byte[] t = write("tiff", "CCITT T.4", img, dir.getAsMetadata());
		// The first byte of a TIFF header is 'I' for little-endian or 'M' for big-endian; every
		// later read uses that order.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(t).order(t[0] == 'I'
			? java.nio.ByteOrder.LITTLE_ENDIAN : java.nio.ByteOrder.BIG_ENDIAN);
		// The first directory's offset sits at byte 4; the directory starts with a 2-byte entry
		// count, followed by 12-byte entries.
		int ifd = b.getInt(4), off = 0, len = 0;
		for (int i = 0, e = ifd + 2; i < b.getShort(ifd); i++, e += 12)
			{
			// Each entry holds the tag at +0, the type at +2 and the value at +8; a SHORT value
			// sits in the first two bytes of that slot, so it is read as a short. This reads a
			// single offset and a single count, so the image is taken to be in one strip.
			int v = (b.getShort(e + 2) == TIFFTag.TIFF_SHORT) ? (b.getShort(e + 8) & 0xffff) : b.getInt(e + 8);
			if ((b.getShort(e) & 0xffff) == BaselineTIFFTagSet.TAG_STRIP_OFFSETS) off = v;
			if ((b.getShort(e) & 0xffff) == BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS) len = v;
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Width and height each go into a single byte, so only sizes up to 255 fit; the 160x120
		// picture does.
		out.write(new byte[] {2, 0x10, 0, 0x23, 0, (byte)img.getWidth(), 0, (byte)img.getHeight()});
		// Only the compressed strip follows the header; the TIFF structure around it is dropped.
		out.write(t, off, len);
		return out.toByteArray();
		}

	static boolean ink(int rgb)
		{
		// A pixel is ink when any channel is below 200: red (255,0,0) and dark gray count, white
		// does not.
		return ((rgb >> 16) & 255) < 200 || ((rgb >> 8) & 255) < 200 || (rgb & 255) < 200;
		}

	/** The share of inked pixels in an image file as ImageIO reads it. */
	static double inkOf(File f) throws Exception
		{
		BufferedImage img = ImageIO.read(f);
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (ink(img.getRGB(x, y) & 0xffffff)) n++;
		// For example, 4800 inked pixels of the 160x120 picture give 4800 / 19200 = 0.25.
		return n / (double)(img.getWidth() * img.getHeight());
		}

	/** The share of inked pixels of the page shown, the background around it (the corners' colour) left out. */
	double shownInk() throws Exception
		{
		int[] px = shownPixels();
		assertNotNull("a display raster", px);
		// The first pixel is a corner and is taken as the background colour; pixels of that exact
		// colour are left out, so the share is of the page area alone.
		int clear = px[0], page = 0, n = 0;
		for (int p : px)
			if (p != clear)
				{
				page++;
				if (ink(p)) n++;
				}
		return (page == 0) ? 0 : n / (double)page;
		}

	/** Selects the document and checks that its first page shows about as much ink as its source has. */
	void showsContent(String file, double expected) throws Exception
		{
		cmd("[select][url=" + file + "]");
		// Checks that the select command really made this file current before its pixels are
		// measured.
		assertEquals(new File(folder, file).toURI().toURL().toString(), query("[getcurdocurl]"));
		double shown = shownInk();
		assertTrue(file + ": " + shown + " of the page inked, " + expected + " expected",
			shown > 0.75 * expected && shown < 1.33 * expected);
		}

	@Test
	public void everyFormatLoadsAndShowsItsContent() throws Exception
		{
		open("doc_url", "sample.tif", "doc_name", "Two-page TIFF", "doc1_url", "sample.png",
			"doc2_url", "sample.bmp", "doc3_url", "sample.jpg", "doc4_url", "sample.afp",
			"doc5_url", "sample.pdf", "auto_display", "true", "load_always_make_pages", "true");
		// the first display already holds the page (it once came up white, then at half size)
		assertEquals("Two-page TIFF", query("[getcurdocname]"));
		// The first document is measured without any select, so this checks the display that came
		// up on open.
		double tif = shownInk();
		double tifSource = inkOf(new File(folder, "sample.tif"));
		assertTrue("TIFF page 1 shows " + tif + ", not " + tifSource, tif > 0.75 * tifSource && tif < 1.33 * tifSource);
		assertEquals("2", query("[getcurdocnumpages]"));
		for (String f : new String[] {"sample.png", "sample.bmp", "sample.jpg"})
			showsContent(f, inkOf(new File(folder, f)));
		// two lines of text, a box outline and a small image: about 2% of the 4 x 3 inch page
		showsContent("sample.afp", 0.02);
		// the 120 x 80 box alone covers 16% of the 300 x 200 page; a line and a heading add 2%
		showsContent("sample.pdf", 0.18);
		// The page count is asked again after the other documents were shown.
		assertEquals("2", query("[getcurdocnumpages]"));

		// the TIFF compressions and the other formats, written here and loaded by command
		BufferedImage rgb = picture(BufferedImage.TYPE_INT_RGB), bw = picture(BufferedImage.TYPE_BYTE_BINARY);
		// The colour picture goes to the lossy and colour compressions, the bilevel one to
		// PackBits and CCITT T.6, which take one bit per pixel.
		Files.write(new File(folder, "jpeg.tif").toPath(), write("tiff", "JPEG", rgb, null));
		Files.write(new File(folder, "packbits.tif").toPath(), write("tiff", "PackBits", bw, null));
		Files.write(new File(folder, "lzw.tif").toPath(), write("tiff", "LZW", rgb, null));
		Files.write(new File(folder, "g4.tif").toPath(), write("tiff", "CCITT T.6", bw, null));
		Files.write(new File(folder, "pic.gif").toPath(), write("gif", null, rgb, null));
		Files.write(new File(folder, "pic.fnt").toPath(), filenet(bw));
		// All six files are loaded first, then each is selected and measured.
		for (String f : new String[] {"jpeg.tif", "packbits.tif", "lzw.tif", "g4.tif", "pic.gif", "pic.fnt"})
			cmd("[load][url=" + f + "]");
		for (String f : new String[] {"jpeg.tif", "packbits.tif", "lzw.tif", "g4.tif", "pic.gif"})
			showsContent(f, inkOf(new File(folder, f)));
		// The FileNet file is measured against g4.tif, which holds the same bilevel picture.
		showsContent("pic.fnt", inkOf(new File(folder, "g4.tif")));
		}

	@Test
	public void loadCommandTakesNameUidGroupAndIndex() throws Exception
		{
		open("doc_url", "sample.tif", "doc_name", "TIFF", "group", "g1", "group_name", "Group One",
			"auto_display", "true", "load_always_make_pages", "true");
		// [at index=0] puts the PNG ahead of the TIFF; the BMP joins group g1 and goes at the end.
		cmd("[load][url=sample.png][Second][uid=png-2][at index=0]");
		cmd("[load][url=sample.bmp][Third][uid=bmp-3][group=g1]");
		// Carriage returns are removed and the ends trimmed so the names compare on plain line
		// breaks.
		assertEquals("Second\nTIFF\nThird", query("[getalldocnames]").trim().replace("\r", ""));
		cmd("[select][uid=png-2]");
		assertEquals("Second", query("[getcurdocname]"));
		DocviewFISTclient dv = (DocviewFISTclient)field("itsDocviewClient");
		assertEquals("Group One", dv.getDocGroup(dv.getDoc("bmp-3")).getGroupName());
		// The PNG was loaded without a group, so it has none.
		assertNull(dv.getDocGroup(dv.getDoc("png-2")));
		}

	/** The text drawn on the first page of the document, its lines run together. */
	String textOf(String uid) throws Exception
		{
		DocviewFISTclient dv = (DocviewFISTclient)field("itsDocviewClient");
		StringBuilder text = new StringBuilder();
		elneRel.imaging.BaseFISTgraphicDest dest = new elneRel.imaging.BaseFISTgraphicDest()
			{
			// Keeps the latest encoding given to the destination; with none set, characters are
			// appended as they are.
			elneRel.FISTcharEncoding enc;
			public void textEncoding(elneRel.FISTcharEncoding e) { enc = e; }
			public void strokeText(String t, boolean isCids)
				{
				for (int i = 0; i < t.length(); i++)
					text.append((enc == null) ? t.charAt(i) : (char)enc.getUnicode(t.charAt(i)));
				}
			};
		elneRel.doc.FISTdocViewPage page = dv.getDoc(uid).getDocView(0).getViewPage(0);
		// Draws the first page of the first view into the collecting destination; each stroked
		// text is appended with no separator, which runs the lines together.
		elneRel.doc.FISTdocViewUtils.makePageGraphic(page).getGraphic(dest);
		return text.toString();
		}

	@Test
	public void inlineContentLoadsAsADocument() throws Exception
		{
		// The backslash-n in the content value splits it into two lines, which textOf joins as
		// "pagesecond".
		open("content", "Text given in the page\\nsecond line", "content_id", "intro", "doc_content", "intro",
			"doc_name", "Intro", "doc_uid", "intro", "auto_display", "true", "load_always_make_pages", "true");
		assertEquals("Intro", query("[getcurdocname]"));
		assertEquals("Text given in the pagesecond line", textOf("intro"));
		// Some ink on the shown page shows the text was drawn, not only stored.
		assertTrue(shownInk() > 0.002);
		// The content is defined, then appended to, before being loaded as a document of its own.
		cmd("[define][content=later][Defined by a command]");
		cmd("[add][content=later][, and added to]");
		cmd("[load][content=later][Later][uid=later]");
		cmd("[select][uid=later]");
		assertEquals("Later", query("[getcurdocname]"));
		assertEquals("Defined by a command, and added to", textOf("later"));
		}

	/** The lightweight dialog the viewer lays over itself, if one is up. */
	static AwtFISTuiOkCancelDialog dialog(Container c)
		{
		// Depth-first through the component tree; the first showing dialog found is returned.
		for (Component k : c.getComponents())
			{
			if (k instanceof AwtFISTuiOkCancelDialog && k.isShowing())
				return (AwtFISTuiOkCancelDialog)k;
			if (k instanceof Container)
				{
				AwtFISTuiOkCancelDialog d = dialog((Container)k);
				if (d != null)
					return d;
				}
			}
		return null;
		}

	@Test
	public void failedLoadShowsTheDialogAndRunsTheFailureCommands() throws Exception
		{
		open("doc_url", "sample.png", "auto_display", "true",
			"docloadfail_extcmd", "[load][url=sample.bmp][Failed %%DOCURL%%]");
		viewer.ExtCmd("[load][url=missing.tif]");
		AwtFISTuiOkCancelDialog d = null;
		// Polls every 100 ms for up to 10 s, stopping as soon as a dialog is found.
		for (long end = System.currentTimeMillis() + 10000; d == null && System.currentTimeMillis() < end; Thread.sleep(100))
			d = dialog(viewer);
		assertNotNull("failure dialog shown", d);
		// The dialog is cancelled and the viewer waited on before the names are read, so the
		// failure command has finished.
		d.cancel();
		waitIdle();
		String names = query("[getalldocnames]");
		assertTrue(names, names.contains("Failed " + new File(folder, "missing.tif").toURI().toURL()));
		}

	// A MO:DCA page including overlay O1SAMPLE, and a resource file holding that overlay (text).
	static ByteArrayOutputStream afp = new ByteArrayOutputStream();

	/**
	 * Writes one field into afp: 0x5A, a 2-byte length of 8 plus the data length, 0xD3, type,
	 * category, three zero bytes, then the data.
	 */
	static void field(int type, int category, int... data)
		{
		afp.write(0x5A);
		afp.write((8 + data.length) >> 8);
		afp.write(8 + data.length);
		afp.write(0xD3); afp.write(type); afp.write(category);
		afp.write(0); afp.write(0); afp.write(0);
		for (int b : data) afp.write(b);
		}

	/** EBCDIC of capitals, digits and spaces. */
	static int[] ebcdic(String s)
		{
		int[] r = new int[s.length()];
		for (int i = 0; i < r.length; i++)
			{
			char c = s.charAt(i);
			// Digits map from 0xF0 and capitals from three ranges starting at A, J and S; anything
			// below 'A' becomes 0x40. For example, 'O' gives 0xD1 + 5 = 0xD6 and '5' gives 0xF5.
			r[i] = (c >= '0' && c <= '9') ? 0xF0 + c - '0' : (c >= 'S') ? 0xE2 + c - 'S'
				: (c >= 'J') ? 0xD1 + c - 'J' : (c >= 'A') ? 0xC1 + c - 'A' : 0x40;
			}
		return r;
		}

	static int[] name(String s)
		{
		// Pads on the right with spaces to 8 characters: "DOC" becomes "DOC" and five spaces.
		// Longer names are not cut, so the names used here stay within 8.
		return ebcdic(String.format("%-8s", s));
		}

	static int[] cat(int[]... parts)
		{
		// Grows the result one part at a time, keeping the parts in order.
		int[] r = new int[0];
		for (int[] p : parts)
			{
			int n = r.length;
			r = Arrays.copyOf(r, n + p.length);
			System.arraycopy(p, 0, r, n, p.length);
			}
		return r;
		}

	static byte[] pageWithOverlay(String ovl) throws Exception
		{
		// Both builders share afp, so each resets it first and returns a copy of its bytes.
		afp.reset();
		field(0xA8, 0xA8, cat(name("DOC"), new int[] {0, 0}));
		field(0xA8, 0xAF, name("PAGE"));
		field(0xA6, 0xAF, 0, 0, 0x0B, 0xB8, 0x0B, 0xB8, 0, 0x04, 0xB0, 0, 0x03, 0x84, 0, 0, 0);
		// The page carries no content of its own; it only names the overlay to include, so it
		// shows nothing until that overlay can be found.
		field(0xAF, 0xD8, cat(name(ovl), new int[] {0, 0, 0, 0, 0, 0, 0, 0}));
		field(0xA9, 0xAF, name("PAGE"));
		field(0xA9, 0xA8, name("DOC"));
		return afp.toByteArray();
		}

	static byte[] overlayResource(String ovl) throws Exception
		{
		afp.reset();
		// Each field opened with type 0xA8 is closed by a 0xA9 field of the same category and
		// name, in reverse order.
		field(0xA8, 0xCE, cat(name(ovl), new int[] {0, 0, 0x08, 0x21, 0xFC, 0, 0, 0, 0, 0}));
		field(0xA8, 0xDF, name(ovl));
		field(0xA8, 0x9B, name("TEXT"));
		int[] text = new int[] {0x2B, 0xD3, 0x04, 0xC6, 0, 150, 0x2B, 0xD3, 0x04, 0xD2, 0, 200};
		int[] s = ebcdic("OVERLAY FROM A RESOURCE");
		// The text string is given as EBCDIC bytes, with s.length + 2 written ahead of them.
		field(0xEE, 0x9B, cat(text, new int[] {0x2B, 0xD3, s.length + 2, 0xDA}, s));
		field(0xA9, 0x9B, name("TEXT"));
		field(0xA9, 0xDF, name(ovl));
		field(0xA9, 0xCE, name(ovl));
		return afp.toByteArray();
		}

	@Test
	public void resourcesResolveTheOverlaysThatPagesInclude() throws Exception
		{
		// A temporary folder outside the test folder holds two pages and two resources, each page
		// naming its own overlay.
		File dir = Files.createTempDirectory("afp").toFile();
		for (String ovl : new String[] {"O1FIRST", "O1SECOND"})
			{
			Files.write(new File(dir, ovl + ".afp").toPath(), pageWithOverlay(ovl));
			Files.write(new File(dir, ovl + ".res").toPath(), overlayResource(ovl));
			}
		String url = dir.toURI().toURL().toString();
		open("resource_url", url + "O1FIRST.res", "doc_url", url + "O1FIRST.afp",
			"auto_display", "true", "load_always_make_pages", "true");
		// The first page's overlay comes from resource_url, so its text is drawn and shows ink.
		assertTrue("overlay of resource_url shown", shownInk() > 0.002);
		cmd("[load][url=" + url + "O1SECOND.afp][Second][uid=second]");
		cmd("[select][uid=second]");
		// Before its resource is loaded, the second page finds no overlay and shows no ink at all.
		assertEquals(0, shownInk(), 0.0);
		cmd("[loadresource][" + url + "O1SECOND.res]");
		// Selected again after the resource is loaded, so the ink is measured on the page as shown
		// after the load.
		cmd("[select][uid=second]");
		assertTrue("overlay of [loadresource] shown", shownInk() > 0.002);
		}
	}
