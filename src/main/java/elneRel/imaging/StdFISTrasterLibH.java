/*
 * Shears 8-bit images along one axis with linear interpolation: byteShearH shifts each source row
 * sideways and byteShearV shifts each source column vertically. The shift is a 16.16 fixed-point
 * offset that starts at half of slope and grows by slope per line, so line n is shifted by slope
 * times n + 0.5. Both clip the source to the destination, then blend each written pixel from two
 * neighbouring source pixels by the offset's fraction, with b0 beyond the source ends.
 */
package elneRel.imaging;

class StdFISTrasterLibH {
   /**
    * Copies rows of {@code src} into {@code dst}, shifting each row
    * horizontally by a 16.16 fixed-point offset that grows by {@code slope}
    * per row. Pixels are interpolated between neighbours; uncovered pixels
    * get {@code b0}.
    */
   static void byteShearH(byte [] src, int sp, int sskip, int sw, int sh,
                         byte b0, byte [] dst, int dp, int dskip, int dw, int dh,
                         int dx0, int dy0, int slope) {
      if(src == null || dst == null) return;
      // Rows above the destination are dropped by moving sp down -dy0 strides of sw + sskip bytes.
      if(dy0 < 0) {
         sp -= dy0 * (sw + sskip);
         sh += dy0;
         dy0 = 0;
      }
      if((dy0 + sh )> dh) {
         sh = dh - dy0;
      }
      if(sh <= 0) return;
      int drow = dp + dy0 * (dw + dskip);
      // Example: slope 0x8000 gives offsets 0x4000, 0xC000 and 0x14000 for rows 0 to 2, that is
      // shifts 0, 0 and 1 with fractions one quarter, three quarters and one quarter.
      int offset = slope >> 1;
      int fill = b0 & 0xff;
      for(int y = 0; y < sh; y++) {
            int shift = offset >> 16;
            int frac = offset & 0xffff;
            int send = sp + sw;
            int dend = drow + dw;
            int dx = dx0 + shift;
            // This walk goes left to right: the pixel at dx + i is (65536 - frac) parts src[i]
            // plus frac parts of the pixel before it, kept in carry. Example: frac 0x4000, fill 0
            // and source 200, 100 give 150, 125, then 25.
            if(dx < 0) {
               // The first pixel written is the blend formed from the fill and the first source
               // pixel.
               if(dx < dw) {
                  int carry = fill * frac;
                  while(sp < send) {
                     int curPix = src[sp++] & 0xff;
                     int part = curPix * (65536 - frac);
                     // Pixels left of column 0 only update the carry.
                     if(dx >= 0) dst[drow + dx] = (byte)(part + carry >> 16);
                     carry = (curPix << 16) - part;
                     if(++dx >= dw) break;
                  }
                  // If the row never reached column 0, dx becomes -1 so b0 fills the whole row.
                  if(dx < dw) {
                     if(dx >= 0) dst[drow + dx] = (byte)(fill * (65536 - frac) + carry >> 16);
                     else dx = -1;
                     while(++dx < dw) dst[drow + dx] = b0;
                  }
               }
            } else if(dx < dw) {
               // x starts one past the last source pixel. Each pixel x gets frac parts of the
               // source pixel to its left and the rest from the one to its right, which gives the
               // same weights as the left-to-right walk.
               int x = dx + sw;
               if(x >= 0) {
                  // walk the row from its right end
                  int carry = fill * (65536 - frac);
                  int sx = send;
                  while(--sx >= sp) {
                     int curPix = src[sx] & 0xff;
                     int part = curPix * frac;
                     if(x < dw) dst[drow + x] = (byte)(part + carry >> 16);
                     carry = (curPix << 16) - part;
                     if(--x < 0) break;
                  }
                  // The pixel at dx mixes fill with src[0], pixels left of it get b0, and pixels
                  // right of dx + sw are left as they were.
                  if(x >= 0) {
                     dst[drow + x] = (byte)(fill * frac + carry >> 16);
                     while(--x >= 0) dst[drow + x] = b0;
                  }
               }
            }
            sp = send + sskip;
            drow = dend + dskip;
            offset += slope;
      }
   }

   /**
    * Copies columns of {@code src} into {@code dst}, shifting each column
    * vertically by a 16.16 fixed-point offset that grows by {@code slope}
    * per column. Pixels are interpolated between neighbours; uncovered pixels
    * get {@code b0}.
    */
   static void byteShearV(byte [] src, int sp, int sskip, int sw, int sh,
                         byte b0, byte [] dst, int dp, int dskip, int dw, int dh,
                         int dx0, int dy0, int slope) {
      if(src == null || dst == null) return;
      // Columns outside the destination move into sskip, so the row stride sw + sskip stays
      // unchanged.
      if(dx0 < 0) {
         sp -= dx0;
         sw += dx0;
         sskip -= dx0;
         dx0 = 0;
      }
      if((dx0 + sw )> dw) {
         sskip += dx0 + sw - dw;
         sw = dw - dx0;
      }
      if(sw <= 0) return;
      int dcol = dp + dx0;
      int offset = slope >> 1;
      int fill = b0 & 0xff;
      int sstride = sw + sskip;
      int dstride = dw + dskip;
      for(int x = 0; x < sw; x++) {
            int shift = offset >> 16;
            int frac = offset & 0xffff;
            int dy = dy0 + shift;
            // These are the same walks as in byteShearH, stepping sstride bytes per source row and
            // dstride per destination row.
            if(dy < 0) {
               if(dy < dh) {
                  int sx = sp;
                  int carry = fill * frac;
                  for(int y = 0; y < sh; y++) {
                     int curPix = src[sx] & 0xff;
                     int part = curPix * (65536 - frac);
                     if(dy >= 0) dst[dcol + dy * dstride] = (byte)(part + carry >> 16);
                     carry = (curPix << 16) - part;
                     if(++dy >= dh) break;
                     sx += sstride;
                  }
                  if(dy < dh) {
                     if(dy >= 0) dst[dcol + dy * dstride] = (byte)(fill * (65536 - frac) + carry >> 16);
                     else dy = -1;
                     while(++dy < dh) dst[dcol + dy * dstride] = b0;
                  }
               }
            } else if(dy < dh) {
               int y = dy + sh;
               if(y >= 0) {
                  // walk the column from its bottom end
                  int sx = sp + sh * sstride;
                  int carry = fill * (65536 - frac);
                  int n = sh;
                  while(--n >= 0) {
                     sx -= sstride;
                     int curPix = src[sx] & 0xff;
                     int part = curPix * frac;
                     if(y < dh) dst[dcol + y * dstride] = (byte)(part + carry >> 16);
                     carry = (curPix << 16) - part;
                     if(--y < 0) break;
                  }
                  if(y >= 0) {
                     dst[dcol + y * dstride] = (byte)(fill * frac + carry >> 16);
                     while(--y >= 0) dst[dcol + y * dstride] = b0;
                  }
               }
            }
            sp++;
            dcol++;
            offset += slope;
      }
   }
}
