/*
 * Alpha-blends source pixels into a byte, short or int destination after clipping the source
 * rectangle to 0..clipW-1 by 0..clipH-1, with destination rows clipW + dstStride entries apart and
 * source rows width + srcSkip entries apart. Each source pixel carries its own 8-bit alpha: 0
 * leaves the destination unchanged, 255 copies the colour bits, and anything between mixes each
 * channel as (src*alpha + dst*(255-alpha))/255.
 */
package elneRel.imaging;

class StdFISTrasterLibBA {

  static void byteBltA(short[] srcBits,int srcOffset,int srcSkip,int width,int height,
                       byte[] dst,int dstOffset,int dstStride,int clipW,int clipH,int x,int y) {
    // Null buffers draw nothing; the clipping steps keep width + srcSkip equal to the source
    // pitch.
    if ((srcBits != null) && (dst != null)) {
      if (x < 0) { // X-Start ist außerhalb - links
        srcOffset -= x;
        width += x;
        srcSkip -= x;
        x = 0;
      }
      if (y < 0) { // Y-Start ist außerhalb - oben
        srcOffset -= y*(width + srcSkip);
        height += y;
        y = 0;
      }
      if (x + width > clipW) { // rechter Rand von der Breite der Maske ragt über den rechten Rand
        srcSkip += x + width - clipW; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
        width = clipW - x;
      }
      if (y + height > clipH) { // unterer Rand ...
        height = clipH - y;
      }
      if ((width > 0) && (height > 0)) {
        int destInset = dstOffset + (y*(clipW + dstStride) + x);
        // destSkip moves from the pixel after the last one written to the start of the next row's
        // clipped span.
        int destSkip = dstStride + (clipW - width);
        for (int i = 0;i < height;i++) {
          int hb1 = srcOffset + width;
          do {
            // Alpha sits in the high byte and the 8-bit value in the low byte; e.g. value 200 over
            // 100 at alpha 128 gives (25600 + 12700)/255 = 150.
            int rgb = srcBits[srcOffset++]&0xFFFF;
            int alpha = (rgb >> 8)&0xFF;
            if (alpha > 0) {
              if (alpha < 255)
                dst[destInset] = (byte)(((rgb&0xFF)*alpha + (dst[destInset]&0xFF)*(255 - alpha))/255);
              else
                dst[destInset] = (byte)(rgb&0xFF);
            }
            destInset++;
          } while (srcOffset < hb1);
          srcOffset += srcSkip;
          destInset += destSkip;
        }
      }
    }
  }

  static void shortBltA(int[] srcBits,int srcOffset,int srcSkip,int width,int height,
                        short[] dst,int dstOffset,int dstStride,int clipW,int clipH,int x,int y) {
    if ((srcBits != null) && (dst != null)) {
      if (x < 0) { // X-Start ist außerhalb - links
        srcOffset -= x;
        width += x;
        srcSkip -= x;
        x = 0;
      }
      if (y < 0) { // Y-Start ist außerhalb - oben
        srcOffset -= y*(width + srcSkip);
        height += y;
        y = 0;
      }
      if (x + width > clipW) { // rechter Rand von der Breite der Maske ragt über den rechten Rand
        srcSkip += x + width - clipW; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
        width = clipW - x;
      }
      if (y + height > clipH) { // unterer Rand ...
        height = clipH - y;
      }
      if ((width > 0) && (height > 0)) {
        int destInset = dstOffset + (y*(clipW + dstStride) + x);
        int destSkip = dstStride + (clipW - width);
        for (int i = 0;i < height;i++) {
          int hb1 = srcOffset + width;
          do {
            int rgb = srcBits[srcOffset++];
            // Alpha is bits 16 to 23 and colour is 5-5-5 in bits 10-14, 5-9 and 0-4; blending
            // rebuilds the result from these three fields, while the opaque case copies all low 16
            // bits.
            int alpha = (rgb >> 16)&0xFF;
            if (alpha > 0) {
              if (alpha < 255) {
                int dstPixel = dst[destInset];
                dst[destInset] = (short)((((rgb >> 10)&0x1F)*alpha + ((dstPixel >> 10)&0x1F)*(255 - alpha))/255 << 10 | ((((rgb >> 5)&0x1F)*alpha + ((dstPixel >> 5)&0x1F)*(255 - alpha))/255 << 5) | (((rgb&0x1F)*alpha + (dstPixel&0x1F)*(255 - alpha))/255));
              }
              else
                dst[destInset] = (short)(rgb&0xFFFF);
            }
            destInset++;
          } while (srcOffset < hb1);
          srcOffset += srcSkip;
          destInset += destSkip;
        }
      }
    }
  }

  static void intBltA(int[] srcBits,int srcOffset,int srcSkip,int width,int height,
                      int[] dst,int dstOffset,int dstStride,int clipW,int clipH,int x,int y) {
      if ((srcBits != null) && (dst != null)) {
        if (x < 0) { // X-Start ist außerhalb - links
          srcOffset -= x;
          width += x;
          srcSkip -= x;
          x = 0;
        }
        if (y < 0) { // Y-Start ist außerhalb - oben
          srcOffset -= y*(width + srcSkip);
          height += y;
          y = 0;
        }
        if (x + width > clipW) { // rechter Rand von der Breite der Maske ragt über den rechten Rand
          srcSkip += x + width - clipW; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
          width = clipW - x;
        }
        if (y + height > clipH) { // unterer Rand ...
          height = clipH - y;
        }
        if ((width > 0) && (height > 0)) {
          int destInset = dstOffset + (y*(clipW + dstStride) + x);
          int destSkip = dstStride + (clipW - width);
          for (int i = 0;i < height;i++) {
            int hb1 = srcOffset + width;
            do {
              int rgb = srcBits[srcOffset++];
              // Alpha is the top byte, read unsigned through >>>; both the blended and the copied
              // result have a zero top byte.
              int alpha = rgb >>> 24;
              if (alpha > 0) {
                if (alpha < 255) {
                  int dstPixel = dst[destInset];
                  dst[destInset] = ((((rgb >> 16)&0xFF)*alpha + ((dstPixel >> 16)&0xFF)*(255 - alpha))/255 << 16 | ((((rgb >> 8)&0xFF)*alpha + ((dstPixel >> 8)&0xFF)*(255 - alpha))/255 << 8) | (((rgb&0xFF)*alpha + (dstPixel&0xFF)*(255 - alpha))/255));
                }
                else
                  dst[destInset] = rgb&0xFFFFFF;
              }
              destInset++;
            } while (srcOffset < hb1);
            srcOffset += srcSkip;
            destInset += destSkip;
          }
        }
      }
    }
}
