/*
 * Reads bytes, 16-, 24- and 32-bit words and strings from a ByteFISTreader in big- or
 * little-endian order, while counting the offset into the current input. Inputs can be stacked:
 * pushInput saves the current reader and its offset, and popInput restores them. readBuffer copies
 * a block into a keyed store, and pushBuffer later pushes a reader over that block, so a region
 * can be parsed again before popInput returns to the file. A read past the end yields -1 and marks
 * the offset as unknown.
 */
package elneRel;

/**
 * <p>Titre : accès lecture ordinaire d'un ByteFISTreader avec Gestion de l'Endianness
 * et des petits buffers.</p>
 */

public class BaseFISTreader extends BaseFIST
{
  private FISTstack itsInputStack;

  private ByteFISTreader itsInput;
  private int itsFileOffset;
  private boolean itsBigEndian;

  private java.util.Hashtable itsBuffers;

  protected void setInput(ByteFISTreader pInput)
  {
    itsInput = pInput;
    // Each new input restarts the offset count at zero, buffers pushed by pushBuffer included.
    itsFileOffset = 0;
  }

  protected int getFileOffset()
  {
    return (itsInput != null ? itsFileOffset : -1);
  }

  protected void pushInput(ByteFISTreader pNewInput)
  {
    if (itsInputStack == null)
      ref(itsInputStack = new FISTstack());
    itsInputStack.push(itsInput, itsFileOffset);
    setInput(pNewInput);
  }

  protected void popInput()
  {
    if (itsInputStack == null) return;
    // The saved offset is taken from the top entry before pop removes it.
    itsFileOffset = itsInputStack.peekInt(0);
    itsInput = (ByteFISTreader) itsInputStack.pop();
  }

  protected int readC()
  {
    int vData;

    vData = -1;
    if (itsInput != null) vData = itsInput.readByte();
    // Once the input runs out the offset becomes -1 and stays there until setInput, because only
    // non-negative offsets are incremented.
    if (vData < 0)
      itsFileOffset = -1;
    else if (itsFileOffset >= 0)
      itsFileOffset++;
    return vData;
  }

  protected boolean getBigEndian()
  {
    return itsBigEndian;
  }

  protected void setBigEndian(boolean pNew)
  {
    itsBigEndian = pNew;
  }

  protected int readWord()
  {
    int v1, v2;

    v1 = readC();
    v2 = readC();
    // Every byte is requested even after an earlier one failed, so a failed word still consumes
    // whatever bytes were available.
    if ((v1 < 0) || (v2 < 0)) return -1;
    if (itsBigEndian)
      return (v1 << 8) | v2;
    else
      return (v2 << 8) | v1;
  }

  protected int readSWord()
  {
    int vU;

    vU = readWord();
    // Two's-complement conversion, for example little-endian bytes 0xFF 0xFE give 65279, which
    // becomes 65279 - 65536 = -257.
    if (vU >= 32768)
      vU -= 65536;
    return vU;
  }

  protected int read24Word()
  {
    int v1, v2, v3;

    v1 = readC();
    v2 = readC();
    v3 = readC();
    if ((v1 < 0) || (v2 < 0) || (v3 < 0)) return -1;
    if (itsBigEndian)
      return ((v1 << 8) | v2) << 8 | v3;
    else
      return ((v3 << 8) | v2) << 8 | v1;
  }

  protected int readS24Word()
  {
    int vU;

    vU = read24Word();
    // The same step for 24 bits: values from 8388608 (0x800000) upward map to negative numbers.
    if (vU >= 8388608)
      vU -= 16777216;
    return vU;
  }

  protected int readDWord()
  {
    int v1, v2, v3, v4;

    v1 = readC();
    v2 = readC();
    v3 = readC();
    v4 = readC();
    if ((v1 < 0) || (v2 < 0) || (v3 < 0) || (v4 < 0)) return -1;
    // The top byte lands in the sign bit, so values of 0x80000000 and above come back negative.
    if (itsBigEndian)
      return (((v1 << 8) | v2) << 8 | v3) << 8 | v4;
    else
      return (((v4 << 8) | v3) << 8 | v2) << 8 | v1;
  }

  /**
   * Returns true when the input ran out before pNb bytes were skipped.
   */
  protected boolean skipBytes(int pNb)
  {
    while (pNb-- > 0) if (readC() < 0) return true;
    return false;
  }

  protected byte[] readBytes(int pNb)
  {
    byte vReaded[];
    int iPos, vCur;

    // The array always holds pNb bytes; after an early end the remaining entries stay zero.
    vReaded = new byte[pNb];
    for(iPos = 0; iPos < pNb; iPos++)
    {
      vCur = readC();
      if (vCur < 0) break;
      vReaded[iPos] = (byte) vCur;
    }
    return vReaded;
  }

  protected String readString(int pNb)
  {
    StringBuffer vReaded;
    int vCur;

    vReaded = new StringBuffer(pNb);
    while(pNb-- > 0)
    {
      vCur = readC();
      if (vCur < 0) break;
      // Each byte becomes one char in the range 0 to 255, with no charset decoding.
      vReaded.append( (char) vCur);
    }
    return new String(vReaded);
  }

  protected void readBuffer(String pBufKey, int pNb)
  {
    BaseFISTreaderBuf vNew;

    if (pNb <= 0) return;

    vNew = new BaseFISTreaderBuf();
    vNew.file_offs = itsFileOffset;
    vNew.b = readBytes(pNb);

    if (itsBuffers == null)
      itsBuffers = new java.util.Hashtable();
    // Reading again under the same key replaces the earlier block.
    itsBuffers.put(pBufKey, vNew);
  }

  protected boolean pushBuffer(String pBufKey)
  {
    BaseFISTreaderBuf vBuf;
    ByteFISTreader vDataIn;

    if (itsBuffers != null)
    {
      vBuf = (BaseFISTreaderBuf) itsBuffers.get(pBufKey);
      if (vBuf != null)
      {
        // The new reader starts at the block's first byte, and the offset count restarts at 0
        // inside it.
        vDataIn = new StdByteFISTreader(vBuf.b);
        pushInput(vDataIn);
        return true;
      }
    }
    return false;
  }

  protected BaseFISTreader(boolean pBigEndian)
  {
    itsInput = null;
    itsInputStack = null;
    itsBuffers = null;
    itsBigEndian = pBigEndian;
  }

  protected void localDestroy()
  {
    itsInput = null;
    itsInputStack = null;

    if (itsBuffers != null)
    {
      itsBuffers.clear();
      itsBuffers = null;
    }

    super.localDestroy();
  }

}
