/*
 * Maps character names to region-based characters and reports the set's dpi, aspect ratio and
 * ascent and descent limits.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTfontCharRegionSet extends FISTobj {
    double getDPI();
    double getPixelAspectRatio();
    int getMaxAscent();
    int getMaxDescent();
    FISTfontChar getCharacter(String name);
}
