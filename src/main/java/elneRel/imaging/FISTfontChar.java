/*
 * Reports a character's horizontal and vertical advance and lead, plus a region or a glyph, each
 * with its own scale factor.
 */
package elneRel.imaging;

public interface FISTfontChar {
    double getHAdvance();
    double getVAdvance();
    double getHLead();
    double getVLead();
    FISTregion getRegion();
    double getRegionScale();
    FISTfontGlyph getGlyph();
    double getGlyphScale();
    double getGlyphRotation();
}
