/*
 * Produces characters and metrics for text at any scale and angle by two routes. For a named face
 * it sets one shared simple renderer to a clamped point size, then multiplies that renderer's
 * metrics by the leftover ratio. For a FISTfont it resolves each character to a bitmap region, a
 * glyph or a blank advance, and turns glyphs into regions through a per-glyph cache keyed by
 * tenths of a degree. The render and metric methods are synchronized because initSimple changes
 * the shared renderer's face, style and size before each query. Cached regions hold a reference
 * that is dropped when the monitored glyph is destroyed.
 */
package elneRel.imaging;

import elneRel.FISTcache;
import elneRel.FISTmatrixUtils;
import elneRel.FISTobj;
import elneRel.IntObjFISThashtable;

import java.util.Enumeration;
import java.util.Hashtable;

/** A class that can scale and rotate a single font face
 * to many other sizes in order to render true-size text from
 * a <code>FISTfont</code> description.
 *
 */
public class MasterScaledFISTfontRenderer extends BaseFISTimaging {

    /**
     * Shared base renderer; initSimple overwrites its face, style and point size on every
     * named-face call.
     */
    private SimpleFISTfontRenderer itsSimpleRenderer;

    /**
     * Target resolution; its ratio to itsSimpleDPI converts simple-renderer sizes to target sizes.
     */
    private double              itsDPI;
    /**
     * Read once in the constructor, so later DPI changes on the simple renderer are not seen.
     */
    private int                 itsSimpleDPI;

    /**
     * Largest point size sent to the simple renderer; bigger requests render at this size and are
     * scaled up by the ratio initSimple returns.
     */
    private int                 itsMaxSimplePointSize = 600;

    /**
     * Maps a simple-renderer region to an IntObjFISThashtable of RotateFISTregion, keyed by angle
     * in tenths of a degree; created on first rotated render.
     */
    private Hashtable           itsRotRgns = null;
    /**
     * Maps a glyph to the MasterScaledFISTfontRendererRGs holding its regions; created lazily in
     * getRG.
     */
    private FISTcache             itsGlyphRegions = null;
    /**
     * One regionizer, created on first need and reused for every glyph; its results are read right
     * after each regionize call.
     */
    private StdFISTfontGlyphRegionizer itsGlyphRegionizer = null;

    public MasterScaledFISTfontRenderer(SimpleFISTfontRenderer srend, double dpi)
    {
	itsSimpleRenderer = srend;
	itsDPI = dpi;
	itsSimpleDPI = itsSimpleRenderer.getDPI();
    }

    /**
     * Tries three sources in order: a bitmap region from the char region set, then a glyph from
     * the glyph set, then a blank character of the spec's null width. A character name from the
     * font's character set is needed for the first two. Returns null when none applies.
     */
    private FISTfontChar getFontChar(FISTfont tfont, FISTfontSpec tspec, char c)
    {
	if (tfont != null)
	{
	    double spec_w = -1;

	    // First, check to see if we have a character name for the
	    // passed-in character value.  This is required for all
	    // types of glyph and character lookup.
	    FISTfontCharacterSet csc = tfont.getCharacterSet();
	    if (csc != null)
            {
		String charname = csc.getCharacterName(c);
		if (charname != null)
                {
		    // At this point, we have a character that we can
		    // hope to render.  First, we will look for a font
		    // character as a bitmap.
		    if (tspec != null)
			spec_w = tspec.getCharacterWidth(charname);

		    FISTfontCharRegionSet crsc = tfont.getCharRegionSet();
		    if (crsc != null)
                    {
			FISTfontChar fc = crsc.getCharacter(charname);
			if (fc != null)
                        {
			    // The spec width replaces the bitmap's advance, and any extra space centres the
			    // character: advance 10 and spec 14 set h_lead to 2. A narrower spec only shrinks
			    // the advance.
			    if (spec_w >= 0 &&
				fc.getHAdvance() != spec_w)
			    {
				// Remapping advance width...
				MasterScaledFISTfontRendererChar msfc =
				    new MasterScaledFISTfontRendererChar(fc);
				msfc.h_advance = spec_w;
				double adj_x = (spec_w - fc.getHAdvance());
				if (adj_x > 0)
				    msfc.h_lead = adj_x / 2;
				fc = msfc;
			    }
			    return fc;
			}
		    }

		    // If there was no bitmap, now make an attempt to see
		    // if we can get a glyph from the font in order to
		    // render a character at the requested point size.
		    // We also have to remember the glyph scale factor
		    // and adjust for the scale
		    FISTfontCharGlyphSet cgsc = tfont.getCharGlyphSet();
		    if (cgsc != null)
                    {
			double glsc = cgsc.getGlyphsScale();
			FISTfontGlyph glyph = cgsc.getGlyph(charname);
			if (glyph != null)
                        {
			    MasterScaledFISTfontRendererChar msfc =
				new MasterScaledFISTfontRendererChar();
			    // Glyph widths are multiplied by the set's scale so the advance is in the same
			    // units as the spec width.
			    msfc.h_advance = glyph.getGlyphWidth() * glsc;
			    if (spec_w >= 0 && msfc.h_advance != spec_w)
			    {
				double adj_x = (spec_w - msfc.h_advance);
				msfc.h_advance = spec_w;
				if (adj_x > 0)
				    msfc.h_lead = adj_x / 2;
			    }
			    msfc.gl = glyph;
			    msfc.gl_scale = glsc;
			    return msfc;
			}
		    }
		}
	    }

	    // Finally, if all of these steps failed, try to construct
	    // "null" character with the defined character width to render
	    // a blank spot on the line.  This step has a chance of
	    // succeeding if the spec contains a character width for
	    // the specified character.
	    if (spec_w < 0 && tspec != null)
		spec_w = tspec.getNullWidth(c);
	    // Only a positive width gives a blank character; a zero or missing width returns null.
	    if (spec_w > 0)
            {
		MasterScaledFISTfontRendererChar msfc =
		    new MasterScaledFISTfontRendererChar();
		msfc.h_advance = spec_w;
		return msfc;
	    }
	}

	return null;
    }

