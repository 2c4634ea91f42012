/*
 * Wraps another glyph set and multiplies only its glyph scale by a fixed factor. Metrics, glyphs
 * and names come straight from the base.
 */
package elneRel.imaging;

public class ScaledFISTfontCharGlyphSet extends BaseFISTimaging implements FISTfontCharGlyphSet
{
	private FISTfontCharGlyphSet itsBase;
	private double itsScale;

	public ScaledFISTfontCharGlyphSet(FISTfontCharGlyphSet base, double scale)
	{
		itsBase = base;
		// Takes a reference on the base for as long as the wrapper uses it.
		ref(itsBase);
		itsScale = scale;
	}

	public int getMaxAscent()
	{
		return (itsBase.getMaxAscent());
	}

	public int getMaxDescent()
	{
		return (itsBase.getMaxDescent());
	}

	/**
	 * Scales compose; a base scale of 0.5 with a factor of 2 gives 1.0.
	 */
	public double getGlyphsScale()
	{
		return (itsBase.getGlyphsScale() * itsScale);
	}

	public FISTfontGlyph getGlyph(String name)
	{
		return (itsBase.getGlyph(name));
	}

	public String[] getAllGlyphNames()
	{
		return (itsBase.getAllGlyphNames());
	}

	protected void localDestroy()
	{
		itsBase = null;
		super.localDestroy();
	}
}
