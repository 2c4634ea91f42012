package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.FISTobj;
import elneRel.imaging.FISTfontCharGlyphSet;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.StdFISTfontGlyph;

import java.util.Hashtable;

/**
 * The glyphs of a Type 1 or CFF font program: each glyph's charstring is run once into a path
 * graphic (in font units) and kept.
 */
class StdFISTpsFontGlyphs extends BaseFIST implements FISTfontCharGlyphSet
{
	private Type1Font itsFont;
	private Hashtable itsGlyphs = new Hashtable();
	private int[] itsBBox;

	StdFISTpsFontGlyphs(Type1Font font, FISTobj reader)
	{
		itsFont = font;
		// Held by ref because the font's charstrings are run later, in getGlyph.
		ref(reader);
		itsBBox = font.getBBox();
	}

	public int getMaxAscent()
	{
		// The bounding box is [llx lly urx ury], so [0 -200 1000 800] gives ascent 800 and descent
		// 200. A box of any other length gives 0.
		return (itsBBox != null && itsBBox.length == 4) ? itsBBox[3] : 0;
	}

	public int getMaxDescent()
	{
		return (itsBBox != null && itsBBox.length == 4) ? -itsBBox[1] : 0;
	}

	/**
	 * Font units per text space unit, from the font matrix (1000 for the usual 0.001).
	 */
	public double getGlyphsScale()
	{
		double[] m = itsFont.getMatrix();
		// [0.001 0 0 0.001 0 0] gives 1000, as does a null matrix, an empty one or a zero first
		// entry.
		if (m != null && m.length > 0 && m[0] != 0.0) return 1.0 / m[0];
		return 1000.0;
	}

	public synchronized FISTfontGlyph getGlyph(String name)
	{
		// itsGlyphs is null after destroy.
		if (name == null || itsGlyphs == null) return null;
		FISTfontGlyph glyph = (FISTfontGlyph)itsGlyphs.get(name);
		if (glyph == null)
		{
			StdFISTfontGlyph gr = new StdFISTfontGlyph();
			StdFISTpsFontGlyphDest dest = new StdFISTpsFontGlyphDest(gr);
			itsFont.getChar(name, dest);
			// A glyph with nothing drawn is not cached, so each later call runs its charstring
			// again.
			if (!dest.getDrawn()) return null;
			gr.setWidth(dest.getWidth());
			glyph = gr;
			ref(glyph);
			itsGlyphs.put(name, glyph);
		}
		return glyph;
	}

	public String[] getAllGlyphNames()
	{
		return itsFont.getCharNames();
	}

	protected void localDestroy()
	{
		if (itsGlyphs != null)
		{
			itsGlyphs.clear();
			itsGlyphs = null;
		}
		itsFont = null;
		super.localDestroy();
	}
}
