package elneRel.decompress;

import elneRel.BaseFIST;

/** A common base for FIST decompressors. */
public class BaseFISTdecompressor extends BaseFIST implements FISTdecompressor {

  /** The attached compressed data source. */
  private FISTdecompSource itsSource;

  /** The decompressed data buffer for gulp-wise decompression. */
  private byte[] itsDecodeBuffer;

  /** The amount of elements in itsDecodeBuffer. */
  private int itsDecoded;

  /** The next element in itsDecodeBuffer to return. */
  private int itsDecoding;

  /** Table to reverse bits in bytes or null.
   * Maps each byte value to the same value with its 8 bits mirrored.
   * See setReadBitsReversed().
   */
  private int[] itsBitRevTable;

  /** If >= 0, a cached output of itsSource.readCompressedC, from peek. */
  private int itsPeeked = -1;

  /** Creates a new BaseFISTdecompressor. */
  protected BaseFISTdecompressor() {}



  /** Sets the size of the decompressed data buffer used.
    * The default size is 0, and any pending bytes held by this
    * are discarded when changing the size.
    * @param sz The new size of the decode buffer.
    *   Values of zero or less disable the buffer.
    */
  protected void setDecodeBufferSize(int sz) {
    // Any current buffer is released first, so pending decoded bytes are lost even when the size
    // does not change.
    if (itsDecodeBuffer != null) {
      deleteArray(itsDecodeBuffer);
      itsDecodeBuffer = null;
    }
    // A size of zero or less leaves no buffer, so readC() and readBytes() then return -1.
    if (sz <= 0)
      return;
    itsDecodeBuffer = (byte[])newByteArray(sz);
    // Both counters restart at zero, so the next read calls decodeBuffer() to fill the new buffer.
    itsDecoded = itsDecoding = 0;
  }//setDecodeBufferSize



  /** Sets a decompressed data buffer for gulp-wise decompression.
    * This can be used by subclasses to decompress the entire stream en-block
    * and set it entire as the sole buffer.
    * @param buff An held decompressed data buffer.
    * @param len The amount of valid data in the buffer,
    *   from offset zero.
    */
  protected void setDecodeBuffer(byte[] buff, int len) {
    if (itsDecodeBuffer != null) {
      deleteArray(itsDecodeBuffer);
      itsDecodeBuffer = null;
    }
    // The caller's array becomes the buffer, and a later setDecodeBufferSize() or
    // setDecodeBuffer() hands it to deleteArray().
    itsDecodeBuffer = buff;
    // len is taken as is; readC() reads up to len bytes from offset zero and only then calls
    // decodeBuffer() again.
    itsDecoded = len;
    itsDecoding = 0;
  }//setDecodeBuffer



  /** Decodes data to fill the internal buffer for gulp-wise decompression.
    * This base implementation decodes nothing.
    * @param buff An empty buffer to pack with decompressed data.
    * @param off The offset in buff to begin filling.
    * @param len The amount of decompressed data to add to the buffer.
    * @return The amount of decoded data in the buffer; 0 if no data,
    *   and -1 on error.
    */
  protected int decodeBuffer(byte[] buff, int off, int len) {
    return 0;
  }//decodeBuffer



  /** Sets whether bytes read from the source have their bit order reversed.
    * When enabled, readCompressedC() and peekCompressedC() return each
    * source byte with its 8 bits mirrored (MSB and LSB swapped).
    * By default, the bit-swapping behaviour is disabled.
    * @param flag true to reverse the bits of each read byte.
    */
  protected void setReadBitsReversed(boolean flag) {
    if (flag) {
      if (itsBitRevTable == null) {
        itsBitRevTable = (int[])newIntArray(256);
        // The table is built once and kept until reversal is turned off. For example, entry 0x01
        // holds 0x80 and entry 0x0D (00001101) holds 0xB0 (10110000).
        for (int i = 0; i < 256; i++) {
          int v = i;
          int rev = 0;
          for (int n = 0; n < 8; n++) {
            // Each pass moves the lowest bit still left in v into the bottom of rev, so the first
            // bit taken ends up as the MSB.
            rev = (rev << 1) | (v & 1);
            v >>= 1;
          }//for n
          itsBitRevTable[i] = rev;
        }//for i
      }//if
    } else if (itsBitRevTable != null) {
      deleteArray(itsBitRevTable);
      itsBitRevTable = null;
    }
  }//setReadBitsReversed



