package elneRel.doc.load;

import elneRel.BaseFIST;
import elneRel.FISTcharEncoding;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTfontSpec;

/**
 * Font spec that carries only a fixed character width; every metric other than the fixed width is
 * reported as undefined.
 */
class ModcaFISTdocLoadFontSpec
extends BaseFIST
implements FISTfontSpec
{
    private int itsUnits;
    private double itsValue;

    ModcaFISTdocLoadFontSpec(int units, double value) {
        itsUnits = units;
        itsValue = value;
    }

    /**
     * Return the encoding to be used by this font.
     */
    public FISTcharEncoding getEncoding() {
        return null;
    }

    /**
     * Return the character set to be used by this font.
     */
    public FISTfontCharacterSet getCharacterSet() {
        return null;
    }

    /**
     * Return the maximum ascent. Return -1 if undefined.
     */
    public double getMaxAscent() {
        return -1.0;
    }

    /**
     * Return maximum descent. Return -1 if undefined.
     */
    public double getMaxDescent() {
        return -1.0;
    }

    /**
     * Return the total width needed for drawing the specified data in
     * this font.
     * @param data		Text data to be drawn
     */
    public double getCharacterWidth(String data) {
        return -1.0;
    }

    /**
     * Return the total width of a code.
     */
    public double getNullWidth(int code) {
     return -1.0;
    }

    /**
     * Return the font filename used by this font.
     * @param dflt		Filename used by default
     */
    public String getFontFile(String dflt) {
        return null;
    }

    /**
     * Return the fixed character cell width for each character in this
     * font if its character set is mono-spaced, otherwise an indication
     * of that by returning a negative value.
     * @param vertsize		Vertical size of font
     */
    public double getFixedCharacterWidth(double vertsize) {
        // Units 1, 2 and 3 divide by 72, 720 and 1440, scaling the stored width by the vertical
        // size. For example, value 600 in units 3 at vertsize 12 gives 600 * 12 / 1440 = 5.0. Any
        // other unit code gives -1, meaning not mono-spaced.
        switch (itsUnits) {

        default:
            return -1.0;

        case 1:
            return itsValue * vertsize / 72.0;

        case 2:
            return itsValue * vertsize / 720.0;

        case 3:
            return itsValue * vertsize / 1440.0;
        }
    }
}
