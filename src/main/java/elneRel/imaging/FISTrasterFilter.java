package elneRel.imaging;

/**
 * A pixel filter for a raster.
 * Some filters do not care about the location of the pixel data, but
 * only the value.
 */
public interface FISTrasterFilter {
  /**
   * Filter the format passed to the current pixel source.
   * @param dstFmt The destination raster format wanted by the original source.
   * @return The format which the filtered source will have.
   */
  public int filterFormat(int dstFmt);

  /**
   * Filter a pixel from the current pixel source.
   * @param x The horizontal location of the current pixel to filter.
   * @param y The vertical location of the current pixel to filter.
   * @param pixel The pixel to filter.
   * @return The filtered pixel.
   */
  public int filterPixel(int x, int y, int pixel);


}
