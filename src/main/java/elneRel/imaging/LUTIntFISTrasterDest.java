package elneRel.imaging;

/**
 * Interface for LUTIntFISTrasterDest supporting destination RGB pixel buffer locations
 * to rasters _and_ a palette lookup table.
 *
 * @see elneRel.imaging.FISTrasterDest
 */
public interface LUTIntFISTrasterDest extends FISTrasterDest {

    /**
     * Writes pixels together with a byte array, dest, that goes with the lookup table.
     */
    void setPixels(int x, int y, int w, int h, int[] pixels,
                   byte[] dest, int offset, int lineincr);

} // LUTIntFISTrasterDest