    /**
     * Returns the cached region for a glyph at an angle, or regionizes the glyph and caches the
     * result. Angle zero uses the holder's main slot and other angles use its rots table.
     */
    private MasterScaledFISTfontRendererRG getRG(FISTfontGlyph tglyph,
                                                   double angle)
    {
	if (tglyph == null)
	    return null;

	MasterScaledFISTfontRendererRGs rgs = null;
	MasterScaledFISTfontRendererRG rg = null;

	// Angle in tenths of a degree, rounded: 45.27 gives 453. Angles that round to the same key
	// share one region.
	int r_angle = (int) (angle * 10 + 0.5);

	if (itsGlyphRegions != null)
        {
	    rgs = (MasterScaledFISTfontRendererRGs)
		itsGlyphRegions.peek(tglyph);
	    if (rgs != null)
            {
		if (r_angle == 0)
                {
		    rg = rgs.main;
		}
                else if (rgs.rots != null)
                {
		    rg = (MasterScaledFISTfontRendererRG)
			rgs.rots.get(r_angle);
		}
		if (rg != null)
		    return rg;
	    }
	}

	if (itsGlyphRegionizer == null)
	    itsGlyphRegionizer = new StdFISTfontGlyphRegionizer();
	// Regionizes at the rounded angle so the cached region matches its key.
	itsGlyphRegionizer.regionize(tglyph, ((double)r_angle) / 10);

	rg = new MasterScaledFISTfontRendererRG();
	rg.rgn = itsGlyphRegionizer.getRegion();
	rg.rgn_scale = itsGlyphRegionizer.getRegionScale();

	if (rgs == null)
        {
	    rgs = new MasterScaledFISTfontRendererRGs();
	    if (itsGlyphRegions == null)
            {
		itsGlyphRegions = new FISTcache();
	    }
	    itsGlyphRegions.add(tglyph, rgs);
	    // Watching the glyph makes monitoredObjDestroyed release its regions when the glyph is
	    // destroyed.
	    monitor(tglyph);
	}

	if (r_angle == 0)
        {
	    rgs.main = rg;
	}
        else
        {
	    if (rgs.rots == null)
		rgs.rots = new IntObjFISThashtable();
	    rgs.rots.put(r_angle, rg);
	}

	// The cache keeps a reference to the region; dumpRG drops it.
	ref(rg.rgn);

	return rg;
    }

    private void dumpRG(MasterScaledFISTfontRendererRG rg)
    {
	if (rg != null)
        {
	    deref(rg.rgn);
	    rg.rgn = null;
	}
    }

