package elneRel.imaging;

/**
 * A 8-bit to 32-bit converter.  Must have a lookup table.
 */
public class StdByte2IntFISTrasterConverter extends BaseFISTrasterOpDest
    implements ByteFISTrasterDest
{
    private int[] itsLUT;

    //------------------------------------------------------------------------
    /**
     * Constructs a 8-bit to 32-bit converter.
     *
     * @param lut color lookup table
     *
     * @param rasterDest the raster where output data will be sent
     */
    public StdByte2IntFISTrasterConverter(int[] lut, LUTIntFISTrasterDest rasterDest)
    {
        super(64);

        itsLUT = lut;

        setDest(rasterDest);
    }
    //------------------------------------------------------------------------
    protected boolean validDest(FISTrasterDest dest)
    {
        return dest instanceof LUTIntFISTrasterDest;
    }
    //------------------------------------------------------------------------
    // ByteFISTrasterDest implementation
    //
    public ByteFISTraster getDestByteRaster()
    {
        // Null means callers must write through setPixels.
        return null;
    }
    //------------------------------------------------------------------------
    public void setPixels(int x, int y, int w, int h,
                          byte[] buf, int off, int scan)
    {
        LUTIntFISTrasterDest intRasterDest = (LUTIntFISTrasterDest)getDest();
        if (intRasterDest == null)
            return;

        // The LUT is forwarded unconverted; the per-pixel lookup is done by the destination.
        intRasterDest.setPixels(x, y, w, h, itsLUT, buf, off, scan);
    }
    //------------------------------------------------------------------------
}
