/*
 * Encodes a synthetic 40 by 23 bilevel image with a local MQ arithmetic encoder, using template-0
 * contexts. It wraps the coded bytes in a page segment and a generic-region segment, and feeds the
 * stream to Jbig2FISTdecompressor one byte at a time. Every decoded pixel must equal the source
 * image, so the encoder's context order and adaptive-pixel offsets have to agree with the region
 * header written for the decoder.
 */
package elneRel.decompress;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import elneRel.imaging.BitFISTraster;
import org.junit.Test;

/** A JBIG2 generic region, MQ-coded here by the encoder of ITU-T T.88 annex E, decoded through JFISTdecompMQ. */
public class Jbig2FISTdecompressorTest {

  /**
   * Four ints per state, as encode reads them: the probability value, the next state after an MPS,
   * the next state after an LPS, and a flag whose nonzero value swaps the MPS.
   */
  static final int[] QE = {
    0x5601, 1, 1, 1, 0x3401, 2, 6, 0, 0x1801, 3, 9, 0, 0x0AC1, 4, 12, 0, 0x0521, 5, 29, 0, 0x0221, 38, 33, 0,
    0x5601, 7, 6, 1, 0x5401, 8, 14, 0, 0x4801, 9, 14, 0, 0x3801, 10, 14, 0, 0x3001, 11, 17, 0, 0x2401, 12, 18, 0,
    0x1C01, 13, 20, 0, 0x1601, 29, 21, 0, 0x5601, 15, 14, 1, 0x5401, 16, 14, 0, 0x5101, 17, 15, 0, 0x4801, 18, 16, 0,
    0x3801, 19, 17, 0, 0x3401, 20, 18, 0, 0x3001, 21, 19, 0, 0x2801, 22, 19, 0, 0x2401, 23, 20, 0, 0x2201, 24, 21, 0,
    0x1C01, 25, 22, 0, 0x1801, 26, 23, 0, 0x1601, 27, 24, 0, 0x1401, 28, 25, 0, 0x1201, 29, 26, 0, 0x1101, 30, 27, 0,
    0x0AC1, 31, 28, 0, 0x09C1, 32, 29, 0, 0x08A1, 33, 30, 0, 0x0521, 34, 31, 0, 0x0441, 35, 32, 0, 0x02A1, 36, 33, 0,
    0x0221, 37, 34, 0, 0x0141, 38, 35, 0, 0x0111, 39, 36, 0, 0x0085, 40, 37, 0, 0x0049, 41, 38, 0, 0x0025, 42, 39, 0,
    0x0015, 43, 40, 0, 0x0009, 44, 41, 0, 0x0005, 45, 42, 0, 0x0001, 45, 43, 0, 0x5601, 46, 46, 0};

  /** MQ encoder, annex E.2 software conventions. */
  static class Enc {
    /**
     * a is the interval and c the code register. ct counts the bits left before the next byte goes
     * out, and b is the byte held back, with -1 meaning none.
     */
    int a = 0x8000, c = 0, ct = 12, b = -1;
    /**
     * Per-context state index and MPS. The arrays are sized for every 16-bit context that context
     * can form.
     */
    int[] idx = new int[0x10000], mps = new int[0x10000];
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Each byte is held back one step so that a carry can still increment it. next(-1) in flush
     * releases the last held byte.
     */
    void next(int nb) { if (b >= 0) out.write(b); b = nb; }

    void byteOut() {
      // After a 0xFF byte only 7 bits go out, with ct set to 7.
      if (b == 0xFF) { next(c >>> 20); c &= 0xFFFFF; ct = 7; return; }
      // A carry into bit 27 is added to the held byte. If that byte becomes 0xFF, the carry is
      // cleared and the 7-bit path is taken.
      if (c >= 0x8000000) {
        b++;
        if (b == 0xFF) { c &= 0x7FFFFFF; next(c >>> 20); c &= 0xFFFFF; ct = 7; return; }
      }
      next(c >>> 19); c &= 0x7FFFF; ct = 8;
    }

    /**
     * Doubles a and c until a's 0x8000 bit is set again, emitting a byte whenever ct reaches 0.
     */
    void renorm() { do { a <<= 1; c <<= 1; if (--ct == 0) byteOut(); } while ((a & 0x8000) == 0); }

    /**
     * cx is the 16-bit context and d the pixel, 0 or 1. The state index times 4 addresses that
     * state's row in QE.
     */
    void encode(int cx, int d) {
      int i = idx[cx] * 4, qe = QE[i];
      a -= qe;
      if (d == mps[cx]) {
        // If a is still at least 0x8000 after subtracting, an MPS needs no renormalisation and the
        // state is kept.
        if ((a & 0x8000) != 0) { c += qe; return; }
        // When the remaining interval is smaller than qe, the MPS takes the qe part instead, and
        // the state moves on.
        if (a < qe) a = qe; else c += qe;
        idx[cx] = QE[i + 1];
      } else {
        // The LPS gets the larger of the two sub-intervals in the same way, mirrored.
        if (a < qe) c += qe; else a = qe;
        if (QE[i + 3] != 0) mps[cx] = 1 - mps[cx];
        idx[cx] = QE[i + 2];
      }
      renorm();
    }