    /**
     * Releases the main and every rotated region of a glyph and empties the holder's slots.
     */
    private void dumpRGs(FISTfontGlyph tglyph)
    {
	if (itsGlyphRegions != null)
        {
	    MasterScaledFISTfontRendererRGs rgs = (MasterScaledFISTfontRendererRGs)
		itsGlyphRegions.get(tglyph);
	    if (rgs != null)
            {
		if (rgs.main != null)
                {
		    dumpRG(rgs.main);
		    rgs.main = null;
		}
		if (rgs.rots != null)
                {
		    Enumeration e = rgs.rots.elements();
		    while (e.hasMoreElements())
                    {
			dumpRG((MasterScaledFISTfontRendererRG)
			       e.nextElement());
		    }
		    rgs.rots.clear();
		    rgs.rots = null;
		}
	    }
	}
    }

    /**
     * Gives the spec's override width for a character, or -1 when there is none. A fixed width at
     * itsDPI takes precedence over a per-character width.
     */
    private double getSpecWidth(FISTfontSpec tspec, char c)
    {
	if (tspec != null)
	{
	    double spec_w = tspec.getFixedCharacterWidth(itsDPI);
	    if (spec_w >= 0)
                return spec_w;

	    FISTfontCharacterSet csc = tspec.getCharacterSet();
	    if (csc != null)
            {
		String charname = csc.getCharacterName(c);
		if (charname != null)
		    return tspec.getCharacterWidth(charname);
	    }
	}

	return -1;
    }

    /**
     * Returns the multiplier from simple-renderer units to target units, or 0 when the size rounds
     * to zero. Example: face 1, size 12, itsDPI 300 and simple DPI 75 give 48, so point size 48
     * and ratio 1.0. Size 200 gives 800, clamped to 600, so the ratio is about 1.333.
     */
    private double initSimple(String s, int style, double face, double size)
    {
	itsSimpleRenderer.setFontFace(s);
	itsSimpleRenderer.setFontStyle(style);
	double ret = (face * size * itsDPI) / itsSimpleDPI;
	int pointsize = (int) ((ret) + 0.5);
	if (pointsize <= 0)
        {
	    ret = 0;
	}
        else
        {
	    if (pointsize > itsMaxSimplePointSize)
		pointsize = itsMaxSimplePointSize;
	    itsSimpleRenderer.setPointSize(pointsize);
	    ret = ret / pointsize;
	}
	return ret;
    }

    protected void monitoredObjDestroyed(FISTobj o)
    {
	if (o instanceof FISTfontGlyph)
        {
	    dumpRGs((FISTfontGlyph) o);
	}
    }

    public double getDPI()
    {
	return itsDPI;
    }

    /**
     * Measures in simple-renderer units and scales by the initSimple ratio. Example: advance 8,
     * spec width 12 and ratio 2 give h_advance 24 and h_lead of (lead + 2) times 2.
     */
    public synchronized FISTfontChar renderChar(String s,
                                                  int style,
                                                  double face,
                                                  double size,
                                                  FISTfontSpec tspec,
                                                  char c)
    {
	// Start by simply calculating the correct point size for
	// the requested font scaling factors
	double ret = initSimple(s, style, face, size);
	if (ret <= 0)
	    return null;

	double spec_w = getSpecWidth(tspec, c);

	FISTfontChar fc = itsSimpleRenderer.renderChar(c);

	if (fc == null)
	    return null;

	MasterScaledFISTfontRendererChar msfc =
	    new MasterScaledFISTfontRendererChar();
	double adj_x = 0;
	double adv_x;
	if (spec_w >= 0)
        {
	    adv_x = spec_w;
	    double extra = (spec_w - fc.getHAdvance());
	    if (extra > 0)
		adj_x = extra / 2;
	}
        else
        {
	    adv_x = fc.getHAdvance();
	}
	msfc.h_advance = adv_x * ret;
	msfc.v_advance = fc.getVAdvance() * ret;
	msfc.h_lead = (fc.getHLead() + adj_x) * ret;
	msfc.v_lead = fc.getVLead() * ret;
	// The region and glyph pass through from the simple renderer unchanged.
	msfc.rgn = fc.getRegion();
	msfc.gl = fc.getGlyph();
	return msfc;
    }

