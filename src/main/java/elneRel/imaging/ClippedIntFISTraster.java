/*
 * Wraps an int raster so that writes are limited to a region, with clipping handled by the base
 * class. The buffer-taking setPixels puts the caller's int buffer, offset and line increment into
 * fields, runs the inherited four-argument setPixels, then drops the buffer reference. The copy
 * override hands a source block and the stored buffer to the raster library's int blit. Its target
 * is the int raster supplied by the destination found at construction.
 */
package elneRel.imaging;

public class ClippedIntFISTraster extends BaseClippedFISTraster
    implements IntFISTraster, IntFISTrasterDest
{
    private IntFISTrasterDest itsDest;

    public ClippedIntFISTraster(IntFISTraster traster, FISTregion tregion)
    {
        super(traster, tregion);
        // Looked up once, while the destination's raster is requested again on each copy.
        this.itsDest = FISTrasterUtils.getIntDest(traster);
    }

    protected void copy(
            int x, int y, int width, int height, 
            int destX, int destY, 
            int srcWidth, int srcHeight, 
            byte srcBytes[], int srcInts[], int srcOffset, short srcShorts[][], int srcLineIncr, int srcPlane)
    {
        // If either the library or the destination raster is missing, the copy is skipped silently
        // rather than failing.
        FISTrasterLib lib = getRasterLib();
        IntFISTraster destRaster = itsDest.getDestIntRaster();
        if (lib == null || destRaster == null) {
            return;
        }
        lib.runIntBlt(
                srcBytes, srcInts, srcOffset, srcShorts, srcLineIncr, srcPlane,
                srcWidth, srcHeight,
                itsSetBuf, itsSetBufOffset, itsSetBufLineIncr, 
                width, height, 
                -x, -y, 
                destRaster.getIntBuffer(), destRaster.getIntBufferOffset(), destRaster.getIntBufferLineIncr(), 
                destRaster.getWidth(), destRaster.getHeight(), 
                destX, destY, 
                null);
    }
    
    public int getPixels(int srcX, int srcY, int width, int height, IntFISTrasterDest dest, int destX, int destY)
    {
        return 0;
    }

    public int[] getIntBuffer()
    {
        return null;
    }

    public int getIntBufferOffset()
    {
        return -1;
    }

    public int getIntBufferLineIncr()
    {
        return -1;
    }

    /**
     * Non-null only during a buffered setPixels call; copy reads these values as the set buffer
     * for the blit.
     */
    private int[] itsSetBuf;
    private int itsSetBufOffset, itsSetBufLineIncr;
    /**
     * The stored fields are shared per instance, so buffered calls must not overlap. Nulling
     * itsSetBuf afterwards releases the caller's array.
     */
    public void setPixels(int x, int y, int width, int height, int setBuf[], int setBufOffset, int setBufLineIncr)
    {
        itsSetBuf = setBuf;
        itsSetBufOffset = setBufOffset;
        itsSetBufLineIncr = setBufLineIncr;
        setPixels(x, y, width, height);
        itsSetBuf = null;
    }

    public IntFISTraster getDestIntRaster()
    {
        return null;
    }
}
