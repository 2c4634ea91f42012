/*
 * Wraps a short raster so that writes are limited to a region, with clipping handled by the base
 * class. The buffer-taking setPixels stores the caller's short buffer, offset and line increment,
 * runs the inherited four-argument setPixels, and then clears the buffer reference. The copy
 * override passes a source block and the stored buffer to the raster library's short blit. The
 * blit writes into the short raster given by the destination resolved in the constructor.
 */
package elneRel.imaging;

public class ClippedShortFISTraster extends BaseClippedFISTraster
    implements ShortFISTraster, ShortFISTrasterDest
{
    private ShortFISTrasterDest itsDest;
    
    public ClippedShortFISTraster(ShortFISTraster traster, FISTregion tregion)
    {
        super(traster, tregion);
        // Resolved once here, while copy fetches the destination's short raster again on each
        // call.
        this.itsDest = FISTrasterUtils.getShortDest(traster);
    }

    protected void copy(
            int x, int y, int width, int height, 
            int destX, int destY, 
            int srcWidth, int srcHeight, 
            byte srcBytes[], int srcInts[], int srcOffset, short srcShorts[][], int srcLineIncr, int srcPlane)
    {
        // A missing library or destination raster turns the copy into a no-op instead of an error.
        FISTrasterLib lib = getRasterLib();
        ShortFISTraster destRaster = itsDest.getDestShortRaster();
        if (lib == null || destRaster == null) {
            return;
        }
        lib.runShortBlt(
                srcBytes, srcInts, srcOffset, srcShorts, srcLineIncr, srcPlane,
                srcWidth, srcHeight,
                itsSetBuf, itsSetBufOffset, itsSetBufLineIncr, 
                width, height, 
                -x, -y, 
                destRaster.getShortBuffer(), destRaster.getShortBufferOffset(), destRaster.getShortBufferLineIncr(), 
                destRaster.getWidth(), destRaster.getHeight(), 
                destX, destY, 
                null);
    }
    
    public int getPixels(int srcX, int srcY, int width, int height, ShortFISTrasterDest dest, int destX, int destY)
    {
        return 0;
    }

    public short[] getShortBuffer()
    {
        return null;
    }

    public int getShortBufferOffset()
    {
        return -1;
    }

    public int getShortBufferLineIncr()
    {
        return -1;
    }

    /**
     * Holds the caller's buffer only for the span of a buffered setPixels call, and stays null
     * otherwise.
     */
    private short[] itsSetBuf;
    private int itsSetBufOffset, itsSetBufLineIncr;
    /**
     * Because the buffer travels through instance fields, only one such call can run on a wrapper
     * at a time. The reference is cleared after the inherited call returns.
     */
    public void setPixels(int x, int y, int width, int height, short setBuf[], int setBufOffset, int setBufLineIncr)
    {
        itsSetBuf = setBuf;
        itsSetBufOffset = setBufOffset;
        itsSetBufLineIncr = setBufLineIncr;
        setPixels(x, y, width, height);
        itsSetBuf = null;
    }

    public ShortFISTraster getDestShortRaster()
    {
        return null;
    }
}