    public synchronized FISTfontChar renderChar(FISTfont tfont,
                                                  FISTfontSpec tspec,
                                                  char c)
    {
	// Call into a common method to extract the character from the
	// font...
	FISTfontChar fc = getFontChar(tfont, tspec, c);
	if (fc == null)
            return null;

        // If the character was generated directly as a region, we can
        // return it with no further processing.
        // Otherwise, there is a glyph involved that needs to be
        // rendered into a region.  If we fail to get that region
        // rendered, just pass on the original character.
	if (fc.getRegion() == null && fc.getGlyph() != null)
        {
	    MasterScaledFISTfontRendererRG rg = getRG(fc.getGlyph(),
                                                      fc.getGlyphRotation());
	    if (rg != null)
            {
		MasterScaledFISTfontRendererChar msfc =
		    new MasterScaledFISTfontRendererChar(fc);
		msfc.rgn = rg.rgn;
		// Combines the regionizer's scale with the glyph's own scale.
		msfc.rgn_scale = rg.rgn_scale * fc.getGlyphScale();
		fc = msfc;
	    }
	}

	return fc;
    }

    public synchronized
        double getLineHeight(String s, int style, double face, double size,
                             FISTfontSpec tspec)
    {
	double ret = initSimple(s, style, face, size);
	if (ret <= 0)
	    return 0;
	return itsSimpleRenderer.getLineHeight() * ret;
    }

    public synchronized
	int getMaxAscent(String s, int style, double face, double size,
                         FISTfontSpec tspec)
    {
	double ret = initSimple(s, style, face, size);
	if (ret <= 0)
	    return 0;
	// Rounds the scaled ascent up to whole pixels.
	return d2i_ceil(itsSimpleRenderer.getMaxAscent() * ret);
    }

    public synchronized
        double getStringWidth(String s, int style, double face, double size,
                              FISTfontSpec tspec,
                              String str)
    {
	double scale = initSimple(s, style, face, size);
	if (scale <= 0)
	    return 0;

	// Characters with a spec width add that width. Runs of characters between them are measured
	// together as one substring by the simple renderer, and the sum is scaled once. With a spec
	// width only for 'b', "aab" gives width("aa") plus that width.
	if (tspec != null)
        {
	    int startpos = 0;
	    int pos = 0;
	    double ret = 0;
	    if (str != null)
	    {
		while (pos < str.length())
		{
		    char c = str.charAt(pos);
		    double w = getSpecWidth(tspec, c);
		    if (w >= 0)
                    {
			if (pos > startpos)
			{
			    ret += (double)
				itsSimpleRenderer.getStringWidth(
				    str.substring(startpos, pos));
			}
			ret += w;
			startpos = pos + 1;
		    }
		    pos++;
		}
		if (startpos < str.length())
		{
		    ret += itsSimpleRenderer.getStringWidth(
			str.substring(startpos));
		}
	    }
	    return (ret * scale);
	}

	return (itsSimpleRenderer.getStringWidth(str) * scale);
    }

    /**
     * Sums the resolved advances; characters getFontChar cannot resolve add nothing.
     */
    public synchronized double getStringWidth(FISTfont tfont,
                                              FISTfontSpec tspec,
                                              String str)
    {
	double ret = 0;
	if (str != null)
        {
	    for (int i = 0; i < str.length(); i++)
            {
		char c = str.charAt(i);
		FISTfontChar fc = getFontChar(tfont, tspec, c);
		if (fc != null)
		    ret += fc.getHAdvance();
	    }
	}
	return ret;
    }

    public synchronized
        int getBestPointSize(String fontname, int style,
                             double fontscale_x, double fontscale_y,
                             FISTfontSpec tspec,
                             int x, int y, String s,
                             int maxpix_x, int maxpix_y)
    {
	double ret = initSimple(fontname, style, fontscale_x, fontscale_y);
	if (ret <= 0)
	    return 0;
	// Positions and pixel limits are divided into simple-renderer units, and the simple renderer's
	// answer is multiplied back and rounded up.
	x = d2i_ceil(x/ret);
	y = d2i_ceil(y/ret);
	maxpix_x = d2i_ceil(maxpix_x/ret);
	maxpix_y = d2i_ceil(maxpix_y/ret);
	return d2i_ceil(itsSimpleRenderer.getBestPointSize(x, y, s,
                                                           maxpix_x,
                                                           maxpix_y)
			* ret);
    }

