package elneRel.imaging.awt;

import elneRel.imaging.FISTfontChar;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.FISTregion;

/**
 * A bitmap character: only the horizontal advance and the region are set, and the bearings are
 * always zero.
 */
class Java2AwtSimpleFISTfontRendererChar
	implements FISTfontChar
{
	double					h_advance;

	double					v_advance = 0d;

	FISTregion				rgn;
	
	Java2AwtSimpleFISTfontRendererChar ()
	{
		super ();
	} // Java2AwtSimpleFISTfontRendererChar

	/**
	 * Get horizontal advance for this character.
	 *
	 * @return Horizontal advance
	 */
	public double getHAdvance ()
	{
		return h_advance;
	} // getHAdvance

	/**
	 * Get the vertical advance for this char.
	 *
	 * @return Vertical advance
	 */
	public double getVAdvance ()
	{
		return v_advance;
	} // getVAdvance

	/**
	 * Get the horizontal bearing for the glyph relative to the current
	 * position on the baseline.  Note that the characters are expected
	 * to belong to an abstract font, not be glyphs
	 *
	 * @return Horizontal bearing for the glyph
	 */
	public double getHLead ()
	{
		return 0d;
	} // getHLead

	/**
	 * Get the vertical bearing for the glyph relative to the current
	 * position on the baseline.  Note that the characters are expected
	 * to belong to an abstract font, not be glyphs
	 *
	 * @return Vertical bearing for the glyph
	 */
	public double getVLead ()
	{
		return 0d;
	} // getVLead

	/**
	 * Get a region which outlines the character.
	 *
	 * @return Outline for the character
	 */
	public FISTregion getRegion ()
	{
		return rgn;
	} // getRegion

	/**
	 * Get the scale to be applied to any advances to interpret at
	 * the output resolution.  For example, if the range of the
	 * region is from 0 to 1024 in both axes and you want the font
	 * scaled to be 10 points high, 10 points wide at 72 DPI you
	 * would set the scale to be (10.0 / (72.0 * (max - min))).
	 *
	 * @return Operating scale (1.0 if no additional scale is needed)
	 */
	public double getRegionScale ()
	{
		return 1.0;
	} // getRegionScale

	/**
	 * Get the glyph for the character.
	 *
	 * @return Glyph for the character
	 */
	public FISTfontGlyph getGlyph ()
	{
		// These characters have no outline glyph; only the bitmap region is available.
		return null;
	} // getGlyph

	/**
	 * Get scale to be applied horizontal and vertical advances to interpret
	 * them in output coordinates.
	 *
	 * @return FIST coordinate space value relative to output.
	 */
	public double getGlyphScale ()
	{
		return 0d;
	} // getGlyphScale

	/**
	 * Get the glyph rotation value.
	 *
	 * @return The glyph rotation value if set
	 */
	public double getGlyphRotation ()
	{
		return 0d;
	} // getGlyphRotation

} // Java2AwtSimpleFISTfontRendererChar
