/*
 * Copies source images into a packed int pixel buffer with one pixel per element. The sources are
 * a 1-bit bitmap mapped to two colours, 8-bit indices looked up in a colour table,
 * run-length-coded rows drawn in two colours, a tiled pattern or a pixel callback, and a short
 * channel written into one bit field of each pixel. Each method first clips the source rectangle
 * to destWidth × destHeight, moving the source start by the clipped amount, and returns without
 * drawing when nothing remains. Destination rows are destWidth + destRowBits elements apart. An
 * optional mask is a 1-bit image whose width is in element 0; it is tiled over destination
 * coordinates, and only pixels whose mask bit is set are written. The three runIntBlt overloads
 * decode Scommand, Skdata and Stable the same way, taking one Scommand entry per destination row.
 */
package elneRel.imaging;

/**
 * Holds only static methods and no fields, so calls share nothing but the arrays passed in.
 */
class StdFISTrasterLibB3 {

  /**
   * Reads bits MSB first, writing color1 for set bits and color0 for clear ones. Row j starts at
   * word bitInd + j*bitRowBits, at bit offset bitEnd, so bitRowBits is a stride in int words.
   */
  static void bitIntBlt(int[] bits, int bitInd, int bitEnd, int bitRowBits, int width, int height, int color0, int color1, int[] dest, int destInd, int destRowBits, int destWidth, int destHeight, int destX, int destY, int[] mask) {

    // Hidden left columns move the start bit right: destX -3 adds 3 to bitEnd and takes 3 from
    // width.
    if (destX < 0) {
      bitEnd -= destX;
      width += destX;
      destX = 0;
    }
    if (destY < 0) {
      // destY is negative here, so this moves forward by -destY word strides, skipping the hidden
      // rows.
      bitInd -= destY * bitRowBits;
      height += destY;
      destY = 0;
    }
    // Right and bottom clipping only shorten the counts; the source start stays put.
    if (destX + width > destWidth) {
      width = destWidth - destX;
    }
    if (destY + height > destHeight) {
      height = destHeight - destY;
    }
    if (width <= 0 || height <= 0 || bits == null || dest == null) { return; }

    int maskWidth = 0;
    int maskRowWords = 0;
    int maskLimit = 0;
    if (mask != null) {
      // Mask rows follow element 0, each padded to whole 32-bit words: width 40 gives (40+31)/32 =
      // 2 words per row, and a 17-element array then holds (17-1)/2 = 8 rows.
      maskWidth = mask[0];
      maskRowWords = (maskWidth + 31) / 32;
      maskLimit = (mask.length - 1) / maskRowWords;
    }

    // The vertical mask phase comes from the destination row, so the mask stays fixed to the
    // destination, not to the bitmap: destY 10 with 8 mask rows starts on mask row 2. Without a
    // mask this value is never read.
    int maskY = maskLimit <= 0 ? destY : (destY % maskLimit);

    // Splits the bit offset into a word index and a bit within that word: bitEnd 37 gives word
    // bitInd + 1 and shift 5.
    int BitCount = bitInd + (bitEnd >> 5);
    int BitShift = bitEnd & 0x1F;

    // destPlus jumps from just past the drawn span to the span's first column on the next row.
    destInd += destY * (destWidth + destRowBits) + destX;
    int destPlus = destRowBits + (destWidth - width);

    if (maskWidth > 0) {
      // Must come after the destInd calculation, which needs the unreduced column.
      destX %= maskWidth;
    }

    for (int j = 0; j < height; j++) {
      int currInd = BitCount;
      // The first word is preloaded. Later words are fetched only at the top of the loop, when the
      // bit has shifted out, so no word past the last needed one is read.
      int currWord = bits[currInd++];
      int currMask = Integer.MIN_VALUE >>> BitShift;
      int alignRight = destInd + width;

      if (maskWidth > 0) {
        // The 1 skips the width element. delta counts the pixels left before the mask row wraps:
        // maskWidth 40 and destX 45 give phase 5, bit 5 of the first word and delta 35.
        int maskBase = 1 + (maskY * maskRowWords);
        int maskInd = maskBase + (destX >> 5);
        int currMwd = mask[maskInd];
        int currMsk = Integer.MIN_VALUE >>> (destX & 0x1F);

        int delta = maskWidth - destX;

        while (destInd < alignRight) {
          if (currMask == 0) {
            currWord = bits[currInd++];
            currMask = Integer.MIN_VALUE;
          }

          // A clear mask bit keeps the old pixel, but the source bit and mask bit still advance.
          if ((currMwd & currMsk) != 0) {
            dest[destInd] = ((currWord & currMask) != 0) ? color1 : color0;
          }

          destInd++;
          currMask >>>= 1;

          // At the mask's right edge, restarts at the row's first bit, so padding bits in its last
          // word are never used.
          if (--delta <= 0) {
            maskInd = maskBase;
            currMwd = mask[maskInd];
            currMsk = Integer.MIN_VALUE;
            delta = maskWidth;
          } else {
            currMsk >>>= 1;
            // Crossing a 32-bit boundary inside the mask row moves on to the row's next word.
            if (currMsk == 0) {
              maskInd++;
              currMwd = mask[maskInd];
              currMsk = Integer.MIN_VALUE;
            }
          }
        }
      } else {
        while (destInd < alignRight) {
          if (currMask == 0) {
            currWord = bits[currInd++];
            currMask = Integer.MIN_VALUE;
          }

          dest[destInd++] = ((currWord & currMask) != 0) ? color1 : color0;
          currMask >>>= 1;
        }
      }

      // Every row starts at the same bit offset, so only the word index advances.
      BitCount += bitRowBits;
      destInd += destPlus;
      // Wraps the mask vertically; with no mask maskLimit is 0 and maskY is simply reset.
      if (++maskY >= maskLimit) {
        maskY = 0;
      }
    }
  }

