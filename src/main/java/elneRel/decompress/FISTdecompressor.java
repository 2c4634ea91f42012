package elneRel.decompress;

import elneRel.FISTobj;

/** Representation of an object which takes data from a generic decompressor.
  * Objects of this class pull data from a source and send out decompressed
  * data which the user can use. Please note that it is never safe to just
  * assume that readBytes() fills the supplied array with data,
  * although most decompressors would try.
  */
public interface FISTdecompressor extends FISTobj {

  /** Sets the source to pull compressed data from.
    * @param src The object to pull information from.
    */
  public void setSource(FISTdecompSource src);

  /** Sets the maximum size (IE. number of more bytes) of input data.
    * @param sz The size of read data to limit the input to.
    *   If 0, will not limit input data size.
    */
  public void setMaxInputSize(int sz);

  /** Reads in the next single byte from the decompressed stream.
    * If the single byte is unavailable, the decompressor should try to fill
    * the corresponding data, but if not possible (either due to an error
    * or just having no data), the call should then return.
    * @return The next read byte, or -1 on EOF or error.
    */
  public int readC();

  /** Fills a supplied byte array with decompressed data.
    * @param b The buffer to load decompressed data into.
    * @param off The offset in the array to start from.
    * @param len The maximum amount of bytes to decompress into b.
    * @return The number of bytes read, 0 if no data.
    *   Returns -1 if this could not be done.
    */
  public int readBytes(byte b[], int off, int len);

}//FISTdecompressor
