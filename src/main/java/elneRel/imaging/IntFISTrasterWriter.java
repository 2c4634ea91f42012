package elneRel.imaging;

/**
 * Integer pixel write interface for single pixel-buffered RGB integer based objects that
 * are used for writing to Rasters.
 *
 * @see elneRel.imaging.FISTrasterWriter
 */
public interface IntFISTrasterWriter extends FISTrasterWriter {

    /**
     * Returns the int destination this writer uses.
     */
    IntFISTrasterDest getIntRasterDest();

} // IntFISTrasterWriter