  /**
   * Each byte, read as 0..255, picks a colour from colorLUT. Source rows are byteWidth +
   * ByteAdvance bytes apart. The mask works as in bitIntBlt.
   */
  static void byteIntBlt(byte[] bytes, int ByteInd, int ByteAdvance, int byteWidth, int byteHeight, int[] colorLUT, int[] dest, int destInd, int destRowBits, int destWidth, int destHeight, int destX, int destY, int[] mask) {

    // The hidden columns also go into ByteAdvance, so the source stride byteWidth + ByteAdvance
    // stays the same: width 10, advance 2 and destX -3 give width 7, advance 5, stride still 12.
    if (destX < 0) {
      ByteInd -= destX;
      byteWidth += destX;
      ByteAdvance -= destX;
      destX = 0;
    }
    if (destY < 0) {
      // Uses the stride after left clipping, which is unchanged, so the skipped rows are whole
      // source rows.
      ByteInd -= destY * (byteWidth + ByteAdvance);
      byteHeight += destY;
      destY = 0;
    }
    if (destX + byteWidth > destWidth) {
      // Columns cut on the right join the row gap, so the next row still starts at the right byte.
      ByteAdvance += (destX + byteWidth) - destWidth;
      byteWidth = destWidth - destX;
    }
    if (destY + byteHeight > destHeight) {
      byteHeight = destHeight - destY;
    }
    if (byteWidth <= 0 || byteHeight <= 0 || bytes == null || colorLUT == null || dest == null) { return; }

    int maskWidth = 0;
    int maskRowWords = 0;
    int maskLimit = 0;
    if (mask != null) {
      maskWidth = mask[0];
      maskRowWords = (maskWidth + 31) / 32;
      maskLimit = (mask.length - 1) / maskRowWords;
    }

    int maskY = maskLimit <= 0 ? destY : (destY % maskLimit);

    destInd += destY * (destWidth + destRowBits) + destX;
    int destPlus = destRowBits + (destWidth - byteWidth);

    if (maskWidth > 0) {
      destX %= maskWidth;
    }

    for (int j = 0; j < byteHeight; j++) {
      int alignRight = destInd + byteWidth;

      if (maskWidth > 0) {
        int maskBase = 1 + (maskY * maskRowWords);
        int maskInd = maskBase + (destX >> 5);
        int currMwd = mask[maskInd];
        int currMsk = Integer.MIN_VALUE >>> (destX & 0x1F);

        int delta = maskWidth - destX;

        while (destInd < alignRight) {

          if ((currMwd & currMsk) != 0) {
            // The & 0xFF maps negative bytes to 128..255, so colorLUT needs an entry for each
            // index value that occurs.
            dest[destInd] = colorLUT[bytes[ByteInd] & 0xFF];
          }

          // Advances even under a clear mask bit, keeping source and destination aligned.
          ByteInd++;
          destInd++;

          if (--delta <= 0) {
            maskInd = maskBase;
            currMwd = mask[maskInd];
            currMsk = Integer.MIN_VALUE;
            delta = maskWidth;
          } else {
            currMsk >>>= 1;
            if (currMsk == 0) {
              maskInd++;
              currMwd = mask[maskInd];
              currMsk = Integer.MIN_VALUE;
            }
          }
        }
      } else {
        while (destInd < alignRight) {
          dest[destInd++] = colorLUT[bytes[ByteInd++] & 0xFF];
        }
      }

      // Skips the source gap, including any columns removed by clipping.
      ByteInd += ByteAdvance;
      destInd += destPlus;
      if (++maskY >= maskLimit) {
        maskY = 0;
      }
    }
  }

