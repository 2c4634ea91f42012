/*
 * Exposes a 1-bit raster whose pixels are fetched through sub-rasters from BaseDynamicFISTraster.
 * Each pixel is read as a bit and mapped to one of two stored int values. Region reads are clipped
 * to the raster bounds, then handed to the sub-raster at its origin. No backing buffer is exposed.
 */
package elneRel.imaging;

public class DynamicBitFISTraster extends BaseDynamicFISTraster implements BitFISTraster {
    public DynamicBitFISTraster(FISTraster sr) {
        super(sr);
    }

    /**
     * Defaults: 100 cache slots, value 255 for a zero bit and 0 for a one bit.
     */
    public DynamicBitFISTraster(FISTgraphic sg) {this(sg, 100, 255, 0);}

    public DynamicBitFISTraster(FISTgraphic sg, int cacheSlots, int zpv, int opv) {
        super(cacheSlots, sg); itsZeroPixVal = zpv; itsOnePixVal = opv;
    }

    public DynamicBitFISTraster setDPI(double newdpi) {
        baseSetDPI(newdpi);                    return this;
    }

    public DynamicBitFISTraster setPixelAspectRatio(double newpar) {
        baseSetPixelAspectRatio(newpar);       return this;
    }

    protected FISTraster makeWorkRas(int w, int h, double dpi, double par) {
        // Work rasters are StdBitFISTraster objects with this raster's format, bit values, memory
        // policy, dpi and aspect ratio.
        return new StdBitFISTraster(itsFormat, w, h, itsZeroPixVal, itsOnePixVal, getMemPolicy()).setDPI(dpi).setPixelAspectRatio(par);
    }

    public int getPixel(int x, int y) {
        // An unset bit, including any read outside the bounds, yields the zero-bit value.
        return getBit(x, y) ? itsOnePixVal : itsZeroPixVal;
    }

    public int getDestTypes() { return 129; }

    public int getPixels(int x, int y, int w, int h, FISTrasterDest dest, int destx, int desty) {
        // A dest implementing both interfaces receives bits, since BitFISTrasterDest is tested
        // first. Any other dest returns 0.
        if (dest instanceof BitFISTrasterDest) return getBits(x, y, w, h, (BitFISTrasterDest)dest, destx, desty);
        else {
            if (dest instanceof BitPixFISTrasterDest) return getPixels(x, y, w, h, (BitPixFISTrasterDest)dest, destx, desty);
            else return 0;
        }
    }

    public int getZeroPixVal() {return itsZeroPixVal;}
    public int getOnePixVal()  {return itsOnePixVal;}

    public boolean getBit(int x, int y) {
        if ((x < 0) || (y < 0) || (x >= getWidth()) || (y >= getHeight())) return false;
        // The sub-raster's origin is the requested pixel, so it is read at (0, 0). A missing or
        // non-bit sub-raster reads as false.
        FISTraster sr = getSubRas(x, y, 1, 1);
        if ((sr == null) || !(sr instanceof BitFISTraster)) return false;
        return ((BitFISTraster)sr).getBit(0, 0);
    }

    public int getBits(int x, int y, int w, int h, BitFISTrasterDest dest, int destx, int desty) {
        // Clipping on the left moves the destination right by the same amount. For example, x =
        // -3, w = 10, destx = 0 becomes x = 0, w = 7, destx = 3.
        if (x < 0) {
            w += x;
            destx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            desty -= y;
            y = 0;
        }
        int xvis = getWidth();
        if ((x + w) > xvis) {w = xvis - x;}
        int yvis = getHeight();
        if ((y + h) > yvis) {h = yvis - y;}
        // Returns 2 when nothing is left after clipping, or when there is no dest or no usable
        // sub-raster.
        if ((w <= 0) || (h <= 0) || (dest == null)) return 2;
        FISTraster sr = getSubRas(x, y, w, h);
        if ((sr == null) || !(sr instanceof BitFISTraster)) return 2;
        return ((BitFISTraster)sr).getBits(0, 0, w, h, dest, destx, desty);
    }

    public int getPixels(int x, int y, int w, int h, BitPixFISTrasterDest dest, int destx, int desty) {
        // Clips exactly as getBits does, then delivers pixel values instead of bits.
        if (x < 0) {
            w += x;
            destx -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            desty -= y;
            y = 0;
        }
        int xvis = getWidth();
        if ((x + w) > xvis) {w = xvis - x;}
        int yvis = getHeight();
        if ((y + h) > yvis) {h = yvis - y;}
        if ((w <= 0) || (h <= 0) || (dest == null)) return 2;
        FISTraster sr = getSubRas(x, y, w, h);
        if ((sr == null) || !(sr instanceof BitFISTraster)) return 2;
        return ((BitFISTraster)sr).getPixels(0, 0, w, h, dest, destx, desty);
    }

    /**
     * Returns null and -1 offsets because the pixels exist only in sub-rasters.
     */
    public int [] getBitBuffer() {return (int[])null;}
    public int getBitBufferOffset() {return -1;}
    public int getBitBufferLineInts() {return -1;}
    public int getBitBufferOffsetBits() {return -1;}

    protected void localDestroy() {
        super.localDestroy();
    }

    /**
     * Set only by the FISTgraphic constructors; the FISTraster constructor leaves both at 0.
     */
    protected int itsZeroPixVal, itsOnePixVal;
}