  /** Peeks at the next byte of compressed data coming from the source.
    * This gives access to compressed data without progressing forward.
    * @return The next single byte of compressed data, or -1 if none.
    */
  protected int peekCompressedC() {
    // The peeked byte is stored after reversal, so readCompressedC() must hand it back without
    // reversing it a second time.
    if (itsPeeked < 0 && itsSource != null) {
      itsPeeked = itsSource.readCompressedC();
      // A negative EOF value must not index the table; -1 is kept as is.
      if (itsBitRevTable != null && itsPeeked >= 0)
        itsPeeked = itsBitRevTable[itsPeeked];
    }
    return itsPeeked;
  }//peekCompressedC



  /** Reads the next byte of compressed data coming from the source.
    * This is the common method for reading compressed data from
    * this class' source. In default bit-read mode, the byte is returned
    * as is, but if bit-reversed reading mode is set (see
    * setReadBitsReversed()), the bits of the byte are mirrored.
    * @return The next single byte of compressed data, or -1 if none.
    */
  protected int readCompressedC() {
    // A byte left by peekCompressedC() is returned before the source is read again, so a peek
    // never skips data.
    if (itsPeeked >= 0) {
      int v = itsPeeked;
      itsPeeked = -1;
      return v;
    }
    if (itsSource != null) {
      if (itsBitRevTable != null) {
        int v = itsSource.readCompressedC();
        if (v >= 0) v = itsBitRevTable[v];
        return v;
      }
      return itsSource.readCompressedC();
    }
    return -1;
  }//readCompressedC



  /** Returns whether compressed reads are word aligned.
    * This class by default returns true; subclasses may override it.
    */
  protected boolean readCompressedIsWordAligned() {
    return true;
  }//readCompressedIsWordAligned



  /** {@inheritDoc} */
  public void setSource(FISTdecompSource src) {
    itsSource = src;
  }//setSource



  /** {@inheritDoc} */
  public void setMaxInputSize(int sz) {
  }//setMaxInputSize



  /** {@inheritDoc} */
  public int readC() {
    if (itsDecodeBuffer != null) {
      // The buffer is refilled only when it is fully used. A result of 0 or -1 from decodeBuffer()
      // ends the read.
      if (itsDecoding >= itsDecoded) {
        itsDecoded = decodeBuffer(itsDecodeBuffer, 0, itsDecodeBuffer.length);
        if (itsDecoded <= 0)
          return -1;
        itsDecoding = 0;
      }
      // The mask turns the signed Java byte into the range 0..255, so -1 stays free to mean EOF.
      return (int)itsDecodeBuffer[itsDecoding++] & 0xff;
    }
    return -1;
  }//readC



  /** {@inheritDoc} */
  public int readBytes(byte b[], int off, int len) {
    if (itsDecodeBuffer != null) {
      int rv = 0;
      // The loop keeps refilling until len bytes are copied. If a refill fails partway, the bytes
      // already copied are still counted and returned.
      while (len > 0) {
        if (itsDecoding >= itsDecoded) {
          itsDecoded = decodeBuffer(itsDecodeBuffer, 0, itsDecodeBuffer.length);
          if (itsDecoded <= 0)
            return rv;
          itsDecoding = 0;
        }
        // The copy is limited to the smaller of the bytes left in the buffer and the space left in
        // b.
        int rem = itsDecoded - itsDecoding;
        if (rem > len)
          rem = len;
        System.arraycopy(itsDecodeBuffer, itsDecoding, b, off, rem);
        itsDecoding += rem;
        off += rem;
        len -= rem;
        rv += rem;
      }//while len
      return rv;
    }
    // With no buffer the result is -1, unlike the 0 returned when an existing buffer decodes no
    // data.
    return -1;
  }//readBytes



  /** Clears out this object for dismissal or before re-initialization.
    * This releases the source, the decode buffer and the bit-reversal
    * table, then clears the state of all inherited objects.
    */
  protected void localDestroy() {
    itsSource = null;
    itsDecodeBuffer = null;
    itsBitRevTable = null;
    super.localDestroy();
  }//localDestroy

}//BaseFISTdecompressor
