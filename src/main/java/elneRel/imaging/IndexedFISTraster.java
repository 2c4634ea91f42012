package elneRel.imaging;

/**
 * Interface for extending FISTraster to include access to indexes (palette information)
 *
 * @see elneRel.imaging.FISTraster
 */
public interface IndexedFISTraster extends FISTraster {

    /**
     * Returns the palette that the index values look up.
     */
    public int[] getPalette();

    int getIndex(int x, int y);

    public int getIndexes(int x, int y, int w, int h,
                          IndexedFISTrasterDest dest, int x1, int y1);

    public int getPixels(int x, int y, int w, int h,
                         LUTIntFISTrasterDest dest, int x1, int y1);

    /**
     * Raw index bytes, to be read with the offset and line increment below.
     */
    byte[] getIndexBuffer();

    int getIndexBufferOffset();

    int getIndexBufferLineIncr();

} // IndexedFISTraster
