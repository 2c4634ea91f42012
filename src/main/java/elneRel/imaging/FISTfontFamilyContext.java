/*
 * Mutable font request state holding style, size units and value, and scale, which can be copied.
 */
package elneRel.imaging;

public interface FISTfontFamilyContext {
    void setFontStyle(int newstyle);
    void setFontSize(int sizeunits, double size);
    void setScale(double sc);
    FISTfontFamilyContext makeCopy();
}
