/*
 * Decodes ASCII base-85 text from the upstream source into bytes. readByte hands out the bytes of
 * one decoded group at a time from itsWord, using itsShift as the bit offset of the next byte.
 * When a group is used up, readByte calls nextWord, which gathers up to five digits through
 * read85. A "~" followed by ">" ends the data, with line breaks allowed between the two
 * characters; end of input also ends it.
 */
package elneRel.ps;

import java.util.Hashtable;

public class ASCII85DecodeFISTpsFilter extends BaseFISTpsFilter {

  private boolean itsEOF;
  private int itsWord;
  /**
   * Bit offset of the next byte to return from itsWord, stepping through 24, 16, 8 and 0; -1 means
   * no decoded bytes are pending.
   */
  private int itsShift;

  public ASCII85DecodeFISTpsFilter() {
    itsEOF = false;
    itsShift = -1;
  }

  public void init(FISTpsReader reader) {
    Object obj0 = reader.peek(0);
    Hashtable dict;

    if (obj0 instanceof Hashtable) {
      dict = (Hashtable)reader.pop();
    }
  }

  /**
   * Returns a digit value from 0 to 84, 100 for "z", or -1 at end of data. A "~" that is not
   * followed by ">" also sets the I/O error flag.
   */
  private int read85() {
    int c;
    int c1;

    while (true) {
      if ((c = readC()) < 0) {
        return -1;
      }
      if (c >= 33 && c <= 117) {
        return c - 33;
      }
      if (c == 122) {
        return 100;
      }
      if (c == 126) {
        c1 = readC();
        while (c1 == 10 || c1 == 13) {
          c1 = readC();
        }
        if (c1 != 62) {
          setIoError();
        }
        return -1;
      }
      // ignore the whitespace and any illegal characters
    }
  }

  private void nextWord() {
    int x, y, n;

    x = 0;
    n = 0;
    while (true) {
      if ((y = read85()) < 0) {
        itsEOF = true;
        break;
      }
      // A "z" stands for a whole group of zero bytes only at the start of a group; inside a group
      // it flags an I/O error.
      if (y == 100) {
        if (n == 0)
          n = 5;
        else
          setIoError();
        break;
      }
      x = x * 85 + y;
      ++n;
      if (n == 5)
        break;
    }

    // A short final group is padded as if with digits of value 84, which is what (x + 1) * 85^k -
    // 1 computes. It yields one byte fewer than its digit count, so 2 digits give 1 byte, and 0 or
    // 1 digits give nothing.
    switch (n) {
      case 2:
        x = (x + 1) * 85 * 85 * 85 - 1;
        itsWord = x >> 24;
        itsShift = 0;
        break;
      case 3:
        x = (x + 1) * 85 * 85 - 1;
        itsWord = x >> 16;
        itsShift = 8;
        break;
      case 4:
        x = (x + 1) * 85 - 1;
        itsWord = x >> 8;
        itsShift = 16;
        break;
      case 5:
        itsWord = x;
        itsShift = 24;
        break;
      case 0:
      case 1:
        break;
    }
  }

  public int readByte() {
    int c;

    if (itsShift < 0 && !itsEOF) {
      nextWord();
    }
    if (itsShift >= 0) {
      // The multiplications in nextWord can wrap the int, but the low 32 bits stay correct and the
      // mask keeps only the wanted byte.
      c = (itsWord >> itsShift) & 0xff;
      itsShift -= 8;
      return c;
    }
    return -1;
  }

}
