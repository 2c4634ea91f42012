package elneRel.imaging;

/**
 * A 1-bit-per-pixel to bit-per-pixel color format converter.
 */
public class StdBitPixFISTrasterConverter extends BaseFISTrasterOpDest
    implements BitPixFISTrasterDest
{
    private int itsFormat;
    private int itsDestFormat;

    //------------------------------------------------------------------------
    /**
     * Constructs a 1-bit-per-pixel to bit-per-pixel converter.
     *
     * @param format the source color format
     *
     * @param destFormat the destination color format
     *
     * @param rasterDest the raster where output data will be sent
     */
    public StdBitPixFISTrasterConverter(int format, int destFormat,
                                        BitPixFISTrasterDest rasterDest)
    {
        super(128);
        itsFormat = format;
        itsDestFormat = destFormat;
        setDest(rasterDest);
    }
    //------------------------------------------------------------------------
    protected boolean validDest(FISTrasterDest dest)
    {
        return dest instanceof BitPixFISTrasterDest;
    }
    //------------------------------------------------------------------------
    //--- BitPixFISTrasterDest interface ---
    //
    public void setPixels(int x, int y, int w, int h,
                          int zeroPixVal, int onePixVal,
                          int[] buf, int off, int offBits, int scan)
    {
        // Without a destination, the data is dropped.
        BitPixFISTrasterDest bitPixRasterDest = (BitPixFISTrasterDest)getDest();
        if (bitPixRasterDest == null)
            return;

        // Only the two colors are converted, so the cost does not depend on w or h; the bits are
        // forwarded as they are.
        zeroPixVal = FISTimagingUtils.convertColor(itsFormat, zeroPixVal,  itsDestFormat);
        onePixVal = FISTimagingUtils.convertColor(itsFormat, onePixVal,  itsDestFormat);

        bitPixRasterDest.setPixels(x, y, w, h, zeroPixVal, onePixVal,
                                   buf, off, offBits, scan);
    }
    //------------------------------------------------------------------------
}