  /**
   * Row RunInd is coded by Scommand[RunInd]: 2 paints the whole row color1, 4 decodes runs from
   * Stable starting at the flat entry index Skdata[RunInd], and any other value paints it color0.
   * Runs alternate colours, starting with color0. With transPix set, color0 pixels keep their old
   * value. runOffset columns of each row are decoded but not drawn.
   */
  static void runIntBlt(byte[] Scommand, int[] Skdata, int Stsize, short[][] Stable, int RunInd, int runOffset, int charWidth, int charHeight, int color0, int color1, int[] dest, int destInd, int destRowBits, int destWidth, int destHeight, int destX, int destY, boolean transPix, int[] mask) {

    // Left clipping adds the hidden columns to runOffset, so the decoder skips them in every row.
    // Top clipping skips whole rows by moving RunInd.
    if (destX < 0) {
      runOffset -= destX;
      charWidth += destX;
      destX = 0;
    }
    if (destY < 0) {
      RunInd -= destY;
      charHeight += destY;
      destY = 0;
    }
    if (destX + charWidth > destWidth) {
      charWidth = destWidth - destX;
    }
    if (destY + charHeight > destHeight) {
      charHeight = destHeight - destY;
    }
    if (charWidth <= 0 || charHeight <= 0 || Scommand == null || dest == null) { return; }

    int maskWidth = 0;
    int maskRowWords = 0;
    int maskLimit = 0;
    if (mask != null) {
      maskWidth = mask[0];
      maskRowWords = (maskWidth + 31) / 32;
      maskLimit = (mask.length - 1) / maskRowWords;
    }

    int maskY = maskLimit <= 0 ? destY : (destY % maskLimit);

    destInd += destY * (destWidth + destRowBits) + destX;
    int destPlus = destRowBits + (destWidth - charWidth);

    if (maskWidth > 0) {
      destX %= maskWidth;
    }

    for (int j = 0; j < charHeight; j++) {
      // solidColor true paints color0 and false paints color1. runWidth is the number of pixels
      // left in the current run; a negative value lasts to the row's end, because decrementing
      // never reaches 0. nextRunLen and secondRunLen hold further packed runs, or -1 when there
      // are none.
      int cellStart = runOffset;
      boolean solidColor = true;
      int runWidth = -1;
      int maxRunLen = 0;
      int nextRunLen = -1;
      int secondRunLen = -1;
      int stblInd = 0;
      int stblOff = 0;
      short[] srowData = null;

      // For any command other than 4, runWidth stays -1, so the row is one colour and Stable is
      // not read.
      switch (Scommand[RunInd]) {
        case 2:
          solidColor = false;
          break;
        case 4:
          // Stable is read as consecutive rows of Stsize shorts: flat index 25 with Stsize 10 is
          // Stable[2][5].
          stblInd = Skdata[RunInd];
          stblInd /= Stsize;
          srowData = Stable[stblInd];
          stblOff = Skdata[RunInd] % Stsize;
          runWidth = srowData[stblOff++];

          // The first entry does not flip the colour, so the row starts in color0. Negative shorts
          // sign-extend, so bits 12..15 give tags 8 to 15: 8 is a 12-pixel literal, 9 packs two
          // 6-bit runs, 10 packs three 4-bit runs, and the others end the row in color0.
          switch ((runWidth >> 12) & 0xF) {
            default:
              break;
            case 8:
              // maxRunLen is one bit that walks from bit 11 down to bit 0, one step for each of
              // the literal's 12 pixels.
              maxRunLen = 0x800;
              break;
            case 9:
              // Entry 0x9000 | (5 << 6) | 3 gives a run of 5 and then a run of 3 in the other
              // colour.
              nextRunLen = runWidth & 0x3F;
              runWidth = (runWidth >>> 6) & 0x3F;
              break;
            case 10:
              // Three 4-bit runs, starting with bits 8..11; a zero-length run only flips the
              // colour.
              secondRunLen = runWidth & 0xF;
              nextRunLen = (runWidth >>> 4) & 0xF;
              runWidth = (runWidth >>> 8) & 0xF;
              break;
          }
      }

      // skip the runs left of runOffset
      while (cellStart > 0) {
        // A literal uses up one skipped column per bit. A run either absorbs the rest of the skip
        // or is used up, after which the next entry is decoded as in drawing. A negative width
        // ends the skip, since its colour fills the rest of the row.
        if (maxRunLen != 0) {
          maxRunLen >>>= 1;
          if (maxRunLen == 0) {
            solidColor = (runWidth & 1) != 0;
            runWidth = 0;
          }
          cellStart--;
        } else if (runWidth < 0) {
          break;
        } else if (cellStart < runWidth) {
          // Skipping 3 columns of a 5-pixel run leaves 2 pixels of that run to draw.
          runWidth -= cellStart;
          break;
        } else {
          // When the run equals the skip, cellStart reaches 0 and the next entry is already
          // loaded.
          cellStart -= runWidth;

          if (nextRunLen >= 0) {
            runWidth = nextRunLen;
            nextRunLen = secondRunLen;
            secondRunLen = -1;
          } else {
            // Runs continue across Stable rows: after Stsize entries, reading moves on to offset 0
            // of the next row.
            if (stblOff >= Stsize) {
              stblInd++;
              srowData = Stable[stblInd];
              stblOff = 0;
            }

            runWidth = srowData[stblOff++];
          }

          // Later entries flip the colour, except literals, whose bits set their colours, and end
          // tags, which force color0.
          if (runWidth < 0) {
            switch ((runWidth >> 12) & 0xF) {
              default:
                solidColor = true;
                break;
              case 8:
                maxRunLen = 0x800;
                break;
              case 9:
                nextRunLen = runWidth & 0x3F;
                runWidth = (runWidth >>> 6) & 0x3F;
                solidColor = !solidColor;
                break;
              case 10:
                secondRunLen = runWidth & 0xF;
                nextRunLen = (runWidth >>> 4) & 0xF;
                runWidth = (runWidth >>> 8) & 0xF;
                solidColor = !solidColor;
                break;
            }
          } else {
            solidColor = !solidColor;
          }
        }
      }

      // Without a mask currMwd is all ones, so the per-pixel test always passes and mask is never
      // indexed.
      int maskStart = 1 + maskY * maskRowWords;
      int maskInd = maskStart + (destX >> 5);
      int currMwd = maskWidth > 0 ? mask[maskInd] : 0xFFFFFFFF;
      int currMsk = Integer.MIN_VALUE >>> (destX & 0x1F);

      int delta = maskWidth - destX;

      int alignRight = destInd + charWidth;

      while (destInd < alignRight) {
        // Decodes entries until one yields pixels. Zero-length runs only flip the colour: packed
        // runs 0 and 4 flip twice and so paint 4 pixels in the previous run's colour.
        while (maxRunLen == 0 && runWidth == 0) {
          if (nextRunLen >= 0) {
            runWidth = nextRunLen;
            nextRunLen = secondRunLen;
            secondRunLen = -1;
          } else {
            if (stblOff >= Stsize) {
              stblInd++;
              srowData = Stable[stblInd];
              stblOff = 0;
            }

            runWidth = srowData[stblOff++];
          }

          if (runWidth < 0) {
            switch ((runWidth >> 12) & 0xF) {
              default:
                solidColor = true;
                break;
              case 8:
                maxRunLen = 0x800;
                break;
              case 9:
                nextRunLen = runWidth & 0x3F;
                runWidth = (runWidth >>> 6) & 0x3F;
                solidColor = !solidColor;
                break;
              case 10:
                secondRunLen = runWidth & 0xF;
                nextRunLen = (runWidth >>> 4) & 0xF;
                runWidth = (runWidth >>> 8) & 0xF;
                solidColor = !solidColor;
                break;
            }
          } else {
            solidColor = !solidColor;
          }
        }

        if (maxRunLen != 0) {
          if ((currMwd & currMsk) != 0) {
            // A set literal bit paints color1; a clear one paints color0 unless transPix is set.
            if ((runWidth & maxRunLen) != 0) {
              dest[destInd] = color1;
            } else if (!transPix) {
              dest[destInd] = color0;
            }
          }

          maxRunLen >>>= 1;
          // After bit 0, solidColor copies the last bit, and the next entry's flip decides its
          // colour: a final bit of 1 makes the next plain run color1 too.
          if (maxRunLen == 0) {
            solidColor = (runWidth & 1) != 0;
            runWidth = 0;
          }
        } else {
          if ((currMwd & currMsk) != 0) {
            if (!solidColor) {
              dest[destInd] = color1;
            } else if (!transPix) {
              dest[destInd] = color0;
            }
          }
          // A negative runWidth keeps falling and never reaches 0, so its colour lasts to the end
          // of the row.
          runWidth--;
        }

        destInd++;

        // The mask position moves only when a mask exists; otherwise currMsk keeps pointing at one
        // set bit of the all-ones word.
        if (maskWidth > 0) {
          if (--delta <= 0) {
            maskInd = maskStart;
            currMwd = mask[maskInd];
            currMsk = Integer.MIN_VALUE;
            delta = maskWidth;
          } else {
            currMsk >>>= 1;
            if (currMsk == 0) {
              maskInd++;
              currMwd = mask[maskInd];
              currMsk = Integer.MIN_VALUE;
            }
          }
        }
      }

      // Scommand and Skdata have one entry per row.
      RunInd++;

      destInd += destPlus;
      if (++maskY >= maskLimit) {
        maskY = 0;
      }
    }
  }

