package elneRel.imaging;

/**
 * Interface for extending FISTrasterDest to include method for describing destination RGB pixel
 * buffer locations to rasters.
 *
 * @see elneRel.imaging.FISTrasterDest
 */
public interface IntFISTrasterDest extends FISTrasterDest {

    void setPixels(int x, int y, int w, int h, int[] pixels,
                   int offset, int lineincr);

    /**
     * Returns the int raster this destination writes to.
     */
    IntFISTraster getDestIntRaster();

} // IntFISTrasterDest
