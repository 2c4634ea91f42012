package elneRel.imaging;

/**
 * Indexed raster write interface for single pixel-buffered index based objects that
 * are used for writing to Rasters.
 *
 * @see elneRel.imaging.FISTrasterWriter
 */
public interface IndexedFISTrasterWriter extends FISTrasterWriter {

    void setIndex(int x, int y, int index);

    void setIndexes(int x, int y, int w, int h, int index);

    /**
     * Sets indexes in the area around the given rectangle.
     */
    void setIndexesAround(int x, int y, int w, int h, int index);

    /**
     * Returns the destination this writer writes to.
     */
    IndexedFISTrasterDest getIndexedRasterDest();

} // IndexedFISTrasterWriter
