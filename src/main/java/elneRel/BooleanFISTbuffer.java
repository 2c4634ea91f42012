/*
 * Packs booleans into ints with the most significant bit first. Each full 32-bit word goes to the
 * int buffer. The partial word is kept here, and readers get it through readLast.
 */
package elneRel;

/**
 * <p>Titre : {@link FISTbuffer} de boolean</p>
 * <p>Description : les boolean sont packés en entier (32 bits).</p>
 */

public class BooleanFISTbuffer extends IntFISTbuffer
{

  private int itsCurrent;

  private int itsCurrentBit;

  int readLast()
  {
    return itsCurrent;
  }

  public int getLength()
  {
    int vLen;
    int vTmpBit;

    vLen = super.getLength();

    if (vLen < 0) return -1;

    // Bits in the partial word are counted by shifting the mask left until it reaches the top bit.
    // Example: after 3 booleans the mask is at bit 28, three shifts reach bit 31, so the length is
    // words * 32 + 3.
    vLen = vLen * 32;
    vTmpBit = itsCurrentBit;
    while (vTmpBit != Integer.MIN_VALUE && vTmpBit != 0) {
      vLen++;
      vTmpBit <<= 1;
    }
    return vLen;
  }

  public void addBoolean(boolean pValue)
  {
    if (pValue) itsCurrent |= itsCurrentBit;

    itsCurrentBit >>>= 1; // unsigned right shift
    // The mask has shifted out past bit 0, so the word is full: it is flushed and the mask is
    // reset to the top bit.
    if (itsCurrentBit == 0)
    {
      addInt(itsCurrent);
      itsCurrent = 0;
      itsCurrentBit = Integer.MIN_VALUE;
    }
  }

  public BooleanFISTreader newBooleanReader()
  {
    return new BooleanFISTbufferReader(this);
  }

  public BooleanFISTbuffer()
  {
    super();

    itsCurrent = 0;
    itsCurrentBit = Integer.MIN_VALUE;
  }

  protected void localDestroy()
  {
    super.localDestroy();
  }

}
