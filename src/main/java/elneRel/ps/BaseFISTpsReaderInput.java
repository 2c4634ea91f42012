package elneRel.ps;

import elneRel.ByteFISTreader;

/**
 * The reader's own input: every byte read is kept, so the file can later be scanned again from
 * any offset (PDF cross-reference tables point back into it).
 */
class BaseFISTpsReaderInput implements ByteFISTreader {

  BaseFISTpsReaderInput(BaseFISTpsReader reader, ByteFISTreader input) {
    itsReader = reader;
    itsInput = input;
  }

  public int readByte() {
    if (itsInput == null)
      return -1;
    int c = itsInput.readByte();
    // At end of input the source is let go, so every later call gives -1 without touching it.
    if (c < 0) {
      itsInput = null;
      return c;
    }
    if (itsLength >= itsBytes.length) {
      // The store doubles when full, 4096 bytes growing to 8192.
      byte[] bigger = new byte[itsBytes.length * 2];
      System.arraycopy(itsBytes, 0, bigger, 0, itsLength);
      itsBytes = bigger;
    }
    itsBytes[itsLength++] = (byte)c;
    itsReader.inputWatch(itsLength);
    return c;
  }

  /**
   * Reads the rest of the input, so all of it can be scanned.
   */
  void readAll() {
    while (readByte() >= 0)
      ;
  }

  int length() {
    return itsLength;
  }

  int byteAt(int i) {
    // Masked to 0..255, since Java bytes are signed.
    return itsBytes[i] & 0xff;
  }

  /**
   * A reader over the kept bytes from pos; it does not read more input.
   */
  ByteFISTreader newReader(final int pos) {
    return new ByteFISTreader() {
      private int itsPos = pos;
      public int readByte() {
        // itsLength is read on each call, so bytes kept after this reader was made are seen too.
        if (itsPos >= itsLength)
          return -1;
        return itsBytes[itsPos++] & 0xff;
      }
    };
  }

  void drop() {
    itsInput = null;
  }

  private BaseFISTpsReader itsReader;
  private ByteFISTreader itsInput;
  private byte[] itsBytes = new byte[4096];
  private int itsLength = 0;

}
