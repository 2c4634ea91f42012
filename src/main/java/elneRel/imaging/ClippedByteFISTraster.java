/*
 * Wraps a byte raster so that writes are limited to a region, with the clipping itself handled by
 * the base class. The buffer-taking setPixels stores the caller's buffer, offset and line
 * increment in fields, runs the inherited four-argument setPixels, then clears the buffer
 * reference. The copy override passes a source block, together with whatever buffer is stored at
 * that moment, to the raster library's byte blit. The blit writes into the destination raster
 * reached through the destination looked up at construction.
 */
package elneRel.imaging;

public class ClippedByteFISTraster extends BaseClippedFISTraster
    implements ByteFISTraster, ByteFISTrasterDest
{
    private ByteFISTrasterDest itsDest;

    public ClippedByteFISTraster(ByteFISTraster traster, FISTregion tregion)
    {
        super(traster, tregion);
        // The destination is resolved once here, and copy asks it for its current byte raster on
        // every call.
        this.itsDest = FISTrasterUtils.getByteDest(traster);
    }

    protected void copy(
            int x, int y, int width, int height, 
            int destX, int destY, 
            int srcWidth, int srcHeight, 
            byte srcBytes[], int srcInts[], int srcOffset, short srcShorts[][], int srcLineIncr, int srcPlane)
    {
        // Returns without drawing when either the library or the destination raster is absent, so
        // a half-set-up wrapper simply draws nothing.
        FISTrasterLib lib = getRasterLib();
        ByteFISTraster destRaster = itsDest.getDestByteRaster();
        if (lib == null || destRaster == null) {
            return;
        }
        lib.runByteBlt(
                srcBytes, srcInts, srcOffset, srcShorts, srcLineIncr, srcPlane,
                srcWidth, srcHeight,
                itsSetBuf, itsSetBufOffset, itsSetBufLineIncr, 
                width, height, 
                -x, -y, 
                destRaster.getByteBuffer(), destRaster.getByteBufferOffset(), destRaster.getByteBufferLineIncr(), 
                destRaster.getWidth(), destRaster.getHeight(), 
                destX, destY, 
                null);
    }
    
    public int getPixels(int srcX, int srcY, int width, int height, ByteFISTrasterDest dest, int destX, int destY)
    {
        return 0;
    }

    public byte[] getByteBuffer()
    {
        return null;
    }

    public int getByteBufferOffset()
    {
        return -1;
    }

    public int getByteBufferLineIncr()
    {
        return -1;
    }

    /**
     * These fields hold the caller's buffer only while setPixels is running, and itsSetBuf is null
     * at all other times.
     */
    private byte[] itsSetBuf;
    private int itsSetBufOffset, itsSetBufLineIncr;
    /**
     * All calls on one instance share the stored fields, so only one buffered setPixels may be in
     * progress at a time. Clearing itsSetBuf afterwards stops the wrapper from keeping the
     * caller's array.
     */
    public void setPixels(int x, int y, int width, int height, byte setBuf[], int setBufOffset, int setBufLineIncr)
    {
        itsSetBuf = setBuf;
        itsSetBufOffset = setBufOffset;
        itsSetBufLineIncr = setBufLineIncr;
        setPixels(x, y, width, height);
        itsSetBuf = null;
    }

    public ByteFISTraster getDestByteRaster()
    {
        return null;
    }
}
