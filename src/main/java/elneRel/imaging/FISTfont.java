/*
 * Describes a font by its encoding, resource availability, character set, region set and glyph
 * set. It also holds substitute face, family, style and size, and an internal spec.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTobj;

public interface FISTfont extends FISTobj {

    FISTcharEncoding getEncoding();
    boolean resourcesAreAvailable();

    FISTfontCharacterSet getCharacterSet();
    FISTfontCharRegionSet getCharRegionSet();
    FISTfontCharGlyphSet getCharGlyphSet();

    String getSubstFontFace();
    FISTfontFamily getSubstFontFamily();
    int getSubstFontStyle();
    int getSubstFontSizeUnits();
    double getSubstFontSizeValue();

    FISTfontSpec getInternalSpec();
}
