package elneRel.decompress;

import elneRel.ByteFISTreader;
import elneRel.FISTstack;

/** A base class for processing JPEG-format compressed image files.
  * Helper names follow the IJG JPEG decompressor source.
  *
  * Note, however, that none of the read* value methods are fool proof.
  * It is up to the caller to make sure that valid JPEG codestream data
  * is found.
  */
public class JFISTdecompressor extends BaseFISTdecompressor {

  /** The currently-overriden input reader.
    * While set, bytes are read from it instead of from the compressed
    * data source. Set with setOverride().
    */
  private ByteFISTreader itsOverride = null;

  /** The amount of bytes left in the current marker segment.
    * This is the remaining count of input bytes to read
    * until the current count is exhausted, as is the logic for segment
    * markers. If -1, the next byte to be read is just any byte.
    */
  private int itsCount = -1;



  /** Stores the previous remaining counts pushed by pushCount().
    * popCount() restores them.
    */
  private FISTstack itsCountStack = new FISTstack();

  /** The current input byte being read for getting bits.
    * This is for the readBit()/readBits() functions. When there is a byte to
    * read from, the contents of the byte, as read by the MSB, are placed here
    * and read out bit by bit. If no bits are left (IE. itsBit is 0), the
    * next byte needs to be read.
    * If negative, the last byte read hit EOF.
    */
  private int itsByte;

  /** The MSB mask of the input byte used to read bits with itsByte.
    * This is not just the bit number - it is the bitmask of the bit index
    * (IE. 1<<(b-1)). When the bit has been fully read out with the itsByte,
    * this is set to 0 and the next byte is to be read out.
    * If 0, readByte() needs to be called to get a new byte before
    * reading the next bit.
    */
  private int itsBit = 0;



  /** Creates a new JFISTdecompressor. */
  protected JFISTdecompressor() {
  }//JFISTdecompressor



  /** {@inheritDoc} */
  protected int decodeBuffer(byte[] buff, int off, int len) {
    return 0;
  }//decodeBuffer



  // ===========================================================================
  //   General internal functions
  // ===========================================================================

  /** IJG JPEG CEIL_DIV */
  protected int CeilDiv(int a, int b) {
    // For example, CeilDiv(10, 4) is (10+3)/4, which gives 3. This holds for positive a and b
    // only, because Java division truncates toward zero.
    return (a + b - 1) / b;
  }//CeilDiv



  /** IJG JPEG RIGHT_SHIFT after a +-1<<bits addition */
  protected int CeilDiv2(int x, int bits) {
    // Adding 2^bits - 1 before the arithmetic shift rounds up. For example, CeilDiv2(10, 2) is
    // (10+3)>>2, which gives 3.
    return ((x + (1<<bits)-1) >> bits);
  }//CeilDiv2



  /** IJG JPEG FLOOR(LOG(a)/LOG(2)). */
  protected int FloorLog2(int a) {
    // Values of a that are 1 or less, including zero and negatives, return 0. For example,
    // FloorLog2(10) returns 3.
    int f = 0;
    while (a > 1) {
      a >>= 1;
      f++;
    }
    return f;
  }//FloorLog2



  // ===========================================================================
  //   Byte reading
  // ===========================================================================

  /** Starts (or restarts) the override reader for reading.
    * While active, byte reads come from the override instead of the
    * compressed data source, until clearOverride().
    * @param bri The ByteFISTreader to read from. If null, reads come from
    *   the compressed data source again.
    */
  protected void setOverride(ByteFISTreader bri) {
    itsOverride = bri;
  }//setOverride



  /** Stops overriding input reads.
    * This is to be called after a similar setOverride call and its reads
    * are complete.
    */
  protected void clearOverride() {
    itsOverride = null;
  }//clearOverride



  /** Activates an input byte-count limit.
    * Reads stop when the count is satisfied. The previous remaining count
    * (reduced by cnt) is saved and restored by popCount().
    * @param cnt The zero-or-more amount of bytes to read from this point.
    */
  protected void pushCount(int cnt) {
    // A count of -1 means no limit, so the pushed count is used as given and -1 is saved for the
    // outer level.
    int oc = itsCount;
    if (oc >= 0) {
      // The inner count is capped at the outer remaining count, so a nested segment cannot read
      // past its enclosing one. For example, with an outer count of 10, pushCount(4) sets the
      // count to 4 and saves 6.
      if (cnt > oc)
        cnt = oc;
      oc = oc - cnt;
    }
    itsCountStack.push(oc);
    itsCount = cnt;
  }//pushCount



