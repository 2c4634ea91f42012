package elneRel.decompress;

import elneRel.FISTarray;

/** Interface to a decompressor sink handling DWT coefficients. */
public interface DWTBlockFISTdecompSink extends BlockFISTdecompSink {

  /** Checks if this sink wants DWT coefficients.
    * @return true if this decompressor wants DWTs.
    */
  public boolean wantsDWTs();

  /** Allocates the DWTs array for an image.
    * @param channels The number of channels that will be sent.
    * @param levels The DWT depth level, or number of DWT tranform
    *   iterations, that the image was compressed with.
    */
  public void initDWTs(int channels, int levels);

  /** Prepares a channel of DWTs.
    * This MUST be called before sending any decoded DWTs for each channel.
    * @param channel The 0-based channel of the image these DWTs are for.
    * @param twidth The right-most horizontal coefficient of the channel,
    *   usually the number of horizontal coefficients.
    * @param theight The bottom-most vertical coefficient of the channel,
    *   usually the number of vertical coefficients. If 1, this is a 1-D DWT.
    */
  public void initDWTchannel(int channel, int twidth, int theight);

  /** Prepares a channel of DWTs for a channel of a tile.
    * This MUST be called before sending any decoded DWTs for each channel.
    * @param tile The 0-based tile of the channel.
    * @param channel The 0-based channel of the image these DWTs are for.
    * @param t1size The size of the compressed T1 information to store,
    *   or -1 to not store it.
    */
  public void initDWTtileChannel(int tile, int channel, int t1size);

  /** Blasts a subband of DWT coefficients to this sink.
    * @param channel The 0-based channel of the image these DWTs are for.
    * @param tile The 0-based tile of the subband.
    * @param level The 0-based level of the DWT subband.
    * @param band The 0-based band of the subband;
    *   0 = left-most (LL), 1 = mid-left (LH),
    *   2 = mid-right (HL), 3 = bottom-most (HH).
    * @param left The absolute image's left-most horizontal position in the
    *   full-scale coefficients array to move data.
    * @param top The absolute image's top-most vertical position in the
    *   full-scale coefficients array to move data.
    * @param buffer The buffer of DWT coefficients to blast out.
    * @param mantissa The scaling factor of the subband coefficients.
    * @param bandw The width of the subband in coefficients, in total
    *   number of elements to write, not row width.
    * @param bandh The height of the subband in coefficients, in total
    *   number of rows to write.
    * @param dwtw num columns in the DWT transform
    */
  public void blastDWTband(int channel, int tile, int level, int band,
    int left, int top, FISTarray buffer, float mantissa,
    int bandw, int bandh, int dwtw
  );

}//DWTBlockFISTdecompSink