  /**
   * Decodes rows as in the two-colour overload, but only pixels that overload would paint color1
   * are written, taking their colour from a tiled pattern; color0 pixels are never written.
   * Pattern rows are patWidth + patRowBits elements apart. The pattern column is (destination
   * column + minShiftX) mod patWidth, and the pattern row is found the same way.
   */
  static void runIntBlt(byte[] Scommand, int[] Skdata, int Stsize, short[][] Stable, int RunInd, int runOffset, int charWidth, int charHeight, int[] pattern, int patInd, int patRowBits, int patWidth, int patHeight, int minShiftX, int minShiftY, int[] dest, int destInd, int destRowBits, int destWidth, int destHeight, int destX, int destY, int[] mask) {

    if (destX < 0) {
      runOffset -= destX;
      charWidth += destX;
      destX = 0;
    }
    if (destY < 0) {
      RunInd -= destY;
      charHeight += destY;
      destY = 0;
    }
    if (destX + charWidth > destWidth) {
      charWidth = destWidth - destX;
    }
    if (destY + charHeight > destHeight) {
      charHeight = destHeight - destY;
    }
    if (charWidth <= 0 || charHeight <= 0 || Scommand == null || dest == null) { return; }

    // Java % keeps the sign of the dividend, so a negative result is wrapped: destY 3, minShiftY
    // -10 and patHeight 4 give -3, then 1. patHeight and patWidth must be nonzero or the % throws
    // ArithmeticException.
    int patternInd = (destY + minShiftY) % patHeight;
    if (patternInd < 0) {
      patternInd += patHeight;
    }

    // Computed before destX is reduced by the mask width below, so it uses the clipped destination
    // column.
    int patternX = (destX + minShiftX) % patWidth;
    if (patternX < 0) {
      patternX += patWidth;
    }

    int maskWidth = 0;
    int maskRowWords = 0;
    int maskLimit = 0;
    if (mask != null) {
      maskWidth = mask[0];
      maskRowWords = (maskWidth + 31) / 32;
      maskLimit = (mask.length - 1) / maskRowWords;
    }

    int maskY = maskLimit <= 0 ? destY : (destY % maskLimit);

    destInd += destY * (destWidth + destRowBits) + destX;
    int destPlus = destRowBits + (destWidth - charWidth);

    if (maskWidth > 0) {
      destX %= maskWidth;
    }

    for (int j = 0; j < charHeight; j++) {
      int cellStart = runOffset;
      boolean solidColor = true;
      int runWidth = -1;
      int maxRunLen = 0;
      int nextRunLen = -1;
      int secondRunLen = -1;
      int stblInd = 0;
      int stblOff = 0;
      short[] srowData = null;

      // The run decoder from here to the drawing loop is the same as in the two-colour overload.
      switch (Scommand[RunInd]) {
        case 2:
          solidColor = false;
          break;
        case 4:
          stblInd = Skdata[RunInd];
          stblInd /= Stsize;
          srowData = Stable[stblInd];
          stblOff = Skdata[RunInd] % Stsize;
          runWidth = srowData[stblOff++];

          switch ((runWidth >> 12) & 0xF) {
            default:
              break;
            case 8:
              maxRunLen = 0x800;
              break;
            case 9:
              nextRunLen = runWidth & 0x3F;
              runWidth = (runWidth >>> 6) & 0x3F;
              break;
            case 10:
              secondRunLen = runWidth & 0xF;
              nextRunLen = (runWidth >>> 4) & 0xF;
              runWidth = (runWidth >>> 8) & 0xF;
              break;
          }
      }

      // skip the runs left of runOffset
      while (cellStart > 0) {
        if (maxRunLen != 0) {
          maxRunLen >>>= 1;
          if (maxRunLen == 0) {
            solidColor = (runWidth & 1) != 0;
            runWidth = 0;
          }
          cellStart--;
        } else if (runWidth < 0) {
          break;
        } else if (cellStart < runWidth) {
          runWidth -= cellStart;
          break;
        } else {
          cellStart -= runWidth;

          if (nextRunLen >= 0) {
            runWidth = nextRunLen;
            nextRunLen = secondRunLen;
            secondRunLen = -1;
          } else {
            if (stblOff >= Stsize) {
              stblInd++;
              srowData = Stable[stblInd];
              stblOff = 0;
            }

            runWidth = srowData[stblOff++];
          }

          if (runWidth < 0) {
            switch ((runWidth >> 12) & 0xF) {
              default:
                solidColor = true;
                break;
              case 8:
                maxRunLen = 0x800;
                break;
              case 9:
                nextRunLen = runWidth & 0x3F;
                runWidth = (runWidth >>> 6) & 0x3F;
                solidColor = !solidColor;
                break;
              case 10:
                secondRunLen = runWidth & 0xF;
                nextRunLen = (runWidth >>> 4) & 0xF;
                runWidth = (runWidth >>> 8) & 0xF;
                solidColor = !solidColor;
                break;
            }
          } else {
            solidColor = !solidColor;
          }
        }
      }

      // patternBase is the start of the current pattern row and patBound is one past its end;
      // patternI starts at the horizontal phase.
      int patternBase = patInd + (patternInd * (patRowBits + patWidth));
      int patBound = patternBase + patWidth;
      int patternI = patternBase + patternX;

      int maskStart = 1 + maskY * maskRowWords;
      int maskInd = maskStart + (destX >> 5);
      int currMwd = maskWidth > 0 ? mask[maskInd] : 0xFFFFFFFF;
      int currMsk = Integer.MIN_VALUE >>> (destX & 0x1F);

      int delta = maskWidth - destX;
      int alignRight = destInd + charWidth;
      while (destInd < alignRight) {
        while (maxRunLen == 0 && runWidth == 0) {
          if (nextRunLen >= 0) {
            runWidth = nextRunLen;
            nextRunLen = secondRunLen;
            secondRunLen = -1;
          } else {
            if (stblOff >= Stsize) {
              stblInd++;
              srowData = Stable[stblInd];
              stblOff = 0;
            }

            runWidth = srowData[stblOff++];
          }

          if (runWidth < 0) {
            switch ((runWidth >> 12) & 0xF) {
              default:
                solidColor = true;
                break;
              case 8:
                maxRunLen = 0x800;
                break;
              case 9:
                nextRunLen = runWidth & 0x3F;
                runWidth = (runWidth >>> 6) & 0x3F;
                solidColor = !solidColor;
                break;
              case 10:
                secondRunLen = runWidth & 0xF;
                nextRunLen = (runWidth >>> 4) & 0xF;
                runWidth = (runWidth >>> 8) & 0xF;
                solidColor = !solidColor;
                break;
            }
          } else {
            solidColor = !solidColor;
          }
        }

        if (maxRunLen != 0) {
          // Set literal bits take the pattern colour; clear bits leave the pixel as it was.
          if ((currMwd & currMsk) != 0 && (runWidth & maxRunLen) != 0) {
            dest[destInd] = pattern[patternI];
          }

          maxRunLen >>>= 1;
          if (maxRunLen == 0) {
            solidColor = (runWidth & 1) != 0;
            runWidth = 0;
          }
        } else {
          if ((currMwd & currMsk) != 0) {
            if (!solidColor) {
              // Only color1 runs are drawn; color0 runs are skipped whatever the mask says.
              dest[destInd] = pattern[patternI];
            }
          }
          runWidth--;
        }

        // the pattern repeats horizontally
        if (++patternI >= patBound) {
          patternI = patternBase;
        }

        destInd++;

        if (maskWidth > 0) {
          if (--delta <= 0) {
            maskInd = maskStart;
            currMwd = mask[maskInd];
            currMsk = Integer.MIN_VALUE;
            delta = maskWidth;
          } else {
            currMsk >>>= 1;
            if (currMsk == 0) {
              maskInd++;
              currMwd = mask[maskInd];
              currMsk = Integer.MIN_VALUE;
            }
          }
        }
      }

      RunInd++;

      destInd += destPlus;

      // The pattern row advances with each destination row and wraps to 0 after patHeight rows.
      if (++patternInd >= patHeight) { patternInd = 0; }
      if (++maskY >= maskLimit) { maskY = 0; }
    }
  }

