package elneRel.imaging;

/**
 * A FISTrasterDest implementation that rotates an 8-bit image by
 * 0, 90, 180 or 270 degrees.
 * The destination of this FISTrasterDest is a 32-bit FISTrasterDest.
 */
public class StdByte2IntFISTrasterRotater extends BaseFISTrasterRotater 
    implements LUTIntFISTrasterDest
{
    private int itsFormat;
    private int itsDestFormat;

    /**
     * Constructs a Rotater.
     * @param format the color format of source pixels (for instance,
     * <code>FISTraster.FORMAT_INDEX</code>);
     * @param destFormat the color format for the pixels in the destination,
     * which should be another 32-bit format.  If the source pixels are of
     * a different format, they will be color converted prior to being
     * stored in the destination (which itself may convert them to a
     * format that it uses internally).
     * @param dest the destination FISTrasterDest for the converted pixels.
     * @param rotation one of 0, 90, 180 or 270; the rotation in degrees
     * of the source image.
     */
    public StdByte2IntFISTrasterRotater( int format, int destFormat,
					 IntFISTrasterDest dest, 
					 int rotation )
    {
	super( 8 );
	itsFormat = format;
	itsDestFormat = destFormat;
	setDest( dest );
	setRotation( rotation );
    }

    protected boolean validDest( FISTrasterDest dest )
    {
	// Only an int destination is accepted, because setPixels casts getDest() to IntFISTrasterDest
	// without a further check.
	return( dest instanceof IntFISTrasterDest );
    }

    public void setPixels( int x, int y, int w, int h, 
			   int[] lut, byte[] pix, int pixOfs, int pixIncr )
    {
	IntFISTrasterDest dest = (IntFISTrasterDest)getDest();
	FISTrasterLib rasterLib = getRasterLib();
	if( dest == null || rasterLib == null )
	    return;
	if( itsDestFormat != itsFormat ){
	    // color conversion
	    int[] newlut = new int[lut.length];
	    for( int i = 0; i < newlut.length; i++ ){
		newlut[i] = FISTimagingUtils.convertColor( itsFormat, lut[i],
							   itsDestFormat );
	    }
	    lut = newlut;
	}
	int rotation = getRotation();
	// outX and outY give where the whole w by h block lands after rotation; the tiles below are
	// placed relative to this point.
	int outX = getOutX( x, y, w, h );
	int outY = getOutY( x, y, w, h );
	IntFISTraster destTraster = dest.getDestIntRaster();
	int[] buffer;
	int bufferOffset, bufferIncr, bufferW, bufferH;
	if( destTraster != null && (buffer = destTraster.getIntBuffer()) != null ){
	    // have direct access to the int[] destination buffer;
	    // use it.
	    bufferW = destTraster.getWidth();
	    bufferH = destTraster.getHeight();
	    bufferOffset = destTraster.getIntBufferOffset();
	    bufferIncr = destTraster.getIntBufferLineIncr();
	    // Fast path: the whole block is rotated straight into the destination's own int buffer in
	    // a single call, with no tiling and no work buffer.
	    rasterLib.byteIntRotate( pix, pixOfs, pixIncr, w, h, 
				     lut, buffer, bufferOffset, bufferIncr, 
				     bufferW, bufferH, outX, outY, 
				     rotation );
	} else {
	    // externally implemented destination; have to do
	    // one or more writes
	    int maxInts = suggestMaxWorkInts();
	    int wTile = suggestTileW( maxInts, w, h );
	    int hTile = getSuggestedTileH( maxInts, w, h, wTile );
	    // The work buffer holds one rotated tile of at most wTile*hTile ints. A tile's rotated
	    // size swaps w and h at 90 or 270 degrees, but the pixel count is the same.
	    int[] workBuffer = getIntWorkBuffer( wTile * hTile );
	    // If no work buffer can be had, nothing is written and the call returns silently.
	    if( workBuffer == null )
		return;
	    int thisHTile, thisWTile, outW, outH, destX, destY;
	    for( int yTile = 0, ofsLineStart = pixOfs; yTile < h; 
		 yTile += hTile, ofsLineStart += (hTile * (w + pixIncr)) )
	    {
		thisHTile = hTile;
		if( yTile + thisHTile > h )
		    thisHTile = h - yTile; // last tile
		thisWTile = wTile;
		for( int xTile = 0, ofsXPos = ofsLineStart; xTile < w; 
		     xTile += wTile, ofsXPos += thisWTile )
		{
		    thisWTile = wTile;
		    if( xTile + thisWTile > w )
			thisWTile = w - xTile; // last tile
		    outW = calcOutW( thisWTile, thisHTile );
		    outH = calcOutH( thisWTile, thisHTile );
		    // The source line increment is widened by w-thisWTile so that, after reading one tile
		    // row, the read skips the rest of the source row; for example w=100, pixIncr=0 and
		    // thisWTile=32 give 68.
		    rasterLib.byteIntRotate( pix, ofsXPos, pixIncr + w - thisWTile,
					     thisWTile, thisHTile, 
					     lut, workBuffer, 0, 0, outW, outH, 
					     0, 0, rotation );
		    // calcOutX and calcOutY map the tile's unrotated offset to its corner inside the
		    // rotated block, so tiles land mirrored or transposed as the rotation requires.
		    destX = calcOutX( outX + xTile, outY + yTile, thisWTile, thisHTile,
				      outX, outY, w, h );
		    destY = calcOutY( outX + xTile, outY + yTile, thisWTile, thisHTile,
				      outX, outY, w, h );
		    dest.setPixels( destX, destY, outW, outH,
				    workBuffer, 0, 0 );
		}
	    }
	}
    }
}