  /** Pops a read count from the keeper stack.
    * When a previous count has been pushed and the code eventually finishes
    * reading, this is used to discard any extra bytes after the end of the
    * count and to restore the previous remaining byte count.
    * No overrides are affected by this function.
    */
  protected void popCount() {
    // Bytes left unread in the segment are consumed here, so the stream lines up with the end of
    // the segment before the outer count comes back.
    if (itsCount > 0)
      skipBytes(itsCount);
    itsCount = itsCountStack.popInt();
  }//popCount



  /** Returns a single byte from either the override or the compressed
    * input data stream.
    * If a read count has been pushed onto itsCountStack, the returned value
    * cannot exceed that count.
    * @return The next unsigned byte, or -1 on EOF.
    */
  int readByte() {
    // A count of zero acts as EOF without touching the input. A negative count never reaches zero,
    // so it stays unlimited.
    if (itsCount == 0) {
      return -1;
    }
      // The count goes down even when the read then hits EOF.
      itsCount--;
      return (itsOverride != null) ? itsOverride.readByte() : readCompressedC();
  }//readByte



  /** Skips 'cnt' bytes in the current input stream.
    * @param cnt The number of bytes to skip from the stream.
    */
  protected void skipBytes(int cnt) {
    while (cnt-- > 0)
      readByte();
  }//skipBytes



  /** Reads the next big-endian word from the input stream.
    * Two bytes are read with readByte(), the first one being the MSB.
    * If either of the two readByte() calls returns a negative number
    * (IE. EOF), the function will abort.
    * @return The actual word read, or -1 on error situation.
    */
  protected int readWord() {
    int c = readByte();
    int d = readByte();
    if (c < 0 || d < 0) {
      return -1;
    }
    // For example, bytes 0x12 and 0x34 give 0x1234.
    return c<<8 | d;
  }//readWord



  /** Reads the next big-endian dword from the input stream.
    * Three more bytes are read with readByte() and appended below the
    * given first byte. If any of the bytes is negative (IE. EOF),
    * the function will abort.
    * @param c The first DWORD byte, shifted to top, usually read
    *   from some immediately prior function chain.
    * @return The actual dword read, or -1 on error situation.
    */
  protected int readDWord(int c) {
    int d = readByte();
    int e = readByte();
    int f = readByte();
    // The given first byte is checked here as well, so passing a failed read in as c makes the
    // whole result -1.
    if (c < 0 || d < 0 || e < 0 || f < 0) {
      return -1;
    }
    // A first byte of 0x80 or more sets the sign bit, so a valid dword can come out negative and
    // look the same as the -1 error.
    return c<<24 | d<<16 | e<<8 | f;
  }//readDWord



  /** Reads the next big-endian dword from the input stream. */
  protected int readDWord() {
    int c = readByte();
    return readDWord(c);
  }//readDWord



  // ===========================================================================
  //   Bit reading
  // ===========================================================================

  /** Reads the next bit in the input byte stream.
    * Bits are read from the input stream on an MSB-first basis,
    * and are read and returned one by one. If all bits from the current
    * byte are exhausted, the next byte is pulled down and read.
    * After a 0xFF byte, the next byte only supplies its low 7 bits.
    * @return The next bit in the stream, or -1 on EOF or file/data error.
    */
  int readBit() {
    if (itsBit == 0) {
      itsByte = readByte();
      itsBit = 0x80;
    }
    if (itsByte < 0) {
      return -1;
    }
    boolean bit = (itsByte & itsBit) != 0;
    itsBit = itsBit >>> 1;
    // After 0xFF, the next byte's top bit is skipped by starting the mask at 0x40, so only its low
    // 7 bits are read.
    if (itsBit == 0 && itsByte == 255) {
      itsByte = readByte();
      itsBit = 0x40;
    }
    return bit ? 1 : 0;
  }//readBit



  /** Terminates the current batch of input reads when bit-reading.
    * Call this if you have finished reading bits and want the keeping
    * byte state scrapped.
    */
  protected void finishBits() {
    // After a 0xFF byte the following byte is already loaded. If no bits are pending it is left
    // alone, otherwise it is consumed here before the bit state is cleared.
    if (itsBit != 0) {
      if (itsByte == 255) {
        readByte();
      }
      itsBit = 0;
    }
  }//finishBits



  /** Reads any number (or zero) of arbitrary bits from the input stream.
    * This reads the next 'len' bits from the input stream with
    * repeated readBit() calls.
    * @param len The amount of bits to read. If 0, it just returns 0.
    * @return The rightmost bits set from the read bits as the next requested
    *   value, up to 32 bits, or -1 on EOF.
    */
  protected int readBits(int len) {
    int v = 0;
    // Bits build up MSB first. Asking for 32 bits can give a negative value that looks the same as
    // the -1 EOF result.
    while (len-- > 0) {
      v <<= 1;
      int bv = readBit();
      if (bv < 0) {
        return -1;
      }
      v |= bv;
    }
    return v;
  }//readBits

}//JFISTdecompressor
