/*
 * Shrinks images by averaging each outStep by outStep block of input pixels into one int pixel,
 * written into an output array at output position (outX, outY). Four static methods handle int
 * pixels, 1-bit bitmaps packed into ints, 8-bit indices looked up in lut, and run-length coded
 * 1-bit rows. Each one clips the input against the output area, then walks rows of blocks,
 * narrowing the last block at the right and bottom edges. Each channel is extracted as
 * (pixel>>avgMasks[i])&((1<<avgBits[i])-1), summed, divided by the block's pixel count, shifted
 * back and ORed into the result. The methods share no state.
 */
package elneRel.imaging;

/**
 * Standard FIST raster library supplement 3, package private: decimated image processing routines.
 */

class StdFISTrasterLibS3 {

  /**
   * Decimated processing of an integer image.
   * This image processing algorithm has a computational complexity of O(w*h).
   */

  static void intReduce(int[] in,int inPos,int inGap,int w,int h,int[] avgBits,int[] avgMasks,int[] out,int outPos,int outGap,int outWidth,int outHeight,int outX,int outY,int outStep) {

    if (in == null || out == null)
      return;

    // Clipping works in input pixels, because output column outX covers input columns from
    // outX*outStep. A negative outX drops -outX*outStep input columns on the left, and inGap grows
    // by as much as w shrinks, so the row stride w+inGap is unchanged. For example, outX=-2 and
    // outStep=3 move inPos on by 6, cut w by 6 and add 6 to inGap.
    if (outX < 0) {
      inPos -= outX*outStep;
      w += outX*outStep;
      inGap -= outX*outStep;
      outX = 0;
    }

    if (outY < 0) {
      // w+inGap is still the full input row stride after the left clip, so this skips
      // -outY*outStep whole input rows.
      inPos -= outY*outStep*(w+inGap);
      h += outY*outStep;
      outY = 0;
    }

    // The input may not reach past outWidth output columns; the columns cut off move into inGap so
    // the stride is kept.
    if (outX*outStep+w > outWidth*outStep) {
      inGap += outX*outStep+w-outWidth*outStep;
      w = outWidth*outStep-outX*outStep;
    }

    if (outY*outStep+h > outHeight*outStep)
      h = outHeight*outStep-outY*outStep;

    // Either the input was empty or none of it falls inside the output.
    if (w <= 0 || h <= 0)
      return;

    // From here outPos addresses the first output pixel written; output rows are outWidth+outGap
    // entries apart.
    outPos += outY*(outWidth+outGap)+outX;
    int inPosVerticalNext;
    int inPosHorizontalLeft,horizontalLeftNext,outPosVerticalNext;
    // Block height in input rows; it is lowered only for a final row of blocks shorter than
    // outStep, which ends the loop, so it never needs restoring.
    int hn = outStep;
    int wn;
    int avg;

    // The array length selects the channel count, and each entry pairs a field width avgBits[i]
    // with a shift avgMasks[i]; a length other than 1, 3 or 4 writes nothing.
    switch (avgBits.length) {

    case 1:

      // For example, avgBits[0]=8 and avgMasks[0]=16 take bits 16..23 of every pixel.
      int avgMask1 = (1<<avgBits[0])-1;
      int avgShift1 = avgMasks[0];

      while (h > 0) {
        if (hn > h)
          hn = h;
        // Start of the next row of blocks, computed before inPos is advanced across this one.
        inPosVerticalNext = inPos+hn*(w+inGap);
        // One past the last input pixel of the block row's first input row; blocks are taken from
        // the left until inPos reaches it.
        inPosHorizontalLeft = inPos+w;
        outPosVerticalNext = outPos+outWidth+outGap;
        wn = outStep;

        while (inPos < inPosHorizontalLeft) {
          // The rightmost block may be narrower than outStep; w=10 and outStep=4 give widths 4, 4
          // and 2.
          if (inPos+wn > inPosHorizontalLeft)
            wn = inPosHorizontalLeft-inPos;

          avg = 0;

          // j steps through the hn rows of the block by the input stride w+inGap.
          for (int i = 0,j = inPos; i < hn; i++,j += w+inGap)
            for (int k = 0; k < wn; k++)
              avg += (in[j+k]>>avgShift1)&avgMask1;

          // Integer division truncates: field values 10, 11, 12 and 13 in a 2x2 block sum to 46
          // and average to 11, which is shifted back into place.
          out[outPos++] = (avg/(wn*hn))<<avgShift1;
          inPos += wn;
        }

        // inPos stopped at the end of the first input row of this block row; the precomputed start
        // skips the other hn-1 rows and their gaps.
        inPos = inPosVerticalNext;
        outPos = outPosVerticalNext;
        h -= hn;
      }
      break;

    case 3:

      int avgMask2 = (1<<avgBits[0])-1;
      int avgShift2 = avgMasks[0];
      int avgMask3 = (1<<avgBits[1])-1;
      int avgShift3 = avgMasks[1];
      int avgMask4 = (1<<avgBits[2])-1;
      int avgShift4 = avgMasks[2];

      int avg0,avg1,avg2,r;

      while (h > 0) {
        if (hn > h)
          hn = h;
        inPosVerticalNext = inPos+hn*(w+inGap);
        inPosHorizontalLeft = inPos+w;
        outPosVerticalNext = outPos+outWidth+outGap;
        wn = outStep;

        while (inPos < inPosHorizontalLeft) {
          if (inPos+wn > inPosHorizontalLeft)
            wn = inPosHorizontalLeft-inPos;

          avg0 = 0;
          avg1 = 0;
          avg2 = 0;

          for (int i = 0,j = inPos; i < hn; i++,j += w+inGap)
            for (int k = 0; k < wn; k++) {
              r = in[j+k];
              avg0 += (r>>avgShift2)&avgMask2;
              avg1 += (r>>avgShift3)&avgMask3;
              avg2 += (r>>avgShift4)&avgMask4;
            }

          // The divisor is the number of input pixels in this block, which is smaller at the right
          // and bottom edges.
          avg = wn*hn;
          avg0 /= avg;
          avg1 /= avg;
          avg2 /= avg;

          // Each average stays within its field mask, so the ORed fields overlap only where the
          // given bit ranges do.
          out[outPos++] = (avg0<<avgShift2)|(avg1<<avgShift3)|(avg2<<avgShift4);
          inPos += wn;
        }

        inPos = inPosVerticalNext;
        outPos = outPosVerticalNext;
        h -= hn;
      }
      break;

    case 4:

      int avgMask5 = (1<<avgBits[0])-1;
      int avgShift5 = avgMasks[0];
      int avgMask6 = (1<<avgBits[1])-1;
      int avgShift6 = avgMasks[1];
      int avgMask7 = (1<<avgBits[2])-1;
      int avgShift7 = avgMasks[2];
      int avgMask8 = (1<<avgBits[3])-1;
      int avgShift8 = avgMasks[3];

      int alpha0,alpha1,alpha2,alpha3;

      while (h > 0) {
        if (hn > h)
          hn = h;
        inPosVerticalNext = inPos+hn*(w+inGap);
        horizontalLeftNext = inPos+w;
        outPosVerticalNext = outPos+outWidth+outGap;
        wn = outStep;

        // Same block walk as the three-channel case with a fourth field; horizontalLeftNext plays
        // the part of inPosHorizontalLeft.
        while (inPos < horizontalLeftNext) {
          if (inPos+wn > horizontalLeftNext)
            wn = horizontalLeftNext-inPos;

          alpha0 = 0;
          alpha1 = 0;
          alpha2 = 0;
          alpha3 = 0;

          for (int i = 0,j = inPos; i < hn; i++,j += w+inGap)
            for (int k = 0; k < wn; k++) {
              r = in[j+k];
              alpha0 += (r>>avgShift5)&avgMask5;
              alpha1 += (r>>avgShift6)&avgMask6;
              alpha2 += (r>>avgShift7)&avgMask7;
              alpha3 += (r>>avgShift8)&avgMask8;
            }

          avg = wn*hn;
          alpha0 /= avg;
          alpha1 /= avg;
          alpha2 /= avg;
          alpha3 /= avg;

          out[outPos++] = (alpha0<<avgShift5)|(alpha1<<avgShift6)|(alpha2<<avgShift7)|(alpha3<<avgShift8);
          inPos += wn;
        }

        inPos = inPosVerticalNext;
        outPos = outPosVerticalNext;
        h -= hn;
      }
    }
  }

