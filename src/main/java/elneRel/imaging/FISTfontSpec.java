package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTobj;

/** FISTfontSpec: FISTfontSpec Interface
 *
 */
public interface FISTfontSpec extends FISTobj {
  // Basic Information

  /// Get the associated character encoding.
    public FISTcharEncoding getEncoding();

  /// Get the associated character set.
    public FISTfontCharacterSet getCharacterSet();
  /// Get the maxAscent of this font for the associated encoding.
    public double getMaxAscent();
  /// Get the maxDescent of this font for the associated encoding.
    public double getMaxDescent();

  /// Estimate the width of a single character.
    public double getCharacterWidth(String charName);

  /// Width used when no identifier is specified for the character.
    public double getNullWidth(int charCode);

  /// If appropriate, get the fontfile containing this font.
    public String getFontFile(String facename);

  /// Conservative estimate of width of character at this size.
    public double getFixedCharacterWidth(double pointSize);
}
