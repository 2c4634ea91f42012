package elneRel.decompress;

/** Interface to a decompressor sink handling DCT coefficients. */
public interface DCTBlockFISTdecompSink extends BlockFISTdecompSink {

  /** Checks if this sink wants DCT coefficients.
    * @return true if this decompressor wants DCTs.
    */
  public boolean wantsDCTs();

  /** Allocates the DCTs array for a tiled image.
    * @param channels The number of channels that will be sent.
    */
  public void initDCTs(int channels);

  /** Prepares a channel of DCTs.
    * This MUST be called before sending any decoded DCTs for each channel.
    * @param channel The 0-based channel of the image these DCTs are for.
    * @param tlog2w The log-base-2 coefficient width of each DCT block
    *   such that the actual width is 1 << tlog2w.
    * @param tlog2h The log-base-2 coefficient height of each DCT block
    *   such that the actual height is 1 << tlog2h.
    * @param quant The channel quanization table, or null if no
    *   quantization is needed.
    */
  public void initDCTchannel(int channel, int tlog2w, int tlog2h, int[] quant);

  /** Blasts a block of DCT data to this sink.
    * @param channel The 0-based channel of the image these DCTs are for.
    * @param tx The 0-based X index of the tile from the channel topleft.
    * @param ty The 0-based Y index of the tile from the channel topleft.
    * @param dcts The buffer of DCTs to read for blasting.
    */
  public void blastDCTchannel(int channel, int tx, int ty, short[] dcts);

}//DCTBlockFISTdecompSink
