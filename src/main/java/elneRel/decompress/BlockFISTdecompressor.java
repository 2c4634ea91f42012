package elneRel.decompress;

/** A top-level representation of a FIST file decompressor.
  * This manages reading units of image information data from a source,
  * whether it be image-channel-wise or tile-wise.
*/
public interface BlockFISTdecompressor extends FISTdecompressor {

  /** Processes the header information from the compressed stream,
    * setting up the image to be read in later.
    * After this is called, readData() can be called to get the image
    * data. In case of information retrieval only, one can neglect to call
    * readData() and call destroy().
    */
  public void readHeader();

  /** Returns the image data format of the compressed data.
    * The format will be set after readHeader().
    * @return The image codec type.
    */
  public int getFormat();

  /** Returns the image data width of the header data.
    * After readHeader(), this will contain the width set from the header,
    * if available. Otherwise, will return zero.
    * @return The image width in pixels as set by the header.
    */
  public int getWidth();

  /** Returns the image data height of the header data.
    * After readHeader(), this will contain the height set from the header,
    * if available. Otherwise, will return zero.
    * @return The image height in pixels as set by the header.
    */
  public int getHeight();

  /** Reads in the image data in the compressed stream.
    * The image blocks are sent to the sink 'gulper' object.
    * @param sink The buffer to pack image data into.
    */
  public void readData(BlockFISTdecompSink sink);

}//BlockFISTdecompressor