    /**
     * Sets as many low bits of c as still lie below c + a, then pushes the remaining bits out with
     * two byteOut calls. It ends the data with 0xFF 0xAC, adding the 0xFF only when the held byte
     * is not already 0xFF, and releases the last byte.
     */
    byte[] flush() {
      int t = c + a;
      c |= 0xFFFF;
      if (c >= t) c -= 0x8000;
      c <<= ct; byteOut(); c <<= ct; byteOut();
      if (b != 0xFF) next(0xFF);
      next(0xAC);
      next(-1);
      return out.toByteArray();
    }
  }

  /**
   * Pixels above the top, left of column 0 or right of the last column read as 0. Rows below are
   * never asked for, because every template offset has y of 0 or less.
   */
  static int px(boolean[][] img, int x, int y) {
    return (y < 0 || x < 0 || x >= img[0].length) ? 0 : img[y][x] ? 1 : 0;
  }

  /** Context of template 0 with the nominal adaptive pixels, as in 6.2.5.3. */
  static int context(boolean[][] img, int x, int y) {
    // Bit i of the context is the pixel at offset at[i]: bit 0 is the left neighbour and bit 7 the
    // pixel directly above. Entries 4, 10, 11 and 15 are the adaptive pixels written into the
    // region header.
    int[][] at = {{-1,0},{-2,0},{-3,0},{-4,0},{3,-1},{2,-1},{1,-1},{0,-1},{-1,-1},{-2,-1},{-3,-1},{2,-2},{1,-2},{0,-2},{-1,-2},{-2,-2}};
    int cx = 0;
    for (int i = 0; i < at.length; i++)
      cx |= px(img, x + at[i][0], y + at[i][1]) << i;
    return cx;
  }

  /**
   * Writes v big-endian, high byte first; write keeps only the low 8 bits of each shifted value.
   */
  static void dword(ByteArrayOutputStream o, int v) { o.write(v >>> 24); o.write(v >>> 16); o.write(v >>> 8); o.write(v); }

  /**
   * Segment header: a big-endian number, a type byte, two single bytes, then the big-endian data
   * length, followed by the data itself.
   */
  static void segment(ByteArrayOutputStream o, int num, int type, byte[] data) {
    dword(o, num); o.write(type); o.write(0); o.write(1); dword(o, data.length); o.write(data, 0, data.length);
  }

  @Test
  public void genericRegionDecodesThroughMQ() {
    // A filled disc of radius 9 centred at (20,11), plus isolated pixels where (7x + 3y) % 11 ==
    // 0, so both solid areas and lone pixels are coded.
    int w = 40, h = 23;
    boolean[][] img = new boolean[h][w];
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        img[y][x] = ((x - 20) * (x - 20) + (y - 11) * (y - 11) < 81) || (x * 7 + y * 3) % 11 == 0;
    Enc e = new Enc();
    // Pixels are coded row by row, left to right; each context uses only pixels coded before it.
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        e.encode(context(img, x, y), img[y][x] ? 1 : 0);
    byte[] coded = e.flush();

    ByteArrayOutputStream page = new ByteArrayOutputStream();
    dword(page, w); dword(page, h); dword(page, 0); dword(page, 0); page.write(0); page.write(0); page.write(0);
    ByteArrayOutputStream region = new ByteArrayOutputStream();
    dword(region, w); dword(region, h); dword(region, 0); dword(region, 0); region.write(0);
    region.write(0); // MMR off, template 0, no TPGDON
    // The four adaptive-pixel offsets as x,y byte pairs, the same as context entries 4, 10, 11 and
    // 15.
    region.write(new byte[] {3, -1, -3, -1, 2, -2, -2, -2}, 0, 8);
    region.write(coded, 0, coded.length);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    segment(stream, 0, 48, page.toByteArray());
    segment(stream, 1, 38, region.toByteArray());
    byte[] data = stream.toByteArray();

    Jbig2FISTdecompressor d = new Jbig2FISTdecompressor();
    int[] pos = {0};
    // The source hands out unsigned bytes and then -1 at the end of the data.
    d.setSource(() -> pos[0] < data.length ? data[pos[0]++] & 0xff : -1);
    BitFISTraster r = d.readBitRaster();
    assertNotNull(r);
    assertEquals(w, r.getWidth());
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        assertEquals("pixel " + x + "," + y, img[y][x], r.getBit(x, y));
  }
}
