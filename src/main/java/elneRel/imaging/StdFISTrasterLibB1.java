/*
 * Draws clipped source rasters into a short destination buffer, where the clip region runs
 * 0..clipW-1 by 0..clipH-1 from dstOffset and destination rows are clipW + dstStride entries
 * apart. Each method first trims the source rectangle against the left, top, right and bottom clip
 * edges by moving its source start and shrinking its size, then walks the remaining area row by
 * row. Sources are a 1-bit mask, 8-bit palette indices, or a per-row run-length mask that either
 * paints two fixed colours or copies pixels from a tiled texture. An optional pattern, anchored to
 * destination coordinates, decides per pixel whether anything is written at all.
 */
package elneRel.imaging;

class StdFISTrasterLibB1 {

  // pattern[0] = Musterbreite in Bits, danach die Musterzeilen als int-Worte
  static void bitShortBlt(int[] bits,int offset,int srcX,int bitsStride,
                          int width,int height,
                          short fgColor,short bgColor,
                          short[] dst,int dstOffset,int dstStride,
                          int clipW,int clipH,
                          int x,int y,
                          int[] pattern) {
    // Clipping on the left moves the first source bit right by the same amount, e.g. x = -5, srcX
    // = 3, width = 20 gives srcX = 8, width = 15, x = 0. Source words are read most significant
    // bit first; a set bit draws bgColor and a clear bit fgColor.
    if (x < 0) { // X-Start ist außerhalb - links
      srcX -= x;
      width += x;
      x = 0;
    }
    if (y < 0) { // Y-Start ist außerhalb - oben
      // bitsStride counts int words per source row, so skipping -y rows moves offset forward by
      // that many strides.
      offset -= y*bitsStride;
      height += y;
      y = 0;
    }
    if (x + width > clipW) { // rechter Rand von der Breite der Maske ragt ueber den rechten Rand
      width = clipW - x; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
    }
    if (y + height > clipH) { // unterer Rand ...
      height = clipH - y;
    }
    // Nothing is drawn when clipping leaves no area or a buffer is null; the do-while loops below
    // need width to be at least 1.
    if ((width > 0) && (height > 0) && (bits != null) && (dst != null)) {
      int patBits = 0;
      int patWrdPerLine = 0;
      int patLines = 0;
      if (pattern != null) {
        // pattern[0] is the pattern width in bits and every pattern row takes whole int words, so
        // a 40-bit pattern uses 2 words per row and an array of 17 ints gives 8 rows.
        patBits = pattern[0];
        patWrdPerLine = (patBits + 31)/32;
        patLines = (pattern.length-1)/patWrdPerLine;
      }
      // The pattern is anchored to destination coordinates, so its row and column start at y and x
      // modulo its size, not at the source's top left.
      int patLine = y;
      if (patLines > 0)
        patLine = patLine%patLines;

      // srcX splits into a word index and a bit position inside that word; srcX = 37 gives word 1
      // and the mask for bit 5 counted from the top.
      int xBase = (srcX >> 5);
      int xRest = srcX&0x1F;
      int offs = offset + xBase;
      int xBitMask = Integer.MIN_VALUE >>> xRest;

      // idxOffs jumps from the pixel after the last one written in a row to the first pixel of the
      // next row's clipped span.
      int idx1 = dstOffset + (y*(clipW + dstStride) + x);
      int idxOffs = dstStride + (clipW - width);
      if (patBits > 0)
        x = x%patBits;
      for (int _y = 0;_y < height;_y++) {
        int dataLine = offs;
        // Each row reloads its first word from the row start; a further word is fetched only when
        // the mask has shifted out, i.e. just before the pixel that needs it.
        int data = bits[dataLine++];
        int xBitMask2 = xBitMask;
        int xIdx3 = idx1 + width;
        if (patBits > 0) {
          // patLine0 is the first word of the current pattern row, skipping pattern[0].
          // patRestBits counts pattern bits left in the row, so a width that is not a multiple of
          // 32 wraps at its real width rather than at the word end.
          int patLine0 = 1 + patLine*patWrdPerLine;
          int patLine1 = patLine0 + (x >> 5);
          int pattern0 = pattern[patLine1];
          int patMask = Integer.MIN_VALUE >>> (x&0x1F);
          int patRestBits = patBits - x;
          do {
            if (xBitMask2 == 0) {
              data = bits[dataLine++];
              xBitMask2 = Integer.MIN_VALUE;
            }
            // A clear pattern bit leaves the destination pixel unchanged, but the source mask and
            // destination index still advance so both stay aligned.
            if ((pattern0&patMask) != 0) {
              dst[idx1] = (data&xBitMask2) != 0 ? bgColor : fgColor;
            }
            idx1++;
            xBitMask2 >>>= 1;
            if (--patRestBits <= 0) {
              patLine1 = patLine0;
              pattern0 = pattern[patLine1];
              patMask = Integer.MIN_VALUE;
              patRestBits = patBits;
            }
            else {
              patMask >>>= 1;
              if (patMask == 0) {
                patLine1++;
                pattern0 = pattern[patLine1];
                patMask = Integer.MIN_VALUE;
              }
            }
          } while (idx1 < xIdx3);
        }
        else {
          do {
            if (xBitMask2 == 0) {
              data = bits[dataLine++];
              xBitMask2 = Integer.MIN_VALUE;
            }
            dst[idx1++] = (data&xBitMask2) != 0 ? bgColor : fgColor;
            xBitMask2 >>>= 1;
          } while (idx1 < xIdx3);
        }
        offs += bitsStride;
        idx1 += idxOffs;
        // Without a pattern patLines is 0, and this just keeps patLine at 0.
        patLine++;
        if (patLine >= patLines)
          patLine = 0;
      }
    }
  }