  /**
   * Decimated processing of a bitmap image with two user-defined colour levels.
   * This image processing algorithm has a computational complexity of O(w*h).
   */

  static void bitIntReduce(int[] in,int inPos,int inBitPos,int inScan,int w,int h,int[] avgBits,int[] avgMasks,int lowCol,int highCol,int[] out,int outPos,int outGap,int outWidth,int outHeight,int outX,int outY,int outStep) {

    if (in == null || out == null)
      return;

    // Pixels are single bits, so the left clip moves only the bit position; rows are inScan ints
    // apart and need no gap correction, which is why the right clip below only shortens w.
    if (outX < 0) {
      inBitPos -= outX*outStep;
      w += outX*outStep;
      outX = 0;
    }

    if (outY < 0) {
      // Skips -outY*outStep whole rows of inScan ints each.
      inPos -= outY*outStep*inScan;
      h += outY*outStep;
      outY = 0;
    }

    if (outX*outStep+w > outWidth*outStep)
      w = outWidth*outStep-outX*outStep;

    if (outY*outStep+h > outHeight*outStep)
      h = outHeight*outStep-outY*outStep;

    if (w <= 0 || h <= 0)
      return;

    // Splits the bit offset into whole ints plus 0..31 bits; inBitPos 37 moves inPos on by one int
    // and leaves bit 5.
    inPos += inBitPos>>5;
    inBitPos &= 31;

    outPos += outY*(outWidth+outGap)+outX;

    int hn = outStep;
    int wn;
    int avg;

    int avgShift1,avgMask1,col1,col2;
    int col,data,mask,blockPos,blockBit,rowPos,rowBit,inPosVerticalNext,outPosVerticalNext,wi,hi;

    switch (avgBits.length) {

    case 1:

    avgMask1 = (1<<avgBits[0])-1;
    avgShift1 = avgMasks[0];

    // With one channel only two field values can occur, so lowCol and highCol are reduced to their
    // field once, before the loop.
    col1 = (lowCol>>avgShift1)&avgMask1;
    col2 = (highCol>>avgShift1)&avgMask1;

    while (h > 0) {
      if (hn > h)
        hn = h;

      inPosVerticalNext = inPos+hn*inScan;
      blockPos = inPos;
      // Bits are read from the most significant end: offset 0 is mask 0x80000000 and offset 5 is
      // 0x04000000.
      blockBit = Integer.MIN_VALUE>>>inBitPos;
      outPosVerticalNext = outPos+outWidth+outGap;
      wn = outStep;

      for (wi = w; wi > 0; wi -= wn) {
        if (wn > wi)
          wn = wi;

        avg = 0;

        // Every row of a block starts at the same int and bit because rows are whole ints apart,
        // so only rowPos moves by inScan.
        rowPos = blockPos;
        rowBit = blockBit;

        for (hi = 0; hi < hn; hi++,rowPos += inScan) {
          data = rowPos;
          mask = rowBit;
          for (int k = 0; k < wn; k++) {
            // A clear bit counts as lowCol's field and a set bit as highCol's.
            avg += (in[data]&mask) == 0 ? col1 : col2;
            mask >>>= 1;
            // After bit 0 of an int the mask becomes zero, and reading carries on at the top bit
            // of the next int.
            if (mask == 0) {
              data++;
              mask = Integer.MIN_VALUE;
            }
          }
          // the next block starts where the first row of this block ends
          if (hi == 0) {
            blockPos = data;
            blockBit = mask;
          }
        }

        // A 2x2 block with three set bits, col1=0 and col2=255, averages 765/4 = 191.
        out[outPos++] = (avg/(wn*hn))<<avgShift1;
      }

      inPos = inPosVerticalNext;
      outPos = outPosVerticalNext;
      h -= hn;
    }
    break;

    case 3:

    int avgMask2 = (1<<avgBits[0])-1;
    int avgShift2 = avgMasks[0];
    int avgMask3 = (1<<avgBits[1])-1;
    int avgShift3 = avgMasks[1];
    int avgMask4 = (1<<avgBits[2])-1;
    int avgShift4 = avgMasks[2];

    int avg0,avg1,avg2;

    while (h > 0) {
      if (hn > h)
        hn = h;

      inPosVerticalNext = inPos+hn*inScan;
      blockPos = inPos;
      blockBit = Integer.MIN_VALUE>>>inBitPos;
      outPosVerticalNext = outPos+outWidth+outGap;
      wn = outStep;

      for (wi = w; wi > 0; wi -= wn) {
        if (wn > wi)
          wn = wi;

        avg0 = 0;
        avg1 = 0;
        avg2 = 0;

        rowPos = blockPos;
        rowBit = blockBit;

        for (hi = 0; hi < hn; hi++,rowPos += inScan) {
          data = rowPos;
          mask = rowBit;
          for (int k = 0; k < wn; k++) {
            // Each bit is expanded to its full colour first, and then every field is taken from
            // that colour.
            col = (in[data]&mask) == 0 ? lowCol : highCol;
            avg0 += (col>>avgShift2)&avgMask2;
            avg1 += (col>>avgShift3)&avgMask3;
            avg2 += (col>>avgShift4)&avgMask4;
            mask >>>= 1;
            if (mask == 0) {
              data++;
              mask = Integer.MIN_VALUE;
            }
          }
          // the next block starts where the first row of this block ends
          if (hi == 0) {
            blockPos = data;
            blockBit = mask;
          }
        }

        avg = wn*hn;

        avg0 /= avg;
        avg1 /= avg;
        avg2 /= avg;

        out[outPos++] = (avg0<<avgShift2)|(avg1<<avgShift3)|(avg2<<avgShift4);
      }

      inPos = inPosVerticalNext;
      outPos = outPosVerticalNext;
      h -= hn;
    }
    break;

    case 4:

    int avgMask5 = (1<<avgBits[0])-1;
    int avgShift5 = avgMasks[0];
    int avgMask6 = (1<<avgBits[1])-1;
    int avgShift6 = avgMasks[1];
    int avgMask7 = (1<<avgBits[2])-1;
    int avgShift7 = avgMasks[2];
    int avgMask8 = (1<<avgBits[3])-1;
    int avgShift8 = avgMasks[3];

    int alpha0,alpha1,alpha2,alpha3;

    while (h > 0) {
      if (hn > h)
        hn = h;

      // Same walk as the three-channel case with a fourth field.
      inPosVerticalNext = inPos+hn*inScan;
      blockPos = inPos;
      blockBit = Integer.MIN_VALUE>>>inBitPos;
      outPosVerticalNext = outPos+outWidth+outGap;
      wn = outStep;

      for (wi = w; wi > 0; wi -= wn) {
        if (wn > wi)
          wn = wi;

        alpha0 = 0;
        alpha1 = 0;
        alpha2 = 0;
        alpha3 = 0;

        rowPos = blockPos;
        rowBit = blockBit;

        for (hi = 0; hi < hn; hi++,rowPos += inScan) {
          data = rowPos;
          mask = rowBit;
          for (int k = 0; k < wn; k++) {
            col = (in[data]&mask) == 0 ? lowCol : highCol;
            alpha0 += (col>>avgShift5)&avgMask5;
            alpha1 += (col>>avgShift6)&avgMask6;
            alpha2 += (col>>avgShift7)&avgMask7;
            alpha3 += (col>>avgShift8)&avgMask8;
            mask >>>= 1;
            if (mask == 0) {
              data++;
              mask = Integer.MIN_VALUE;
            }
          }
          // the next block starts where the first row of this block ends
          if (hi == 0) {
            blockPos = data;
            blockBit = mask;
          }
        }

        avg = wn*hn;

        alpha0 /= avg;
        alpha1 /= avg;
        alpha2 /= avg;
        alpha3 /= avg;

        out[outPos++] = (alpha0<<avgShift5)|(alpha1<<avgShift6)|(alpha2<<avgShift7)|(alpha3<<avgShift8);
      }

      inPos = inPosVerticalNext;
      outPos = outPosVerticalNext;
      h -= hn;
    }
    }
  }

