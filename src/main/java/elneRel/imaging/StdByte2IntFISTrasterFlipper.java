/*
 * Converts 8-bit indexed pixels to 32-bit ones through a lookup table while flipping the block
 * horizontally, vertically or both. If the destination exposes its int buffer, the library flips
 * straight into it at the corner getOutX/getOutY give. Otherwise the block is cut into tiles, each
 * flipped into a shared work buffer and handed to the destination at a spot calcOutX/calcOutY
 * compute from the tile's origin and the whole block's extent.
 */
package elneRel.imaging;

/**
 * A default byte-to-int blitter with flip.
 */
public class StdByte2IntFISTrasterFlipper extends BaseFISTrasterFlipper
    implements LUTIntFISTrasterDest
{
    /**
     * Color formats of the lookup table entries and of the destination; when they differ every
     * entry is converted before use.
     */
    private int itsFormat;
    private int itsDestFormat;

    //------------------------------------------------------------------------
    /**
     * Constructs a 8-bit to 32-bit blitter.
     *
     * @param format the source color format
     *
     * @param destFormat the destination color format
     *
     * @param rasterDest the raster where output data will be sent
     *
     * @param flipH true if horizontal flip is required
     *
     * @param flipV true if vertical flip is required
     */
    public StdByte2IntFISTrasterFlipper(int format, int destFormat,
                                        IntFISTrasterDest rasterDest,
                                        boolean flipH, boolean flipV)
    {
        super(8);
        itsFormat = format;
        itsDestFormat = destFormat;
        setDest(rasterDest);
        setFlip(flipH, flipV);
    }
    //------------------------------------------------------------------------
    protected boolean validDest(FISTrasterDest dest)
    {
        return dest instanceof IntFISTrasterDest;
    }
    //------------------------------------------------------------------------
    // LUTIntFISTrasterDest implementation
    //
    public void setPixels(int x, int y, int w, int h, int[] lut,
                          byte[] buf, int off, int scan)
    {
        IntFISTrasterDest intRasterDest = (IntFISTrasterDest)getDest();
        FISTrasterLib rasterLib = getRasterLib();
        if ((intRasterDest == null) || (rasterLib == null))
            return;

        if (itsDestFormat != itsFormat)
        {
            // A new array is built on each call, so the caller's table is left as it was.
            int[] newLut = new int[lut.length];
            for (int i = 0; i < newLut.length; i++)
                newLut[i] = FISTimagingUtils.convertColor(itsFormat, lut[i], itsDestFormat);

            lut = newLut;
        }

        boolean flipH = getFlipH();
        boolean flipV = getFlipV();

        // Output corner for the whole block, also used as the origin for placing tiles.
        int outX = getOutX(x, y, w, h);
        int outY = getOutY(x, y, w, h);

        IntFISTraster intRaster = intRasterDest.getDestIntRaster();
        if (intRaster != null)
        {
            int[] intBuf = intRaster.getIntBuffer();
            if (intBuf != null)
            {
                int destW = intRaster.getWidth();
                int destH = intRaster.getHeight();

                rasterLib.byteIntFlip(buf, off, scan, w, h,
                                      lut, intBuf,
                                      intRaster.getIntBufferOffset(),
                                      intRaster.getIntBufferLineIncr(),
                                      destW, destH, outX, outY, flipH, flipV);
                return;
            }
        }

        // No direct buffer: flip tile by tile through a work buffer
        int maxWorkInts = suggestMaxWorkInts();
        int reqTileW = suggestTileW(maxWorkInts, w, h);
        int reqTileH = getSuggestedTileH(maxWorkInts, w, h, reqTileW);

        // Flipping keeps a tile's size, so one tile needs reqTileW*reqTileH ints.
        int[] workBuf = getIntWorkBuffer(reqTileW*reqTileH);
        if (workBuf == null)
            return;

        int y1 = outY;
        int srcH = h;
        int tileOff;
        for (tileOff = 0; tileOff < h; tileOff += reqTileH)
        {
            // The last tile row and column are narrowed; tileW is reset for each tile row because
            // it is narrowed in place, e.g. w=100, reqTileW=64 gives widths 64 and 36.
            int tileH = reqTileH;
            if ((tileOff + tileH) > srcH)
                tileH = srcH - tileOff;

            int tileOffInc = off;
            int tileW = reqTileW;
            int x1 = outX;
            for (int tileXOff = 0; tileXOff < w; tileXOff += reqTileW)
            {
                if ((tileXOff + tileW) > w)
                    tileW = w - tileXOff;

                int tileOutW = tileW;
                int tileOutH = tileH;

                // The row skip is the rest of the source row plus scan: w=100, tileW=64, scan=4
                // skips 40 bytes to reach the same column on the next row.
                rasterLib.byteIntFlip(buf, tileOffInc, (w - tileW) + scan,
                                      tileW, tileH,
                                      lut, workBuf, 0, 0, tileOutW, tileOutH,
                                      0, 0, flipH, flipV);

                // The destination spot comes from calcOutX/calcOutY, given the tile's unflipped
                // origin x1, y1 and the whole block's size, not from x1, y1 directly.
                intRasterDest.setPixels(calcOutX(x1, y1, tileW, tileH, outX,
                                                 outY, w, h),
                                        calcOutY(x1, y1, tileW, tileH, outX,
                                                 outY, w, h),
                                        tileOutW, tileOutH,
                                        workBuf, 0, 0);

                tileOffInc += tileW;
                x1 += tileW;
            }

            // Move the source past tileH rows of w+scan bytes.
            off += tileH * (w + scan);

            y1 += tileH;
        }
    }
    //------------------------------------------------------------------------
}
