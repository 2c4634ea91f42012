package elneRel.imaging;

/**
 * The default 1-bit-per-pixel rotater.
 */
public class StdBitFISTrasterRotater extends BaseFISTrasterRotater
    implements BitFISTrasterDest
{
    //------------------------------------------------------------------------
    /**
     * Constructs a 1-bit-per-pixel rotater objet.
     *
     * @param rasterDest the raster where output data will be sent
     *
     * @param rotation the rotation to apply
     */
    public StdBitFISTrasterRotater(BitFISTrasterDest rasterDest, int rotation)
    {
        super(1);
        setDest(rasterDest);
        setRotation(rotation);
    }
    //------------------------------------------------------------------------
    protected boolean validDest(FISTrasterDest dest)
    {
        return dest instanceof BitFISTrasterDest;
    }
    //------------------------------------------------------------------------
    // BitFISTrasterDest implementation
    //
    public BitFISTraster getDestBitRaster()
    {
        // Returning null means no caller can write into this rotater's buffer directly, so all
        // data reaches it through setBits.
        return null;
    }
    //------------------------------------------------------------------------
    public void setBits(int x, int y, int w, int h, int[] buf, int off,
                        int offBits, int scan)
    {
        BitFISTrasterDest bitRasterDest = (BitFISTrasterDest)getDest();
        FISTrasterLib rasterLib = getRasterLib();
        if ((bitRasterDest == null) || (rasterLib == null))
            return;

        int rotation = getRotation();
        int outX = getOutX(x, y, w, h);
        int outY = getOutY(x, y, w, h);

        // Fast path: if the final raster exposes its bit buffer, the whole rectangle is rotated
        // straight into it in one call.
        BitFISTraster destRaster = bitRasterDest.getDestBitRaster();
        if (destRaster != null)
        {
            int[] destBuf = destRaster.getBitBuffer();
            if (destBuf != null)
            {
                int destW = destRaster.getWidth();
                int destH = destRaster.getHeight();

                rasterLib.bitRotate(buf, off, offBits, scan, w, h, destBuf,
                                    destRaster.getBitBufferOffset(),
                                    destRaster.getBitBufferOffsetBits(),
                                    destRaster.getBitBufferLineInts(),
                                    destW, destH, outX, outY, rotation);
                return;
            }
        }

        // No direct buffer: rotate tile by tile through a work buffer
        int maxWorkInts = suggestMaxWorkInts();
        int reqTileW = suggestTileW(maxWorkInts, w, h);
        int reqTileH = getSuggestedTileH(maxWorkInts, w, h, reqTileW);
        // Larger tile side in bits, rounded up to whole 32-bit ints; for example, 40 bits needs
        // 2 ints per row. A quarter turn swaps width and height, so either side may become a row.
        int reqTileMax = Math.max(reqTileW, reqTileH);
        int workLineInts = (reqTileMax + 31) / 32;
        // The work buffer holds one rotated tile: workLineInts ints per row times the larger
        // tile side in rows.
        int[] workBuf = getIntWorkBuffer(workLineInts*reqTileMax);
        if (workBuf == null)
            return;

        int y1 = outY;
        int srcH = h;
        int tileOff;
        for (tileOff = 0; tileOff < h; tileOff += reqTileH)
        {
            int tileH = reqTileH;
            // The last band of rows may be shorter than the requested tile height.
            if ((tileOff + tileH) > srcH)
                tileH = srcH - tileOff;

            // Each band starts again at the caller's bit offset, and tiles move right by bits
            // only; off changes only between bands.
            int tileOffBits = offBits;
            int tileW = reqTileW;
            int x1 = outX;
            for (int tileXOff = 0; tileXOff < w; tileXOff += reqTileW)
            {
                // Only the last tile of a band can be narrower, so tileW is reset per band rather
                // than per tile.
                if ((tileXOff + tileW) > w)
                    tileW = w - tileXOff;

                int tileOutW = calcOutW(tileW, tileH);
                int tileOutH = calcOutH(tileW, tileH);

                // Each tile is rotated into the work buffer at its origin, with output size from
                // calcOutW/calcOutH because a rotation can swap width and height.
                rasterLib.bitRotate(buf, off, tileOffBits, scan, tileW, tileH,
                                    workBuf, 0, 0, workLineInts,
                                    tileOutW, tileOutH, 0, 0, rotation);

                // calcOutX/calcOutY place this rotated tile where it belongs within the rotated
                // output of the whole rectangle.
                bitRasterDest.setBits(calcOutX(x1, y1, tileW, tileH, outX,
                                               outY, w, h),
                                      calcOutY(x1, y1, tileW, tileH, outX,
                                               outY, w, h),
                                      tileOutW, tileOutH,
                                      workBuf, 0, 0, workLineInts);

                tileOffBits += tileW;
                x1 += tileW;
            }

            // The next band begins tileH source rows down, at scan ints per row.
            off += tileH * scan;

            y1 += tileH;
        }
    }
    //------------------------------------------------------------------------
}
