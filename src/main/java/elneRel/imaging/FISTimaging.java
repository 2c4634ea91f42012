/*
 * Holds the shared int codes for pixel formats and colour channels; any class that implements this
 * interface can use them without qualification, and code compares them by value.
 */
package elneRel.imaging;

/**
* Defines colour models, channel and colour codes etc. used in imaging.
*/

public interface FISTimaging
{

  /**
   * Each format code is distinct; the hex literals equal the decimal values shown in their
   * trailing comments.
   */
  public static final int FORMAT_XRGB = 0x001; // 1

  public static final int FORMAT_XXGRAY = 2;

  public static final int FORMAT_xYCC = 3;

  public static final int FORMAT_CMYK = 4;

  public static final int FORMAT_CMY0 = 5;

  public static final int FORMAT_YCCK = 6;

  public static final int FORMAT_SHORT_xRGB = 50;

  public static final int FORMAT_SHORT_RGB565 = 55;

  public static final int FORMAT_SHORT_GRAY = 60;

  public static final int FORMAT_BYTE_GRAY = 100;

  public static final int FORMAT_AlphaRGB = 0x00B; // 11

  public static final int FORMAT_XAlphaxRGB = 51;

  public static final int FORMAT_AlphaGRAY = 101;

  /**
   * Channel codes are grouped by colour model in separate ranges: 1 to 3 for RGB, 10 for gray, 20
   * to 22 for Y/Cb/Cr, 30 to 33 for CMYK and 40 to 43 for YCCK, so the same channel name gets a
   * different code in each model.
   */
  public static final int CHANNEL_RED     =     1,
                          CHANNEL_GREEN   =     2,
                          CHANNEL_BLUE    =      3;


  public static final int CHANNEL_GRAY8   =    10;
  public static final int CHANNEL_Y8   =    20;
  public static final int CHANNEL_Cb   =    21;
  public static final int CHANNEL_Cr   =    22;


  public static final int CHANNEL_CYAN    =    30,
                          CHANNEL_MAGENTA =     31,
                          CHANNEL_YELLOW  =      32,
                          CHANNEL_BLACK   =      33;

  public static final int CHANNEL_YCCK_Y  =    40,
                          CHANNEL_YCCK_Cb =     41,
                          CHANNEL_YCCK_Cr =      42,
                          CHANNEL_YCCK_K  =       43;


}
