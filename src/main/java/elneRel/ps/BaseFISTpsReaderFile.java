package elneRel.ps;

import elneRel.ByteFISTreader;

/**
 * One entry of the reader's file stack: the file, the bytes handed back to the tokenizer and the
 * count of bytes read from it (a byte handed back is not taken off the count).
 */
class BaseFISTpsReaderFile {

  BaseFISTpsReaderFile(ByteFISTreader file, int offset) {
    itsFile = file;
    itsOffset = offset;
  }

  /**
   * Bytes handed back come out last in, first out, and leave itsOffset as it is.
   */
  int read() {
    if (itsBackLen > 0)
      return itsBack[--itsBackLen];
    int c = itsFile.readByte();
    if (c >= 0)
      itsOffset++;
    return c;
  }

  void unread(int c) {
    if (itsBackLen >= itsBack.length) {
      // A full push-back stack doubles: the ninth unread grows it from 8 to 16 entries.
      int[] bigger = new int[itsBack.length * 2];
      System.arraycopy(itsBack, 0, bigger, 0, itsBackLen);
      itsBack = bigger;
    }
    itsBack[itsBackLen++] = c;
  }

  ByteFISTreader itsFile;
  int itsOffset;
  private int[] itsBack = new int[8];
  private int itsBackLen = 0;

}
