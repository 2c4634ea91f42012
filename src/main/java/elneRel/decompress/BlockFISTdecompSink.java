package elneRel.decompress;

/** A representation of an object which gulps image data.
  * This sink is used by BlockFISTdecompressor objects to send the
  * image data they extract from their source, working on block data
  * in rectangles by channel. Inherit from it to listen to lossless and/or
  * non-lossless decompressors. Note, however, that this only defines the
  * most basic way of sending image data and not operational ways with them.
  */
public interface BlockFISTdecompSink {

  /** Blasts a block of image data to this sink.
    * Blocks are usually only smaller than the whole image if the source
    * image was large, to keep memory usage low.
    * @param channel The 0-based channel of the image these pixels are for,
    *   for paletted images this is always 0.
    * @param x The left-most horizontal position in the buffer to store these
    *   pixels in.
    * @param y The top-most vertical position in the buffer to store these
    *   pixels in.
    * @param w The width of the source image rectangle to blast, in units.
    * @param h The height of the source image rectangle to blast, in units.
    * @param pixels The buffer to read the source image rectangle from.
    * @param off The offset in pixels to begin reading from.
    * @param roff The width of each reference line, in elements.
    */
  public void blastChannel(int channel, int x, int y, int w, int h, int flags,
    int format, short pixels[], int off, int roff);

}//BlockFISTdecompSink
