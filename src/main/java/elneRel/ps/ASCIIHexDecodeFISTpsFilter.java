/*
 * Decodes pairs of hex digits from the upstream source into bytes, one byte per readByte call,
 * until ">" or end of input sets itsEOF.
 */
package elneRel.ps;

import java.util.Hashtable;

public class ASCIIHexDecodeFISTpsFilter extends BaseFISTpsFilter {

  private boolean itsEOF;

  public ASCIIHexDecodeFISTpsFilter() {
    itsEOF = false;
  }

  public void init(FISTpsReader reader) {
    Object obj0 = reader.peek(0);
    Hashtable dict;

    if (obj0 instanceof Hashtable) {
      dict = (Hashtable)reader.pop();
    }
  }

  public int readByte() {
    int c, c1, x;
    int ret;
    boolean first;

    ret = -1;
    first = true;
    done:
    while (!itsEOF) {
      c = readC();
      while (c == 32 || c == 10 || c == 13) {
        c = readC();
      }
      // Characters that are neither hex digits nor the skipped whitespace leave x at -1 and are
      // ignored.
      if (c >= 0 && c != 62) {
        x = -1;
        if (c >= 0x30 && c <= 0x39) {
          x = c - 0x30;
        } else if (c >= 0x41 && c <= 0x46) {
          x = c - 0x41 + 10;
        } else if (c >= 0x61 && c <= 0x66) {
          x = c - 0x61 + 10;
        }
        if (x >= 0) {
          if (first) {
            ret = x << 4;
            first = false;
          } else {
            ret |= x;
            break done;
          }
        }
      } else {
        itsEOF = true;
      }
    }
    // An odd final digit is returned as the high nibble with a zero low nibble, so "4>" gives
    // 0x40; -1 means no digit was left.
    return ret;
  }

}
