package elneRel.imaging;

/** A <code>FISTrasterDest</code> interface variant for rendering
 * monochrome images through a lookup table of entries.
 *
 */
public interface LUTShortFISTrasterDest extends FISTrasterDest {

    /** Sets monochrome pixel values within
     * the described rectangle,
     * using the specified lookup table.  Each byte of the map
     * selects an entry from the lookup table.
     * @param lut Pixel lookup table.
     */
    void setPixels(int x, int y,
                   int w, int h,
                   short[] lut,
                   byte[] mapbytes, int mapoffset,
                   int mapscan);

}
