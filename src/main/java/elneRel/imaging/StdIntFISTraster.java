/*
 * An in-memory raster that keeps one int per pixel in an array it may own or share, addressing
 * pixel (x,y) at itsBufferOffset + y * (itsWidth + itsBufferLineIncr) + x. Constructors either
 * allocate a packed array, or adopt the array of another int traster or a caller's array, so one
 * array can back several trasters. Incoming pixels from the many setPixels, setRegion and channel
 * overloads are null-checked, then handed to FISTrasterLib blit routines, using the composite
 * variant when shouldComposite() holds. getPixels clips a window and passes it to an
 * IntFISTrasterDest, and DWT data arrives through startDWTchannels, setDWTchannel and
 * finishDWTchannels.
 */
package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * Offscreen rasters with memory stored in an array of integers.
 * Note that this class has public setPixels methods intended for use by an
 * Image Writer.
 */
public class StdIntFISTraster extends BaseExtFISTraster
                 implements IntFISTraster,
                            IntFISTrasterDest, LUTIntFISTrasterDest,
                            BitPixFISTrasterDest, RLEBitPixFISTrasterDest,
                            FISTregionDest, FISTchannelDest {

    /**
     * The array may be shared with other trasters, so writes here can show up in them; null when
     * makeBuffer allocated nothing or after localDestroy, and every drawing method then returns
     * without effect.
     */
    protected int[] itsBuffer;
    /**
     * Index of pixel (0,0) in itsBuffer; nonzero when this traster is a window into a larger
     * array.
     */
    protected int itsBufferOffset;
    /**
     * Elements skipped after each row, so the row stride is itsWidth + itsBufferLineIncr; zero
     * means rows are packed.
     */
    protected int itsBufferLineIncr;
    /**
     * Created on first use by the scaled region methods with 3 * max(itsWidth, itsHeight) ints,
     * reused afterwards and dropped in localDestroy.
     */
    protected int[] itsYworkBuf;   // work buffer for the runIntY routines


       /**
        * Returns whether <code>traster</code> contains enough data to be
        * used by a newly created StdIntFISTraster of size <code>srcW</code>-by-
        * <code>srcH</code> that shares data with <code>traster</code>.
        */
    public static boolean canShare(IntFISTraster traster, int srcW, int srcH) {
        // Only the pixel count is compared with the array length; the traster's own offset and
        // line increment are ignored, matching the w-by-h constructor that reads from index 0.
        // Example: a 5000-int buffer allows 70x70 (4900) but not 80x70 (5600).
        int[] buf = traster.getIntBuffer();
        if (buf == null)
            return false;
        return srcW * srcH <= buf.length;
    }


       /**
        * Creates an uninitialized traster of given format and size.
        * Storage for the traster is allocated as a single array of integers.
        */
    public StdIntFISTraster(int format, int width, int height) {
       // Delegates with a null memory policy.
       this(format, width, height, null);
    }


       /**
        * Same as {@link #StdIntFISTraster(int,int,int) StdIntFISTraster(format,width,height)}, but allows use of a custom memory policy.
        */
    public StdIntFISTraster(int format, int width, int height,
    		FISTmemoryPolicy memPolicy) {
        // The policy is set before makeBuffer allocates, and constructSetPixelsLock is called only
        // once itsBuffer is settled, null if the width or height was not positive.
        super(format, width, height);
        setMemPolicy(memPolicy);
        makeBuffer();
        constructSetPixelsLock(itsBuffer);
    }


       /**
	* Constructs a traster representing the part of <code>old</code> that
	* starts at offset (x,y) and continues for w pixels across and h pixels down.
	* The new traster shares the data of <code>old</code> (not a copy) if that
	* rectangle lies entirely within the bounds of <code>old</code> and
	* <code>old</code> has an int buffer.  Otherwise, a new data array is
	* allocated and the pixels of the rectangle are copied into it.
	*/
   public StdIntFISTraster(IntFISTraster old,int x, int y,int w,int h) {
   		// Base state gets the new w and h, so itsWidth below is the sub-rectangle's width, not
   		// old's.
   		super(old.getFormat(), w, h);
		int oldW = old.getWidth(), oldH = old.getHeight();
		
			// need an int[] buffer
		int[] pixels = old.getIntBuffer();
		
		// Any part of the rectangle outside old, or an old without an int array, forces the copy
		// path; no ref to old is taken there, so later changes to old are not seen.
		if (x < 0 || y < 0 || x + w > oldW || y + h > oldH ||
				pixels == null) {
			makeBuffer();
			// This traster acts as the IntFISTrasterDest, receiving the rectangle at its own (0,0)
			// through its setPixels.
			old.getPixels(x, y, w, h, this, 0, 0);
		}
		else {
			// The view keeps old's row stride: start at row y, column x of old, then skip old's
			// extra columns. Example: old 100 wide, offset 0, line increment 0, view at (10,5) of
			// width 30 gives offset 5*100+10 = 510 and line increment 70, a stride of 100.
			int myOffset = old.getIntBufferOffset();
			int myLineIncr = old.getIntBufferLineIncr();
			itsBuffer = pixels;
			itsBufferOffset = myOffset + y * (oldW + myLineIncr) + x;
			itsBufferLineIncr = myLineIncr + (oldW - itsWidth);
			// ref and setLive tie this view to old, since both now use the same array.
			ref(old);
			setLive(old);
		}
		// Both paths copy DPI, aspect ratio and clear value from old.
		baseSetDPI(old.getDPI());
		baseSetPixelAspectRatio(old.getPixelAspectRatio());
		baseSetClearPixVal(old.getClearPixVal());
		constructSetPixelsLock(itsBuffer);
    }


       /**
        * Constructs a w-by-h traster that uses the int buffer of
        * <code>old</code> from its start if that buffer is large enough;
        * otherwise a new, uninitialized buffer is allocated.
        * @param old IntFISTraster whose buffer may be shared
        * @param w the width (in pixels) of the new traster.
        * @param h the height (in pixels) of the new traster.
        */
    public StdIntFISTraster(IntFISTraster old, int w, int h) {
        super(old.getFormat(), w, h);
        int[] oldBuf = old.getIntBuffer();
        // The shared array is used from index 0 with packed rows of width w, whatever offset and
        // line increment old itself uses, so the pixels seen are old's only when old is packed and
        // as wide as w.
        if (oldBuf == null || w*h > oldBuf.length) {
            makeBuffer();
        }
        else {
            // Shares old's array rather than copying it; writes through either traster change the
            // same ints.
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
        * Creates a traster holding a given offset of given int buffer.
        */
    public StdIntFISTraster(int format, int itsW, int itsH,
                          int[] buf, int bufOffset, int bufIncr) {
        // The caller's array and layout are taken as given, with no size check against itsW and
        // itsH.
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
    public StdIntFISTraster clearPix(int pixel) {
        // The clear value is recorded even when there is no buffer or library to fill with.
        baseSetClearPixVal(pixel);
        // A local copy is read once so the null check and the fill use the same array reference;
        // the fill covers only this traster's rows and skips the line increment.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (itsBuffer != null && lib != null)
            lib.intFill(pixel, itsBuffer, itsBufferOffset, itsBufferLineIncr,
                         itsWidth, itsHeight);
        return this;
    }


	/**
	 * Chainable setters that return this as StdIntFISTraster so calls can be chained on the
	 * concrete type.
	 */
	public StdIntFISTraster setDPI(double dpi) {
		baseSetDPI(dpi);
		return this;
	}
    
	public StdIntFISTraster setPixelAspectRatio(double ratio) {
		baseSetPixelAspectRatio(ratio);
		return this;
	}

	public StdIntFISTraster setClearPixVal(int pixVal) {
		baseSetClearPixVal(pixVal);
		return this;
	}


    // ------------ Private routines -------------


        // Called only in constructor
    protected void makeBuffer() {
        // A zero or negative width or height leaves itsBuffer unset, so the traster then draws
        // nothing.
        int size = itsWidth * itsHeight;
        if (size > 0) {
            itsBuffer = newIntArray(size);
            itsBufferOffset = 0;
            itsBufferLineIncr = 0;
        }
    }


    @Override
    protected FISTrasterWriter newWriter() {
        // This traster is passed twice to the writer, in two separate argument positions.
        return new StdIntFISTrasterWriter(this,this);
    }


    // -------------- Implemented getters and setters ----------------


    public void setPixel(int x, int y, int newPixel) {
        // Out-of-range coordinates or a missing buffer are ignored silently. Example: offset 510,
        // width 30, line increment 70, pixel (2,3) is stored at 510 + 3*100 + 2 = 812.
        int[] itsBuffer = this.itsBuffer;
        if (x < 0 || y < 0 || x >= itsWidth
                || y >= itsHeight || itsBuffer == null)
            return;
        else
            itsBuffer[itsBufferOffset
                    + y * (itsWidth + itsBufferLineIncr) + x]
                     = newPixel;
    }


    @Override
    public int getPixel(int x, int y) {
        // Returns -1 for out-of-range coordinates or no buffer, which a caller cannot tell apart
        // from a stored pixel whose value is -1.
        int[] itsBuffer = this.itsBuffer;
        if (x < 0 || y < 0 || x >= itsWidth
                || y >= itsHeight || itsBuffer == null)
            return -1;
        else
            return itsBuffer[itsBufferOffset
                             + y * (itsWidth + itsBufferLineIncr) + x];
    }


    @Override
    public int getDestTypes() {
        // A fixed constant, independent of format or state.
        return 8;
    }


    @Override
    public int getPixels(int x,int y,int w,int h, FISTrasterDest dest,
                         int destX, int destY) {
        // Only int destinations are served; any other destination gets 0 and no pixels.
        if (dest instanceof IntFISTrasterDest)
            return getPixels(x,y,w,h,(IntFISTrasterDest)dest,destX,destY);
        else
            return 0;
    }


    /**
     * The request is clipped to this traster, shifting the destination origin by the same amount.
     * Example: x = -4, w = 10, destX = 0 becomes x = 0, w = 6, destX = 4.
     */
    @Override
    public int getPixels(int x,int y,int w,int h, IntFISTrasterDest dest,
                         int destX, int destY) {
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
        if (x + w > itsWidth)
            w = itsWidth - x;
        if (y + h > itsHeight)
            h = itsHeight - y;
        int[] buf = itsBuffer;
        // The line increment sent lets the destination jump from the end of w pixels to the start
        // of the next row; the method returns 2 whether or not any pixels were sent.
        if (w > 0 && h > 0 && buf != null && dest != null)
            dest.setPixels(destX, destY, w, h, buf,
                           itsBufferOffset + y * (itsWidth + itsBufferLineIncr) + x,
                             itsWidth + itsBufferLineIncr - w);
        return 2;
    }


       /**
        * Returns the data for this traster.  If the traster uses array-of-int
        * storage, then the array is returned.
        */
    @Override
    public int[] getIntBuffer() {
        return itsBuffer;
    }


       /**
        * Returns the starting offset for the data
        * of this traster within the data array that is
        * its buffer, for a traster that uses array-of-int storage.
        */
    @Override
    public int getIntBufferOffset()
       { return itsBufferOffset; }


       /**
        * For a traster that stores its data in an array of int, this
        * returns the number of array elements skipped between the end of
        * one row of the traster and the start of the next.
        */
    @Override
    public int getIntBufferLineIncr()
       { return itsBufferLineIncr; }


    /**
     * Target clipping is left to the library, which receives itsWidth and itsHeight and the
     * destination x, y.
     */
    @Override
    public void setPixels(int x, int y, int w, int h,
                          int[] scanLine, int offset, int dataIncr) {
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        // With compositing on, the component bit counts and shifts, composite mode and Q16 opacity
        // go to intBltC; otherwise intBlt applies only the pattern mask.
        if (scanLine == null || itsBuffer == null || rasterLib == null)
            return;
        else if (shouldComposite())
            rasterLib.intBltC( scanLine, offset, dataIncr,
                            w, h, getComponentBits(), getComponentShifts(),
                            itsBuffer, itsBufferOffset,
                            itsBufferLineIncr, itsWidth, itsHeight,
                            x, y, getPatternMask(), getCompositeMode(),
                            getCompositeOpacityQ16() );
        else
            rasterLib.intBlt( scanLine, offset, dataIncr,
                            w, h, itsBuffer, itsBufferOffset,
                            itsBufferLineIncr, itsWidth, itsHeight, x, y,
                            getPatternMask());
    }


    @Override
    public IntFISTraster getDestIntRaster() {
        // Returning this lets callers write straight into the buffer, which skips the pattern mask
        // and compositing; so when either is active null is returned and callers such as the tiled
        // fallback in the converter go through setPixels instead.
        if (hasPattern() || shouldComposite())
            return null;
        else {
            return this;
        }
    }


    @Override
    public void setPixels(int dx, int dy, int w, int h, int[] palette,
            byte[] scanLines, int offset, int dataIncr) {
        // Palette-indexed bytes are expanded through the palette; this path has no composite
        // variant, only the pattern mask.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (scanLines == null || palette == null || itsBuffer == null
                                             || rasterLib == null)
            return;
        rasterLib.byteIntBlt( scanLines, offset, dataIncr,
                       w, h, palette,
                       itsBuffer, itsBufferOffset,
                       itsBufferLineIncr, itsWidth, itsHeight, dx, dy,
                       getPatternMask());
    }


    @Override
    public void setPixels(int destX, int destY, int w, int h, int xBase,
                          int srcY, int[] nonzeroVals, int offset,
                          int dataLength, int pixelValueOfZeros) {
        // Same composite split as the int setPixels; nonzeroVals and pixelValueOfZeros are passed
        // through to the bit blit unchanged.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (nonzeroVals == null || itsBuffer == null || rasterLib == null)
            return;
        if (shouldComposite())
            rasterLib.bitIntBltC(nonzeroVals, offset,
                                  dataLength, pixelValueOfZeros,
                                  w, h, xBase, srcY,
                                  getComponentBits(), getComponentShifts(),
                                  itsBuffer, itsBufferOffset,
                                  itsBufferLineIncr, itsWidth, itsHeight,
                                  destX, destY, getPatternMask(),
                                  getCompositeMode(), getCompositeOpacityQ16());
        else
            rasterLib.bitIntBlt(nonzeroVals, offset,
                                  dataLength, pixelValueOfZeros,
                                  w, h, xBase, srcY, itsBuffer, itsBufferOffset,
                                  itsBufferLineIncr, itsWidth, itsHeight,
                                  destX, destY, getPatternMask());
    }


    @Override
    public void setPixels(int x, int y, int w, int h, int srcX, int srcY,
                          byte[] scanLines, int[] palette, int offset,
                          short[][] interlaceData, int dataOffset, int dataIncr) {
        // The palette is not null-checked here, unlike the other palette overload.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (scanLines == null || itsBuffer == null || rasterLib == null)
            return;
        // The false argument differs from the region methods below, which pass true in the same
        // position.
        if (shouldComposite())
            rasterLib.runIntBltC(scanLines, palette, offset,
                             interlaceData, dataOffset, dataIncr, w, h, srcX, srcY,
                             getComponentBits(), getComponentShifts(),
                             itsBuffer, itsBufferOffset,
                             itsBufferLineIncr, itsWidth, itsHeight,
                             x, y, false, getPatternMask(),
                             getCompositeMode(), getCompositeOpacityQ16());
        else
            rasterLib.runIntBlt( scanLines, palette, offset,
                                 interlaceData, dataOffset,dataIncr,
                                 w, h, srcX, srcY, itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 x, y, false, getPatternMask());
    }


    @Override
    public void setRegion(int dx, int dy, int w, int h,
                            int charDataOffset, byte[] charData,
                            int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int charDataIncr) {
        // Three sources are tried in order: a pixel function, then an int pixel image, then the
        // palette; charDataOffset is used only in the palette path.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (charData == null || itsBuffer == null || rasterLib == null)
            return;
        FISTpixelFunc pixFunc = getPixFunc();
        // The pixel-function path does not consult shouldComposite; a pattern mask is applied by
        // wrapping the function in MaskFISTpixelFunc rather than passed to the library.
        if (pixFunc != null) {
            int[] pattern = getPatternMask();
            if (pattern != null) {
                MaskFISTpixelFunc func = new MaskFISTpixelFunc(pattern,pixFunc);
                pixFunc = func;
            }
            rasterLib.runIntBlt( charData, colorPalette, offset,
                                 xOffsets, xoffset, charDataIncr, w, h,
                                 pixFunc, 0, 0, itsBuffer, itsBufferOffset,
                          itsBufferLineIncr, itsWidth, itsHeight, dx, dy );
        }
        else {
            // Take pixels from pixImage if it is an int traster,
            // otherwise from the palette.
            FISTraster pixImage = getPixImage();
            // Pixels come from the image's own int array, offset and line increment, placed by
            // getPixImageDx and getPixImageDy; this path also has no composite variant.
            if (pixImage instanceof IntFISTraster) {
                IntFISTraster iPixImage = (IntFISTraster)pixImage;
                rasterLib.runIntBlt( charData, colorPalette, offset,
                                 xOffsets, xoffset, charDataIncr, w, h,
                                 iPixImage.getIntBuffer(), iPixImage.getIntBufferOffset(),
                                 iPixImage.getIntBufferLineIncr(), pixImage.getWidth(),
                                 pixImage.getHeight(), getPixImageDx(), getPixImageDy(),
                                 itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 dx, dy, getPatternMask());
            }
            else {
                // The palette path passes 0 and charDataOffset as the source position and true
                // where the run setPixels passes false.
                if (shouldComposite())
                    rasterLib.runIntBltC(charData, colorPalette, offset,
                             xOffsets, xoffset, charDataIncr, w, h, 0, charDataOffset,
                             getComponentBits(), getComponentShifts(),
                             itsBuffer, itsBufferOffset,
                             itsBufferLineIncr, itsWidth, itsHeight,
                             dx, dy, true, getPatternMask(),
                             getCompositeMode(), getCompositeOpacityQ16());
                else
                    rasterLib.runIntBlt( charData, colorPalette, offset,
                                xOffsets, xoffset, charDataIncr, w, h, 0, charDataOffset,
                                itsBuffer, itsBufferOffset,
                                itsBufferLineIncr, itsWidth, itsHeight,
                                dx, dy, true, getPatternMask());
            }
        }
    }


    @Override
    public void setRotRegion(int dx, int dy, int w, int h,
                            int charDataOffset,
                            boolean mirror, int quadrantRotation,
                            byte[] charData,
                            int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int yoffset) {
        // Rotation and mirroring are handled in the library; the int-offset variant calls
        // runIntRotate directly and does not go through setScaledRotRegion.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charData == null || itsBuffer == null || lib == null)
            return;
        if (shouldComposite())
            lib.runIntRotateC(charData, colorPalette, offset,
                                 xOffsets, xoffset, yoffset, w, h, 0, charDataOffset,
                                 getComponentBits(), getComponentShifts(),
                                 itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 dx, dy, mirror, quadrantRotation,
                                 true, getPatternMask(),
                                 getCompositeMode(), getCompositeOpacityQ16());
        else
            lib.runIntRotate(charData, colorPalette, offset,
                                 xOffsets, xoffset, yoffset, w, h, 0, charDataOffset,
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
        // Unlike the other region methods there is no shouldComposite branch: runIntY always
        // receives the composite mode and opacity.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charData == null || itsBuffer == null || lib == null)
            return;
        // The work buffer is sized once from the larger dimension of this traster, never from w or
        // h, and is shared with the other scaled methods.
        if (itsYworkBuf == null) {
            int maxDim = itsWidth;
            if (itsWidth < itsHeight)
                maxDim = itsHeight;   // no need to go beyond max dimension
            itsYworkBuf = newIntArray(maxDim * 3);
        }
        lib.runIntY(charData, colorPalette, offset,
                                 xOffsets, xoffset, yoffset, w, h, charDataOffset,
                                 getComponentBits(), getComponentShifts(),
                                 xs, ys, itsBuffer, itsBufferOffset,
                                 itsBufferLineIncr, itsWidth, itsHeight,
                                 itsYworkBuf, dx, dy, sx, sy, mirror, quadrantRotation,
                                 getPatternMask(), getCompositeMode(), getCompositeOpacityQ16());
    }


    /**
     * The FISTraster overloads chain: setRegion calls setRotRegion with no mirror and rotation 0,
     * which calls setScaledRotRegion with sx and sy 0 and xs and ys 65536, so all three end in the
     * same runIntY call.
     */
    @Override
    public void setRegion(int dx, int dy, int w, int h,
                          FISTraster charData, byte[] charImage,
                          int[] colorPalette, int offset,
                          short[][] xOffsets, int xoffset, int yoffset) {
        setRotRegion(dx, dy, w, h, charData, false, 0,
                     charImage, colorPalette, offset, xOffsets, xoffset, yoffset);
    }


    @Override
    public void setRotRegion(int dx, int dy, int w, int h,
                            FISTraster charData, boolean mirror, int quadrantRotation,
                            byte[] charImage, int[] colorPalette, int offset,
                            short[][] xOffsets, int xoffset, int yoffset) {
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
        // Returns silently unless charData is an int traster with an int array; its buffer,
        // offset, line increment and size are then passed to runIntY.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charImage == null || itsBuffer == null || lib == null)
            return;
        if (! (charData instanceof IntFISTraster) )
            return;
        IntFISTraster iCharData = (IntFISTraster) charData;
        int[] charBuffer = iCharData.getIntBuffer();
        if (charBuffer == null)
            return;
        // Lazily creates the same shared work buffer as the byte-based setScaledRotRegion.
        if (itsYworkBuf == null) {
            int maxDim = itsWidth;
            if (itsWidth < itsHeight)
                maxDim = itsHeight;   // no need to go beyond max dimension
            itsYworkBuf = newIntArray(maxDim * 3);
        }
        lib.runIntY( charImage, colorPalette, offset,
                     xOffsets, xoffset, yoffset, w, h, charBuffer, iCharData.getIntBufferOffset(),
                     iCharData.getIntBufferLineIncr(), charData.getWidth(),
                     charData.getHeight(), getComponentBits(), getComponentShifts(),
                     xs, ys, itsBuffer, itsBufferOffset,
                     itsBufferLineIncr, itsWidth, itsHeight,
                     itsYworkBuf, dx, dy, sx, sy, mirror, quadrantRotation,
                     getPatternMask(), getCompositeMode(), getCompositeOpacityQ16());
    }


    @Override
    public void fillScaledRotRegion(int dx, int dy, int sx, int sy,
                                     int xs, int ys, int w, int h,
                                     int xoffset, int yoffset,
                                     boolean mirror, int quadrantRotation,
                            byte[] charImage, int[] colorPalette, int offset,
                            short[][] xOffsets, int xo, int yo) {
        // Parameter order differs from the call: xo and yo go where the other methods pass xoffset
        // and yoffset, while xoffset and yoffset follow w and h.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib lib = getRasterLib();
        if (charImage == null || itsBuffer == null || lib == null)
            return;
        if (itsYworkBuf == null) {
            int maxDim = itsWidth;
            if (itsWidth < itsHeight)
                maxDim = itsHeight;   // no need to go beyond max dimension
            itsYworkBuf = newIntArray(maxDim * 3);
        }
        // runIntFillY also receives the composite mode and opacity directly, with no
        // shouldComposite branch.
        lib.runIntFillY( charImage, colorPalette, offset,
                     xOffsets, xo, yo, w, h, xoffset, yoffset,
                     getComponentBits(), getComponentShifts(),
                     xs, ys, itsBuffer, itsBufferOffset,
                     itsBufferLineIncr, itsWidth, itsHeight,
                     itsYworkBuf, dx, dy, sx, sy, mirror, quadrantRotation,
                     getPatternMask(), getCompositeMode(), getCompositeOpacityQ16());
    }


    @Override
    public void setChannel(int dx,int dy,int w,int h, int bits,int shift,
                     short[] channelData,int channelOffset,int channelLineIncr) {
        // bits and shift go to channelIntBlt unchanged; no pattern mask or compositing is applied
        // on this path.
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (channelData == null || itsBuffer == null || rasterLib == null)
            return;
        rasterLib.channelIntBlt( channelData, channelOffset, channelLineIncr,
                                          w, h, bits, shift, itsBuffer,
                                          itsBufferOffset, itsBufferLineIncr,
                                          itsWidth, itsHeight, dx, dy);
    }

    @Override
    public boolean wantsDWTchannels(int format) {
        // DWT channels are accepted only when their format equals this traster's format exactly.
        return (format == itsFormat);
    }

    /**
     * Clips the rectangle to the traster without moving any destination, then zeroes only the
     * clipped area. Example: on a 100-wide traster, x = 90, w = 20 gives w = 10, and the fill
     * skips 90 elements between rows.
     */
    @Override
    public void startDWTchannels(int x,int y,int w,int h) {
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (x + w > itsWidth)
            w = itsWidth - x;
        if (y + h > itsHeight)
            h = itsHeight - y;
        int[] itsBuffer = this.itsBuffer;
        FISTrasterLib rasterLib = getRasterLib();
        if (itsBuffer != null && w > 0 && h > 0 && rasterLib != null) {
            rasterLib.intFill(0, itsBuffer,
                           itsBufferOffset + y * (itsWidth + itsBufferLineIncr) + x,
                           itsWidth+itsBufferLineIncr-w,
                           w,h);
        }
    }

    @Override
    public void setDWTchannel(int dx,int dy,
                     float[] channelData,int channelDataWidth,int channelDataHeight,
                     int scaleX, int scaleY, int level, int clipMin, int clipMax, int shift) {
        // Clips the channel's covered area to the traster and moves the channel start to match,
        // trimming whole samples only.
        float[] wData = channelData;
        int wDataWidth = channelDataWidth;
        int wDataHeight = channelDataHeight;
        int wDataOffset = 0;
        int wDataLineIncr = 0;
        int[] itsBuffer = this.itsBuffer;
        // The channel covers scaleX by scaleY traster pixels per sample, so the covered area is
        // width * scaleX by height * scaleY.
        int w = wDataWidth * scaleX;
        int h = wDataHeight * scaleY;
        // With dx negative, skip is dx / scaleX truncated toward zero. Example: dx = -5, scaleX =
        // 2 gives w reduced by 5 and skip = -2, so the start moves 2 samples right, the width
        // drops by 2 and the line increment rises by 2.
        if (dx < 0) {
            w += dx;
            // skip the channel columns that fall left of the traster
            int skip = dx / scaleX;
            wDataOffset -= skip;
            wDataWidth += skip;
            wDataLineIncr -= skip;
            dx = 0;
        }
        // After the column trim, wDataWidth + wDataLineIncr equals the untrimmed width, so the row
        // skip moves the start by whole source rows.
        if (dy < 0) {
            h += dy;
            // skip the channel rows that fall above the traster
            int skip = dy / scaleY;
            wDataOffset -= skip * (wDataWidth + wDataLineIncr);
            wDataHeight += skip;
            dy = 0;
        }
        // The right and bottom clips shrink only the traster area w and h; wDataWidth and
        // wDataHeight are left as they are.
        if (dx + w > itsWidth)
            w = itsWidth - dx;
        if (dy + h > itsHeight)
            h = itsHeight - dy;
        FISTrasterLib rasterLib = getRasterLib();
        // The destination start and line increment follow the same pixel index rule as getPixels,
        // for the clipped rectangle at (dx, dy).
        if (wData != null && itsBuffer != null &&
                     w > 0 && h > 0 && rasterLib != null)
            rasterLib.bltDWT(wData, wDataOffset, wDataLineIncr,
                                 wDataWidth, wDataHeight,
                                                scaleX, scaleY, level, clipMin, clipMax, shift,
                                 itsBuffer, itsBufferOffset + dy * (itsWidth + itsBufferLineIncr) + dx,
                                itsWidth + itsBufferLineIncr - w,
                                                w,h);
    }

    /**
     * Intentionally left empty; startDWTchannels and setDWTchannel do all the work.
     */
    @Override
    public void finishDWTchannels() {
    }


    @Override
    protected void localDestroy() {
        // Only this traster's references are dropped; any other traster sharing the array keeps
        // it. Afterwards every method that checks the buffer returns early and getPixel returns
        // -1.
        itsBuffer = null;
        itsYworkBuf = null;
        super.localDestroy();
    }

}
