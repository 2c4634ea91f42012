/*
 * Serves as the base for a raster operation stage that sends its output on to a downstream
 * destination. It keeps one scratch array per element type, which only grows and is reused across
 * calls. It stores an operation rectangle and passes it on when the destination is itself an op
 * stage. It also suggests tile sizes rounded down to a tile quantum. setOpDest stores a
 * destination only when validDest accepts it, and this base validDest accepts none, so subclasses
 * must override it before any destination can be set.
 */
package elneRel.imaging;

public class BaseFISTrasterOpDest
    extends BaseFISTimaging
    implements FISTrasterOpDest
{
    /**
     * Set once by the constructor and returned unchanged by getDestTypes.
     */
    private int itsDestTypes;

    protected BaseFISTrasterOpDest( int destTypes )
    {
        itsDestTypes = destTypes;
    }

    /**
     * Read back through getMinTileQuantum; subclasses set it, for example to their reduction
     * factor.
     */
    private int itsMinTileQuantum = 1;
    /**
     * Used to round tile suggestions down to a multiple of itself; a value of 1 or less turns the
     * rounding off.
     */
    private int itsTileQuantum = 1;

    private byte[] itsByteWorkBuffer = null;
    private short[] itsShortWorkBuffer = null;
    private int[] itsIntWorkBuffer = null;
    private float[] itsFloatWorkBuffer = null;

    /**
     * Reuses the cached array when it already holds count elements, otherwise releases it with
     * deleteArray and allocates a new one. The array returned may be longer than count and still
     * hold old contents, and every caller gets the same array.
     */
    protected synchronized byte[] getByteWorkBuffer( int count )
    {
        if( itsByteWorkBuffer != null )
        {
            if( itsByteWorkBuffer.length >= count )
                return itsByteWorkBuffer;

            deleteArray( itsByteWorkBuffer );
            itsByteWorkBuffer = null;
        }

        itsByteWorkBuffer = newByteArray( count );
        return itsByteWorkBuffer;
    }

    /**
     * Follows the same grow-only rule as the byte buffer, with a separate cached array.
     */
    protected synchronized short[] getShortWorkBuffer( int count )
    {
        if( itsShortWorkBuffer != null )
        {
            if( itsShortWorkBuffer.length >= count )
                return itsShortWorkBuffer;

            deleteArray( itsShortWorkBuffer );
            itsShortWorkBuffer = null;
        }

        itsShortWorkBuffer = newShortArray( count );
        return itsShortWorkBuffer;
    }

    protected synchronized int[] getIntWorkBuffer( int count )
    {
        if( itsIntWorkBuffer != null )
        {
            if( itsIntWorkBuffer.length >= count )
                return itsIntWorkBuffer;

            deleteArray( itsIntWorkBuffer );
            itsIntWorkBuffer = null;
        }

        itsIntWorkBuffer = newIntArray( count );
        return itsIntWorkBuffer;
    }

    protected synchronized float[] getFloatWorkBuffer( int count )
    {
        if( itsFloatWorkBuffer != null )
        {
            if( itsFloatWorkBuffer.length >= count )
                return itsFloatWorkBuffer;

            deleteArray( itsFloatWorkBuffer );
            itsFloatWorkBuffer = null;
        }

        itsFloatWorkBuffer = newFloatArray( count );
        return itsFloatWorkBuffer;
    }

    /**
     * Always returns false here, so setOpDest rejects every destination until a subclass overrides
     * this.
     */
    protected boolean validDest( FISTrasterDest dest )
    {
        return false;
    }

    private FISTrasterDest itsDest = null;

    protected synchronized void setDest( FISTrasterDest dest )
    {
        itsDest = dest;
    }

    protected synchronized FISTrasterDest getDest()
    {
        return itsDest;
    }

    /**
     * Passes the rectangle down a chain of op stages; a destination that is not an
     * FISTrasterOpDest does not receive it.
     */
    protected void forwardOpRect( int x0, int y0, int w0, int h0 )
    {
        FISTrasterDest dest = getDest();
        if( dest instanceof FISTrasterOpDest )
            ((FISTrasterOpDest) dest).setOpRect( x0, y0, w0, h0 );
    }

    protected void setMinTileQuantum( int minTileQuantum )
    {
        itsMinTileQuantum = minTileQuantum;
    }

    /**
     * Sets a budget of 4096 bytes; the short and int suggestions divide it by element size, giving
     * 2048 and 1024.
     */
    protected int suggestMaxWorkBytes()
    {
        return 4096;
    }

    protected int suggestMaxWorkShorts()
    {
        return suggestMaxWorkBytes() / 2;
    }

    protected int suggestMaxWorkInts()
    {
        return suggestMaxWorkBytes() / 4;
    }

    /**
     * Takes the integer square root as a near-square tile width. For example, 1000 pixels gives
     * 31, and a quantum of 8 rounds that down to 24; a quantum of 40 exceeds 31 and leaves it at
     * 31. Returns -1 when pixelsPerTile is below 1.
     */
    protected int suggestTileW( int pixelsPerTile, int w, int h )
    {
        if( pixelsPerTile < 1 )
            return -1;

        int tileW = (int) Math.sqrt( pixelsPerTile );

        if( itsTileQuantum > 1 )
            if( itsTileQuantum < tileW )
                tileW = (tileW / itsTileQuantum) * itsTileQuantum;

        return tileW;
    }

    /**
     * Divides the pixel budget by the chosen width, so 1000 / 24 = 41, which a quantum of 8 rounds
     * down to 40. Returns -1 for a non-positive budget or width, which also avoids dividing by
     * zero.
     */
    protected int getSuggestedTileH(
        int pixelsPerTile,
        int w,
        int h,
        int tileW )
    {
        if( pixelsPerTile < 1 )
            return -1;
        if( tileW < 1 )
            return -1;

        int tileH = pixelsPerTile / tileW;

        if( itsTileQuantum > 1 )
            if( itsTileQuantum < tileH )
                tileH = (tileH / itsTileQuantum) * itsTileQuantum;

        return tileH;
    }

    public int getDestTypes()
    {
        return itsDestTypes;
    }

    public FISTrasterDest getOpDest()
    {
        return getDest();
    }

    public boolean setOpDest( FISTrasterDest dest )
    {
        if( validDest( dest ) )
        {
            setDest( dest );
            return true;
        }
        else
            return false;
    }

    public int getMinTileQuantum()
    {
        return itsMinTileQuantum;
    }

    public void setTileQuantum( int tileQuantum )
    {
        itsTileQuantum = tileQuantum;
    }

    protected int itsX0;
    protected int itsY0;
    /**
     * Starts at -1; the subclasses treat a width of 0 or less as meaning no rectangle has been set
     * and then leave coordinates unmapped.
     */
    protected int itsW0 = -1;
    protected int itsH0;

    /**
     * Stores the rectangle before forwarding it, so subclass overrides of forwardOpRect receive
     * the same values that are kept here.
     */
    public void setOpRect( int x0, int y0, int w0, int h0 )
    {
        itsX0 = x0;
        itsY0 = y0;
        itsW0 = w0;
        itsH0 = h0;

        forwardOpRect( itsX0, itsY0, itsW0, itsH0 );
    }

    /**
     * Drops the buffers and the destination before the parent's cleanup; a later get*WorkBuffer
     * call allocates a fresh array.
     */
    protected void localDestroy()
    {
        itsByteWorkBuffer = null;
        itsShortWorkBuffer = null;
        itsIntWorkBuffer = null;
        itsFloatWorkBuffer = null;

        itsDest = null;

        super.localDestroy();
    }
}
