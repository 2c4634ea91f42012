/*
 * Wraps a 1-bit raster so reads go through a color filter: bit data passes unchanged and only the
 * zero and one pixel values are filtered. For pixel reads it puts itself between source and
 * caller: getPixels stores the caller's destination, asks the source to deliver to this object,
 * and setPixels filters the two colors before forwarding the same bit buffer. The buffer queries
 * delegate straight to the source raster.
 */
package elneRel.imaging;

/*******************************************************************************
 * A default 1 bit/pixel filtered raster.
 */
public class StdBitFilteredFISTraster extends BaseFilteredFISTraster
    implements BitFISTraster, BitPixFISTrasterDest
{
    /**
     * Destination of the getPixels call in progress; it is set only for that call's duration and
     * null otherwise, and setPixels uses it without a check.
     */
    private BitPixFISTrasterDest itsBitPixDest;

    //------------------------------------------------------------------------
    /**
     * Constructs the filtered raster.
     *
     * @param sourceBitRaster the raster to filter
     *
     * @param colorFilter the color filter to apply upon raster access
     */
    public StdBitFilteredFISTraster(BitFISTraster sourceBitRaster,
                                    FISTrasterFilter colorFilter)
    {
        super(sourceBitRaster, colorFilter);
        itsBitPixDest = null;
    }
    //------------------------------------------------------------------------
    protected BitFISTraster getBitRaster()
    {
        return (BitFISTraster)getRaster();
    }
    //----------------------------------------------------------------------------
    // BaseFilteredFISTraster overrides
    //
    public int getDestTypes()
    {
        return 129;
    }
    //------------------------------------------------------------------------
    public int getPixels(int x, int y, int w, int h,
                         FISTrasterDest rasterDest, int destX, int destY)
    {
        // A destination implementing both interfaces takes the bit path and so gets unfiltered
        // data; any other destination receives nothing and a count of 0.
        if (rasterDest instanceof BitFISTrasterDest)
            return getBits(x, y, w, h, (BitFISTrasterDest)rasterDest, destX, destY);

        else if(rasterDest instanceof BitPixFISTrasterDest)
            return getPixels(x, y, w, h, (BitPixFISTrasterDest)rasterDest, destX, destY);

        return 0;
    }
    //------------------------------------------------------------------------
    // BitFISTraster implementation
    //
    public int getZeroPixVal()
    {
        // Only the two pixel values go through filterPixel; the bits themselves still just mean
        // zero or one.
        return filterPixel(getBitRaster().getZeroPixVal());
    }
    //------------------------------------------------------------------------
    public int getOnePixVal()
    {
        return filterPixel(getBitRaster().getOnePixVal());
    }
    //------------------------------------------------------------------------
    public boolean getBit(int x, int y)
    {
        // A bit is not a color, so bit reads pass through unfiltered.
        return getBitRaster().getBit(x, y);
    }
    //------------------------------------------------------------------------
    public int getBits(int x, int y, int w, int h,
                       BitFISTrasterDest rasterDest, int destX, int destY)
    {
        return getBitRaster().getBits(x, y, w, h, rasterDest, destX, destY);
    }
    //------------------------------------------------------------------------
    public int getPixels(int x, int y, int w, int h,
                         BitPixFISTrasterDest bitPixRasterDest, int destX, int destY)
    {
        // Order matters: the field must be set before the source calls back into setPixels, and is
        // cleared afterwards so the destination is not held past this call.
        itsBitPixDest = bitPixRasterDest;
        int count = getBitRaster().getPixels(x, y, w, h, this, destX, destY);
        itsBitPixDest = null;

        return count;
    }
    //------------------------------------------------------------------------
    public int[] getBitBuffer()
    {
        // The raw buffer holds bits, not colors, so it is handed out as the source keeps it.
        return getBitRaster().getBitBuffer();
    }
    //------------------------------------------------------------------------
    public int getBitBufferOffset()
    {
        return getBitRaster().getBitBufferOffset();
    }
    //------------------------------------------------------------------------
    public int getBitBufferOffsetBits()
    {
        return getBitRaster().getBitBufferOffsetBits();
    }
    //------------------------------------------------------------------------
    public int getBitBufferLineInts()
    {
        return getBitRaster().getBitBufferLineInts();
    }
    //------------------------------------------------------------------------
    // BitPixFISTrasterDest implementation
    //
    public void setPixels(int x, int y, int w, int h,
                          int zeroPixVal, int onePixVal,
                          int[] buf, int off, int offBits, int scan)
    {
        // Called back by the source during getPixels; filtering just the two colors costs two
        // filter calls per block rather than one per pixel.
        zeroPixVal = filterPixel(zeroPixVal);
        onePixVal = filterPixel(onePixVal);
        itsBitPixDest.setPixels(x, y, w, h, zeroPixVal, onePixVal,
                                buf, off, offBits, scan);
    }
    //------------------------------------------------------------------------
    protected void localDestroy()
    {
        super.localDestroy();
    }
    //------------------------------------------------------------------------
}
