package elneRel.ps;

import static org.junit.Assert.*;

import elneRel.FISTmatrixUtils;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewUtils;
import elneRel.doc.load.FISTdocLoadStatus;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.InitFISTdocSpecs;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.StdByteFISTraster;
import elneRel.imaging.StdFISTgraphicRasterizer;

import java.security.MessageDigest;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/** PDFs written here in code, loaded the way the viewer loads a document. */
public class PdfFISTdocLoaderTest
{
	private static final String PAGE = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R"
		+ " /Resources << /Font << /F1 5 0 R >> >> >>";
	private static final String FONT = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
	// a black 50 x 30 point box at (10,10), then a line of text
	private static final String CONTENT = "0 0 0 rg 10 10 50 30 re f BT /F1 12 Tf 100 50 Td (Hello) Tj ET";

	@BeforeClass
	public static void loaders()
	{
		FISTdocLoadUtils.setValidLoaderClasses(new String[] {
			"elneRel.doc.load.PdfFISTdocLoader", "elneRel.doc.load.PsFontFISTdocLoader"});
	}

	private static byte[] bytes(String s)
	{
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)s.charAt(i);
		return b;
	}

	private static String stream(String dict, byte[] data)
	{
		char[] c = new char[data.length];
		for (int i = 0; i < c.length; i++)
			c[i] = (char)(data[i] & 0xff);
		return "<< " + dict + " /Length " + data.length + " >>\nstream\n" + new String(c) + "\nendstream";
	}

	/** Objects 1..n, a classic xref table and trailer; startxref is given, or the table's offset if negative. */
	private static byte[] pdf(int startxref, String... objs)
	{
		StringBuffer sb = new StringBuffer("%PDF-1.4\n");
		int[] offs = new int[objs.length];
		for (int i = 0; i < objs.length; i++)
		{
			offs[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int i = 0; i < offs.length; i++)
			sb.append(String.format("%010d 00000 n \n", offs[i]));
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
			.append(startxref < 0 ? xref : startxref).append("\n%%EOF\n");
		return bytes(sb.toString());
	}

	private static FISTdoc load(byte[] pdf, FISTdocLoadStatus status)
	{
		return FISTdocLoadUtils.loadDoc(pdf, 0, pdf.length, status, null, null);
	}

	private static FISTdocView view(FISTdoc doc)
	{
		assertNotNull(doc);
		assertEquals(1, doc.getNumDocViews());
		return doc.getDocView(0);
	}

	/** Rasterizes the page at a tenth of its 720 dpi: one pixel per point; returns the dark pixel count in the rectangle. */
	private static int ink(FISTdocViewPage page, int x0, int y0, int x1, int y1)
	{
		FISTgraphic g = FISTdocViewUtils.makePageGraphic(page);
		int w = page.getPageDim().getWidth() / 10, h = page.getPageDim().getHeight() / 10;
		StdByteFISTraster r = new StdByteFISTraster(w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				r.setPixel(x, y, (byte)255);
		StdFISTgraphicRasterizer rz = new StdFISTgraphicRasterizer();
		rz.setRaster(r);
		rz.globalTransform(FISTmatrixUtils.makeScaleXform(0.1, 0.1));
		rz.rasterize(g, 1.0, true);
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((r.getPixel(x, y) & 0xff) < 128)
					n++;
		return n;
	}

	/** A one-page PDF with a filled path and Helvetica text: one page of 200 x 100 points, ink only where the box is. */
	@Test
	public void loadsPageWithPathAndText()
	{
		FISTdocLoadStatus status = new FISTdocLoadStatus();
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			PAGE, stream("", bytes(CONTENT)), FONT), status);
		assertNull(status.getLoadErrors());
		FISTdocView view = view(doc);
		assertEquals(1, view.getNumViewPages());
		FISTdocViewPage page = view.getViewPage(0);
		assertEquals(720.0, page.getPageDPI(), 0.0);
		assertEquals(2000, page.getPageDim().getWidth());
		assertEquals(1000, page.getPageDim().getHeight());
		// the box spans x 10..60, and from the top y 60..90
		assertEquals(40 * 20, ink(page, 15, 65, 55, 85));
		assertEquals(0, ink(page, 0, 0, 100, 40));
		assertEquals(0, ink(page, 0, 95, 200, 100));
	}

	/** The content stream compressed with FlateDecode draws the same box. */
	@Test
	public void loadsFlateContent()
	{
		Deflater def = new Deflater();
		def.setInput(bytes(CONTENT));
		def.finish();
		byte[] buf = new byte[200];
		byte[] z = new byte[def.deflate(buf)];
		System.arraycopy(buf, 0, z, 0, z.length);
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			PAGE, stream("/Filter /FlateDecode", z), FONT), null);
		assertEquals(40 * 20, ink(view(doc).getViewPage(0), 15, 65, 55, 85));
	}

	/** LZWDecode with EarlyChange 0 (codes widen one code later): a long comment takes the codes past 9 and 10 bits. */
	@Test
	public void loadsLzwContentEarlyChange0()
	{
		java.util.Random rnd = new java.util.Random(1);
		StringBuffer sb = new StringBuffer("%");
		for (int i = 0; i < 3000; i++)
			sb.append((char)('a' + rnd.nextInt(26)));
		final java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
		elneRel.compress.LzwFISTcompressor lzw = new elneRel.compress.LzwFISTcompressor(); // GIF mode: the late change
		lzw.setSink(new elneRel.compress.FISTcompressorSink() {
			public void writeCompressedC(int c) { z.write(c); }
			public void writeCompressedBytes(byte[] b, int off, int len) { z.write(b, off, len); } });
		byte[] text = bytes(sb + "\n" + CONTENT);
		lzw.compressBytes(text, 0, text.length);
		lzw.flushCompressor();
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			PAGE, stream("/Filter /LZWDecode /DecodeParms << /EarlyChange 0 >>", z.toByteArray()), FONT), null);
		assertEquals(40 * 20, ink(view(doc).getViewPage(0), 15, 65, 55, 85));
	}

	/** Two pages of different sizes, both found through the page tree. */
	@Test
	public void loadsTwoPages()
	{
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 6 0 R] /Count 2 >>",
			PAGE, stream("", bytes(CONTENT)), FONT,
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 300] /Contents 7 0 R >>",
			stream("", bytes("0 0 1 rg 0 0 100 10 re f"))), null);
		FISTdocView view = view(doc);
		assertEquals(2, view.getNumViewPages());
		assertEquals(2000, view.getViewPage(0).getPageDim().getWidth());
		assertEquals(1000, view.getViewPage(1).getPageDim().getWidth());
		assertEquals(3000, view.getViewPage(1).getPageDim().getHeight());
		// the blue band lies at the bottom of the second page
		assertTrue(ink(view.getViewPage(1), 0, 290, 100, 300) > 900);
		assertEquals(0, ink(view.getViewPage(1), 0, 0, 100, 280));
	}

	/** A PDF 1.5 file: the page objects sit in an object stream, found through a cross-reference stream. */
	@Test
	public void loadsXrefStreamAndObjectStream()
	{
		String[] inner = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>", PAGE};
		StringBuffer head = new StringBuffer(), body = new StringBuffer();
		for (int i = 0; i < inner.length; i++)
		{
			head.append(i + 1).append(' ').append(body.length()).append(' ');
			body.append(inner[i]).append('\n');
		}
		StringBuffer sb = new StringBuffer("%PDF-1.5\n");
		int[] offs = new int[7];
		offs[4] = sb.length();
		sb.append("4 0 obj\n").append(stream("", bytes(CONTENT))).append("\nendobj\n");
		offs[5] = sb.length();
		sb.append("5 0 obj\n").append(FONT).append("\nendobj\n");
		offs[6] = sb.length();
		sb.append("6 0 obj\n").append(stream("/Type /ObjStm /N 3 /First " + head.length(), bytes(head.toString() + body)))
			.append("\nendobj\n");
		int xref = sb.length();
		// one row per object 0..7: type, offset (2 bytes) or object stream number, generation or index
		byte[] rows = new byte[8 * 4];
		rows[0] = 0;
		for (int i = 1; i <= 3; i++)
		{
			rows[i * 4] = 2;
			rows[i * 4 + 2] = 6;
			rows[i * 4 + 3] = (byte)(i - 1);
		}
		for (int i = 4; i <= 6; i++)
		{
			rows[i * 4] = 1;
			rows[i * 4 + 1] = (byte)(offs[i] >> 8);
			rows[i * 4 + 2] = (byte)offs[i];
		}
		rows[28] = 1;
		rows[29] = (byte)(xref >> 8);
		rows[30] = (byte)xref;
		sb.append("7 0 obj\n").append(stream("/Type /XRef /Size 8 /W [1 2 1] /Root 1 0 R", rows))
			.append("\nendobj\nstartxref\n").append(xref).append("\n%%EOF\n");
		FISTdoc doc = load(bytes(sb.toString()), null);
		FISTdocView view = view(doc);
		assertEquals(1, view.getNumViewPages());
		assertEquals(40 * 20, ink(view.getViewPage(0), 15, 65, 55, 85));
	}

	private static byte[] rc4(byte[] key, byte[] data) throws Exception
	{
		Cipher c = Cipher.getInstance("ARCFOUR");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return c.doFinal(data);
	}

	private static byte[] md5(byte[]... parts) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (int i = 0; i < parts.length; i++)
			md.update(parts[i]);
		return md.digest();
	}

	private static byte[] cut(byte[] b, int n)
	{
		byte[] r = new byte[n];
		System.arraycopy(b, 0, r, 0, n);
		return r;
	}

	private static String hex(byte[] b)
	{
		StringBuffer sb = new StringBuffer("<");
		for (int i = 0; i < b.length; i++)
			sb.append(String.format("%02x", b[i] & 0xff));
		return sb.append('>').toString();
	}

	/** A file encrypted with RC4 (revision 2, 40-bit key) under an empty user password opens and draws. */
	@Test
	public void loadsEncryptedFile() throws Exception
	{
		byte[] pad = {0x28, (byte)0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte)0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, (byte)0xFF,
			(byte)0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte)0xB6, (byte)0xD0, 0x68, 0x3E, (byte)0x80, 0x2F, 0x0C,
			(byte)0xA9, (byte)0xFE, 0x64, 0x53, 0x69, 0x7A};
		byte[] id = bytes("0123456789abcdef");
		byte[] o = rc4(cut(md5(pad), 5), pad);
		byte[] key = cut(md5(pad, o, new byte[] {(byte)0xd4, (byte)0xff, (byte)0xff, (byte)0xff}, id), 5);
		byte[] u = rc4(key, pad);
		byte[] content = rc4(cut(md5(key, new byte[] {4, 0, 0, 0, 0}), 10), bytes(CONTENT));
		byte[] pdf = pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>", stream("", content),
			"<< /Filter /Standard /V 1 /R 2 /O " + hex(o) + " /U " + hex(u) + " /P -44 >>");
		String s = new String(pdf, "ISO-8859-1").replace("/Root 1 0 R", "/Root 1 0 R /Encrypt 5 0 R /ID [" + hex(id) + hex(id) + "]");
		FISTdoc doc = load(bytes(s), null);
		assertEquals(40 * 20, ink(view(doc).getViewPage(0), 15, 65, 55, 85));
	}

	/** Revision 3 with a 40-bit key: the 50 extra MD5 rounds hash only the key's 5 bytes. */
	@Test
	public void loadsEncryptedFileRevision3With40Bits() throws Exception
	{
		byte[] pad = {0x28, (byte)0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte)0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, (byte)0xFF,
			(byte)0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte)0xB6, (byte)0xD0, 0x68, 0x3E, (byte)0x80, 0x2F, 0x0C,
			(byte)0xA9, (byte)0xFE, 0x64, 0x53, 0x69, 0x7A};
		byte[] id = bytes("0123456789abcdef");
		byte[] o = rc4(cut(md5(pad), 5), pad);
		byte[] key = md5(pad, o, new byte[] {(byte)0xd4, (byte)0xff, (byte)0xff, (byte)0xff}, id);
		for (int i = 0; i < 50; i++)
			key = md5(cut(key, 5));
		key = cut(key, 5);
		byte[] content = rc4(cut(md5(key, new byte[] {4, 0, 0, 0, 0}), 10), bytes(CONTENT));
		byte[] pdf = pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>", stream("", content),
			"<< /Filter /Standard /V 2 /R 3 /Length 40 /O " + hex(o) + " /U " + hex(pad) + " /P -44 >>");
		String s = new String(pdf, "ISO-8859-1").replace("/Root 1 0 R", "/Root 1 0 R /Encrypt 5 0 R /ID [" + hex(id) + hex(id) + "]");
		assertEquals(40 * 20, ink(view(load(bytes(s), null)).getViewPage(0), 15, 65, 55, 85));
	}

	/** ASCII85Decode: the last group of one byte ("f") has two digits, the rest padded with the top digit. */
	@Test
	public void loadsAscii85ContentWithShortLastGroup()
	{
		byte[] b = bytes("0 0 0 rg 10 10 50 30 re f");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i += 4)
		{
			long v = 0;
			for (int k = 0; k < 4; k++)
				v = v * 256 + (i + k < b.length ? b[i + k] & 0xff : 0);
			char[] d = new char[5];
			for (int k = 4; k >= 0; k--, v /= 85)
				d[k] = (char)('!' + v % 85);
			sb.append(d, 0, Math.min(5, b.length - i + 1));
		}
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			PAGE, stream("/Filter /ASCII85Decode", bytes(sb + "~>")), FONT), null);
		assertEquals(40 * 20, ink(view(doc).getViewPage(0), 15, 65, 55, 85));
	}

	/** A Type 4 tint function compares the tint, a real, with the integer 1 by eq: full tint gives black. */
	@Test
	public void type4FunctionComparesRealWithInteger()
	{
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R"
				+ " /Resources << /ColorSpace << /CS0 [/Separation /Spot /DeviceGray 5 0 R] >> >> >>",
			stream("", bytes("/CS0 cs 1 scn 10 10 50 30 re f")),
			stream("/FunctionType 4 /Domain [0 1] /Range [0 1]", bytes("{1 eq {0} {1} ifelse}"))), null);
		assertEquals(40 * 20, ink(view(doc).getViewPage(0), 15, 65, 55, 85));
	}

	/** A Type 4 tint function rounds a negative real down: -0.7 round 1 add gives 0, black. */
	@Test
	public void type4FunctionRoundsNegativeReal()
	{
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R"
				+ " /Resources << /ColorSpace << /CS0 [/Separation /Spot /DeviceGray 5 0 R] >> >> >>",
			stream("", bytes("/CS0 cs 1 scn 10 10 50 30 re f")),
			stream("/FunctionType 4 /Domain [0 1] /Range [0 1]", bytes("{pop -0.7 round 1 add}"))), null);
		assertEquals(40 * 20, ink(view(doc).getViewPage(0), 15, 65, 55, 85));
	}

	/** A differences list remaps codes of a simple font: F1's (AB) draws and reads as F2's (xy). */
	@Test
	public void differencesRemapCodesOfSimpleFont()
	{
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R"
				+ " /Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> >>",
			stream("", bytes("BT /F1 40 Tf 10 30 Td (AB) Tj /F2 40 Tf 100 0 Td (xy) Tj ET")),
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding << /Differences [65 /x /y] >> >>", FONT), null);
		FISTdocViewPage page = view(doc).getViewPage(0);
		int ink = ink(page, 100, 0, 200, 100);
		assertTrue(ink > 0);
		assertEquals(ink, ink(page, 0, 0, 100, 100));
		final StringBuffer words = new StringBuffer();
		new elneRel.imaging.StdFISTgraphicIndexer(true, true).index(FISTdocViewUtils.makePageGraphic(page), new elneRel.FISTindexer()
		{
			public void indexWord(String word, int[] offsets) {words.append(word).append(' ');}
			public void indexBreak(String rest, int[] offsets) {}
			public void indexNewLine() {}
			public void indexStartLines() {}
			public void indexWord(String word, int offset) {}
		});
		assertEquals("xy xy ", words.toString());
	}

	/** Broken files (startxref at no table, cut in the table, a stray word in the trailer) and a file that is no PDF: load errors, no crash. */
	@Test
	public void reportsBrokenFiles()
	{
		FISTdocLoadStatus status = new FISTdocLoadStatus();
		FISTdoc doc = load(pdf(5, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			PAGE, stream("", bytes(CONTENT)), FONT), status);
		assertEquals(0, doc.getNumDocViews());
		assertNotNull(status.getLoadErrors());
		// cut inside the xref table, and a stray word after the trailer
		byte[] good = pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			PAGE, stream("", bytes(CONTENT)), FONT);
		String text = new String(good, 0, good.length);
		byte[] cut = new byte[text.indexOf("0000000000 65535") + 25];
		System.arraycopy(good, 0, cut, 0, cut.length);
		status = new FISTdocLoadStatus();
		load(cut, status);
		assertNotNull(status.getLoadErrors());
		status = new FISTdocLoadStatus();
		load(bytes(text.replace(">>\nstartxref", ">> junk\nstartxref")), status);
		assertNotNull(status.getLoadErrors());
		status = new FISTdocLoadStatus();
		assertNull(load(bytes("Hello, this is text\n"), status));
		assertNotNull(status.getLoadErrors());
	}

	/** A text field on the second page reaches the loaded specs of that page, where the viewer takes it up. */
	@Test
	public void formFieldReachesItsPage()
	{
		FISTdoc doc = load(pdf(-1, "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 6 0 R] /Count 2 >>",
			PAGE, stream("", bytes(CONTENT)), FONT,
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R /Annots [7 0 R] >>",
			"<< /Type /Annot /Subtype /Widget /FT /Tx /V (Name) /Rect [10 10 110 30] >>"), null);
		FISTdocView view = view(doc);
		InitFISTdocSpecs specs = (InitFISTdocSpecs)doc;
		assertNull(specs.getInitPageSpec(view.getViewPage(0)));
		FISTdocViewPageSpec spec = specs.getInitPageSpec(view.getViewPage(1));
		assertNotNull(spec);
		assertEquals(1, spec.getAnnots().size());
	}
}