  /**
   * Decodes rows as in the two-colour overload, with no mask and no transparency flag. For each
   * pixel that overload would paint color1, ff.getPixel receives (column + minShiftX, row +
   * minShiftY) and the current destination value, and its result is stored. Every other pixel is
   * left alone.
   */
  static void runIntBlt(byte[] Scommand, int[] Skdata, int Stsize, short[][] Stable, int RunInd, int runOffset, int charWidth, int charHeight, FISTpixelFunc ff, int minShiftX, int minShiftY, int[] dest, int destInd, int destRowBits, int destWidth, int destHeight, int destX, int destY) {

    if (destX < 0) {
      runOffset -= destX;
      charWidth += destX;
      destX = 0;
    }
    if (destY < 0) {
      RunInd -= destY;
      charHeight += destY;
      destY = 0;
    }
    if (destX + charWidth > destWidth) {
      charWidth = destWidth - destX;
    }
    if (destY + charHeight > destHeight) {
      charHeight = destHeight - destY;
    }
    if (charWidth <= 0 || charHeight <= 0 || Scommand == null || dest == null) { return; }

    // These coordinates are never wrapped; they start at the clipped corner, shifted by minShiftX
    // and minShiftY.
    int patternX = destX + minShiftX;
    int patternY = destY + minShiftY;

    destInd += destY * (destWidth + destRowBits) + destX;
    int destPlus = destRowBits + (destWidth - charWidth);

    for (int j = 0; j < charHeight; j++) {
      int cellStart = runOffset;
      boolean solidColor = true;
      int runWidth = -1;
      int maxRunLen = 0;
      int nextRunLen = -1;
      int secondRunLen = -1;
      int stblInd = 0;
      int stblOff = 0;
      short[] srowData = null;

      switch (Scommand[RunInd]) {
        case 2:
          solidColor = false;
          break;
        case 4:
          stblInd = Skdata[RunInd];
          stblInd /= Stsize;
          srowData = Stable[stblInd];
          stblOff = Skdata[RunInd] % Stsize;
          runWidth = srowData[stblOff++];

          switch ((runWidth >> 12) & 0xF) {
            default:
              break;
            case 8:
              maxRunLen = 0x800;
              break;
            case 9:
              nextRunLen = runWidth & 0x3F;
              runWidth = (runWidth >>> 6) & 0x3F;
              break;
            case 10:
              secondRunLen = runWidth & 0xF;
              nextRunLen = (runWidth >>> 4) & 0xF;
              runWidth = (runWidth >>> 8) & 0xF;
              break;
          }
      }

      // skip the runs left of runOffset
      while (cellStart > 0) {
        if (maxRunLen != 0) {
          maxRunLen >>>= 1;
          if (maxRunLen == 0) {
            solidColor = (runWidth & 1) != 0;
            runWidth = 0;
          }
          cellStart--;
        } else if (runWidth < 0) {
          break;
        } else if (cellStart < runWidth) {
          runWidth -= cellStart;
          break;
        } else {
          cellStart -= runWidth;

          if (nextRunLen >= 0) {
            runWidth = nextRunLen;
            nextRunLen = secondRunLen;
            secondRunLen = -1;
          } else {
            if (stblOff >= Stsize) {
              stblInd++;
              srowData = Stable[stblInd];
              stblOff = 0;
            }

            runWidth = srowData[stblOff++];
          }

          if (runWidth < 0) {
            switch ((runWidth >> 12) & 0xF) {
              default:
                solidColor = true;
                break;
              case 8:
                maxRunLen = 0x800;
                break;
              case 9:
                nextRunLen = runWidth & 0x3F;
                runWidth = (runWidth >>> 6) & 0x3F;
                solidColor = !solidColor;
                break;
              case 10:
                secondRunLen = runWidth & 0xF;
                nextRunLen = (runWidth >>> 4) & 0xF;
                runWidth = (runWidth >>> 8) & 0xF;
                solidColor = !solidColor;
                break;
            }
          } else { solidColor = !solidColor; }
        }
      }

      int alignRight = destInd + charWidth;
      // patternI advances with every pixel, whether or not it is painted, so it stays equal to the
      // shifted column.
      for (int patternI = patternX; destInd < alignRight; ) {
        while (maxRunLen == 0 && runWidth == 0) {
          if (nextRunLen >= 0) {
            runWidth = nextRunLen;
            nextRunLen = secondRunLen;
            secondRunLen = -1;
          } else {
            if (stblOff >= Stsize) {
              stblInd++;
              srowData = Stable[stblInd];
              stblOff = 0;
            }

            runWidth = srowData[stblOff++];
          }

          if (runWidth < 0) {
            switch ((runWidth >> 12) & 0xF) {
              default:
                solidColor = true;
                break;
              case 8:
                maxRunLen = 0x800;
                break;
              case 9:
                nextRunLen = runWidth & 0x3F;
                runWidth = (runWidth >>> 6) & 0x3F;
                solidColor = !solidColor;
                break;
              case 10:
                secondRunLen = runWidth & 0xF;
                nextRunLen = (runWidth >>> 4) & 0xF;
                runWidth = (runWidth >>> 8) & 0xF;
                solidColor = !solidColor;
                break;
            }
          } else {
            solidColor = !solidColor;
          }
        }

        if (maxRunLen != 0) {
          if ((runWidth & maxRunLen) != 0) {
            // The old pixel value is passed in, and the returned value replaces it.
            dest[destInd] = ff.getPixel(patternI, patternY, dest[destInd]);
          }

          maxRunLen >>>= 1;
          if (maxRunLen == 0) {
            solidColor = (runWidth & 1) != 0;
            runWidth = 0;
          }
        } else {
          if (!solidColor) {
            dest[destInd] = ff.getPixel(patternI, patternY, dest[destInd]);
          }
          runWidth--;
        }

        destInd++;
        patternI++;
      }

      RunInd++;

      destInd += destPlus;
      // patternY follows the destination row.
      patternY++;
    }
  }

