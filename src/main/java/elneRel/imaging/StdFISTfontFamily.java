package elneRel.imaging;

/**
 * A font family: a regular font and, when there are, its bold, italic and bold italic fonts. A
 * context keeps the style, size and scale asked for; getFont gives the family's font for the
 * context's style, falling back to the regular one.
 */
public class StdFISTfontFamily extends BaseFISTimaging implements FISTfontFamily
{
	private boolean itsIsSystem;
	/**
	 * Indexed by the style bits: 0 regular, 1 bold, 2 italic, 3 bold italic. Only the regular slot
	 * is set by the constructor; the others may stay null.
	 */
	private FISTfont[] itsFonts = new FISTfont[4];	// by style bits: bold 1, italic 2

	public StdFISTfontFamily(boolean isSystem, FISTfont regular)
	{
		itsIsSystem = isSystem;
		setFont(0, regular);
	}

	private void setFont(int style, FISTfont font)
	{
		// The new font is ref'd before the old one is deref'd. Setting the same font again leaves
		// its count unchanged.
		if (font != null)
			ref(font);
		if (itsFonts[style] != null)
			deref(itsFonts[style]);
		itsFonts[style] = font;
	}

	public void setBold(FISTfont font)
	{
		setFont(FISTgraphicDest.FONT_BOLD, font);
	}

	public void setItalic(FISTfont font)
	{
		setFont(FISTgraphicDest.FONT_ITALIC, font);
	}

	public void setBoldItalic(FISTfont font)
	{
		setFont(FISTgraphicDest.FONT_BOLD | FISTgraphicDest.FONT_ITALIC, font);
	}

	public boolean isSystem()
	{
		return itsIsSystem;
	}

	public FISTfontFamilyContext newContext(double dpi)
	{
		return new StdFISTfontFamilyContext(dpi);
	}

	public FISTfont getFont(FISTfontFamilyContext context)
	{
		if (itsFonts == null)
			return null;
		int style = 0;
		// A context of another class is treated as asking for the regular style.
		if (context instanceof StdFISTfontFamilyContext)
			style = ((StdFISTfontFamilyContext) context).itsStyle & (FISTgraphicDest.FONT_BOLD | FISTgraphicDest.FONT_ITALIC);
		if (itsFonts[style] != null)
			return itsFonts[style];
		// Bold italic missing: bold, then italic, before regular.
		if ((style == 3) && (itsFonts[FISTgraphicDest.FONT_BOLD] != null))
			return itsFonts[FISTgraphicDest.FONT_BOLD];
		if ((style == 3) && (itsFonts[FISTgraphicDest.FONT_ITALIC] != null))
			return itsFonts[FISTgraphicDest.FONT_ITALIC];
		// Can be null if the family was made with a null regular font.
		return itsFonts[0];
	}

	protected void localDestroy()
	{
		itsFonts = null;
		super.localDestroy();
	}
}

class StdFISTfontFamilyContext implements FISTfontFamilyContext
{
	double itsDPI;
	int itsStyle = 0;
	/**
	 * A new context asks for 12 points at scale 1.0 in the regular style.
	 */
	int itsSizeUnits = FISTgraphicDest.UNITS_POINT;
	double itsSize = 12.0;
	double itsScale = 1.0;

	StdFISTfontFamilyContext(double dpi)
	{
		itsDPI = dpi;
	}

	public void setFontStyle(int style)
	{
		itsStyle = style;
	}

	public void setFontSize(int units, double size)
	{
		itsSizeUnits = units;
		itsSize = size;
	}

	public void setScale(double scale)
	{
		itsScale = scale;
	}

	public FISTfontFamilyContext makeCopy()
	{
		// The copy holds its own values, so later setters on either context do not affect the
		// other.
		StdFISTfontFamilyContext c = new StdFISTfontFamilyContext(itsDPI);
		c.itsStyle = itsStyle;
		c.itsSizeUnits = itsSizeUnits;
		c.itsSize = itsSize;
		c.itsScale = itsScale;
		return c;
	}
}
