package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTobj;

/** FISTfontRenderer: Renders TrueType or Type 1 fonts into images
 *
 */
public interface FISTfontRenderer extends FISTobj {
 // Primary: Font Information.

    public double getDPI();
 // Primary: Set parameters.

  /// Attach a font using the specified font name.
    public void setFontFace(String facename);

    /**
     * Style is built from the FISTgraphicDest FONT_ flags, combined with bitwise OR.
     */
    public void setFontStyle(int style);

  /// Set horizontal and vertical scales in points.
    public void setPointSize(double horizontal, double vertical);

  //Attach the spec itself, applying the encoding as specified.
    public void setFontSpec(FISTfontSpec spec);

  //Attach both font object and spec.
    public void setFont(FISTfont font);

  /// Scaling factor for the font.
    public void setFontScale(double scale);
  /// Get associated char spec.
    public FISTcharEncoding getEncoding();

 // Primary: Character specific.

  /// Render character.
    public FISTfontChar renderChar(char charCode);

 // Primary: Convenience Font Info.

  /// Measuring string
    public double getLineHeight();

    /**
     * Gives the ascent as an int, while getLineHeight and getStringWidth give a double.
     */
    public int getMaxAscent();

    /**
     * The width is measured with the current face, style and point size, so those setters should
     * be called first.
     */
    public double getStringWidth(String text);

    //Find the best fit pointsize for a given string and area.
    public int getBestPointSize(int leftMargin, int bottomMargin, String text, int width, int height);


 // Secondary: Rotated characters.

    public FISTfontChar renderRotChar(char charCode, double degAngle);
}
