/*
 * Builds a Type 1 font in PFA form and an AFM metrics text byte by byte, passes each to the
 * document loader with only the PDF and font loaders allowed, and checks the font that comes back
 * as a named document resource. encrypt runs the Type 1 cipher twice over the font: first on each
 * charstring with key 4330, then on the whole private part with key 55665. The charstrings
 * therefore end up doubly encrypted inside the hex eexec section.
 */
package elneRel.ps;

import static org.junit.Assert.*;

import elneRel.doc.FISTdoc;
import elneRel.doc.load.FISTdocLoadStatus;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.FISTgraphic;

import org.junit.Test;

/** A font file loaded as the viewer loads a resource document. */
public class PsFontFISTdocLoaderTest
{
	/** Type 1 encryption (eexec: r 55665, charstrings: r 4330) of plain bytes behind four lead bytes. */
	private static int[] encrypt(int[] plain, int r)
	{
		// Four lead bytes are enciphered from zero plaintext, matching /lenIV 4 for charstrings
		// and the four bytes an eexec section begins with.
		int[] out = new int[plain.length + 4];
		for (int i = 0; i < out.length; i++)
		{
			int p = i < 4 ? 0 : plain[i - 4];
			int c = (p ^ (r >> 8)) & 0xff;
			// The key advances from the cipher byte, not the plain one, so a decoder can rebuild
			// the same chain; from r 4330 the first lead byte is 0 ^ 16 = 16, and r becomes (16 +
			// 4330) * 52845 + 22719 mod 65536 = 48945.
			r = ((c + r) * 52845 + 22719) & 0xffff;
			out[i] = c;
		}
		return out;
	}

	private static int[] codes(String s)
	{
		int[] a = new int[s.length()];
		// Keeps only the low byte of each char, which loses nothing here because the private text
		// is built only from chars 0 to 255.
		for (int i = 0; i < a.length; i++)
			a[i] = s.charAt(i) & 0xff;
		return a;
	}

	private static FISTdoc load(byte[] b, FISTdocLoadStatus status)
	{
		// The loader list is set before every load, so each test works whichever one runs first.
		FISTdocLoadUtils.setValidLoaderClasses(new String[] {
			"elneRel.doc.load.PdfFISTdocLoader", "elneRel.doc.load.PsFontFISTdocLoader"});
		return FISTdocLoadUtils.loadDoc(b, 0, b.length, status, null, null);
	}

	/** A PFA with one glyph, a 300 x 500 box with an advance of 500, becomes the font resource "TestFont". */
	@Test
	public void loadsType1FontAsResource()
	{
		// 0 500 hsbw 100 0 rmoveto 300 hlineto 500 vlineto -300 hlineto closepath endchar
		int[] glyph = encrypt(new int[] {139, 248, 136, 13, 239, 139, 21, 247, 192, 6, 248, 136, 7, 251, 192, 6, 9, 14}, 4330);
		StringBuffer priv = new StringBuffer("dup /Private 8 dict dup begin /RD {string currentfile exch readstring pop} executeonly def"
			+ " /ND {noaccess def} executeonly def /NP {noaccess put} executeonly def /lenIV 4 def"
			+ " /Subrs 0 array def\n2 index /CharStrings 2 dict dup begin\n/.notdef 9 RD ");
		int[] notdef = encrypt(new int[] {139, 139, 13, 14}, 4330);
		for (int i = 0; i < notdef.length; i++)
			priv.append((char)notdef[i]);
		// The RD count is the encrypted length: 18 charstring bytes plus 4 lead bytes = 22.
		priv.append(" ND\n/A ").append(glyph.length).append(" RD ");
		for (int i = 0; i < glyph.length; i++)
			priv.append((char)glyph[i]);
		priv.append(" ND\nend end\nreadonly put\nnoaccess put\ndup /FontName get exch definefont pop\nmark currentfile closefile\n");
		int[] enc = encrypt(codes(priv.toString()), 55665);
		StringBuffer pfa = new StringBuffer("%!PS-AdobeFont-1.0: TestFont 001\n12 dict begin\n/FontName /TestFont def /FontType 1 def"
			+ " /PaintType 0 def /FontMatrix [0.001 0 0 0.001 0 0] readonly def /FontBBox {0 0 500 500} readonly def\n"
			+ "/Encoding 256 array 0 1 255 {1 index exch /.notdef put} for dup 65 /A put readonly def\n"
			+ "currentdict end\ncurrentfile eexec\n");
		// Each cipher byte is written as two hex digits, with a line break after every 32 bytes.
		for (int i = 0; i < enc.length; i++)
			pfa.append(String.format("%02x", enc[i])).append(i % 32 == 31 ? "\n" : "");
		pfa.append("\n");
		// Eight lines of 64 zeros give the 512 zeros that close the encrypted part before
		// cleartomark.
		for (int i = 0; i < 8; i++)
			pfa.append("0000000000000000000000000000000000000000000000000000000000000000\n");
		pfa.append("cleartomark\n");
		byte[] b = new byte[pfa.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)pfa.charAt(i);

		FISTdocLoadStatus status = new FISTdocLoadStatus();
		FISTdoc doc = load(b, status);
		assertNull(status.getLoadErrors());
		assertNotNull(doc);
		Object[] res = doc.getDocResources("TestFont");
		assertNotNull(res);
		FISTfont font = (FISTfont)res[0];
		assertEquals(65, font.getCharacterSet().getCharacterCode("A"));
		FISTfontGlyph g = font.getCharGlyphSet().getGlyph("A");
		// The advance comes from hsbw's 500; the outline bounds, 300 wide and 500 high, are
		// allowed two units of slack.
		assertEquals(500.0, g.getGlyphWidth(), 0.01);
		FISTgraphic outline = g.getGlyphGraphic();
		assertEquals(300, outline.getWidth(), 2);
		assertEquals(500, outline.getHeight(), 2);
	}

	/** A metrics file gives the system font of its name, with the file's widths. */
	@Test
	public void loadsMetricsAsResource()
	{
		String afm = "StartFontMetrics 4.1\nFontName Helvetica\nAscender 718\nDescender -207\nStartCharMetrics 1\n"
			+ "C 65 ; WX 667 ; N A ; B 14 0 654 718 ;\nEndCharMetrics\nEndFontMetrics\n";
		byte[] b = afm.getBytes();
		FISTdocLoadStatus status = new FISTdocLoadStatus();
		FISTdoc doc = load(b, status);
		assertNotNull(doc);
		Object[] res = doc.getDocResources("Helvetica");
		assertNotNull(res);
		FISTfont font = (FISTfont)res[0];
		// The AFM width of 667 thousandths of the em reads back as 0.667.
		assertEquals(0.667, font.getInternalSpec().getCharacterWidth("A"), 1e-9);
		assertEquals(65, font.getInternalSpec().getCharacterSet().getCharacterCode("A"));
	}
}
