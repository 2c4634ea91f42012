package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * <p>Standard implementation of {@link BitFISTraster}.</p>
 * <ul>
 * <li>Pixel encoding:
 * <ul><li>At 1 bit per pixel</li>
 * </ul></li>
 * <li>Internal pixel format:
 * <ul><li>Pixels packed as bits into an array of integers</li>
 * <li>1st pixel column in most significant bit for each integer</li>
 * <li>1st pixel row at top</li>
 * <li>Row stride is a whole number of integers ("line ints")</li>
 * </ul></li>
 * </ul>
 *
 * @see FISTrasterLib#bitBlt
 */
public class StdBitFISTraster extends BaseExtFISTraster
  implements BitFISTraster, BitFISTrasterDest, RLEBitBitFISTrasterDest, FISTregionDest
{

  protected int itsZeroPixVal;
  protected int itsOnePixVal;

  protected int itsBuffer[];
  protected int itsBufferOffset;
  protected int itsBufferOffsetBits;
  protected int itsBufferLineInts;

  protected int itsYworkBuf[];

  public StdBitFISTraster(final int width, final int height) {
    this(width, height, (FISTmemoryPolicy) null);
  }

  // 100 dpi, zero pixel value 255, one pixel value 0
  public StdBitFISTraster(final int width, final int height, final FISTmemoryPolicy memPolicy) {
    this(100, width, height, 255, 0, memPolicy);
  }

  public StdBitFISTraster(final int dpi, final int width, final int height, final int zeroPixVal, final int onePixVal) {
    this(dpi, width, height, zeroPixVal, onePixVal, (FISTmemoryPolicy) null);
  }

  public StdBitFISTraster(final int dpi, final int width, final int height, final int zeroPixVal, final int onePixVal, final FISTmemoryPolicy memPolicy) {
    this(dpi, width, height, 0, 0, zeroPixVal, onePixVal, memPolicy);
  }

  public StdBitFISTraster(final int width, final int height, final int margin, final int topMargin) {
    this(100, width, height, margin, topMargin, 255, 0, null);
  }

  public StdBitFISTraster(int dpi, int width, int height, int margin, int topMargin, int zeroPixVal, int onePixVal, FISTmemoryPolicy memPolicy) {
    super(dpi, width, height);
    setMemPolicy(memPolicy);
    itsZeroPixVal = zeroPixVal;
    itsOnePixVal = onePixVal;
    makeBuffer(margin, topMargin);
    constructSetPixelsLock(itsBuffer);
  }

  public StdBitFISTraster(BitFISTraster src, int margin, int topMargin, int width, int height) {
    super(src.getFormat(), width, height);
    itsZeroPixVal = src.getZeroPixVal();
    itsOnePixVal = src.getOnePixVal();
    // for speed, attempt to reuse the src.itsBuffer if compatible!
    boolean reuseBuf = false;
    int srcWidth = src.getWidth();
    int srcHeight = src.getHeight();
    int[] buf = src.getBitBuffer();
    // The buffer can be shared only when the requested rectangle lies wholly inside the source;
    // otherwise a fresh buffer is made and the pixels are copied, clipped by getBits.
    if (margin >= 0 && topMargin >= 0
      && margin + width <= srcWidth
      && topMargin + height <= srcHeight
      && buf != null
      ) {
      int bufOffset = src.getBitBufferOffset();
      int bufOffsetBits = src.getBitBufferOffsetBits();
      int bufLineInts = src.getBitBufferLineInts();
      // Work in absolute bit positions so the new origin may start mid-int; e.g. offset 2, offset
      // bits 5, 4 line ints, topMargin 1, margin 10 gives 69 + 128 + 10 = 207, which is int 6, bit
      // 15.
      int bufShift = bufOffset * 32 + bufOffsetBits;
      int srcIndex = bufShift + topMargin * bufLineInts * 32 + margin;
      // reuse this buffer
      itsBuffer = buf;
      itsBufferOffset = srcIndex >> 5;
      itsBufferOffsetBits = srcIndex & 0x1F;
      itsBufferLineInts = bufLineInts;
      // The source's buffer now backs this raster too, so it is referenced and tied to the source
      // before use.
      ref(src); // we share the buffer
      setLive(src);
      reuseBuf = true;
    }
    if (!reuseBuf) {
      makeBuffer(0, 0);
      src.getBits(margin, topMargin, width, height, this, 0, 0);
    }
    // These run after the buffer choice so both the shared and the copied paths end with the
    // source's settings.
    baseSetDPI(src.getDPI());
    baseSetPixelAspectRatio(src.getPixelAspectRatio());
    baseSetClearPixVal(src.getClearPixVal());
    // Runs last in every constructor, once itsBuffer holds its final array.
    constructSetPixelsLock(itsBuffer);
  }


  /**
   * Constructor given a bit buffer already in our format.
   * The buffer is used as is, not copied.
   *
   * @param width       current width in pixels
   * @param height      current height in pixels
   * @param buf         internal bit buffer array
   * @param bufOffset   offset in ints to the 1st pixel row
   * @param bufLineInts width of an internal row in ints
   */
  public StdBitFISTraster(final int width, final int height, final int[] buf, final int bufOffset, final int bufLineInts) {
    this(100, width, height, 255, 0, buf, bufOffset, bufLineInts);
  }

  public StdBitFISTraster(final int dpi, final int width, final int height, final int zeroPixVal, final int onePixVal, final int[] buf, final int bufOffset, final int bufLineInts) {
    super(dpi, width, height);
    itsZeroPixVal = zeroPixVal;
    itsOnePixVal = onePixVal;
    itsBuffer = buf;
    itsBufferOffset = bufOffset;
    itsBufferOffsetBits = 0;
    itsBufferLineInts = bufLineInts;
    constructSetPixelsLock(itsBuffer);
  }

  /**
   * Set internal logical DPI to specified value.
   *
   * @param dpi value to set
   */
  public StdBitFISTraster setDPI(double dpi) {
    baseSetDPI(dpi);
    return this;
  }

  public StdBitFISTraster setPixelAspectRatio(double ratio) {
    baseSetPixelAspectRatio(ratio);
    return this;
  }

  public StdBitFISTraster setClearPixVal(int pixVal) {
    baseSetClearPixVal(pixVal);
    return this;
  }

  /**
   * Create and "zero" the pixel buffer given a margin pixel width.
   */
  protected void makeBuffer(int margin, int topMargin) {
    // Rows are rounded up to whole ints; e.g. width 100 with margin 0 gives (100+31)/32 = 4 ints
    // per row, and margins add on both sides of each row and above and below the image.
    int lineInts = (itsWidth + 2*margin + 31) / 32;
    int bufSizeInInts = lineInts * (itsHeight + 2*topMargin);

    // With zero width or height no array is made and itsBuffer stays null, which every accessor
    // below checks before touching pixels.
    if (bufSizeInInts > 0) {
      itsBuffer = newIntArray(bufSizeInInts);
      itsBufferOffset = topMargin * lineInts;
      // The margin is kept as a raw bit count, not reduced below 32; all pixel addressing folds it
      // in as itsBufferOffset*32 + itsBufferOffsetBits, so any size works.
      itsBufferOffsetBits = margin;
      itsBufferLineInts = lineInts;
    }
  }

 // a result of -1 means nothing is to be drawn
 protected int getCompositeLogicalMode(int logicalMode) {
      if (! shouldComposite()) {
          return logicalMode;
      }

      switch (getCompositeMode()) {
      case 1:
          switch (logicalMode) {
          case 0: logicalMode = 2; break;
          case 2: logicalMode = 3; break;
          case 11: logicalMode = -1; break;
          }
          break;
      }
      return logicalMode;
 }

 // stipple mask for the composite opacity: entry 0 is the mask width in bits,
 // followed by the rows of packed bits
 protected int[] getCompositeMask() {
      if (! shouldComposite()) {
          return null;
      }
      double opacity = getCompositeOpacity();
      if (opacity >= 1.0d) {
          return null;
      }

      int[] compositeMask = null;

      if (opacity < 0.07d) { // 1/16
          compositeMask = new int[] {32, 0x88888888, 0, 0, 0};
      } else if (opacity < 0.15d) {
          compositeMask = new int[] {96, 0x92492492, 0x49249249, 0x24924924, 0, 0, 0, 0, 0, 0};
      } else if (opacity < 0.3d) { // 1/4
          compositeMask = new int[] {32, 0xAAAAAAAA, 0};
      } else { // 1/2
          compositeMask = new int[] {32, 0xAAAAAAAA, 0x55555555};
      }
      return compositeMask;
 }

 // compute the LCM of two integers (e.g. width of composite mask and pattern mask)
 private int lcm (int p, int q) {
     int small;
     int large;
     if (p < q) {
         small = p;
         large = q;
     } else {
         small = q;
         large = p;
     }
     int r = 1;
     while (r != 0) {
         r = large - small * (large / small);
         large = small;
         small = r;
     }
     return (p * q) / large; // large now holds the GCD
 }

 // widen a mask so that its width is a multiple of 32 bits
 private int[] makeMask32 (int[] src) {
     int width = src[0];
     if ((width % 32) == 0) { // pure int arrays are already organized the right way
         return src;
     }

     int srcRowInts = (width + 31)/32;
     // The row count is derived from the array length after the leading width entry.
     int srcRows = (src.length-1)/srcRowInts;
     int width32 = lcm(width, 32);
     int rowInts = (width32 + 31)/32;
     int dstRows = srcRows;
     int[] dst = new int[1+(rowInts*dstRows)];
     dst[0] = width32;
     // build bit patterns for each row
     for (int dstRow=0; dstRow < dstRows; dstRow++) {
         int srcI  = 0;
         int srcV  = 0;
         int dstI  = 1+(dstRow*rowInts);
         int maskV = 0x80000000;
         for (int x=0; x < width32; x++) { // interpret every incoming bit
             // Restart the source row each time a full pattern width has been consumed, so the
             // pattern tiles seamlessly across the widened row.
             if ((x%width) == 0) { // top of srcRow
                 srcI = 1+((dstRow % srcRows)*srcRowInts);
                 srcV = 0x80000000; // reset incoming bit mask
             }
             if ((src[srcI] & srcV) != 0) {
                 dst[dstI] |= maskV;
             }
             srcV >>>= 1;
             if (srcV == 0) { // bump to next word
                 srcV = 0x80000000;
                 srcI++;
             }
             maskV >>>= 1;
             if (maskV == 0) { // bump to next word
                 maskV = 0x80000000;
                 dstI++;
             }
         }
     }
     return dst;
 }

 /**
  * Combines the pattern and composite masks into one; either may be null, and null from both means
  * no masking.
  */
 protected int[] getNetMask() {
      int[] patternMask   = getPatternMask();
      int[] compositeMask = getCompositeMask();

      if (patternMask == null) {
          return (compositeMask == null) ? null : makeMask32(compositeMask);

      } else if (compositeMask == null) {
          return makeMask32(patternMask);

      } else { // pattern intersect composite
          int pw = patternMask[0];
          int pwbi = (pw+31)/32;
          int ph = (patternMask.length-1)/pwbi;
          int cw = compositeMask[0];
          int cwbi = (cw+31)/32;
          int ch = (compositeMask.length-1)/cwbi;
          // The combined mask repeats only after the LCM of both widths and of both heights, so
          // that tile holds every pairing of the two; e.g. widths 96 and 32 with heights 3 and 2
          // give 96 bits by 6 rows.
          int lcmW =  lcm(pw, cw);
          int lcmboW =  (lcmW+31)/32; // bits out
          int lcmH = lcm(ph, ch);
          int[] mask = new int[1+(lcmboW*lcmH)];
          mask[0] = lcmW;
          // build bit patterns for each row
          for (int lcmRow=0; lcmRow < lcmH; lcmRow++) {
              int pi  = 0;
              int ci  = 0;
              int pv  = 0;
              int cv  = 0;
              int mi  = 1+(lcmRow*lcmboW);
              int mv  = 0x80000000;
              for (int x=0; x < lcmW; x++) { // interpret every incoming bit
                  if ((x % pw) == 0) {          // top of new pattern row
                      pi = 1+((lcmRow % ph)*pwbi);
                      pv = 0x80000000;        // reset incoming bit mask
                  }
                  if ((x % cw) == 0) {          // top of new composite row
                      ci = 1+((lcmRow % ch)*cwbi);
                      cv = 0x80000000;        // reset incoming bit mask
                  }
                  // A bit is drawn only where both masks allow it.
                  if (((patternMask[pi] & pv) != 0)
                      &&((compositeMask[ci] & cv) != 0)
                     ) {
                      mask[mi] |= mv;
                  }
                  pv >>>= 1;
                  if (pv == 0) {              // bump to next word
                      pv = 0x80000000;
                      pi++;
                  }
                  cv >>>= 1;
                  if (cv == 0) {              // bump to next word
                      cv = 0x80000000;
                      ci++;
                  }
                  mv >>>= 1;
                  if (mv == 0) {              // bump to next word
                      mv = 0x80000000;
                      mi++;
                  }
              }
          }
          return mask;
      }
 }

 //-----------------------------------------------------------
 // Specific Image creators and pixel accessor methods...
 //-----------------------------------------------------------


 @Override
 protected FISTrasterWriter newWriter() {
      return new StdBitFISTrasterWriter(this, this);
 }

 /**
  * Set bitmap pixel value at given coordinate.
  */
 public void setBit(int x, int y, boolean val) {
      // The field is read once into a local so the null check and the writes use the same array
      // even if localDestroy clears the field.
      final int[] buf = itsBuffer; // local!
      // Coordinates outside the raster are ignored rather than raising an error.
      if ((x >= 0) && (y >= 0)
          && (x < itsWidth) && (y < itsHeight)
          && (buf != null)
         ) {
          // Absolute bit index: e.g. offsets 0, 4 line ints, x 37, y 2 gives 2*4*32 + 37 = 293,
          // i.e. int 9 and bit 5 counted from the most significant bit.
          int bi = (itsBufferOffset + (y * itsBufferLineInts)) * 32 + (itsBufferOffsetBits + x);
          if (val) {
              buf[bi>>5] |= (0x80000000 >>> (bi & 0x1F));
          } else {
              buf[bi>>5] &= ~(0x80000000 >>> (bi & 0x1F));
          }
      }
 }

 /**
  * Return pixel value at given coordinate.
  */
 @Override
 public int getPixel(int x, int y) {
     // Maps the stored bit to one of the two configured pixel values.
     return (getBit(x, y)) ? itsOnePixVal : itsZeroPixVal;
 }

 @Override
 public int getDestTypes() {
     return 129;
 }

 @Override
 public int getPixels(int x, int y, int width, int height, FISTrasterDest dest, int destXoffset, int destYoffset) {
     // Destinations of neither supported type receive nothing and get 0.
     if (dest instanceof BitFISTrasterDest) {
         return getBits(x, y, width, height, (BitFISTrasterDest) dest, destXoffset, destYoffset);
     } else if (dest instanceof BitPixFISTrasterDest) {
         return getPixels(x, y, width, height, (BitPixFISTrasterDest) dest, destXoffset, destYoffset);
     } else {
         return 0;
     }
 }

 @Override
 public int getZeroPixVal() { return itsZeroPixVal; }
 @Override
 public int getOnePixVal()  { return itsOnePixVal; }

 /**
  * Return bit value at given coordinate.
  */
 @Override
 public boolean getBit(int x, int y) {
      boolean val = false;
      final int[] buf = itsBuffer; // local!
      // Pixels outside the raster, or with no buffer, read as false.
      if ((x >= 0) && (y >= 0)
          && (x < itsWidth) && (y < itsHeight)
          && (buf != null)
         ) {
          int bi = (itsBufferOffset + (y * itsBufferLineInts)) * 32 + (itsBufferOffsetBits + x);
          val = ((buf[bi>>5] & (0x80000000 >>> (bi & 0x1F))) != 0);
      }
      return val;
 }

 @Override
 public int getBits(int x, int y, int width, int height, BitFISTrasterDest dest, int destX, int destY) {
     // first clip for source minimums at 0,0
     if (x < 0) {
         width += x;
         destX -= x;
         x = 0;
     }
     if (y < 0) {
         height += y;
         destY -= y;
         y = 0;
     }
     // secondly, clip for maximum source size
     if (x+width > itsWidth) {
         width = itsWidth - x;
     }
     if (y+height > itsHeight) {
         height = itsHeight - y;
     }
     final int[] buf = itsBuffer; // local!
     // After clipping an empty or inverted rectangle gives width or height of 0 or less, and
     // nothing is passed on; the result is 2 either way.
     if ((width > 0) && (height > 0)
         && (buf != null)
         && (dest != null)
        ) {
         int bufShift = (itsBufferOffset * 32) + itsBufferOffsetBits;
         // The destination gets the int index and bit offset of the first clipped pixel plus this
         // raster's row stride, so it reads straight from this buffer without copying.
         int src_i = (bufShift + (y * itsBufferLineInts) * 32) + x;
         dest.setBits(destX, destY, width, height, buf, src_i>>5, src_i & 0x1F, itsBufferLineInts);
     }
     return 2;
 }

 @Override
 public int getPixels(int x, int y, int width, int height, BitPixFISTrasterDest dest, int destX, int destY) {
     // first clip for source minimums at 0,0
     if (x < 0) {
         width += x;
         destX -= x;
         x = 0;
     }
     if (y < 0) {
         height += y;
         destY -= y;
         y = 0;
     }
     // secondly, clip for maximum source size
     if (x+width > itsWidth) {
         width = itsWidth - x;
     }
     if (y+height > itsHeight) {
         height = itsHeight - y;
     }
     final int[] buf = itsBuffer; // local!
     if ((width > 0) && (height > 0)
         && (buf != null)
         && (dest != null)
        ) {
         int bufShift = (itsBufferOffset * 32) + itsBufferOffsetBits;
         int src_i = (bufShift + (y * itsBufferLineInts) * 32) + x;
         dest.setPixels(destX, destY, width, height, itsZeroPixVal, itsOnePixVal, buf, src_i>>5, src_i & 0x1F, itsBufferLineInts);
     }
     return 2;
 }

 //-----------------------------------------------------------
 // Specific Image accessor methods...
 //-----------------------------------------------------------

 @Override
 public int[]   getBitBuffer()           { return itsBuffer; }
 @Override
 public int     getBitBufferOffset()     { return itsBufferOffset; }
 @Override
 public int     getBitBufferOffsetBits() { return itsBufferOffsetBits; }
 @Override
 public int     getBitBufferLineInts()   { return itsBufferLineInts; }

 //-----------------------------------------------------------
 // Specific Image modifier methods...
 //-----------------------------------------------------------

 /**
  * Set (blt/copy) a rectangular area within this bitmap from the specified array of 32 bit packed words.
  * @param x leftmost coordinate of bitmap.
  * @param y topmost coordinate of bitmap.
  * @param width width of pixel block to fill.
  * @param height height of pixel block to fill.
  * @param s source array of bits in 32 bit packed words.
  * @param src_offset int offset of the first source pixel.
  * @param src_offsetbits bit offset of the first source pixel.
  * @param stride source row width in ints.
  */
 @Override
 public void setBits(int x, int y, int width, int height, int s[], int src_offset, int src_offsetbits, int stride) {
     final int[] buf = itsBuffer; // local!
     FISTrasterLib rasterLib = getRasterLib();
     // Missing source, buffer or raster library makes the call a no-op.
     if ((s == null) || (buf == null) || (rasterLib == null)) {
         return;
     }
     // Plain copies use logical mode 0, which compositing may remap, and the combined mask.
     rasterLib.bitBlt(s, src_offset, src_offsetbits, stride, width, height,
         buf, itsBufferOffset, itsBufferOffsetBits, itsBufferLineInts, itsWidth, itsHeight,
         x, y, getCompositeLogicalMode(0), getNetMask());
 }

 @Override
 public BitFISTraster getDestBitRaster() {
     return this;
 }

 /**
  * Set (blt) a run-encoded bit source into this bitmap.
  */
 @Override
 public void setBits(int x, int y, int w, int h,                    // dest info
                     byte r[],                                      // src bits
                     int xMap[],
                     int x_map_offset,
                     short sMap[][],
                     int sMapRowOffset,
                     int sMapTBstride
                    )
 {
     final int[] buf = itsBuffer; // local!
     FISTrasterLib rasterLib = getRasterLib();
     if ((r == null) || (buf == null) || (rasterLib == null)) {
         return;
     }
     int dstMode = getCompositeLogicalMode(0);
     rasterLib.runBitBlt(
         r, xMap, x_map_offset, sMap, sMapRowOffset, sMapTBstride,
         w, h,
         buf, itsBufferOffset, itsBufferOffsetBits, itsBufferLineInts, itsWidth, itsHeight,
         x, y, dstMode,
         getNetMask()
     );
 }

 /**
  * Draw a run-encoded region in the given color.
  */
 @Override
 public void setRegion(int x, int y, int w, int h,                  // dest info
                       int onColor,
                       byte r[],                                    // src bits
                       int xMap[],
                       int x_map_offset,
                       short sMap[][],
                       int sMapRowOffset,
                       int sMapTBstride
                       ) {
     final int[] buf = itsBuffer; // local!
     FISTrasterLib rasterLib = getRasterLib();
     if ((r == null) || (buf == null) || (rasterLib == null)) {
         return;
     }

     // the logical mode depends on which pixel value the region color maps to
     boolean zeroCloser;
     if (getCompositeMode() == 0) {
         zeroCloser = FISTimagingUtils.closerColor(getFormat(), itsZeroPixVal, onColor, itsOnePixVal);
     } else {
         zeroCloser = (onColor == itsZeroPixVal);
     }
     // Mode 11 is used when the color maps to the zero value, 2 when it maps to the one value; a
     // negative result after compositing means nothing is drawn.
     int compositeLogicalMode = getCompositeLogicalMode(zeroCloser ? 11 : 2);
     if (compositeLogicalMode < 0) {
         return;
     }
     rasterLib.runBitBlt(
         r, xMap, x_map_offset, sMap, sMapRowOffset, sMapTBstride,
         w, h,
         buf, itsBufferOffset, itsBufferOffsetBits, itsBufferLineInts, itsWidth, itsHeight,
         x, y,
         compositeLogicalMode,
         getNetMask()
     );
 }

 /**
  * Draw a rotated run-encoded region in the given color.
  */
 @Override
 public void setRotRegion(int x, int y, int w, int h,               // dest info
                          int onColor,                              // on color for this region
                          boolean leftRot,                          // left (CCW) rotate flag
                          int sweep,
                          byte r[],                                 // src bits
                          int xMap[],
                          int x_map_offset,
                          short sMap[][],
                          int sMapRowOffset,
                          int sMapTBstride
                          ) {
     final int[] buf = itsBuffer; // local!
     FISTrasterLib rasterLib = getRasterLib();
     if ((r == null) || (buf == null) || (rasterLib == null)) {
         return;
     }

     boolean zeroCloser;
     if (getCompositeMode() == 0) {
         zeroCloser = FISTimagingUtils.closerColor(getFormat(), itsZeroPixVal, onColor, itsOnePixVal);
     } else {
         zeroCloser = (onColor == itsZeroPixVal);
     }
     int compositeLogicalMode = getCompositeLogicalMode(zeroCloser ? 11 : 2);
     if (compositeLogicalMode < 0) {
         return;
     }
     rasterLib.runBitRotate(
         r, xMap, x_map_offset, sMap, sMapRowOffset, sMapTBstride,
         w, h,
         buf, itsBufferOffset, itsBufferOffsetBits, itsBufferLineInts, itsWidth, itsHeight,
         x, y,
         leftRot, sweep,
         compositeLogicalMode,
         getNetMask()
     );
 }

 /**
  * Draw a scaled and rotated run-encoded region in the given color.
  */
 @Override
 public void setScaledRotRegion(int dstX, int dstY, int dstSweepH, int dstSweepV,  // dst
                                int srcX, int srcY, int srcW, int srcH,            // src
                                int onColor,
                                boolean leftRot,
                                int sweep,
                                byte r[],
                                int xMap[],
                                int x_map_offset,
                                short sMap[][],
                                int sMapRowOffset,
                                int sMapTBstride
                                ) {
     final int[] buf = itsBuffer; // local!
     FISTrasterLib rasterLib = getRasterLib();
     if ((r == null) || (buf == null) || (rasterLib == null)) {
         return;
     }

     boolean zeroCloser;
     if (getCompositeMode() == 0) {
         zeroCloser = FISTimagingUtils.closerColor(getFormat(), itsZeroPixVal, onColor, itsOnePixVal);
     } else {
         zeroCloser = (onColor == itsZeroPixVal);
     }
     int compositeLogicalMode = getCompositeLogicalMode(zeroCloser ? 11 : 2);
     if (compositeLogicalMode < 0) {
         return;
     }
     // The work buffer is made once on first use, sized 3 times the larger raster side, and reused
     // by later calls.
     if (itsYworkBuf == null) {
         int dstYworkBpp = (itsWidth < itsHeight) ? itsHeight : itsWidth;
         itsYworkBuf = newIntArray(3*dstYworkBpp);
     }
     final int[] yWorkBuf = itsYworkBuf;
     // If allocation gave no array, drawing is skipped.
     if (yWorkBuf == null) {
         return; // can't continue!
     }
     // The invert flag is set when the color maps to the one value; this path passes only the
     // pattern mask, not the composite mask.
     rasterLib.runBitY(
         r, xMap, x_map_offset, sMap, sMapRowOffset, sMapTBstride,
         srcW, srcH,
         !zeroCloser,  // invert flag
         srcX, srcY,
         buf, itsBufferOffset, itsBufferOffsetBits, itsBufferLineInts, itsWidth, itsHeight,
         yWorkBuf,
         dstX, dstY, dstSweepH, dstSweepV,
         leftRot, sweep,
         getPatternMask(),
         compositeLogicalMode
     );
 }

 // ---------------------------------------------------------------------------------
 // regions colored from another raster are ignored
 // ---------------------------------------------------------------------------------

 @Override
 public void setRegion(int x, int y, int w, int h,
                       FISTraster raster,
                       byte r[],
                       int xMap[],
                       int x_map_offset,
                       short sMap[][],
                       int sMapRowOffset,
                       int sMapTBstride) {
 }

 @Override
 public void setRotRegion(int x, int y, int w, int h,
                          FISTraster raster,
                          boolean leftRot,
                          int sweep,
                          byte r[],
                          int xMap[],
                          int x_map_offset,
                          short sMap[][],
                          int sMapRowOffset,
                          int sMapTBstride) {
 }

 @Override
 public void setScaledRotRegion(int dstX, int dstY, int dstSweepH, int dstSweepV,  // dst
                                int srcX, int srcY, int srcW, int srcH,            // src
                                FISTraster raster,
                                boolean leftRot,
                                int sweep,
                                byte r[],
                                int xMap[],
                                int x_map_offset,
                                short sMap[][],
                                int sMapRowOffset,
                                int sMapTBstride) {
 }

 @Override
 public void fillScaledRotRegion(int dstX, int dstY,             // dst
                                 int dstW, int dstH,
                                 int srcX, int srcY,             // srcSpec
                                 int srcW, int srcH,
                                 int startColor,
                                 int fillColor,                  // not used
                                 boolean leftRot, int angle,
                                 byte r[],
                                 int xMap[],
                                 int x_map_offset,
                                 short sMap[][],
                                 int sMapRowOffset,
                                 int sMapTBstride) {
     final int[] buf = itsBuffer; // local!
     FISTrasterLib rasterLib = getRasterLib();
     if ((r == null) || (buf == null) || (rasterLib == null)) {
         return;
     }

     boolean zeroCloser;
     if (getCompositeMode() == 0) {
         // Only startColor picks the logical mode; fillColor is not read.
         zeroCloser = FISTimagingUtils.closerColor(getFormat(), itsZeroPixVal, startColor, itsOnePixVal);
     } else {
         zeroCloser = (startColor == itsZeroPixVal);
     }
     int compositeLogicalMode = getCompositeLogicalMode(zeroCloser ? 11 : 2);
     if (compositeLogicalMode < 0) {
         return;
     }
     if (itsYworkBuf == null) {
         int maxWH = (itsWidth < itsHeight) ? itsHeight : itsWidth;
         itsYworkBuf = newIntArray(3*maxWH);
     }
     final int[] yWorkBuf = itsYworkBuf;
     if (yWorkBuf == null) {
         return; // can't continue
     }
     rasterLib.runBitFillY(
         r, xMap, x_map_offset, sMap, sMapRowOffset, sMapTBstride,
         srcW, srcH,
         !zeroCloser,
         zeroCloser,
         srcX, srcY,
         buf, itsBufferOffset, itsBufferOffsetBits, itsBufferLineInts, itsWidth, itsHeight, // full pixel array
         yWorkBuf,                                                                   // work buffer
         dstX, dstY, dstW, dstH,
         leftRot, angle,
         getPatternMask(),
         compositeLogicalMode
     );
 }

 @Override
 protected void localDestroy() {
      // Clearing the fields makes later pixel calls no-ops through their null checks.
      itsBuffer = null;
      itsYworkBuf = null;
      super.localDestroy();
 }

    // 16-bit JBIG2 template context built from the pixels on row y (left of x)
    // and the two rows above it
    public int getJbig2CONTEXT(int x, int y) {
        int CONTEXT = 0;
        int i, bpos, bmask, bbits;
        final int[] buf = itsBuffer; // local!
        if (buf != null) {
            // template row N
            if ((y >= 0) && (y < itsHeight)) {
                // Start four pixels left of x; each step below moves one pixel right, moving to
                // the next int when the mask shifts out.
                bpos = (itsBufferOffset + (y * itsBufferLineInts)) * 32 + (itsBufferOffsetBits + x - 4);
                i = (bpos >> 5);
                bmask = 0x80000000 >>> (bpos & 0x1F);
                bbits = buf[i];
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0008;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0004;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0002;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0001;
                }
            }
            // template row N-1
            y -= 1;
            if ((y >= 0) && (y < itsHeight)) {
                // Row y-1 starts three pixels left of x and spans seven pixels.
                bpos = (itsBufferOffset + (y * itsBufferLineInts)) * 32 + (itsBufferOffsetBits + x - 3);
                i = (bpos >> 5);
                bmask = 0x80000000 >>> (bpos & 0x1F);
                bbits = buf[i];
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0400;
                }

                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0200;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0100;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0080;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0040;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0020;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0010;
                }
            }
            // template row N-2
            y -= 1;
            if ((y >= 0) && (y < itsHeight)) {
                // Row y-2 starts two pixels left of x and spans five pixels.
                bpos = (itsBufferOffset + (y * itsBufferLineInts)) * 32 + (itsBufferOffsetBits + x - 2);
                i = (bpos >> 5);
                bmask = 0x80000000 >>> (bpos & 0x1F);
                bbits = buf[i];
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x8000;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x4000;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x2000;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x1000;
                }
                if ((bmask >>>= 1) == 0) {
                    bbits = buf[++i];
                    bmask = 0x80000000;
                }
                if ((bbits & bmask) != 0) {
                    CONTEXT |= 0x0800;
                }
            }
        }
        return CONTEXT;
    }

}
