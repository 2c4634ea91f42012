package elneRel.imaging;

import elneRel.FISTcharEncoding;

/**
 * A font renderer for one user: it keeps the face, style, size, spec or font in use and has the
 * shared MasterScaledFISTfontRenderer of its DPI render them. Characters of a font are scaled here
 * from the font's units (points for glyph fonts, the font's own DPI for raster fonts) to pixels at
 * the size in use.
 */
public class StdScaledFISTfontRenderer extends BaseFISTimaging implements FISTfontRenderer
{
	private MasterScaledFISTfontRenderer itsMaster;
	private String itsFace = null;
	private int itsStyle = 0;
	private double itsSize = 12.0;
	private double itsScale = 1.0;
	private FISTfontSpec itsSpec = null;
	private FISTfont itsFont = null;

	public StdScaledFISTfontRenderer(MasterScaledFISTfontRenderer master)
	{
		itsMaster = master;
		// A null master is kept, and then every render and metric call returns null or 0.
		if (itsMaster != null)
			ref(itsMaster);
	}

	public double getDPI()
	{
		return (itsMaster != null) ? itsMaster.getDPI() : 0.0;
	}

	public void setFontFace(String face)
	{
		itsFace = face;
		// A new face drops the chosen font, so rendering goes back to the face, style and size
		// path.
		itsFont = null;
	}

	public void setFontStyle(int style)
	{
		itsStyle = style;
	}

	/** The point size and a scale on it, as the graphic destinations pass them. */
	public void setPointSize(double size, double scale)
	{
		itsSize = size;
		itsScale = scale;
	}

	public void setFontSpec(FISTfontSpec spec)
	{
		itsSpec = spec;
		itsFont = null;
	}

	public void setFont(FISTfont font)
	{
		itsFont = font;
		// The spec follows the font. A later setFontSpec replaces it and clears the font again.
		itsSpec = (font != null) ? font.getInternalSpec() : null;
	}

	/** A size given straight in pixels. */
	public void setFontScale(double pixels)
	{
		double dpi = getDPI();
		// Pixels are turned into points at the master's DPI. For example, 24 pixels at 144 DPI
		// gives 12 points. Without a DPI the pixel count is taken as points.
		itsSize = (dpi > 0.0) ? pixels * 72.0 / dpi : pixels;
		itsScale = 1.0;
	}

	public FISTcharEncoding getEncoding()
	{
		if (itsFont != null)
			return itsFont.getEncoding();
		if (itsSpec != null)
			return itsSpec.getEncoding();
		return null;
	}

	/** Pixels per unit of the font in use. */
	private double fontScale()
	{
		// fontScale is called only after itsFont has been checked for null. A region set with its
		// own DPI is scaled by the ratio of DPIs and ignores the size, so a 150 DPI font rendered
		// at 300 DPI gives 2. Otherwise 12 points at 96 DPI and scale 1 gives 16.
		FISTfontCharRegionSet rs = itsFont.getCharRegionSet();
		if ((rs != null) && (rs.getDPI() > 0.0))
			return getDPI() / rs.getDPI();
		return itsSize * itsScale * getDPI() / 72.0;
	}

	private FISTfontChar scaled(FISTfontChar fc)
	{
		if (fc == null)
			return null;
		double k = fontScale();
		// Every advance, lead and scale of the returned char is multiplied by the same factor k.
		MasterScaledFISTfontRendererChar c = new MasterScaledFISTfontRendererChar(fc);
		c.h_advance *= k;
		c.v_advance *= k;
		c.h_lead *= k;
		c.v_lead *= k;
		c.rgn_scale *= k;
		c.gl_scale *= k;
		return c;
	}

	public FISTfontChar renderChar(char c)
	{
		if (itsMaster == null)
			return null;
		if (itsFont != null)
			return scaled(itsMaster.renderChar(itsFont, itsSpec, c));
		return itsMaster.renderChar(itsFace, itsStyle, itsScale, itsSize, itsSpec, c);
	}

	public FISTfontChar renderRotChar(char c, double angle)
	{
		if (itsMaster == null)
			return null;
		if (itsFont != null)
			return scaled(itsMaster.renderRotChar(itsFont, itsSpec, c, angle));
		return itsMaster.renderRotChar(itsFace, itsStyle, itsScale, itsSize, itsSpec, c, angle);
	}

	public double getLineHeight()
	{
		if (itsMaster == null)
			return 0.0;
		if (itsFont != null)
			return (fontAscent() + fontDescent()) * fontScale();
		return itsMaster.getLineHeight(itsFace, itsStyle, itsScale, itsSize, itsSpec);
	}

	public int getMaxAscent()
	{
		if (itsMaster == null)
			return 0;
		if (itsFont != null)
			return d2i_ceil(fontAscent() * fontScale());
		return itsMaster.getMaxAscent(itsFace, itsStyle, itsScale, itsSize, itsSpec);
	}

	private double fontAscent()
	{
		FISTfontCharRegionSet rs = itsFont.getCharRegionSet();
		if (rs != null)
			return rs.getMaxAscent();
		FISTfontCharGlyphSet gs = itsFont.getCharGlyphSet();
		// glyph units, as the advances, are scaled to ems by the set's glyphs scale
		return (gs != null) ? gs.getMaxAscent() * gs.getGlyphsScale() : 0.0;
	}

	private double fontDescent()
	{
		FISTfontCharRegionSet rs = itsFont.getCharRegionSet();
		if (rs != null)
			return rs.getMaxDescent();
		FISTfontCharGlyphSet gs = itsFont.getCharGlyphSet();
		return (gs != null) ? gs.getMaxDescent() * gs.getGlyphsScale() : 0.0;
	}

	public double getStringWidth(String text)
	{
		if ((itsMaster == null) || (text == null))
			return 0.0;
		if (itsFont != null)
			return itsMaster.getStringWidth(itsFont, itsSpec, text) * fontScale();
		return itsMaster.getStringWidth(itsFace, itsStyle, itsScale, itsSize, itsSpec, text);
	}

	public int getBestPointSize(int x, int y, String text, int width, int height)
	{
		if (itsMaster == null)
			return 0;
		return itsMaster.getBestPointSize(itsFace, itsStyle, itsScale, 1.0, itsSpec, x, y, text,
										  width, height);
	}

	protected void localDestroy()
	{
		itsMaster = null;
		itsFont = null;
		itsSpec = null;
		super.localDestroy();
	}
}
