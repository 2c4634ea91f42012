package elneRel.imaging;

/**
 * A pixel location map function.  A pixel map function is used to
 * re-direct pixels, for example to rotate, shear, warp, or scale a raster.
 */
public interface FISTpixelFunc {
  /**
   * Map a destination pixel to a location in the source raster.
   * @param destX The horizontal destination of the current pixel to map.
   * @param destY The vertical destination of the current pixel to map.
   * @param destFormat The destination format.
   * @return The mapped pixel location.
   */
  public int getPixel(int destX, int destY, int destFormat);

}