  static void byteShortBlt(byte[] tBits,int srcOffset,int srcSkip,int width,int height,
                                           short[] palette,
                                           short[] dst,int dstOffset,int dstStride,int clipW,int clipH,
                                           int x,int y,
                                           int[] pattern) {
    // Source rows are width + srcSkip bytes apart; the left clip moves the cut pixels from width
    // into srcSkip so the pitch is kept, e.g. width 10, srcSkip 2, x = -3 gives width 7, srcSkip
    // 5, still 12 per row.
    if (x < 0) { // X-Start ist außerhalb - links
      srcOffset -= x;
      width += x;
      srcSkip -= x;
      x = 0;
    }
    if (y < 0) { // Y-Start ist außerhalb - oben
      // Uses the already adjusted width and srcSkip, whose sum is still the original pitch.
      srcOffset -= y*(width + srcSkip);
      height += y;
      y = 0;
    }
    if (x + width > clipW) { // rechter Rand von der Breite der Maske ragt ueber den rechten Rand
      // Pixels cut on the right are added to srcSkip so each following row still starts at the
      // right source byte.
      srcSkip += x + width - clipW; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
      width = clipW - x;
    }
    if (y + height > clipH) { // unterer Rand ...
      height = clipH - y;
    }
    // palette is indexed by the unsigned byte value, so indices range from 0 to 255.
    if ((width > 0) && (height > 0) && (tBits != null) && (palette != null) && (dst != null)) {
      int patBits = 0;
      int patWrdPerLine = 0;
      int patLines = 0;
      if (pattern != null) {
        patBits = pattern[0];
        patWrdPerLine = (patBits + 31)/32;
        patLines = (pattern.length-1)/patWrdPerLine;
      }
      int patLine = y;
      if (patLines > 0)
        patLine = patLine%patLines;

      int context = dstOffset + (y*(clipW + dstStride) + x);
      int idxOffs = dstStride + (clipW - width);
      if (patBits > 0)
        x = x%patBits;
      for (int i = 0;i < height;i++) {
        int hb1 = context + width;
        if (patBits > 0) {
          int patLine0 = 1 + patLine*patWrdPerLine;
          int patLine1 = patLine0 + (x >> 5);
          int pattern0 = pattern[patLine1];
          int patMask = Integer.MIN_VALUE >>> (x&0x1F);
          int patRestBits = patBits - x;
          do {
            if ((pattern0&patMask) != 0) {
              dst[context] = palette[tBits[srcOffset]&0xFF];
            }
            // srcOffset advances for masked-out pixels too, keeping source and destination columns
            // in step.
            srcOffset++;
            context++;
            if (--patRestBits <= 0) {
              patLine1 = patLine0;
              pattern0 = pattern[patLine1];
              patMask = Integer.MIN_VALUE;
              patRestBits = patBits;
            }
            else {
              patMask >>>= 1;
              if (patMask == 0) {
                patLine1++;
                pattern0 = pattern[patLine1];
                patMask = Integer.MIN_VALUE;
              }
            }
          } while (context < hb1);
        }
        else {
          do {
            dst[context++] = palette[tBits[srcOffset++]&0xFF];
          } while (context < hb1);
        }
        srcOffset += srcSkip;
        context += idxOffs;
        patLine++;
        if (patLine >= patLines)
          patLine = 0;
      }
    }
  }

