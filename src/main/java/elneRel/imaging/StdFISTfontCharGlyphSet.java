package elneRel.imaging;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The glyphs of a font by character name, with the font's ascent and descent and the scale from
 * glyph units to points.
 */
public class StdFISTfontCharGlyphSet extends BaseFISTimaging implements FISTfontCharGlyphSet
{
	/**
	 * Kept in Hashtable order, so getAllGlyphNames lists names in no set order, not in the order
	 * they were added.
	 */
	private Hashtable itsGlyphs = new Hashtable();
	private int itsMaxAscent = 0;
	private int itsMaxDescent = 0;
	private double itsGlyphsScale = 1.0;

	public StdFISTfontCharGlyphSet()
	{
	}

	public void setMaxAscent(int ascent)
	{
		itsMaxAscent = ascent;
	}

	public void setMaxDescent(int descent)
	{
		itsMaxDescent = descent;
	}

	public void setGlyphsScale(double scale)
	{
		itsGlyphsScale = scale;
	}

	/** A glyph added under a name that has one already replaces it. */
	public void addGlyph(String name, FISTfontGlyph glyph)
	{
		if ((name == null) || (glyph == null))
			return;
		// The new glyph is ref'd before the glyph it replaces is deref'd. If the same glyph is
		// added again under its name, its count ends where it started and never drops in between.
		ref(glyph);
		FISTfontGlyph old = (FISTfontGlyph) itsGlyphs.put(name, glyph);
		if (old != null)
			deref(old);
	}

	public int getMaxAscent()
	{
		return itsMaxAscent;
	}

	public int getMaxDescent()
	{
		return itsMaxDescent;
	}

	public double getGlyphsScale()
	{
		return itsGlyphsScale;
	}

	public FISTfontGlyph getGlyph(String name)
	{
		// After localDestroy the table is null, and lookups give null.
		if ((name == null) || (itsGlyphs == null))
			return null;
		return (FISTfontGlyph) itsGlyphs.get(name);
	}

	public String[] getAllGlyphNames()
	{
		String[] names = new String[itsGlyphs.size()];
		int i = 0;
		for (Enumeration e = itsGlyphs.keys(); e.hasMoreElements(); )
			names[i++] = (String) e.nextElement();
		return names;
	}

	protected void localDestroy()
	{
		itsGlyphs = null;
		super.localDestroy();
	}
}
