/*
 * Holds glyphs looked up by name, along with their maximum ascent and descent and a shared scale.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTfontCharGlyphSet extends FISTobj {
    int getMaxAscent();
    int getMaxDescent();
    double getGlyphsScale();
    FISTfontGlyph getGlyph(String glnam);
    String [] getAllGlyphNames();
}
