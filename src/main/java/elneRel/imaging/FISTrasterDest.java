package elneRel.imaging;

/**
 * A pixel destination.  The type values indicate the kind of pixel
 * arrays that can be supplied to it.
 */
public interface FISTrasterDest {
  /**
   * Bit values.
   */
  public static final int RASTERDEST_BIT_TYPE = 1;

  /**
   * Byte arrays.
   */
  public static final int RASTERDEST_BYTE_TYPE = 2;

  /**
   * Short arrays.
   */
  public static final int RASTERDEST_SHORT_TYPE = 4;

  /**
   * Int arrays.
   */
  public static final int RASTERDEST_INT_TYPE = 8;

  /**
   * Indexed values.
   */
  public static final int RASTERDEST_INDEXED_TYPE = 16;

  /**
   * Lookup table of short values.
   */
  public static final int RASTERDEST_LUT_SHORT_TYPE = 32;

  /**
   * Lookup table of int values.
   */
  public static final int RASTERDEST_LUT_INT_TYPE = 64;

  /**
   * Bit pixel values.
   */
  public static final int RASTERDEST_BIT_PIX_TYPE = 128;

  /**
   * Run-length encoded bit values.
   */
  public static final int RASTERDEST_RLEBIT_BIT_TYPE = 256;

  /**
   * Run-length encoded bit pixel values.
   */
  public static final int RASTERDEST_RLEBIT_PIX_TYPE = 512;
}
