/*
 * Holds one rasterized character: the AWT char set fills in h_advance and rgn after grabbing
 * pixels, while leads, scales and the vector glyph are constants.
 */
package elneRel.imaging.awt;

import elneRel.imaging.FISTfontChar;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.FISTregion;

class StdAwtSimpleFISTfontRendererChar implements FISTfontChar
	{
	/**
	 * The char set stores the font's charWidth here, excluding the left and right margins held in
	 * the region.
	 */
	double h_advance;
	double v_advance=0.0;
	FISTregion rgn;

	// advance
	public double getHAdvance() { return h_advance; }
	public double getVAdvance() { return v_advance; }

	// lead
	public double getHLead() { return 0.0; }
	public double getVLead() { return 0.0; }

	// region
	public FISTregion getRegion() { return rgn; }
	public double getRegionScale() { return 1.0; }

	// vector
	public FISTfontGlyph getGlyph() { return null; }
	public double getGlyphScale() { return 0.0; }
	public double getGlyphRotation() { return 0.0; }

	}
