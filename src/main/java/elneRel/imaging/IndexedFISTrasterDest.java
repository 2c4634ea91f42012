package elneRel.imaging;

/**
 * Indexed index buffer write interface for pixel-buffered indexed destination objects.
 *
 * @see elneRel.imaging.FISTrasterDest
 */
public interface IndexedFISTrasterDest extends FISTrasterDest {

    /**
     * Writes a w by h block of indexes read from the array, beginning at offset with lineincr
     * between rows.
     */
    void setIndexes(int x, int y, int w, int h, byte[] indexes,
                    int offset, int lineincr);

} // IndexedFISTrasterDest
