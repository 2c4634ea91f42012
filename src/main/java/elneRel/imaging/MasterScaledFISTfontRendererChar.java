/*
 * Holds one character's metrics, region and glyph; MasterScaledFISTfontRenderer fills its fields
 * directly. The copy constructor snapshots another FISTfontChar so advances, leads or region can
 * be changed without touching the source.
 */
package elneRel.imaging;

/** A <code>FISTfontChar</code> implementation that is
 * rendered by MasterScaledFISTfontRenderer
 *
 */
class MasterScaledFISTfontRendererChar implements FISTfontChar {

    double      h_advance;
    double      v_advance;
    double      h_lead;
    double      v_lead;
    FISTregion    rgn;
    /**
     * A scale of 1 and rotation 0 leave characters built from scratch unscaled and unrotated.
     */
    double      rgn_scale = 1;
    FISTfontGlyph gl;
    double      gl_scale = 1;
    double      gl_rot = 0;

    MasterScaledFISTfontRendererChar()
    {
    }

    MasterScaledFISTfontRendererChar(FISTfontChar fc)
    {
	h_advance = fc.getHAdvance();
	v_advance = fc.getVAdvance();
	h_lead = fc.getHLead();
	v_lead = fc.getVLead();
	rgn = fc.getRegion();
	rgn_scale = fc.getRegionScale();
	gl = fc.getGlyph();
	gl_scale = fc.getGlyphScale();
	gl_rot = fc.getGlyphRotation();
    }

    public double getHAdvance()
    {
	return h_advance;
    }

    public double getVAdvance()
    {
	return v_advance;
    }

    public double getHLead()
    {
	return h_lead;
    }

    public double getVLead()
    {
	return v_lead;
    }

    public FISTregion getRegion()
    {
	return rgn;
    }

    public double getRegionScale()
    {
	return rgn_scale;
    }

    public FISTfontGlyph getGlyph()
    {
	return gl;
    }

    public double getGlyphScale()
    {
	return gl_scale;
    }

    public double getGlyphRotation()
    {
	return gl_rot;
    }
}
