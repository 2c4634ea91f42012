/*
 * Declares five blending modes, numbered 0 to 4, plus a settable mode and a settable double
 * opacity for compositing destinations.
 */
package elneRel.imaging;

public interface FISTcompositeDest {
    static final public int COMPOSITEMODE_NORMAL   = 0;
    static final public int COMPOSITEMODE_MULTIPLY = 1;
    static final public int COMPOSITEMODE_INVERT   = 2;
    static final public int COMPOSITEMODE_DARKEN   = 3;
    static final public int COMPOSITEMODE_LIGHTEN  = 4;

    int getCompositeMode();
    void setCompositeMode(int tmode);

    double getCompositeOpacity();
    void setCompositeOpacity(double newopa);
}
