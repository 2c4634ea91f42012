/*
 * A named glyph with a width, a path flag and a graphic, which can also be written into a
 * FISTgraphicDest.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTfontGlyph extends FISTobj {
    double getGlyphWidth();
    boolean getGlyphIsPath();
    FISTgraphic getGlyphGraphic();
    void getGlyph(FISTgraphicDest dest);
}
