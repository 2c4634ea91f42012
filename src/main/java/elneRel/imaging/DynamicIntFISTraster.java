/*
 * Offers an int raster that reads pixels through sub-rasters from BaseDynamicFISTraster. Each
 * request is clipped to the raster bounds, then forwarded to the sub-raster at its origin.
 * Accessors for a direct int buffer report that none exists.
 */
package elneRel.imaging;

public class DynamicIntFISTraster extends BaseDynamicFISTraster implements IntFISTraster {

    public DynamicIntFISTraster(FISTraster sr) {
        super(sr);
    }

    /**
     * Defaults to a single cache slot, unlike the byte and bit variants, which default to 100.
     */
    public DynamicIntFISTraster(FISTgraphic sg) {this(sg, 1);}

    public DynamicIntFISTraster(FISTgraphic sg, int cacheSlots) {
        super(cacheSlots, sg);
    }

    public DynamicIntFISTraster setDPI(double newdpi) {
        baseSetDPI(newdpi);                    return this;
    }

    public DynamicIntFISTraster setPixelAspectRatio(double newpar) {
        baseSetPixelAspectRatio(newpar);       return this;
    }

    protected FISTraster makeWorkRas(int w, int h, double dpi, double par) {
        // Work rasters are StdIntFISTraster objects carrying this raster's format, memory policy,
        // dpi and aspect ratio.
        return new StdIntFISTraster(itsFormat, w, h, getMemPolicy()).setDPI(dpi).setPixelAspectRatio(par);
    }

    public int getPixel(int x, int y) {
        // Out-of-range coordinates or a missing sub-raster give -1.
        if ((x < 0) || (y < 0) || (x >= getWidth()) || (y >= getHeight())) return -1;
        FISTraster sr = getSubRas(x, y, 1, 1);
        return (sr == null) ? -1 : sr.getPixel(0, 0);
    }

    public int getDestTypes() {return 8;}
    public int getPixels(int x, int y, int w, int h, FISTrasterDest dest, int destx, int desty) {
        // Returns 0 for any dest that is not an IntFISTraster destination.
        return (dest instanceof IntFISTrasterDest) ? getPixels(x, y, w, h, (IntFISTrasterDest)dest, destx, desty) : 0;
    }

    public int getPixels(int x, int y, int w, int h, IntFISTrasterDest dest, int destx, int desty) {
        // Clipping at the left edge trims w and moves destx forward by the same amount, keeping
        // source and destination aligned.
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
        // Returns 2 when the clipped area is empty, dest is null, or the sub-raster is not an
        // IntFISTraster.
        if ((w <= 0) || (h <= 0) || (dest == null)) return 2;
        FISTraster sr = getSubRas(x, y, w, h);
        if ((sr == null) || !(sr instanceof IntFISTraster)) return 2;
        return ((IntFISTraster)sr).getPixels(0, 0, w, h, dest, destx, desty);
    }

    /**
     * No backing array is exposed: null buffer, -1 offset and -1 increment.
     */
    public int [] getIntBuffer() {return (int[])null;}
    public int getIntBufferOffset() {return -1;}
    public int getIntBufferLineIncr() {return -1;}

    protected void localDestroy() {
        super.localDestroy();
    }
}
