package elneRel.imaging;

/**
 * A weighing function used for interpolation.
 * These may be used by the FIST interpolating filters to create highly
 * configurable behavior.
 */
public interface FISTinterpKernel {
  /**
   * Get the number of pixels required to adequately sample the input.
   * @return The number of elements in the kernel minus one.  At least this
   *         many elements before and after an input pixel are required to
   *         successfully interpolate output.
   */
  public int getSpan(int scale);

  /**
   * Get a single weight of the kernel.
   * @param xx The index in the kernel of the weight to get.
   */
  public int getWeight(int latticeIdx, int xx);

  /**
   * Get a subset of the kernel.
   * @param xx The index in the kernel of the center weight to get.
   * @param array The array where the weights should be stored.
   *        This may be null to create a new array.
   * @param offset The offset in the array to store the weights.
   *        This is meaningless if <CODE>array</CODE> is null.
   * @param len The number of elements to store the kernel weights into.  This is only used if
   *        <CODE>array</CODE> is null.
   */
  public int[] getKernel(int latticeIdx, int xx, int[] array, int offset, int len);
        
  /**
   * Get the extent in pixels to the left or top of the image that the filter
   * must access in order to calculate output.
   * @return The number of pixels required before the start of the image,
   *         in the range x&lt;0 or y&lt;0.
   */
   public int getW0(int useY);
}