    public synchronized
        FISTfontChar renderRotChar(String s, int style,
                                   double face, double size,
                                   FISTfontSpec tspec,
                                   char c, double angle)
    {
	// Angle zero skips the rotated-region cache entirely.
	if (angle == 0)
	    return renderChar(s, style, face, size, tspec, c);

	double ret = initSimple(s, style, face, size);
	if (ret <= 0)
	    return null;

	double spec_w = getSpecWidth(tspec, c);
	FISTfontChar fc0 = itsSimpleRenderer.renderChar(c);
	if (fc0 == null)
	    return null;

	RotateFISTregion rr = null;

	FISTregion rg = fc0.getRegion();
	if (rg != null)
        {
	    IntObjFISThashtable cr_ht = null;
	    if (itsRotRgns == null)
            {
		itsRotRgns = new Hashtable();
	    }
            else
            {
		cr_ht = (IntObjFISThashtable) itsRotRgns.get(rg);
	    }
	    // The cached rotation is built with the exact angle of the first request for each
	    // tenth-degree key.
	    int formatted_angle = (int) (angle * 10 + 0.5);
	    if (cr_ht == null)
            {
		cr_ht = new IntObjFISThashtable();
		itsRotRgns.put(rg, cr_ht);
	    }
            else
            {
		rr = (RotateFISTregion) cr_ht.get(formatted_angle);
	    }
	    if (rr == null)
            {
		int rx = rg.getX();
		int ry = rg.getY();
		// The region is drawn into a bitmap at the origin by offsetting it by its own position,
		// rotated about that position, and the temporary raster is destroyed.
		StdBitFISTraster rg_bb = new StdBitFISTraster(rg.getWidth(),
                                                              rg.getHeight());
		rg.getRegion(rg_bb, -rx, -ry, rg_bb.getOnePixVal());
		rr = new RotateFISTregion(rx, ry, rg_bb, angle);
		rg_bb.destroy();
		cr_ht.put(formatted_angle, rr);
	    }
	}

	MasterScaledFISTfontRendererChar msfc =
	    new MasterScaledFISTfontRendererChar();
	// Stays null when the simple character has no region, so only advances and leads are set.
	msfc.rgn = rr;
	double advances[] = new double[2];
	if (spec_w >= 0)
        {
	    advances[0] = spec_w;
	}
        else
        {
	    advances[0] = fc0.getHAdvance();
	}
	advances[1] = fc0.getVAdvance();
	// The advance and lead vectors are rotated before scaling by the ratio; the centring
	// adjustment is added to the lead before rotation.
	double xform[] = FISTmatrixUtils.makeRotateXform(angle);
	FISTmatrixUtils.xformPoint(xform, advances);
	advances[0] *= ret;
	msfc.h_advance = advances[0];
	advances[1] *= ret;
	msfc.v_advance = advances[1];
	advances[0] = fc0.getHLead();
	if (spec_w >= 0)
        {
	    double adj_x = (spec_w - fc0.getHAdvance());
	    if (adj_x > 0)
		advances[0] += adj_x / 2;
	}
	advances[1] = fc0.getVLead();
	FISTmatrixUtils.xformPoint(xform, advances);
	advances[0] *= ret;
	msfc.h_lead = advances[0];
	advances[1] *= ret;
	msfc.v_lead = advances[1];

	return msfc;
    }

    /**
     * The rotation is added to the glyph's own rotation, so getRG regionizes at the combined
     * angle. Advances and leads are rotated but not scaled.
     */
    public synchronized FISTfontChar renderRotChar(FISTfont tfont,
                                                   FISTfontSpec tspec,
                                                   char c, double angle)
    {
	if (angle == 0)
	    return renderChar(tfont, tspec, c);

	FISTfontChar fc0 = getFontChar(tfont, tspec, c);
	if (fc0 == null)
	    return null;

	MasterScaledFISTfontRendererChar msfc =
	    new MasterScaledFISTfontRendererChar(fc0);
	msfc.gl_rot += angle;

	// A character that already carries a region keeps it unrotated; only its advances and leads
	// turn.
	if (msfc.rgn == null && msfc.gl != null)
        {
	    MasterScaledFISTfontRendererRG rg = getRG(msfc.gl, msfc.gl_rot);
	    if (rg != null)
            {
		msfc.rgn = rg.rgn;
		msfc.rgn_scale = rg.rgn_scale * msfc.gl_scale;
	    }
	}

	double advances[] = new double[2];
	advances[0] = fc0.getHAdvance();
	advances[1] = fc0.getVAdvance();
	double xform[] = FISTmatrixUtils.makeRotateXform(angle);
	FISTmatrixUtils.xformPoint(xform, advances);
	msfc.h_advance = advances[0];
	msfc.v_advance = advances[1];
	advances[0] = fc0.getHLead();
	advances[1] = fc0.getVLead();
	FISTmatrixUtils.xformPoint(xform, advances);
	msfc.h_lead = advances[0];
	msfc.v_lead = advances[1];

	return msfc;
    }
}
