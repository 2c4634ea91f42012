/*
 * Routes 1-bit writes to an optional bit destination, mapping pixel values to bits by comparing
 * them with the raster's zero pixel value. Every fill clips its rectangle to the raster, then
 * sends the destination a constant all-zero or all-one row buffer with scan 0, so one row of ints
 * serves any rectangle height. With no destination, every write returns without effect.
 * setBitsAround fills the part of the raster outside a rectangle as up to four separate blocks.
 */
package elneRel.imaging;

/**
 * The default 1-bit-per-pixel raster writer.
 */
public class StdBitFISTrasterWriter extends BaseFISTrasterWriter
    implements BitFISTrasterWriter
{
    /**
     * Pixel values the bit raster reports for cleared and set bits; the pixel-value methods
     * compare only against itsZeroPixVal, so any other value counts as a set bit.
     */
    private int itsZeroPixVal;
    private int itsOnePixVal;

    private BitFISTrasterDest itsBitRasterDest;

    /**
     * One full raster row of cleared bits and one of set bits, shared by every fill; passing scan
     * 0 makes each output row read the same line again.
     */
    private int[] itsZeroLineBuf;
    private int[] itsOneLineBuf;
    //------------------------------------------------------------------------
    /**
     * Constructs a 1-bit-per-pixel raster writer.
     *
     * @param bitRaster the target bit raster
     *
     * @param bitRasterDest
     *   an optional destination <tt>BitFISTrasterDest</tt> that can be
     *   notified upon pixel changes
     */
    public StdBitFISTrasterWriter(BitFISTraster bitRaster,
                                  BitFISTrasterDest bitRasterDest)
    {
        super(bitRaster);

        itsZeroPixVal = bitRaster.getZeroPixVal();
        itsOnePixVal = bitRaster.getOnePixVal();

        itsBitRasterDest = bitRasterDest;

        // Raster width rounded up to whole 32-bit ints, e.g. 70 pixels needs 3 ints; -1 sets all
        // 32 bits of an int.
        int bufIntW = (itsWidth + 31) / 32;
        itsZeroLineBuf = newIntArray(bufIntW);
        itsOneLineBuf = newIntArray(bufIntW);

        for (int i = 0; i < bufIntW; i++)
        {
            itsZeroLineBuf[i] = 0;
            itsOneLineBuf[i] = -1;
        }
    }
    //------------------------------------------------------------------------
    public void setPixel(int x, int y, int pixVal)
    {
        setBit(x, y, pixVal != itsZeroPixVal);
    }
    //------------------------------------------------------------------------
    public void setPixels(int x, int y, int w, int h, int pixVal)
    {
        setBits(x, y, w, h, pixVal != itsZeroPixVal);
    }
    //------------------------------------------------------------------------
    public void setPixelsAround(int x, int y, int w, int h, int pixVal)
    {
        setBitsAround(x, y, w, h, pixVal != itsZeroPixVal);
    }
    //------------------------------------------------------------------------
    // BitFISTrasterWriter implementation
    //
    public void setBit(int x, int y, boolean bit)
    {
        // Coordinates outside the raster are ignored.
        if ((x < 0) || (y < 0) || (x >= itsWidth) || (y >= itsHeight))
            return;

        if (itsBitRasterDest != null)
        {
            // A 1x1 block taken from the first bit of the constant line buffer.
            itsBitRasterDest.setBits(x, y, 1, 1,
                                     bit ? itsOneLineBuf : itsZeroLineBuf,
                                     0, 0, 1);
        }
    }
    //------------------------------------------------------------------------
    public void setBits(int x, int y, int w, int h, boolean bit)
    {
        // Clip to the raster: e.g. x=-5, w=20 becomes x=0, w=15; a rectangle wholly outside ends
        // with w or h at most 0 and is dropped.
        if (x < 0)
        {
            w += x;
            x = 0;
        }
        if (y < 0)
        {
            h += y;
            y = 0;
        }
        if ((x + w) > itsWidth)
            w = itsWidth - x;
        if ((y + h) > itsHeight)
            h = itsHeight - y;
        if ((w <= 0) || (h <= 0))
            return;

        if (itsBitRasterDest != null)
        {
            itsBitRasterDest.setBits(x, y, w, h,
                                     bit ? itsOneLineBuf : itsZeroLineBuf,
                                     0, 0, 0);
        }
    }
    //------------------------------------------------------------------------
    public void setBitsAround(int x, int y, int w, int h, boolean bit)
    {
        // A rectangle covering the whole raster leaves nothing outside it to fill.
        int right = x + w;
        int bottom = y + h;
        if ((x <= 0) && (y <= 0) && (right >= itsWidth) && (bottom >= itsHeight))
            return;

        if (itsBitRasterDest == null)
            return;

        // A rectangle that misses the raster entirely leaves all of it outside, so the whole
        // raster is filled.
        if ((x >= itsWidth) || (right <= 0) || (y >= itsHeight) || (bottom <= 0))
        {
            itsBitRasterDest.setBits(0, 0, itsWidth, itsHeight,
                                     bit ? itsOneLineBuf : itsZeroLineBuf,
                                     0, 0, 0);
            return;
        }

        // Fill a top band and a bottom band at full width, then left and right strips between
        // them; e.g. raster 100x80 and rectangle x=10, y=20, w=50, h=30 give rows 0-19, rows
        // 50-79, and columns 0-9 and 60-99 across rows 20-49.
        if (y > 0)
        {
            itsBitRasterDest.setBits(0, 0, itsWidth, y,
                                     bit ? itsOneLineBuf : itsZeroLineBuf,
                                     0, 0, 0);
        }

        if (bottom < itsHeight)
        {
            itsBitRasterDest.setBits(0, bottom, itsWidth, itsHeight - bottom,
                                     bit ? itsOneLineBuf : itsZeroLineBuf,
                                     0, 0, 0);
        }

        // Clamp to the rows the two bands did not cover, so side strips never extend past the
        // raster.
        if (y < 0)
            y = 0;
        if (bottom > itsHeight)
            bottom = itsHeight;

        if (y < bottom)
        {
            if (x > 0)
            {
                itsBitRasterDest.setBits(0, y, x, bottom - y,
                                         bit ? itsOneLineBuf : itsZeroLineBuf,
                                         0, 0, 0);
            }

            if (right < itsWidth)
            {
                itsBitRasterDest.setBits(right, y, itsWidth - right, bottom - y,
                                         bit ? itsOneLineBuf : itsZeroLineBuf,
                                         0, 0, 0);
            }
        }
    }
    //------------------------------------------------------------------------
    public BitFISTrasterDest getBitRasterDest()
    {
        return itsBitRasterDest;
    }
    //------------------------------------------------------------------------
    // BaseFISTrasterWriter overrides
    //
    protected void localDestroy()
    {
        // After this, set calls reach the null-destination checks and do nothing; the superclass
        // cleanup runs last.
        itsBitRasterDest = null;

        itsZeroLineBuf = null;
        itsOneLineBuf = null;

        super.localDestroy();
    }
    //------------------------------------------------------------------------
}