  /**
   * Decimated processing of an 8-bit mapped image with colour levels in a user-defined integer array.
   * This image processing algorithm has a computational complexity of O(w*h).
   */

  static void byteIntReduce(byte[] in,int inPos,int inGap,int w,int h,int[] avgBits,int[] avgMasks,int[] lut,int[] out,int outPos,int outGap,int outWidth,int outHeight,int outX,int outY,int outStep) {

    if (in == null || out == null)
      return;

    // A null lut writes nothing, like a null in or out.
    if (lut == null)
      return;

    // Clipping and the block walk match intReduce; positions count bytes, one per pixel.
    if (outX < 0) {
      inPos -= outX*outStep;
      w += outX*outStep;
      inGap -= outX*outStep;
      outX = 0;
    }

    if (outY < 0) {
      inPos -= outY*outStep*(w+inGap);
      h += outY*outStep;
      outY = 0;
    }

    if (outX*outStep+w > outWidth*outStep) {
      inGap += outX*outStep+w-outWidth*outStep;
      w = outWidth*outStep-outX*outStep;
    }

    if (outY*outStep+h > outHeight*outStep)
      h = outHeight*outStep-outY*outStep;

    if (w <= 0 || h <= 0)
      return;

    outPos += outY*(outWidth+outGap)+outX;
    int inPosVerticalNext;
    int inPosHorizontalLeft,outPosVerticalNext;
    int hn = outStep;
    int wn;
    int avg;

    switch (avgBits.length) {

    case 1:

      int avgMask1 = (1<<avgBits[0])-1;
      int avgShift1 = avgMasks[0];

      while (h > 0) {
        if (hn > h)
          hn = h;
        inPosVerticalNext = inPos+hn*(w+inGap);
        inPosHorizontalLeft = inPos+w;
        outPosVerticalNext = outPos+outWidth+outGap;
        wn = outStep;

        while (inPos < inPosHorizontalLeft) {
          if (inPos+wn > inPosHorizontalLeft)
            wn = inPosHorizontalLeft-inPos;

          avg = 0;

          // in[j+k]&255 turns the signed byte into an index 0..255, so byte -1 reads lut[255]; lut
          // needs an entry for every byte value that occurs.
          for (int i = 0,j = inPos; i < hn; i++,j += w+inGap)
            for (int k = 0; k < wn; k++)
              avg += (lut[in[j+k]&255]>>avgShift1)&avgMask1;

          out[outPos++] = (avg/(wn*hn))<<avgShift1;
          inPos += wn;
        }

        inPos = inPosVerticalNext;
        outPos = outPosVerticalNext;
        h -= hn;
      }
      break;

    case 3:

      int avgMask2 = (1<<avgBits[0])-1;
      int avgShift2 = avgMasks[0];
      int avgMask3 = (1<<avgBits[1])-1;
      int avgShift3 = avgMasks[1];
      int avgMask4 = (1<<avgBits[2])-1;
      int avgShift4 = avgMasks[2];

      int avg0,avg1,avg2,r;

      while (h > 0) {
        if (hn > h)
          hn = h;
        inPosVerticalNext = inPos+hn*(w+inGap);
        inPosHorizontalLeft = inPos+w;
        outPosVerticalNext = outPos+outWidth+outGap;
        wn = outStep;

        while (inPos < inPosHorizontalLeft) {
          if (inPos+wn > inPosHorizontalLeft)
            wn = inPosHorizontalLeft-inPos;

          avg0 = 0;
          avg1 = 0;
          avg2 = 0;

          for (int i = 0,j = inPos; i < hn; i++,j += w+inGap)
            for (int k = 0; k < wn; k++) {
              // Each pixel is looked up once, and its colour is split into three fields.
              r = lut[in[j+k]&255];
              avg0 += (r>>avgShift2)&avgMask2;
              avg1 += (r>>avgShift3)&avgMask3;
              avg2 += (r>>avgShift4)&avgMask4;
            }

          avg = wn*hn;
          avg0 /= avg;
          avg1 /= avg;
          avg2 /= avg;

          out[outPos++] = (avg0<<avgShift2)|(avg1<<avgShift3)|(avg2<<avgShift4);
          inPos += wn;
        }

        inPos = inPosVerticalNext;
        outPos = outPosVerticalNext;
        h -= hn;
      }
      break;

    case 4:

      int avgMask5 = (1<<avgBits[0])-1;
      int avgShift5 = avgMasks[0];
      int avgMask6 = (1<<avgBits[1])-1;
      int avgShift6 = avgMasks[1];
      int avgMask7 = (1<<avgBits[2])-1;
      int avgShift7 = avgMasks[2];
      int avgMask8 = (1<<avgBits[3])-1;
      int avgShift8 = avgMasks[3];

      int alpha0,alpha1,alpha2,alpha3;

      while (h > 0) {
        if (hn > h)
          hn = h;
        inPosVerticalNext = inPos+hn*(w+inGap);
        inPosHorizontalLeft = inPos+w;
        outPosVerticalNext = outPos+outWidth+outGap;
        wn = outStep;

        while (inPos < inPosHorizontalLeft) {
          if (inPos+wn > inPosHorizontalLeft)
            wn = inPosHorizontalLeft-inPos;

          alpha0 = 0;
          alpha1 = 0;
          alpha2 = 0;
          alpha3 = 0;

          for (int i = 0,j = inPos; i < hn; i++,j += w+inGap)
            for (int k = 0; k < wn; k++) {
              // As in the three-channel case, one lookup feeds all four fields.
              r = lut[in[j+k]&255];
              alpha0 += (r>>avgShift5)&avgMask5;
              alpha1 += (r>>avgShift6)&avgMask6;
              alpha2 += (r>>avgShift7)&avgMask7;
              alpha3 += (r>>avgShift8)&avgMask8;
            }

          avg = wn*hn;
          alpha0 /= avg;
          alpha1 /= avg;
          alpha2 /= avg;
          alpha3 /= avg;

          out[outPos++] = (alpha0<<avgShift5)|(alpha1<<avgShift6)|(alpha2<<avgShift7)|(alpha3<<avgShift8);
          inPos += wn;
        }

        inPos = inPosVerticalNext;
        outPos = outPosVerticalNext;
        h -= hn;
      }
    }
  }

