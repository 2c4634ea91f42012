/*
 * Converts 8-bit pixels into 1-bit rows with a diffusion quantizer and sends them to a bit
 * destination one row at a time. The state returned for each row is passed into the next, so the
 * quantizer carries on across the whole block instead of restarting on every row.
 */
package elneRel.imaging;

/*******************************************************************************
 * A 8-bit to 1-bit converter.
 */
public class StdByte2BitFISTrasterConverter extends BaseFISTrasterOpDest
    implements ByteFISTrasterDest
{
    private int itsFormat;
    private int itsDestFormat;

    private Byte2BitFISTrasterQuantizer itsQuantizer;

    //------------------------------------------------------------------------
    /**
     * Constructs a 8-bit to 1-bit converter.
     *
     * @param format the source color format
     *
     * @param destFormat the destination color format
     *
     * @param rasterDest the raster where output data will be sent
     */
    public StdByte2BitFISTrasterConverter(int format, int destFormat,
                                          BitFISTrasterDest rasterDest)
    {
        super(1);

        itsFormat = format;
        itsDestFormat = destFormat;
        setDest(rasterDest);

        // One quantizer for the converter's life; each setPixels call starts its state from null.
        itsQuantizer = new DiffusionByte2BitFISTrasterQuantizer();
    }
    //------------------------------------------------------------------------
    protected boolean validDest(FISTrasterDest dest)
    {
        return dest instanceof BitFISTrasterDest;
    }
    //------------------------------------------------------------------------
    // ByteFISTrasterDest implementation
    //
    public ByteFISTraster getDestByteRaster()
    {
        return null;
    }
    //------------------------------------------------------------------------
    public void setPixels(int x, int y, int w, int h,
                          byte[] buf, int off, int scan)
    {
        BitFISTrasterDest bitRasterDest = (BitFISTrasterDest)getDest();
        if (bitRasterDest == null)
            return;

        // One row of bits rounded up to whole ints, e.g. w=70 needs 3 ints; the same buffer is
        // refilled for every row, so the destination must use it within setBits.
        int bufW = (w + 31) / 32;
        int bufH = 1;
        int[] bitBuf = new int[bufW * bufH];

        Object state = null;

        int srcH = h;
        int tileOff;
        for (tileOff = 0; tileOff < h; tileOff += bufH)
        {
            // Clamps the last strip; with one-row strips bufH stays 1.
            if ((tileOff + bufH) > srcH)
                bufH = srcH - tileOff;

            state = itsQuantizer.stateQuantizePixels(itsFormat, w, bufH,
                                                     buf, off, scan,
                                                     bitBuf, 0, bufW,
                                                     state);

            bitRasterDest.setBits(x, y, w, bufH, bitBuf, 0, 0, bufW);

            // The code treats a source row as w bytes followed by scan more, so each row advances
            // w+scan, e.g. w=100, scan=4 gives 104.
            off += bufH * (w + scan);

            // x stays fixed; only y moves down by one strip.
            y += bufH;
        }
    }
    //------------------------------------------------------------------------
}
