package elneRel.imaging;

/**
 * Interface for extending FISTraster to include access to ints (RGB data)
 *
 * @see elneRel.imaging.FISTraster
 */
public interface IntFISTraster extends FISTraster {

    /**
     * Copies a w by h block into the destination at x1 and y1.
     */
    public int getPixels(int x, int y, int w, int h,
                         IntFISTrasterDest dest, int x1, int y1);

    int[] getIntBuffer();

    int getIntBufferOffset();

    /**
     * Added to the row position when moving from one row to the next.
     */
    int getIntBufferLineIncr();

} // IntFISTraster
