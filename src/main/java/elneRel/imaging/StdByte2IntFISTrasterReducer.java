/*
 * Converts 8-bit indexed pixels to 32-bit ones through a lookup table while shrinking the block by
 * an integer reduction factor. The library either reduces straight into the destination's int
 * buffer or, without one, works through source tiles that are reduction times the work-tile size,
 * each reduced into a shared work buffer and sent on. Output sizes round up, so a partial group of
 * source pixels still yields one output pixel.
 */
package elneRel.imaging;

/**
 * A default byte-to-int filtered blitter.
 */
public class StdByte2IntFISTrasterReducer extends BaseFISTrasterReducer
    implements LUTIntFISTrasterDest
{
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
     * @param reduction reduction factor
     */
    public StdByte2IntFISTrasterReducer(int format, int destFormat,
                                        IntFISTrasterDest rasterDest,
                                        int reduction)
    {
        super(8);
        itsFormat = format;
        itsDestFormat = destFormat;
        setDest(rasterDest);
        setReduction(reduction);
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

        // When the formats differ, the table is converted into a new array, leaving the caller's
        // table as it was.
        if (itsDestFormat != itsFormat)
        {
            int[] newLut = new int[lut.length];
            for (int i = 0; i < newLut.length; i++)
                newLut[i] = FISTimagingUtils.convertColor(itsFormat, lut[i], itsDestFormat);

            lut = newLut;
        }

        // Component bit widths and shifts of the destination format, which the table entries now
        // use, passed to the library for the reduction.
        int[] srcBits = FISTimagingUtils.getComponentBits(itsDestFormat);
        int[] srcShifts = FISTimagingUtils.getComponentShifts(itsDestFormat);

        int reduction = getReduction();

        // Output position here depends only on the source origin.
        int outX = getOutX(x);
        int outY = getOutY(y);

        IntFISTraster intRaster = intRasterDest.getDestIntRaster();
        if (intRaster != null)
        {
            int[] buf2 = intRaster.getIntBuffer();
            if (buf2 != null)
            {
                int destW = intRaster.getWidth();
                int destH = intRaster.getHeight();

                rasterLib.byteIntReduce(buf, off, scan,
                                        w, h, srcBits, srcShifts,
                                        lut, buf2,
                                        intRaster.getIntBufferOffset(),
                                        intRaster.getIntBufferLineIncr(),
                                        destW, destH, outX, outY,
                                        reduction);
                return;
            }
        }

        // No direct buffer: reduce tile by tile through a work buffer
        int maxWorkInts = suggestMaxWorkInts();
        int reqTileW = suggestReducedTileW(maxWorkInts, w, h);
        int reqTileH = getSuggestedReducedTileH(maxWorkInts, w, h, reqTileW);

        int[] workBuf = getIntWorkBuffer(reqTileW*reqTileH);
        if (workBuf == null)
            return;

        // Work-tile sizes count output pixels; multiplying by the reduction gives the source area
        // one tile covers, e.g. 32x16 with reduction 4 covers 128x64.
        int srcTileW = reqTileW * reduction;
        int srcTileH = reqTileH * reduction;

        int y1 = outY;
        int srcH = h;
        int tileOff;
        for (tileOff = 0; tileOff < h; tileOff += srcTileH)
        {
            int tileH = srcTileH;
            if ((tileOff + tileH) > srcH)
                tileH = srcH - tileOff;

            int tileOffInc = off;
            int tileW = srcTileW;
            // Round up: tileH=10 with reduction 4 gives 3 output rows.
            int tileOutH = (tileH + reduction - 1) / reduction;
            int x1 = outX;
            for (int tileXOff = 0; tileXOff < w; tileXOff += srcTileW)
            {
                if ((tileXOff + tileW) > w)
                    tileW = w - tileXOff;

                int tileOutW = (tileW + reduction - 1) / reduction;

                // The row skip is the rest of the source row plus scan, as the tile is narrower
                // than the block.
                rasterLib.byteIntReduce(buf, tileOffInc, (w - tileW) + scan,
                                        tileW, tileH, srcBits, srcShifts,
                                        lut, workBuf, 0, 0, tileOutW, tileOutH,
                                        0, 0, reduction);

                // Tiles land left to right and top to bottom in output coordinates, so x1 and y1
                // advance by output sizes.
                intRasterDest.setPixels(x1, y1, tileOutW, tileOutH,
                                        workBuf, 0, 0);

                tileOffInc += tileW;
                x1 += tileOutW;
            }

            // Move the source past tileH rows of w+scan bytes.
            off += tileH * (w + scan);

            y1 += tileOutH;
        }
    }
    //------------------------------------------------------------------------
}