  /**
   * Replaces one bit field of each destination pixel with channel values, keeping all other bits.
   * channelLineIncr and destLineIncr are the gaps between source rows and destination rows.
   */
  static void channelIntBlt(short[] channel, int channelInd, int channelLineIncr, int channelWidth, int channelHeight, int channelDepth, int channelShift, int[] dest, int destInd, int destLineIncr, int destWidth, int destHeight, int destX, int destY) {
    // Unlike the other methods, null arrays are rejected before clipping.
    if (channel == null || dest == null) { return; }

    // Same clipping as byteIntBlt: hidden left and right columns go into channelLineIncr, so the
    // source stride channelWidth + channelLineIncr stays fixed.
    if (destX < 0) {
      channelInd -= destX;
      channelWidth += destX;
      channelLineIncr -= destX;
      destX = 0;
    }
    if (destY < 0) {
      channelInd -= destY * (channelWidth + channelLineIncr);
      channelHeight += destY;
      destY = 0;
    }
    if (destX + channelWidth > destWidth) {
      channelLineIncr += (destX + channelWidth) - destWidth;
      channelWidth = destWidth - destX;
    }
    if (destY + channelHeight > destHeight) {
      channelHeight = destHeight - destY;
    }
    if (channelWidth <= 0 || channelHeight <= 0) { return; }

    // Depth 8 with shift 16 gives mask 0x00FF0000 and antiMask 0xFF00FFFF. Java reduces shift
    // counts mod 32, so depth 32 gives mask 0 and nothing is written.
    int mask = (1 << channelDepth) - 1;
    mask <<= channelShift;
    int antiMask = ~mask;

    destInd += destY * (destWidth + destLineIncr) + destX;
    // destLineIncr becomes the step from the end of a drawn span to the next row's start column.
    destLineIncr += (destWidth - channelWidth);
    for (int j = 0; j < channelHeight; j++) {
      int alignRight = channelInd + channelWidth;

      for (; channelInd < alignRight; ) {
        // Masking after the shift keeps extra channel bits, including a negative short's sign
        // extension, out of the other fields: 0x1FF at depth 8 stores 0xFF.
        dest[destInd] = (dest[destInd] & antiMask) | ((channel[channelInd++] << channelShift) & mask);
        destInd++;
      }

      // Both indices skip their row gaps, which include any clipped columns.
      channelInd += channelLineIncr;
      destInd += destLineIncr;
    }
  }
}