  static void runShortBlt(byte[] colorChunks,
                          int[] runOffs,int runBitsPerLine,
                          short[][] runBits,
                          int startHeight,int startWidth,
                          int rasterWidth,int rasterHeight,
                          short fgColor,short bgColor,short[] dst,int dstOffset,int dstStride,
                          int clipW,int clipH,
                          int x,int y,boolean transparent,
                          int[] pattern) {
    // startWidth and startHeight are the column and row in the run-length mask where drawing
    // starts; clipping on the left or top advances them instead of a source offset.
    if (x < 0) { // X-Start ist außerhalb
      startWidth -= x;
      rasterWidth += x;
      x = 0;
    }
    if (y < 0) { // Y-Start ist außerhalb
      startHeight -= y;
      rasterHeight += y;
      y = 0;
    }
    if (x + rasterWidth > clipW) { // rechter Rand von der Breite der Maske ragt ueber den rechten Rand
      rasterWidth = clipW - x; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
    }
    if (y + rasterHeight > clipH) { // unterer Rand ...
      rasterHeight = clipH - y;
    }
    // Only colorChunks is checked; runOffs and runBits are read only for rows whose code is 4.
    if ((rasterWidth > 0) && (rasterHeight > 0) && (colorChunks != null) && (dst != null)) {
      int patBits = 0;
      int patWrdPerLine = 0;
      int patLines = 0;
      if (pattern != null) {
        patBits = pattern[0];
        patWrdPerLine = (patBits + 31)/32;
        patLines = (pattern.length-1)/patWrdPerLine;
      }
      int patY = y;
      if (patLines > 0)
        patY = patY%patLines;

      int xOffset = dstOffset + (y*(clipW + dstStride) + x);
      int idxOffs = dstStride + (clipW - rasterWidth);
      if (patBits > 0)
        x = x%patBits;
      // State 0 draws bgColor; state 1 draws fgColor, or leaves the pixel alone when transparent
      // is set.
      for (int _y = 0;_y < rasterHeight;_y++) {
        int xOffs0 = startWidth; // noch zu ueberspringende Pixel am Zeilenanfang
        int xBndl2 = 1; // aktueller Pixelzustand, wird nach jedem Lauf invertiert
        int xBndl0 = -1; // Restlaenge des aktuellen Laufs
        int xBndlCtrl2 = 0; // Bitmaske, solange eine Bitfolge abgearbeitet wird
        int xBndl3 = -1; // gepufferte Lauflaengen aus einem gepackten Wort
        int xBndl4 = -1;
        int offs2 = 0;
        int xBndl1 = 0;
        short[] aBits2 = null;
        // colorChunks[startHeight] selects how the row is coded: 2 fills it in state 0, 4 decodes
        // runs, any other value fills it in state 1. In the fill cases xBndl0 stays negative, so
        // it never counts down to 0 and no run word is ever read.
        switch ((int)colorChunks[startHeight]) {
          case 2:{
            xBndl2 = 0;
            break;
          }
          case 4:{
            // runOffs holds a flat short index split across runBits arrays of runBitsPerLine
            // entries; with runBitsPerLine 1024, index 2050 means array 2, entry 2.
            int offset2 = runOffs[startHeight];
            offs2 = offset2/runBitsPerLine;
            aBits2 = runBits[offs2];
            xBndl1 = offset2%runBitsPerLine;
            xBndl0 = (int)aBits2[xBndl1++];
            // Non-negative words are plain run lengths; negative words carry a type in bits 12 to
            // 15. The first word of a row starts in state 1 without the toggle that every later
            // word gets.
            switch ((xBndl0 >> 12)&0xF) {
              case 8:{ // Bitfolge statt Lauflaenge
                xBndlCtrl2 = 1 << 11;
                break;
              }
              case 9:{ // zwei 6-Bit-Lauflaengen
                xBndl3 = xBndl0&0x3F;
                xBndl0 = ((xBndl0 >>> 6)&0x3F);
                break;
              }
              case 10:{ // drei 4-Bit-Lauflaengen
                xBndl4 = xBndl0&0xF;
                xBndl3 = ((xBndl0 >>> 4)&0xF);
                xBndl0 = ((xBndl0 >>> 8)&0xF);
                break;
              }
              default: break;
            }
            break;
          }
          default: break;
        }
        // Skips startWidth mask pixels before drawing: a bitmap word costs one pixel per step, a
        // run longer than the remaining skip is shortened and ends the skip, and a shorter or
        // equal run is consumed and the next word fetched and decoded as in the drawing loop.
        while (xOffs0 > 0) {
          if (xBndlCtrl2 != 0) {
            xBndlCtrl2 >>>= 1;
            if (xBndlCtrl2 == 0) {
              // After the last bitmap bit the state is set opposite to that pixel, so the toggle
              // applied when the next run is read gives the same state and that run continues the
              // last bitmap pixel's colour.
              xBndl2 = (xBndl0&1) != 0 ? 1 : 0;
              xBndl0 = 0;
            }
            xOffs0--;
          }
          else if (xBndl0 < 0)
            break;
          else if (xOffs0 < xBndl0) {
            xBndl0 -= xOffs0;
            break;
          }
          else {
            xOffs0 -= xBndl0;
            if (xBndl3 >= 0) {
              xBndl0 = xBndl3;
              xBndl3 = xBndl4;
              xBndl4 = -1;
            }
            else {
              // Runs carry on into the next runBits array once the current one is used up.
              if (xBndl1 >= runBitsPerLine) {
                offs2++;
                aBits2 = runBits[offs2];
                xBndl1 = 0;
              }
              xBndl0 = (int)aBits2[xBndl1++];
            }
            if (xBndl0 < 0) {
              switch ((xBndl0 >> 12)&0xF) {
                case 8:{ // Bitfolge statt Lauflaenge
                  xBndlCtrl2 = 1 << 11;
                  continue;
                }
                case 9:{ // zwei 6-Bit-Lauflaengen
                  xBndl3 = xBndl0&0x3F;
                  xBndl0 = ((xBndl0 >>> 6)&0x3F);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                case 10:{ // drei 4-Bit-Lauflaengen
                  xBndl4 = xBndl0&0xF;
                  xBndl3 = ((xBndl0 >>> 4)&0xF);
                  xBndl0 = ((xBndl0 >>> 8)&0xF);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                // Any other negative type leaves xBndl0 negative, so it never reaches 0 and the
                // rest of the row stays in state 1.
                default: xBndl2 = 1; break;
              }
              continue;
            }
            xBndl2 = xBndl2 == 0 ? 1 : 0;
            continue;
          }
        }
        int patLine0 = 1 + patY*patWrdPerLine;
        int patLine1 = patLine0 + (x >> 5);
        // Without a pattern pattern0 has every bit set, so every pixel passes the pattern test and
        // the pattern cursor is never advanced.
        int pattern0 = 0xFFFFFFFF;
        if (patBits > 0)
          pattern0 = pattern[patLine1];
        int patMask = Integer.MIN_VALUE >>> (x&0x1F);
        int patRestBits = patBits - x;
        int hb1 = xOffset + rasterWidth;
        while (xOffset < hb1) {
          // Fetches words until a run with pixels left or a bitmap is active. A zero-length run
          // flips the state once and the next run flips it back, so the run after it keeps the
          // earlier state.
          while ((xBndlCtrl2 == 0) && (xBndl0 == 0)) {
            if (xBndl3 >= 0) {
              xBndl0 = xBndl3;
              xBndl3 = xBndl4;
              xBndl4 = -1;
            }
            else {
              if (xBndl1 >= runBitsPerLine) {
                offs2++;
                aBits2 = runBits[offs2];
                xBndl1 = 0;
              }
              xBndl0 = (int)aBits2[xBndl1++];
            }
            if (xBndl0 < 0) {
              switch ((xBndl0 >> 12)&0xF) {
                case 8:{ // Bitfolge statt Lauflaenge
                  xBndlCtrl2 = 1 << 11;
                  continue;
                }
                case 9:{ // zwei 6-Bit-Lauflaengen
                  xBndl3 = xBndl0&0x3F;
                  xBndl0 = ((xBndl0 >>> 6)&0x3F);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                case 10:{ // drei 4-Bit-Lauflaengen
                  xBndl4 = xBndl0&0xF;
                  xBndl3 = ((xBndl0 >>> 4)&0xF);
                  xBndl0 = ((xBndl0 >>> 8)&0xF);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                default: xBndl2 = 1; break;
              }
              continue;
            }
            xBndl2 = xBndl2 == 0 ? 1 : 0;
          }
          if (xBndlCtrl2 != 0) {
            if ((pattern0&patMask) != 0) {
              // A set bitmap bit draws bgColor and a clear one fgColor, matching states 0 and 1 of
              // runs.
              if ((xBndl0&xBndlCtrl2) != 0)
                dst[xOffset] = bgColor;
              else if (!transparent)
                dst[xOffset] = fgColor;
            }
            xBndlCtrl2 >>>= 1;
            if (xBndlCtrl2 == 0) {
              xBndl2 = (xBndl0&1) != 0 ? 1 : 0;
              xBndl0 = 0;
            }
          }
          else {
            if ((pattern0&patMask) != 0) {
              if (xBndl2 == 0)
                dst[xOffset] = bgColor;
              else if (!transparent)
                dst[xOffset] = fgColor;
            }
            xBndl0--;
          }
          xOffset++;
          if (patBits > 0) {
            if (--patRestBits <= 0) {
              patLine1 = patLine0;
              pattern0 = pattern[patLine1];
              patMask = Integer.MIN_VALUE;
              patRestBits = patBits;
            }
            else {
              patMask >>>= 1;
              if (patMask == 0) {
                patLine1++;
                pattern0 = pattern[patLine1];
                patMask = Integer.MIN_VALUE;
              }
            }
          }
        }
        // Each destination row consumes the next mask row, including its colorChunks code and
        // runOffs entry.
        startHeight++;
        xOffset += idxOffs;
        patY++;
        if (patY >= patLines)
          patY = 0;
      }
    }
  }

  static void runShortBlt(byte[] argbChunks,
                          int[] runOffs,int runBitsPerLine,
                          short[][] runBits,
                          int startHeight,int startWidth,
                          int rasterWidth,int rasterHeight,
                          short[] palettePixs,int tPixOffset,int tPixStride,int tPixPerLine,int tPixLines,
                          int tPixOffsX,int tPixOffsY,
                          short[] dst,int dstOffset,int dstStride,int clipW,int clipH,
                          int offsX,int offsY,
                          int[] pattern) {
    // Clipping and run decoding match the two-colour variant, but state-0 pixels and set bitmap
    // bits copy a pixel from a tiled texture, while state-1 pixels are never written.
    if (offsX < 0) { // X-Start ist außerhalb
      startWidth -= offsX;
      rasterWidth += offsX;
      offsX = 0;
    }
    if (offsY < 0) { // Y-Start ist außerhalb
      startHeight -= offsY;
      rasterHeight += offsY;
      offsY = 0;
    }
    if (offsX + rasterWidth > clipW) { // rechter Rand von der Breite der Maske ragt über den rechten Rand
      rasterWidth = clipW - offsX; // der Clipping-Region, (rechts) hinaus; Breite verkleinern
    }
    if (offsY + rasterHeight > clipH) { // unterer Rand ...
      rasterHeight = clipH - offsY;
    }
    if ((rasterWidth > 0) && (rasterHeight > 0) && (argbChunks != null) && (dst != null)) {
      // Java's % keeps the dividend's sign, so a negative sum is shifted into range; offsY +
      // tPixOffsY = -3 with tPixLines 8 gives row 5.
      int tPixIdxSZ = (offsY + tPixOffsY)%tPixLines; // Startzeile im gekachelten Quellbild
      if (tPixIdxSZ < 0) tPixIdxSZ += tPixLines;
      int tPixIdxBZ = (offsX + tPixOffsX)%tPixPerLine; // Startspalte im gekachelten Quellbild
      if (tPixIdxBZ < 0) tPixIdxBZ += tPixPerLine;

      int patBits = 0;
      int patWrdPerLine = 0;
      int patLines = 0;
      if (pattern != null) {
        patBits = pattern[0];
        patWrdPerLine = (patBits + 31)/32;
        patLines = (pattern.length-1)/patWrdPerLine;
      }
      int patY = offsY;
      if (patLines > 0)
        patY = patY%patLines;
      // The pattern column is kept apart from offsX because offsX is still needed for the
      // destination start below.
      int xPat = offsX;
      if (patBits > 0)
        xPat = xPat%patBits;

      int xOffset = dstOffset + (offsY*(clipW + dstStride) + offsX);
      int idxOffs = dstStride + (clipW - rasterWidth);

      for (int _y = 0;_y < rasterHeight;_y++) {
        int xOffs0 = startWidth; // noch zu überspringende Pixel am Zeilenanfang
        int xBndl2 = 1; // aktueller Pixelzustand, wird nach jedem Lauf invertiert
        int xBndl0 = -1; // Restlänge des aktuellen Laufs
        int xBndlCtrl2 = 0; // Bitmaske, solange eine Bitfolge abgearbeitet wird
        int xBndl3 = -1; // gepufferte Lauflängen aus einem gepackten Wort
        int xBndl4 = -1;
        int idxAChunks = 0;
        int xBndl5 = 0;
        short[] aBits2 = null;
        switch ((int)argbChunks[startHeight]) {
          case 2:{
            xBndl2 = 0;
            break;
          }
          case 4:{
            int idx = runOffs[startHeight];
            idxAChunks = idx/runBitsPerLine;
            aBits2 = runBits[idxAChunks];
            xBndl5 = idx%runBitsPerLine;
            xBndl0 = (int)aBits2[xBndl5++];
            switch ((xBndl0 >> 12)&0xF) {
              case 8:{ // Bitfolge statt Lauflänge
                xBndlCtrl2 = 1 << 11;
                break;
              }
              case 9:{ // zwei 6-Bit-Lauflängen
                xBndl3 = xBndl0&0x3F;
                xBndl0 = ((xBndl0 >>> 6)&0x3F);
                break;
              }
              case 10:{ // drei 4-Bit-Lauflängen
                xBndl4 = xBndl0&0xF;
                xBndl3 = ((xBndl0 >>> 4)&0xF);
                xBndl0 = ((xBndl0 >>> 8)&0xF);
                break;
              }
              default: break;
            }
            break;
          }
          default: break;
        }
        while (xOffs0 > 0) {
          if (xBndlCtrl2 != 0) {
            xBndlCtrl2 >>>= 1;
            if (xBndlCtrl2 == 0) {
              xBndl2 = (xBndl0&1) != 0 ? 1 : 0;
              xBndl0 = 0;
            }
            xOffs0--;
          }
          else if (xBndl0 < 0)
            break;
          else if (xOffs0 < xBndl0) {
            xBndl0 -= xOffs0;
            break;
          }
          else {
            xOffs0 -= xBndl0;
            if (xBndl3 >= 0) {
              xBndl0 = xBndl3;
              xBndl3 = xBndl4;
              xBndl4 = -1;
            }
            else {
              if (xBndl5 >= runBitsPerLine) {
                idxAChunks++;
                aBits2 = runBits[idxAChunks];
                xBndl5 = 0;
              }
              xBndl0 = (int)aBits2[xBndl5++];
            }
            if (xBndl0 < 0) {
              switch ((xBndl0 >> 12)&0xF) {
                case 8:{ // Bitfolge statt Lauflänge
                  xBndlCtrl2 = 1 << 11;
                  continue;
                }
                case 9:{ // zwei 6-Bit-Lauflängen
                  xBndl3 = xBndl0&0x3F;
                  xBndl0 = ((xBndl0 >>> 6)&0x3F);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                case 10:{ // drei 4-Bit-Lauflängen
                  xBndl4 = xBndl0&0xF;
                  xBndl3 = ((xBndl0 >>> 4)&0xF);
                  xBndl0 = ((xBndl0 >>> 8)&0xF);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                default: xBndl2 = 1; break;
              }
              continue;
            }
            xBndl2 = xBndl2 == 0 ? 1 : 0;
            continue;
          }
        }

        // Quellzeile im Kachelbild; der Spaltenindex läuft am Zeilenende auf den Anfang zurück
        int tPixLine = tPixOffset + tPixIdxSZ*(tPixPerLine + tPixStride);
        // Texture rows are tPixPerLine + tPixStride shorts apart, starting at tPixOffset.
        int tPixIdx = tPixLine + tPixIdxBZ;
        int tPixEnd = tPixLine + tPixPerLine;

        int patLine0 = 1 + patY*patWrdPerLine;
        int patLine1 = patLine0 + (xPat >> 5);
        int pattern0 = 0xFFFFFFFF;
        if (patBits > 0)
          pattern0 = pattern[patLine1];
        int patMask = Integer.MIN_VALUE >>> (xPat&0x1F);
        int patRestBits = patBits - xPat;

        int hb1 = xOffset + rasterWidth;
        while (xOffset < hb1) {
          while ((xBndlCtrl2 == 0) && (xBndl0 == 0)) {
            if (xBndl3 >= 0) {
              xBndl0 = xBndl3;
              xBndl3 = xBndl4;
              xBndl4 = -1;
            }
            else {
              if (xBndl5 >= runBitsPerLine) {
                idxAChunks++;
                aBits2 = runBits[idxAChunks];
                xBndl5 = 0;
              }
              xBndl0 = (int)aBits2[xBndl5++];
            }
            if (xBndl0 < 0) {
              switch ((xBndl0 >> 12)&0xF) {
                case 8:{ // Bitfolge statt Lauflänge
                  xBndlCtrl2 = 1 << 11;
                  continue;
                }
                case 9:{ // zwei 6-Bit-Lauflängen
                  xBndl3 = xBndl0&0x3F;
                  xBndl0 = ((xBndl0 >>> 6)&0x3F);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                case 10:{ // drei 4-Bit-Lauflängen
                  xBndl4 = xBndl0&0xF;
                  xBndl3 = ((xBndl0 >>> 4)&0xF);
                  xBndl0 = ((xBndl0 >>> 8)&0xF);
                  xBndl2 = xBndl2 == 0 ? 1 : 0;
                  continue;
                }
                default: xBndl2 = 1; break;
              }
              continue;
            }
            xBndl2 = xBndl2 == 0 ? 1 : 0;
          }
          if (xBndlCtrl2 != 0) {
            if (((pattern0&patMask) != 0) && ((xBndl0&xBndlCtrl2) != 0))
              dst[xOffset] = palettePixs[tPixIdx];
            xBndlCtrl2 >>>= 1;
            if (xBndlCtrl2 == 0) {
              xBndl2 = (xBndl0&1) != 0 ? 1 : 0;
              xBndl0 = 0;
            }
          }
          else {
            if (((pattern0&patMask) != 0) && (xBndl2 == 0))
              dst[xOffset] = palettePixs[tPixIdx];
            xBndl0--;
          }
          xOffset++;
          // The texture index advances for every destination pixel, drawn or not, so the texture
          // stays fixed to destination coordinates.
          if (++tPixIdx >= tPixEnd)
            tPixIdx = tPixLine;
          if (patBits > 0) {
            if (--patRestBits <= 0) {
              patLine1 = patLine0;
              pattern0 = pattern[patLine1];
              patMask = Integer.MIN_VALUE;
              patRestBits = patBits;
            }
            else {
              patMask >>>= 1;
              if (patMask == 0) {
                patLine1++;
                pattern0 = pattern[patLine1];
                patMask = Integer.MIN_VALUE;
              }
            }
          }
        }

        startHeight++;
        xOffset += idxOffs;
        // The texture row wraps on its own cycle, independent of the pattern row and the mask row.
        tPixIdxSZ++;
        if (tPixIdxSZ >= tPixLines)
          tPixIdxSZ = 0;
        patY++;
        if (patY >= patLines)
          patY = 0;
      }
    }
  }

}
