package elneRel.imaging;

/**
 * A ByteFISTrasterDest implementation that outputs 16-bit data to
 * a 16-bit destination.  Used by the lower-level classes after
 * 8-bit data is converted to 16-bit by a LUT.  No dithering is
 * performed.  The destination of this class should be a LUTShortFISTrasterDest.
 */
public class StdByte2ShortFISTrasterConverter extends BaseFISTrasterOpDest 
    implements ByteFISTrasterDest
{
    private short[] itsLUT;

    /**
     * Constructs a FISTrasterConverter.
     * @param lut the LUT to be applied.
     * @param dest the downstream LUTShortFISTrasterDest, to which 16-bit
     * data will be sent.
     */
    public StdByte2ShortFISTrasterConverter( short[] lut, 
					     LUTShortFISTrasterDest dest )
    {
	// The value passed to the base constructor differs from the 8 used by the rotater; its meaning
	// lies in the base class.
	super( 32 );
	itsLUT = lut;
	setDest( dest );
    }

    protected boolean validDest( FISTrasterDest dest )
    {
	// The destination has to accept a LUT with the 8-bit data, since setPixels forwards itsLUT and
	// never expands the pixels itself.
	return( dest instanceof LUTShortFISTrasterDest );
    }

    /**
     * Sends the incoming 8-bit pixel values, together with the
     * 8=>16 LUT, to the downstream LUTShortFISTrasterDest.
     */
    public void setPixels( int x, int y, int w, int h, byte[] pix, 
			   int pixOfs, int pixIncr )
    {
	LUTShortFISTrasterDest dest = (LUTShortFISTrasterDest)getDest();
	if( dest == null ) 
	    return;
	// No pixels are converted here; the 8-bit data and the 16-bit LUT travel downstream together,
	// and the destination applies the LUT.
	dest.setPixels( x, y, w, h, itsLUT, pix, pixOfs, pixIncr );
    }

    // no byte raster is available for direct access.
    public ByteFISTraster getDestByteRaster()
    {
	// Returning null keeps callers from writing bytes past this converter into a raster, which
	// would skip the LUT.
	return( null );
    }
}