  /**
   * Decimated processing of a 1-bit-per-pixel run-length encoded image with two user-defined colour levels.
   * A note about terminology: a block is a part of the image which is scaled down to a single pixel.
   * This image processing algorithm has a computational complexity of O(w*h).
   */

  static void runIntReduce(byte[] ctrl,int[] rowOffsets,int datBlockSize,short[][] dat,int inRow,int inX,int w,int h,int[] avgBits,int[] avgMasks,int lowCol,int highCol,int[] res,int resPos,int resGap,int resWidth,int resHeight,int resX,int resY,int step) {

    // On the left and top, clipping only moves where decoding starts: inX is a pixel count skipped
    // in every row and inRow is the first row index, so no gaps need correcting.
    if (resX < 0) {
      inX -= resX*step;
      w += resX*step;
      resX = 0;
    }

    if (resY < 0) {
      inRow -= resY*step;
      h += resY*step;
      resY = 0;
    }

    if (resX*step+w > resWidth*step)
      w = resWidth*step-resX*step;

    if (resY*step+h > resHeight*step)
      h = resHeight*step-resY*step;

    // Null checks come after clipping here; a null ctrl or res writes nothing.
    if (w <= 0 || h <= 0 || ctrl == null || res == null)
      return;

    resPos += resY*(resWidth+resGap)+resX;

    // decoder state of every input row of the current row of blocks
    boolean[] rowLow = new boolean[step];
    // rowRun holds the pixels left in the current run, or the literal word while rowBits is
    // non-zero; rowNext1 and rowNext2 hold packed runs still to come, or -1; rowBlock, rowIndex
    // and rowDat locate the next short in dat.
    int[] rowRun = new int[step];
    int[] rowBits = new int[step];
    int[] rowNext1 = new int[step];
    int[] rowNext2 = new int[step];
    int[] rowBlock = new int[step];
    int[] rowIndex = new int[step];
    short[][] rowDat = new short[step][];

    int hn = step;
    int wn,wi,avg;
    int resPosVerticalNext;

    while (h > 0) {
      if (hn > h)
        hn = h;

      // start decoding each row and skip the pixels left of the clipped area
      for (int r = 0; r < hn; r++) {
        // Each row starts low with no data; run -1 with bits 0 only counts further down and never
        // reaches zero, so a row that is not run-coded keeps one colour across its whole width.
        int skip = inX;
        boolean low = true;
        int run = -1;
        int bits = 0;
        int next1 = -1;
        int next2 = -1;
        int blk = 0;
        int idx = 0;
        short[] cur = null;

        // ctrl 2 makes that single colour high, ctrl 4 points the row at run-coded data, and any
        // other value leaves the row low.
        switch (ctrl[inRow+r]) {
        case 2:
          low = false;
          break;
        case 4:
          // Shorts are stored in dat arrays of datBlockSize entries each; datBlockSize 1024 and
          // offset 2500 give array 2, index 452.
          int offset = rowOffsets[inRow+r];
          blk = offset/datBlockSize;
          cur = dat[blk];
          idx = offset%datBlockSize;
          run = cur[idx++];
          // Bits 12..15 of a negative short select a code, while a non-negative short is a plain
          // run length; the row's first run keeps the starting low colour without a flip.
          switch ((run>>12)&15) {
          // bits is a read mask starting at bit 11 and shifting down to bit 0, so one literal
          // short gives 12 pixels.
          case 8:
            // literal bits
            bits = 2048;
            break;
          case 9:
            // two packed runs
            next1 = run&63;
            // The higher six bits hold the first run and the lower six bits the second.
            run = (run>>>6)&63;
            break;
          case 10:
            // three packed runs
            next2 = run&15;
            // Three 4-bit runs, taken in the order bits 8..11, 4..7 and 0..3.
            next1 = (run>>>4)&15;
            run = (run>>>8)&15;
            break;
          }
          break;
        }

        // Consumes inX pixels: literal pixels one at a time, plain runs whole or in part.
        while (skip > 0) {
          if (bits != 0) {
            bits >>>= 1;
            if (bits == 0) {
              // At the end of a literal word, low is set from its last bit, so the flip on the
              // next plain or packed run gives that run the colour of the last literal pixel; a
              // last bit of 1 sets low true, and the flip makes it false, that is high.
              low = (run&1) != 0;
              run = 0;
            }
            skip--;
            continue;
          }
          // A row without run data has nothing to skip; its single colour holds at every position.
          if (run < 0)
            break;
          // The skip ends inside this run, and the rest of the run stays to be drawn.
          if (skip < run) {
            run -= skip;
            break;
          }
          skip -= run;
          // Packed runs waiting in next1 and next2 are used before another short is read.
          if (next1 >= 0) {
            run = next1;
            next1 = next2;
            next2 = -1;
          } else {
            // Reading past the end of one dat array continues at index 0 of the next one.
            if (idx >= datBlockSize) {
              blk++;
              cur = dat[blk];
              idx = 0;
            }
            run = cur[idx++];
          }
          if (run < 0) {
            switch ((run>>12)&15) {
            case 8:
              bits = 2048;
              continue;
            case 9:
              next1 = run&63;
              run = (run>>>6)&63;
              low = !low;
              continue;
            case 10:
              next2 = run&15;
              next1 = (run>>>4)&15;
              run = (run>>>8)&15;
              low = !low;
              continue;
            // Any other negative code ends the row's data: low is forced and run stays negative,
            // so every remaining pixel is lowCol.
            default:
              low = true;
              continue;
            }
          }
          // A plain run has the opposite colour of the run before it.
          low = !low;
        }

        // Saves the decoder state so the block loop below resumes each row just after the skipped
        // pixels.
        rowLow[r] = low;
        rowRun[r] = run;
        rowBits[r] = bits;
        rowNext1[r] = next1;
        rowNext2[r] = next2;
        rowBlock[r] = blk;
        rowIndex[r] = idx;
        rowDat[r] = cur;
      }

      resPosVerticalNext = resPos+resWidth+resGap;
      wi = w;
      wn = step;

      // Channel cases follow the other methods; each block column decodes wn pixels from each of
      // its hn rows, loading that row's state before and storing it after.
      switch (avgBits.length) {

      case 1:

        int avgMask1 = (1<<avgBits[0])-1;
        int avgShift1 = avgMasks[0];
        int col1 = (lowCol>>avgShift1)&avgMask1;
        int col2 = (highCol>>avgShift1)&avgMask1;

        for (; wi > 0; wi -= wn) {
          if (wn > wi)
            wn = wi;

          avg = 0;

          for (int r = 0; r < hn; r++) {
            boolean low = rowLow[r];
            int run = rowRun[r];
            int bits = rowBits[r];
            int next1 = rowNext1[r];
            int next2 = rowNext2[r];
            int blk = rowBlock[r];
            int idx = rowIndex[r];
            short[] cur = rowDat[r];

            for (int k = 0; k < wn; k++) {
              // Refills until a pixel is available: zero-length runs, empty packed runs included,
              // only flip the colour, and a literal word ends the loop through bits.
              while (bits == 0 && run == 0) {
                if (next1 >= 0) {
                  run = next1;
                  next1 = next2;
                  next2 = -1;
                } else {
                  if (idx >= datBlockSize) {
                    blk++;
                    cur = dat[blk];
                    idx = 0;
                  }
                  run = cur[idx++];
                }
                if (run < 0) {
                  switch ((run>>12)&15) {
                  case 8:
                    bits = 2048;
                    continue;
                  case 9:
                    next1 = run&63;
                    run = (run>>>6)&63;
                    low = !low;
                    continue;
                  case 10:
                    next2 = run&15;
                    next1 = (run>>>4)&15;
                    run = (run>>>8)&15;
                    low = !low;
                    continue;
                  default:
                    low = true;
                    continue;
                  }
                }
                low = !low;
              }

              // A literal pixel takes its colour from the bit under the mask, with a set bit
              // meaning high.
              if (bits != 0) {
                avg += (run&bits) == 0 ? col1 : col2;
                bits >>>= 1;
                if (bits == 0) {
                  low = (run&1) != 0;
                  run = 0;
                }
              } else {
                // Counts the run down; a negative run never reaches zero, so a row without data,
                // or one ended by a code, keeps one colour.
                avg += low ? col1 : col2;
                run--;
              }
            }

            // Written back so the next block column continues this row where this one stopped.
            rowLow[r] = low;
            rowRun[r] = run;
            rowBits[r] = bits;
            rowNext1[r] = next1;
            rowNext2[r] = next2;
            rowBlock[r] = blk;
            rowIndex[r] = idx;
            rowDat[r] = cur;
          }

          // Divides by the pixels actually read; a last block 3 wide and 2 high divides by 6.
          res[resPos++] = (avg/(wn*hn))<<avgShift1;
        }
        break;

      case 3:

        int avgMask2 = (1<<avgBits[0])-1;
        int avgShift2 = avgMasks[0];
        int avgMask3 = (1<<avgBits[1])-1;
        int avgShift3 = avgMasks[1];
        int avgMask4 = (1<<avgBits[2])-1;
        int avgShift4 = avgMasks[2];

        int avg0,avg1,avg2;

        for (; wi > 0; wi -= wn) {
          if (wn > wi)
            wn = wi;

          avg0 = 0;
          avg1 = 0;
          avg2 = 0;

          for (int r = 0; r < hn; r++) {
            boolean low = rowLow[r];
            int run = rowRun[r];
            int bits = rowBits[r];
            int next1 = rowNext1[r];
            int next2 = rowNext2[r];
            int blk = rowBlock[r];
            int idx = rowIndex[r];
            short[] cur = rowDat[r];

            for (int k = 0; k < wn; k++) {
              while (bits == 0 && run == 0) {
                if (next1 >= 0) {
                  run = next1;
                  next1 = next2;
                  next2 = -1;
                } else {
                  if (idx >= datBlockSize) {
                    blk++;
                    cur = dat[blk];
                    idx = 0;
                  }
                  run = cur[idx++];
                }
                if (run < 0) {
                  switch ((run>>12)&15) {
                  case 8:
                    bits = 2048;
                    continue;
                  case 9:
                    next1 = run&63;
                    run = (run>>>6)&63;
                    low = !low;
                    continue;
                  case 10:
                    next2 = run&15;
                    next1 = (run>>>4)&15;
                    run = (run>>>8)&15;
                    low = !low;
                    continue;
                  default:
                    low = true;
                    continue;
                  }
                }
                low = !low;
              }

              int col;
              if (bits != 0) {
                // Literal and run pixels are both expanded to a full colour before the three
                // fields are taken.
                col = (run&bits) == 0 ? lowCol : highCol;
                bits >>>= 1;
                if (bits == 0) {
                  low = (run&1) != 0;
                  run = 0;
                }
              } else {
                col = low ? lowCol : highCol;
                run--;
              }
              avg0 += (col>>avgShift2)&avgMask2;
              avg1 += (col>>avgShift3)&avgMask3;
              avg2 += (col>>avgShift4)&avgMask4;
            }

            rowLow[r] = low;
            rowRun[r] = run;
            rowBits[r] = bits;
            rowNext1[r] = next1;
            rowNext2[r] = next2;
            rowBlock[r] = blk;
            rowIndex[r] = idx;
            rowDat[r] = cur;
          }

          avg = wn*hn;
          avg0 /= avg;
          avg1 /= avg;
          avg2 /= avg;

          // Each field average stays within its mask before being shifted back and ORed.
          res[resPos++] = (avg0<<avgShift2)|(avg1<<avgShift3)|(avg2<<avgShift4);
        }
        break;

      case 4:

        int avgMask5 = (1<<avgBits[0])-1;
        int avgShift5 = avgMasks[0];
        int avgMask6 = (1<<avgBits[1])-1;
        int avgShift6 = avgMasks[1];
        int avgMask7 = (1<<avgBits[2])-1;
        int avgShift7 = avgMasks[2];
        int avgMask8 = (1<<avgBits[3])-1;
        int avgShift8 = avgMasks[3];

        int alpha0,alpha1,alpha2,alpha3;

        for (; wi > 0; wi -= wn) {
          if (wn > wi)
            wn = wi;

          alpha0 = 0;
          alpha1 = 0;
          alpha2 = 0;
          alpha3 = 0;

          for (int r = 0; r < hn; r++) {
            boolean low = rowLow[r];
            int run = rowRun[r];
            int bits = rowBits[r];
            int next1 = rowNext1[r];
            int next2 = rowNext2[r];
            int blk = rowBlock[r];
            int idx = rowIndex[r];
            short[] cur = rowDat[r];

            for (int k = 0; k < wn; k++) {
              while (bits == 0 && run == 0) {
                if (next1 >= 0) {
                  run = next1;
                  next1 = next2;
                  next2 = -1;
                } else {
                  if (idx >= datBlockSize) {
                    blk++;
                    cur = dat[blk];
                    idx = 0;
                  }
                  run = cur[idx++];
                }
                if (run < 0) {
                  switch ((run>>12)&15) {
                  case 8:
                    bits = 2048;
                    continue;
                  case 9:
                    next1 = run&63;
                    run = (run>>>6)&63;
                    low = !low;
                    continue;
                  case 10:
                    next2 = run&15;
                    next1 = (run>>>4)&15;
                    run = (run>>>8)&15;
                    low = !low;
                    continue;
                  default:
                    low = true;
                    continue;
                  }
                }
                low = !low;
              }

              int col;
              if (bits != 0) {
                // Same decoding as the one-channel case, feeding four fields.
                col = (run&bits) == 0 ? lowCol : highCol;
                bits >>>= 1;
                if (bits == 0) {
                  low = (run&1) != 0;
                  run = 0;
                }
              } else {
                col = low ? lowCol : highCol;
                run--;
              }
              alpha0 += (col>>avgShift5)&avgMask5;
              alpha1 += (col>>avgShift6)&avgMask6;
              alpha2 += (col>>avgShift7)&avgMask7;
              alpha3 += (col>>avgShift8)&avgMask8;
            }

            rowLow[r] = low;
            rowRun[r] = run;
            rowBits[r] = bits;
            rowNext1[r] = next1;
            rowNext2[r] = next2;
            rowBlock[r] = blk;
            rowIndex[r] = idx;
            rowDat[r] = cur;
          }

          avg = wn*hn;
          alpha0 /= avg;
          alpha1 /= avg;
          alpha2 /= avg;
          alpha3 /= avg;

          res[resPos++] = (alpha0<<avgShift5)|(alpha1<<avgShift6)|(alpha2<<avgShift7)|(alpha3<<avgShift8);
        }
        break;
      }

      // Each block row decodes its rows afresh from ctrl and rowOffsets, so the next one starts hn
      // input rows further down.
      inRow += hn;
      resPos = resPosVerticalNext;
      h -= hn;
    }
  }

}
