package elneRel.imaging.awt;

import elneRel.FISTcharEncoding;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTfontDesc;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.FISTfontSpec;
import elneRel.imaging.StdFISTfont;
import elneRel.imaging.StdFISTfontCharGlyphSet;
import elneRel.imaging.StdFISTfontGlyph;
import elneRel.imaging.SystemFISTfonts;
import elneRel.imaging.UnicodeFISTfontCharacterSet;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.PathIterator;

/**
 * Builds outline fonts from the system fonts through Java2D glyph shapes.
 */
public class Java2AwtSystemFISTfonts
	extends BaseFISTimaging
	implements SystemFISTfonts
{

	private String[]					itsFontNames = null;
	
	public Java2AwtSystemFISTfonts ()
	{
		super ();
	} // Java2AwtSystemFISTfonts

	/**
	 * Get an array of all available font names.
	 *
	 * @return Array of all available font names
	 */
	private String[] getAvailableFontFamilyNames ()
	{
		GraphicsEnvironment			grx;

		grx = GraphicsEnvironment.getLocalGraphicsEnvironment ();
		if (grx != null)
			return grx.getAvailableFontFamilyNames ();
		return null;
	} // getAvailableFontFamilyNames

	/**
	 * Create a FIST font glyph from a font character shape.
	 *
	 * @param shp Input shape
	 * @param mets Glyph metrics
	 *
	 * @return Resulting glyph definition
	 */
	private FISTfontGlyph makeGlyph (Shape shp, GlyphMetrics mets)
	{
		StdFISTfontGlyph			rv;
		double						param[];
		// Holds one path segment's coordinates; six values fit a cubic segment.
		double						cmdarr[] = new double[6];
		PathIterator				itr;
		double						curx = 0d;
		double						cury = 0d;
		boolean						inpath = false;

		itr = shp.getPathIterator (null);
		if (itr == null)
			return null;
		rv = new StdFISTfontGlyph ();
		for (param = new double[4]; !itr.isDone ();)
		{
			// Every segment is written relative to the previous end point. For a quadratic, the
			// control point is taken relative to the current point and the end point relative to
			// the control point. For a cubic, each point is taken relative to the one before it.
			switch (itr.currentSegment (cmdarr))
			{
			case PathIterator.SEG_MOVETO:
				// A move ends any open pen-down path, so the move itself is made pen-up.
				if (inpath)
				{
					rv.pathUp ();
					inpath = false;
				}
                rv.move (cmdarr[0] - curx, cmdarr[1] - cury);
                curx = cmdarr[0];
                cury = cmdarr[1];
                break;
			case PathIterator.SEG_LINETO:
				if (!inpath)
				{
					rv.pathDownAdd ();
					inpath = true;
				}
                rv.move (cmdarr[0] - curx, cmdarr[1] - cury);
                curx = cmdarr[0];
                cury = cmdarr[1];
                break;
			case PathIterator.SEG_QUADTO:
				param[0] = cmdarr[0] - curx;
				param[1] = cmdarr[1] - cury;
				param[2] = cmdarr[2] - cmdarr[0];
				param[3] = cmdarr[3] - cmdarr[1];
				if (!inpath)
				{
					rv.pathDownAdd ();
					inpath = true;
				}
				rv.bspline (param);
				curx = cmdarr[2];
				cury = cmdarr[3];
                break;
			case PathIterator.SEG_CUBICTO:
				if (!inpath)
				{
					rv.pathDownAdd ();
					inpath = true;
				}
                rv.bezier (cmdarr[0] - curx, cmdarr[1] - cury,
                    cmdarr[2] - cmdarr[0], cmdarr[3] - cmdarr[1],
                    cmdarr[4] - cmdarr[2], cmdarr[5] - cmdarr[3]);
                curx = cmdarr[4];
                cury = cmdarr[5];
                break;
			case PathIterator.SEG_CLOSE:
				if (inpath)
				{
					rv.pathUp ();
					inpath = false;
				}
				rv.closePath ();
				break;
			}
			itr.next ();
		}
		// finish up
		if (inpath)
			rv.pathUp ();
		rv.lockdown ();
		if (mets != null)
			rv.setWidth (mets.getAdvance ());
		return rv;
	} // makeGlyph

	/**
	 * Translate an incoming name to the matching available font family
	 * name, ignoring case.
	 *
	 * @param name Base name of font
	 *
	 * @return Matching font family name, or null if none is available
	 */
	private String validateName (String name)
	{
		int						it;

		// translate the name if we can
		if (name != null)
		{
			// Font family names are fetched once and cached. When no graphics environment is
			// available, every lookup fails.
			if (itsFontNames == null)
				itsFontNames = getAvailableFontFamilyNames ();
			if (itsFontNames != null)
				for (it = 0; it < itsFontNames.length; it++)
					if (name.equalsIgnoreCase (itsFontNames[it]))
						return itsFontNames[it];
		}
		return null;
	} // validateName

	/**
	 * Build a font from the glyph outlines of the named system font.
	 */
    private FISTfont doMakeFont (FISTfontSpec spec, String name, int style)
	{
		StdFISTfont							rv;
		Font								dmfnt;
		char								code;
		FISTcharEncoding					enc = null;
		int									code_os;
		int									codes_list[];
		FISTfontCharacterSet				set = null;
		GlyphVector							gv;
		Shape								shp;
		FISTfontGlyph						fnt;
		StdFISTfontCharGlyphSet				grpset = null;
		LineMetrics							mets;

		// Glyphs are extracted at 288 points and scaled by 1/288, giving coordinates in units of
		// one point.
		dmfnt = new Font (name, style, 288);
		// capture the character set and encoding
		if (spec != null)
		{
			enc = spec.getEncoding ();
			set = spec.getCharacterSet ();
		}
		// grab the font glyphs
		if (set == null)
			set = new UnicodeFISTfontCharacterSet ();
		codes_list = set.getAllCharacterCodes ();
		if (codes_list != null)
		{
			FontRenderContext					rndctx;

			// Uses the identity transform, no antialiasing, and fractional metrics, so advances
			// keep their full precision.
			rndctx = new FontRenderContext (null, false, true);
			for (code_os = 0; code_os < codes_list.length; code_os++)
			{
				// Each character code is mapped through the encoding, when one is present, to the
				// Unicode value actually drawn.
				code = (char) codes_list[code_os];
				if (enc != null)
					code = (char) enc.getUnicode (code);
				gv = dmfnt.createGlyphVector (rndctx, code + "");
				shp = gv.getGlyphOutline (0);
				// Characters without an outline or glyph are skipped rather than failing the whole
				// font.
				if (shp == null)
					continue;
				fnt = makeGlyph (shp, gv.getGlyphMetrics (0));
				if (fnt == null)
					continue;
				if (grpset == null)
				{
					grpset = new StdFISTfontCharGlyphSet ();
					// The ascent and descent are measured once, from a sample containing both a
					// tall letter and a descender, and rounded up.
					mets = dmfnt.getLineMetrics ("Wy", rndctx);
					grpset.setMaxAscent (d2i_ceil (mets.getAscent ()));
					grpset.setMaxDescent (d2i_ceil (mets.getDescent ()));
					grpset.setGlyphsScale (1.0 / 288.0);
				}
				grpset.addGlyph (set.getCharacterName (codes_list[code_os]),
					fnt);
			}
		}
		// Returns null when no character produced a glyph.
		if ((set == null) || (grpset == null))
		{
			return null;
		}
		rv = new StdFISTfont (set, grpset);
		if (enc != null)
			rv.setEncoding (enc);
		rv.setSubstFontFace (name);
		rv.setSubstFontStyle (style);
		rv.setSubstFontSize (1, 1.0);
		if (spec != null)
			rv.setInternalSpec (spec);
		return rv;
	} // doMakeFont

	//
	// ..SystemFISTfonts:extended
	//
	/**
	 * Get all available font family names on the system.
	 *
	 * @return List of font family names
	 */
	public String[] getFontNames ()
	{
		if (itsFontNames == null)
			itsFontNames = getAvailableFontFamilyNames ();
		return itsFontNames;
	} // getFontNames

	/**
	 * Make a font from a base name.
	 *
	 * @param spec Specificatin to match
	 * @param name Base name of font
	 * @param exact Set if name must be an exact match
	 * @param style Style of returned font
	 *
	 * @return Resulting font or null if font cannot be created
	 */
	public FISTfont makeFont (FISTfontSpec spec, String name, boolean exact,
		int style)
	{
		StdFISTfont							rv;
		Font								dmfnt;
		char								code;
		FISTcharEncoding					enc = null;
		int									code_os;
		int									codes_list[];
		FISTfontCharacterSet				set = null;
		GlyphVector							gv;
		Shape								shp;
		FISTfontGlyph						fnt;
		StdFISTfontCharGlyphSet				grpset = null;
		LineMetrics							mets;

		// initialize
		if (exact)
			name = validateName (name);
		if (name == null)
			return null;
		dmfnt = new Font (name, style, 288);
		// capture the character set and encoding
		if (spec != null)
		{
			enc = spec.getEncoding ();
			set = spec.getCharacterSet ();
		}
		// grab the font glyphs
		if (set == null)
			set = new UnicodeFISTfontCharacterSet ();
		codes_list = set.getAllCharacterCodes ();
		if (codes_list != null)
		{
			FontRenderContext					rndctx;

			rndctx = new FontRenderContext (null, false, true);
			for (code_os = 0; code_os < codes_list.length; code_os++)
			{
				code = (char) codes_list[code_os];
				if (enc != null)
					code = (char) enc.getUnicode (code);
				gv = dmfnt.createGlyphVector (rndctx, code + "");
				shp = gv.getGlyphOutline (0);
				if (shp == null)
					continue;
				fnt = makeGlyph (shp, gv.getGlyphMetrics (0));
				if (fnt == null)
					continue;
				if (grpset == null)
				{
					grpset = new StdFISTfontCharGlyphSet ();
					mets = dmfnt.getLineMetrics ("Wy", rndctx);
					grpset.setMaxAscent (d2i_ceil (mets.getAscent ()));
					grpset.setMaxDescent (d2i_ceil (mets.getDescent ()));
					grpset.setGlyphsScale (1.0 / 288.0);
				}
				grpset.addGlyph (set.getCharacterName (codes_list[code_os]),
					fnt);
			}
		}
		if ((set == null) || (grpset == null))
		{
			return null;
		}
		rv = new StdFISTfont (set, grpset);
		if (enc != null)
			rv.setEncoding (enc);
		rv.setSubstFontFace (name);
		rv.setSubstFontStyle (style);
		rv.setSubstFontSize (1, 1.0);
		if (spec != null)
			rv.setInternalSpec (spec);
		return rv;
	} // makeFont

	/**
	 * Find the font which best matches the FIST font specification.
	 *
	 * @param spec Font specification to match
	 * @param desc Font description used to pick a generic font family
	 * @param style Style of returned font
	 *
	 * @return Resulting font or null if font cannot be created
	 */
	public FISTfont makeFont (FISTfontSpec spec, FISTfontDesc desc, int style)
	{
		String								name;

		if (desc != null)
		{
			// Fixed pitch is checked only for serif descriptions; a description without serifs
			// always maps to SansSerif.
			if (desc.getSerif ())
				if (desc.getFixedPitch ())
					name = "Monospaced";
				else
					name = "Serif";
			else
				name = "SansSerif";
			return doMakeFont (spec, name, style);
		}
		return null;
	} // makeFont

	/**
	 * Remove private data members on destruct.
	 */
    protected void localDestroy ()
	{
		itsFontNames = null;
		super.localDestroy ();
	} // localDestroy

} // Java2AwtSystemFISTfonts
