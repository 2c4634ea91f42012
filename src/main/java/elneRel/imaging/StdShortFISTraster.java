package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * Offscreen rasters with memory stored in an array of shortegers.
 * Note that this class has public setPixels methods intended for use by an
 * Image Writer.
 */
public class StdShortFISTraster extends BaseExtFISTraster
                 implements ShortFISTraster,
                            ShortFISTrasterDest, LUTShortFISTrasterDest,
                            BitPixFISTrasterDest, RLEBitPixFISTrasterDest,
                            FISTregionDest {

    /**
     * Row r of the traster starts at itsBufferOffset + r * (itsWidth + itsBufferLineIncr). The
     * buffer may be shared with another traster.
     */
    protected short[] itsBuffer;
    /**
     * This is the index of pixel (0,0) in itsBuffer.
     */
    protected int itsBufferOffset;
    /**
     * This is the padding after each row, not the full row length. The stride is itsWidth +
     * itsBufferLineIncr.
     */
    protected int itsBufferLineIncr;
    /**
     * Allocated lazily by the scaled and rotated region routines, and then reused.
     */
    protected int[] itsYworkBuf;   // work buffer for the runShortY routines


       /**
        * Returns whether <code>traster</code> contains enough data to be
        * used by a newly created StdShortFISTraster of size <code>srcW</code>-by-
        * <code>srcH</code> that shares data with <code>traster</code>.
        */
    public static boolean canShare(ShortFISTraster traster, int srcW, int srcH) {
        // A null traster throws NullPointerException here.
        short[] buf = traster.getShortBuffer();
        if (buf == null)
            return false;
        // Only the element count is compared. The source's offset and line increment are not taken
        // into account.
        return srcW * srcH <= buf.length;
    }


       /**
        * Creates an uninitialized traster of given format and size.
        * Storage for the traster is allocated as a single array of shortegers.
        */
    public StdShortFISTraster(int format, int width, int height) {
       this(format, width, height, null);
    }


       /**
        * Same as {@link #StdShortFISTraster(int,int,int) StdShortFISTraster(format,width,height)}, but allows use of a custom memory policy.
        */
    public StdShortFISTraster(int format, int width, int height,
    		FISTmemoryPolicy memPolicy) {
        // The buffer is made after the size is set, because makeBuffer reads itsWidth and
        // itsHeight. The memory policy is set before the buffer, presumably so that the allocation
        // goes through it.
        super(format, width, height);
        setMemPolicy(memPolicy);
        makeBuffer();
        // The set-pixels lock is built around whatever buffer the constructor ends up with, so it
        // comes last.
        constructSetPixelsLock(itsBuffer);
    }


       /**
	* Constructs a traster representing the part of <code>old</code> that
	* starts at offset (x,y) and continues for w pixels across and h pixels down.
	* The new traster shares the data of <code>old</code> (not a copy) if that
	* rectangle lies entirely within the bounds of <code>old</code> and
	* <code>old</code> has an short buffer.  Otherwise, a new data array is
	* allocated and the pixels of the rectangle are copied into it.
	*/
   public StdShortFISTraster(ShortFISTraster old,int x, int y,int w,int h) {
   		// The format is read from old before anything else, so a null old throws at once.
   		super(old.getFormat(), w, h);
		int oldW = old.getWidth(), oldH = old.getHeight();
		
			// need a short[] buffer
		short[] pixels = old.getShortBuffer();
		
		// Sharing needs the whole rectangle inside old and an short buffer. Otherwise fresh storage
		// is made and the pixels are copied through getPixels.
		if (x < 0 || y < 0 || x + w > oldW || y + h > oldH ||
				pixels == null) {
			makeBuffer();
			// makeBuffer leaves itsBuffer null when w * h is not positive. In that case the copy
			// below draws nothing.
			old.getPixels(x, y, w, h, this, 0, 0);
		}
		else {
			int myOffset = old.getShortBufferOffset();
			int myLineIncr = old.getShortBufferLineIncr();
			itsBuffer = pixels;
			// The offset points at pixel (x,y) of old. For example, with oldW 100, lineIncr 0, x
			// 10, y 5 and w 20, the offset is 510 and the new line increment is 80, so every row
			// still spans old's full stride.
			itsBufferOffset = myOffset + y * (oldW + myLineIncr) + x;
			itsBufferLineIncr = myLineIncr + (oldW - itsWidth);
			// The shared buffer belongs to old, so this traster holds a reference to it.
			ref(old);
			setLive(old);
		}
		// Resolution, aspect ratio and clear value are copied in both branches.
		baseSetDPI(old.getDPI());
		baseSetPixelAspectRatio(old.getPixelAspectRatio());
		baseSetClearPixVal(old.getClearPixVal());
		// The lock is built around the buffer this traster ended up with, whether shared or new.
		// It may be null for an empty size.
		constructSetPixelsLock(itsBuffer);
    }


       /**
        * Constructs a w-by-h traster that uses the short buffer of
        * <code>old</code> from its start if that buffer is large enough;
        * otherwise a new, uninitialized buffer is allocated.
        * @param old ShortFISTraster whose buffer may be shared
        * @param w the width (in pixels) of the new traster.
        * @param h the height (in pixels) of the new traster.
        */
    public StdShortFISTraster(ShortFISTraster old, int w, int h) {
        super(old.getFormat(), w, h);
        short[] oldBuf = old.getShortBuffer();
        // When sharing, the new traster reads old's buffer from index 0 as packed rows of w. Old's
        // offset and line increment are not used.
        if (oldBuf == null || w*h > oldBuf.length) {
            makeBuffer();
        }
        else {
            // Old's buffer is used from index 0 even when old itself starts at an offset or pads
            // its rows. The pixels therefore need not line up with old's pixels.
            itsBuffer = oldBuf;
            itsBufferOffset = 0;
            itsBufferLineIncr = 0;
            ref(old);
        }
		baseSetDPI(old.getDPI());
		baseSetPixelAspectRatio(old.getPixelAspectRatio());
		baseSetClearPixVal(old.getClearPixVal());
        constructSetPixelsLock(itsBuffer);
    }


       /**
        * Creates a traster holding a given offset of given short buffer.
        */
    public StdShortFISTraster(int format, int itsW, int itsH,
                          short[] buf, int bufOffset, int bufIncr) {
        // The caller's array is used as given, with no bounds or null checks. The caller keeps the
        // layout consistent with the width and height.
        super(format, itsW, itsH);
        itsBuffer = buf;
        itsBufferOffset = bufOffset;
        itsBufferLineIncr = bufIncr;
        constructSetPixelsLock(itsBuffer);
    }


    // ---------------- Some standard operations ------------------------------


       /**
        * Refill Traster with the given color.  This version uses the FISTrasterLib fill method.
        */
    public StdShortFISTraster clearPix(int pixel) {
        // The clear value is recorded even when there is no buffer or library, and so nothing is
        // filled.
        baseSetClearPixVal(pixel);
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (itsBuffer != null && lib != null)
            lib.shortFill((short)pixel, itsBuffer, itsBufferOffset, itsBufferLineIncr,
                         itsWidth, itsHeight);
        return this;
    }


	public StdShortFISTraster setDPI(double dpi) {
		baseSetDPI(dpi);
		return this;
	}
    
	public StdShortFISTraster setPixelAspectRatio(double ratio) {
		baseSetPixelAspectRatio(ratio);
		return this;
	}

	public StdShortFISTraster setClearPixVal(int pixVal) {
		baseSetClearPixVal(pixVal);
		return this;
	}


    // ------------ Private routines -------------


        // Called only in constructor
    protected void makeBuffer() {
        // A zero or negative size allocates nothing and leaves itsBuffer null. Every pixel routine
        // then returns without acting.
        int size = itsWidth * itsHeight;
        if (size > 0) {
            itsBuffer = newShortArray(size);
            itsBufferOffset = 0;
            itsBufferLineIncr = 0;
        }
    }


    @Override
    protected FISTrasterWriter newWriter() {
        return new StdShortFISTrasterWriter(this,this);
    }


    // -------------- Implemented getters and setters ----------------


    public void setPixel(int x, int y, int newPixel) {
        // Coordinates outside the traster, or a missing buffer, are ignored silently.
        short[] itsBuffer = this.itsBuffer;
        // Reading the field into a local once means the null check and the write see the same
        // array. The cast keeps the low 16 bits, so 70000 stores 4464.
        if (x < 0 || y < 0 || x >= itsWidth
                || y >= itsHeight || itsBuffer == null)
            return;
        else
            itsBuffer[itsBufferOffset
                    + y * (itsWidth + itsBufferLineIncr) + x]
                     = (short)newPixel;
    }


    @Override
    public int getPixel(int x, int y) {
        // The stored short is sign-extended, so values 0x8000 to 0xFFFF come back negative. 0xFFFF
        // comes back as -1.
        short[] itsBuffer = this.itsBuffer;
        // -1 marks an out-of-range read or a missing buffer, but it cannot be told apart from a
        // stored pixel whose value is -1.
        if (x < 0 || y < 0 || x >= itsWidth
                || y >= itsHeight || itsBuffer == null)
            return -1;
        else
            return itsBuffer[itsBufferOffset
                             + y * (itsWidth + itsBufferLineIncr) + x];
    }


    @Override
    public int getDestTypes() {
        return 4;
    }


    @Override
    public int getPixels(int x,int y,int w,int h, FISTrasterDest dest,
                         int destX, int destY) {
        // Only short destinations are served. For any other kind, 0 is returned and nothing is sent.
        if (dest instanceof ShortFISTrasterDest)
            return getPixels(x,y,w,h,(ShortFISTrasterDest)dest,destX,destY);
        else
            return 0;
    }


    @Override
    public int getPixels(int x,int y,int w,int h, ShortFISTrasterDest dest,
                         int destX, int destY) {
        // Clip to the traster and move the destination by the same amount. For example, x = -3 and
        // w = 10 give x = 0, w = 7 and destX + 3.
        if (x < 0) {
            w += x;
            destX -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            destY -= y;
            y = 0;
        }
        // When the area lies wholly outside, w or h ends at zero or below and nothing is sent.
        if (x + w > itsWidth)
            w = itsWidth - x;
        if (y + h > itsHeight)
            h = itsHeight - y;
        short[] buf = itsBuffer;
        // After clipping, the source pointer is at (x,y), and the increment skips the rest of each
        // stored row.
        if (w > 0 && h > 0 && buf != null && dest != null)
            dest.setPixels(destX, destY, w, h, buf,
                           itsBufferOffset + y * (itsWidth + itsBufferLineIncr) + x,
                             itsWidth + itsBufferLineIncr - w);
        // 2 is returned whenever the destination is a short destination, including when clipping
        // left nothing to send.
        return 2;
    }


       /**
        * Returns the data for this traster.  If the traster uses array-of-short
        * storage, then the array is returned.
        */
    @Override
    public short[] getShortBuffer() {
        // The array itself is returned. Writes into it change this traster and any traster sharing
        // the same buffer, and bypass pattern and compositing.
        return itsBuffer;
    }


       /**
        * Returns the starting offset for the data
        * of this traster within the data array that is
        * its buffer, for a traster that uses array-of-short storage.
        */
    @Override
    public int getShortBufferOffset()
       { return itsBufferOffset; }


       /**
        * For a traster that stores its data in an array of short, this
        * returns the number of array elements skipped between the end of
        * one row of the traster and the start of the next.
        */
    @Override
    public int getShortBufferLineIncr()
       { return itsBufferLineIncr; }


    @Override
    public void setPixels(int x, int y, int w, int h,
                          short[] scanLine, int offset, int dataIncr) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        // Compositing takes the C variant with component layout and mode. Otherwise a plain copy
        // is made under the pattern mask.
        if (scanLine == null || itsBuffer == null || rasterLib == null)
            return;
        else if (shouldComposite())
            rasterLib.shortBltC( scanLine, offset, dataIncr,
                            w, h, getComponentBits(), getComponentShifts(),
                            itsBuffer, itsBufferOffset,
                            itsBufferLineIncr, itsWidth, itsHeight,
                            x, y, getPatternMask(), getCompositeMode(),
                            getCompositeOpacityQ16() );
        else
            rasterLib.shortBlt( scanLine, offset, dataIncr,
                            w, h, itsBuffer, itsBufferOffset,
                            itsBufferLineIncr, itsWidth, itsHeight, x, y,
                            getPatternMask());
    }


    @Override
    public ShortFISTraster getDestShortRaster() {
        // Direct access to the buffer would bypass the pattern and compositing, so it is offered
        // only when neither applies.
        if (hasPattern() || shouldComposite())
            return null;
        else {
            // The caller may then write straight into itsBuffer at the offset and line increment
            // given by the getters.
            return this;
        }
    }


    @Override
    public void setPixels(int dx, int dy, int w, int h, short[] palette,
            byte[] scanLines, int offset, int dataIncr) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (scanLines == null || palette == null || itsBuffer == null
                                             || rasterLib == null)
            return;
        // Byte pixels are expanded through the palette. This path has no compositing variant.
        rasterLib.byteShortBlt( scanLines, offset, dataIncr,
                       w, h, palette,
                       itsBuffer, itsBufferOffset,
                       itsBufferLineIncr, itsWidth, itsHeight, dx, dy,
                       getPatternMask());
    }


    @Override
    public void setPixels(int destX, int destY, int w, int h, int xBase,
                          int srcY, int[] nonzeroVals, int offset,
                          int dataLength, int pixelValueOfZeros) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (nonzeroVals == null || itsBuffer == null || rasterLib == null)
            return;
        // xBase and srcY are cast to short, so values outside the short range wrap. For example,
        // 40000 becomes -25536.
        if (shouldComposite())
            rasterLib.bitShortBltC(nonzeroVals, offset,
                                  dataLength, pixelValueOfZeros,
                                  w, h, (short)xBase, (short)srcY,
                                  getComponentBits(), getComponentShifts(),
                                  itsBuffer, itsBufferOffset,
                                  itsBufferLineIncr, itsWidth, itsHeight,
                                  destX, destY, getPatternMask(),
                                  getCompositeMode(), getCompositeOpacityQ16());
        else
            rasterLib.bitShortBlt(nonzeroVals, offset,
                                  dataLength, pixelValueOfZeros,
                                  w, h, (short)xBase, (short)srcY, itsBuffer, itsBufferOffset,
                                  itsBufferLineIncr, itsWidth, itsHeight,
                                  destX, destY, getPatternMask());
    }


    @Override
    public void setPixels(int x, int y, int w, int h, int srcX, int srcY,
                          byte[] scanLines, int[] palette, int offset,
                          short[][] interlaceData, int dataOffset, int dataIncr) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (scanLines == null || itsBuffer == null || rasterLib == null)
            return;
        if (shouldComposite())
            rasterLib.runShortBltC(scanLines, palette, offset,
                             interlaceData, dataOffset, dataIncr, w, h, (short)srcX, (short)srcY,
                             getComponentBits(), getComponentShifts(),
                             itsBuffer, itsBufferOffset,
                             itsBufferLineIncr, itsWidth, itsHeight,
                             x, y, false, getPatternMask(),
                             getCompositeMode(), getCompositeOpacityQ16());
        else
            rasterLib.runShortBlt( scanLines, palette, offset,
                                 interlaceData, dataOffset,dataIncr,
                                 w, h, (short)srcX, (short)srcY, itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 x, y, false, getPatternMask());
    }


    @Override
    public void setRegion(int dx, int dy, int w, int h,
                            int charDataOffset, byte[] charData,
                            int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int charDataIncr) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (charData == null || itsBuffer == null || rasterLib == null)
            return;
        // The library has no pixel function form for shorts, so the pix image or the palette
        // gives the pixels.
        // Take pixels from pixImage if it is a short traster,
        // otherwise from the palette.
        FISTraster pixImage = getPixImage();
        // A pix image is sampled from its own short buffer at (getPixImageDx, getPixImageDy). It
        // is used only when it is a short traster.
        if (pixImage instanceof ShortFISTraster) {
            ShortFISTraster iPixImage = (ShortFISTraster)pixImage;
            rasterLib.runShortBlt( charData, colorPalette, offset,
                             xOffsets, xoffset, charDataIncr, w, h,
                             iPixImage.getShortBuffer(), iPixImage.getShortBufferOffset(),
                             iPixImage.getShortBufferLineIncr(), pixImage.getWidth(),
                             pixImage.getHeight(), getPixImageDx(), getPixImageDy(),
                             itsBuffer, itsBufferOffset,
                             itsBufferLineIncr, itsWidth, itsHeight,
                             dx, dy, getPatternMask());
        }
        else {
            if (shouldComposite())
                rasterLib.runShortBltC(charData, colorPalette, offset,
                         xOffsets, xoffset, charDataIncr, w, h, (short)0, (short)charDataOffset,
                         getComponentBits(), getComponentShifts(),
                         itsBuffer, itsBufferOffset,
                         itsBufferLineIncr, itsWidth, itsHeight,
                         dx, dy, true, getPatternMask(),
                         getCompositeMode(), getCompositeOpacityQ16());
            else
                rasterLib.runShortBlt( charData, colorPalette, offset,
                            xOffsets, xoffset, charDataIncr, w, h, (short)0, (short)charDataOffset,
                            itsBuffer, itsBufferOffset,
                            itsBufferLineIncr, itsWidth, itsHeight,
                            dx, dy, true, getPatternMask());
        }
    }


    @Override
    public void setRotRegion(int dx, int dy, int w, int h,
                            int charDataOffset,
                            boolean mirror, int quadrantRotation,
                            byte[] charData,
                            int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int yoffset) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charData == null || itsBuffer == null || lib == null)
            return;
        // The rotated region has a composite variant, like the unrotated one. The rotated path
        // does not use the pix image.
        if (shouldComposite())
            lib.runShortRotateC(charData, colorPalette, offset,
                                 xOffsets, xoffset, yoffset, w, h, (short)0, (short)charDataOffset,
                                 getComponentBits(), getComponentShifts(),
                                 itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 dx, dy, mirror, quadrantRotation,
                                 true, getPatternMask(),
                                 getCompositeMode(), getCompositeOpacityQ16());
        else
            lib.runShortRotate(charData, colorPalette, offset,
                                 xOffsets, xoffset, yoffset, w, h, (short)0, (short)charDataOffset,
                                 itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 dx, dy, mirror, quadrantRotation,
                                 true, getPatternMask());
    }


    @Override
    public void setScaledRotRegion(int dx, int dy, int sx, int sy,
                            int xs, int ys, int w, int h, int charDataOffset,
                            boolean mirror, int quadrantRotation,
                            byte[] charData,
                            int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int yoffset) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charData == null || itsBuffer == null || lib == null)
            return;
        // The work buffer holds three times the larger dimension. For example, 640 by 480 gives
        // 1920 ints. It is made once and shared by all runShortY and runShortFillY calls.
        if (itsYworkBuf == null) {
            int maxDim = itsWidth;
            if (itsWidth < itsHeight)
                maxDim = itsHeight;   // no need to go beyond max dimension
            itsYworkBuf = newIntArray(maxDim * 3);
        }
        lib.runShortY(charData, colorPalette, offset,
                                 xOffsets, xoffset, yoffset, w, h, (short)charDataOffset,
                                 getComponentBits(), getComponentShifts(),
                                 xs, ys, itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 itsYworkBuf, dx, dy, sx, sy, mirror, quadrantRotation,
                                 getPatternMask(), getCompositeMode(), getCompositeOpacityQ16());
    }


    @Override
    public void setRegion(int dx, int dy, int w, int h,
                          FISTraster charData, byte[] charImage,
                          int[] colorPalette, int offset,
                          short[][] xOffsets, int xoffset, int yoffset) {
        // An unrotated, unmirrored region is the rotated case with quadrant 0.
        setRotRegion(dx, dy, w, h, charData, false, 0,
                     charImage, colorPalette, offset, xOffsets, xoffset, yoffset);
    }


    @Override
    public void setRotRegion(int dx, int dy, int w, int h,
                            FISTraster charData, boolean mirror, int quadrantRotation,
                            byte[] charImage, int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int yoffset) {
        // Delegates with sx and sy at 0 and xs and ys at 65536.
        setScaledRotRegion(dx, dy, 0, 0, 65536, 65536, w, h,
                     charData, mirror, quadrantRotation,
                     charImage, colorPalette, offset, xOffsets, xoffset, yoffset);
    }


    @Override
    public void setScaledRotRegion(int dx, int dy, int sx, int sy,
                            int xs, int ys, int w, int h,
                            FISTraster charData, boolean mirror, int quadrantRotation,
                            byte[] charImage, int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int yoffset) {
        // The library has no short form for a raster glyph source, so such regions are skipped,
        // as the int traster skips sources that are not int trasters.
    }


    @Override
    public void fillScaledRotRegion(int dx, int dy, int sx, int sy,
                                     int xs, int ys, int w, int h,
                                     int xoffset, int yoffset,
                                     boolean mirror, int quadrantRotation,
                            byte[] charImage, int[] colorPalette, int offset,
                            short[][] xOffsets, int xo, int yo) {
        short[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charImage == null || itsBuffer == null || lib == null)
            return;
        // This is the same buffer as in setScaledRotRegion, and whichever runs first allocates it.
        // It is sized from itsWidth and itsHeight, which this traster never changes.
        if (itsYworkBuf == null) {
            int maxDim = itsWidth;
            if (itsWidth < itsHeight)
                maxDim = itsHeight;   // no need to go beyond max dimension
            itsYworkBuf = newIntArray(maxDim * 3);
        }
        // xoffset and yoffset are cut to shorts here, so values outside the short range wrap.
        lib.runShortFillY( charImage, colorPalette, offset,
                     xOffsets, xo, yo, w, h, (short)xoffset, (short)yoffset,
                     getComponentBits(), getComponentShifts(),
                     xs, ys, itsBuffer, itsBufferOffset,
                     itsBufferLineIncr, itsWidth, itsHeight,
                     itsYworkBuf, dx, dy, sx, sy, mirror, quadrantRotation,
                     getPatternMask(), getCompositeMode(), getCompositeOpacityQ16());
    }


}
