package elneRel.decompress;

/** An object which can produce a stream of bytes on demand.
  * A call to readCompressedC() should return an endless (or end-less) stream
  * of bytes until an error or EOF occurs. Bitmapped data re-byte ordering
  * is up to internal implementations to negotiate.
  */
public interface FISTdecompSource {

  /** Returns a single byte from the source stream.
    * @return The next 8-bit byte in the stream, or -1 on EOF.
    */
  public int readCompressedC();

}//FISTdecompSource
