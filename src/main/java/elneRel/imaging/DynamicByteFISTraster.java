/*
 * Presents a byte raster whose pixels come from sub-rasters of BaseDynamicFISTraster. Single-pixel
 * and region reads are checked against the bounds, then the request is passed to the sub-raster
 * with its origin at (0, 0). No direct byte buffer is offered.
 */
package elneRel.imaging;

public class DynamicByteFISTraster extends BaseDynamicFISTraster implements ByteFISTraster {
    public DynamicByteFISTraster(FISTraster sr) {
        super(sr);
    }

    /**
     * Defaults to 100 cache slots.
     */
    public DynamicByteFISTraster(FISTgraphic sg) {this(sg, 100);}

    public DynamicByteFISTraster(FISTgraphic sg, int cacheSlots) {
        super(cacheSlots, sg);
    }

    public DynamicByteFISTraster setDPI(double newdpi) {
        baseSetDPI(newdpi);                    return this;
    }

    public DynamicByteFISTraster setPixelAspectRatio(double newpar) {
        baseSetPixelAspectRatio(newpar);       return this;
    }

    protected FISTraster makeWorkRas(int w, int h, double dpi, double par) {
        // Builds StdByteFISTraster work rasters with the inherited format and memory policy, the
        // given dpi and the given aspect ratio.
        return new StdByteFISTraster(itsFormat, w, h, getMemPolicy()).setDPI(dpi).setPixelAspectRatio(par);
    }

    public int getPixel(int x, int y) {
        // Returns -1 outside the bounds or when no sub-raster is available.
        if ((x < 0) || (y < 0) || (x >= getWidth()) || (y >= getHeight())) return -1;
        FISTraster sr = getSubRas(x, y, 1, 1);
        return (sr == null) ? -1 : sr.getPixel(0, 0);
    }

    public int getDestTypes() {return 2;}
    public int getPixels(int x, int y, int w, int h, FISTrasterDest dest, int destx, int desty) {
        // Only a ByteFISTrasterDest is served; any other dest returns 0.
        return (dest instanceof ByteFISTrasterDest) ? getPixels(x, y, w, h, (ByteFISTrasterDest)dest, destx, desty) : 0;
    }

    public int getPixels(int x, int y, int w, int h, ByteFISTrasterDest dest, int destx, int desty) {
        // Left or top overhang is cut off and the destination is shifted to match. For example, y
        // = -2, h = 5, desty = 0 becomes y = 0, h = 3, desty = 2.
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
        // Returns 2 for an empty clipped area, a null dest or an unusable sub-raster.
        if ((w <= 0) || (h <= 0) || (dest == null)) return 2;
        FISTraster sr = getSubRas(x, y, w, h);
        if ((sr == null) || !(sr instanceof ByteFISTraster)) return 2;
        return ((ByteFISTraster)sr).getPixels(0, 0, w, h, dest, destx, desty);
    }

    /**
     * Null and -1 returns signal that no single backing buffer exists.
     */
    public byte [] getByteBuffer() {return (byte[])null;}
    public int getByteBufferOffset() {return -1;}
    public int getByteBufferLineIncr() {return -1;}

    protected void localDestroy() {
        super.localDestroy();
    }
}
