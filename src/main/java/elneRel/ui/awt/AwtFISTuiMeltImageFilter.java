package elneRel.ui.awt;

import java.awt.image.RGBImageFilter;

/**
 * RGBImageFilter subclass implementing a "melt" effect that blends
 * an image with background gray.
 */
class AwtFISTuiMeltImageFilter extends RGBImageFilter {
  /**
   * Percent used to blend image with background gray.
   */
  private int itsPercent;

  /**
   * Constructor.
   * 
   * @param percent
   *          Percent used to blend image with background gray.
   */
  public AwtFISTuiMeltImageFilter(int percent) {
    itsPercent = percent;
    // Lets AWT filter the palette of an indexed image instead of every pixel, since the result
    // ignores x and y.
    canFilterIndexColorModel = true;
  }

  /** Do the actual work.
   * 
   * @param x x coordinate (not used).
   * @param y y coordinate (not used).
   * @param rgb rgb of current pixel.
   * @return rgb of new pixel.
   */
  public int filterRGB(int x, int y, int rgb) {
    // A percent of zero or less yields 0, a fully transparent black pixel, rather than plain gray.
    if(itsPercent <= 0) return 0;
    int r = 0xC0, g = 0xC0, b = 0xC0;
    // Alpha is kept; each channel moves toward 0xC0 by percent, e.g. red 0x40 at 50% gives
    // (64-192)*50/100+192 = 128.
    return (rgb & 0xFF000000) |
    (((((rgb & 0xFF0000) >> 16) - r) * itsPercent / 100 + r) << 16) |
    (((((rgb & 0xFF00) >> 8) - g) * itsPercent / 100 + g) << 8) |
    ((((rgb & 0xFF) - b) * itsPercent / 100 + b));
  }
}
