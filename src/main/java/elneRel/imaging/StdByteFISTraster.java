/*
 * Holds 8-bit pixels in a byte array where pixel (x,y) sits at itsBufferOffset + y*(itsWidth +
 * itsBufferLineIncr) + x, so a traster can be a window into a larger, possibly shared buffer.
 * Constructors either allocate a buffer or adopt a source's buffer, and every one ends with
 * constructSetPixelsLock once the buffer is chosen. Incoming byte blocks, packed-bit blocks,
 * run-length runs and regions are all handed to FISTrasterLib routines with this buffer's
 * geometry, the pattern mask and, when compositing is on, the composite mode and Q16 opacity. The
 * scaled region paths share a lazily created int work buffer that localDestroy releases along with
 * the pixel buffer.
 */
package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * An FISTraster interface implementation that uses bytes to
 * store values.
 */
public class StdByteFISTraster extends BaseExtFISTraster 
    implements ByteFISTraster, ByteFISTrasterDest, BitPixFISTrasterDest,
	       RLEBitPixFISTrasterDest, FISTregionDest
{
    /**
     * May be shared with another traster, and stays null when width*height is not positive, so
     * every accessor and writer tests it before use.
     */
    protected byte[] itsBuffer;
    protected int itsBufferOffset;
    /**
     * Extra array elements after each row; the full row stride is itsWidth + itsBufferLineIncr.
     */
    protected int itsBufferLineIncr;
    /**
     * Scratch space for the runByteY and runByteFillY calls, holding 3 ints per unit of the larger
     * of width and height, created on the first scaled call.
     */
    protected int[] itsYworkBuf;

    /**
     * Uses the same test as the (src, w, h) constructor; the source's offset and line increment
     * play no part in it.
     */
    public static boolean canShare( ByteFISTraster traster, int w, int h )
    {
	byte[] buffer = traster.getByteBuffer();
	return ( buffer != null && w*h <= buffer.length );
    }

    /**
     * Constructs a StdByteFISTraster with format 100.
     */
    public StdByteFISTraster( int width, int height )
    {
	this( 100, width, height );
    }

    public StdByteFISTraster( int format, int width, int height )
    {
	this( format, width, height, null );
    }

    public StdByteFISTraster( int format, int width, int height,
			      FISTmemoryPolicy memPolicy )
    {
	super( format, width, height );
	// The policy is set before makeBuffer runs, so it is in place when newByteArray allocates.
	setMemPolicy( memPolicy );
	makeBuffer();
	// The lock is built from the buffer, so the buffer must be made first.
	constructSetPixelsLock( itsBuffer );
    }

    /** 
     * Constructs a new FISTraster as a copy of a subset of a region
     of another ByteFISTraster.  If the region lies inside the source
     and the source provides direct access to its byte[] buffer, the
     constructed ByteFISTraster will be backed by the same byte
     buffer as the source (using a reference count mechanism);
     otherwise, it will copy the pixels using a getPixels call.  */
    public StdByteFISTraster( ByteFISTraster src, int x, int y, int w, int h )
    {
	super( src.getFormat(), w, h );
	int srcW = src.getWidth();
	int srcH = src.getHeight();
	byte[] buf = src.getByteBuffer();
	// Copies instead of sharing when the region reaches outside the source or the source gives no
	// direct byte buffer.
	if( x < 0 || y < 0 || x + w > srcW || y + h > srcH || buf == null ){
	    // create the buffer before calling the getPixels
	    makeBuffer();
	    // getPixels writes into this traster, so the buffer has to exist before this call.
	    src.getPixels( x, y, w, h, this, 0, 0 );
	} else {
	    int bufOfs = src.getByteBufferOffset();
	    int bufIncr = src.getByteBufferLineIncr();
	    itsBuffer = buf;
	    // Example: source width 100, line increment 4, offset 0, x=10, y=5 gives 5*104 + 10 = 530.
	    itsBufferOffset = y * (srcW + bufIncr) + x + bufOfs;
	    // Keeps the source's row stride: with w=20 the increment is 4 + 80 = 84, and 20 + 84 = 104
	    // as in the source.
	    itsBufferLineIncr = bufIncr + ( srcW - itsWidth );
	    ref( src );
	    setLive( src );
	}
	baseSetDPI( src.getDPI() );
	baseSetPixelAspectRatio( src.getPixelAspectRatio() );
	baseSetClearPixVal( src.getClearPixVal() );
	constructSetPixelsLock( itsBuffer );
    }

    /** Constructs a StdByteFISTraster with the specified dimensions
     * from another ByteFISTraster.
     * The constructed ByteFISTraster will be backed by the same byte
     * buffer as the source (using a reference count mechanism)
     * so long as the source traster provides direct access to its
     * byte[] buffer and that buffer holds at least w*h bytes;
     * otherwise a new buffer is allocated.
     */
    public StdByteFISTraster( ByteFISTraster src, int w, int h )
    {
        super( src.getFormat(), w, h );
	byte[] buf = src.getByteBuffer();
	// When shared, the buffer is read from index 0 with stride w, whatever offset and line
	// increment the source uses.
	if( buf != null && w * h <= buf.length ){
	    itsBuffer = buf;
	    itsBufferOffset = 0;
	    itsBufferLineIncr = 0;
	    ref( src );
	} else {
	    // A fresh buffer is made here and the source's pixels are not copied into it.
	    makeBuffer();
	}
	baseSetDPI( src.getDPI() );
	baseSetPixelAspectRatio( src.getPixelAspectRatio() );
	baseSetClearPixVal( src.getClearPixVal() );
	constructSetPixelsLock( itsBuffer );
    }

    /** Constructs a FISTraster around the raw buffer data. */
    public StdByteFISTraster( int format, int width, int height,
			      byte[] buffer, int bufOffset, int bufLineIncr )
    {
	super( format, width, height );
	// The array is adopted as given, with no reference counting on it.
	itsBuffer = buffer;
	itsBufferOffset = bufOffset;
	itsBufferLineIncr = bufLineIncr;
	constructSetPixelsLock( itsBuffer );
    }

    /** Changes the value that pixels are cleared to, and clears
     * out the traster buffer. */
    public StdByteFISTraster clearPix( byte val )
    {
	baseSetClearPixVal( val );
	byte[] buf = itsBuffer;
	FISTrasterLib b = getRasterLib();
	// Without a buffer or raster library the fill is skipped, but the new clear value is still
	// recorded.
	if( buf != null && b != null )
	    b.byteFill( val, buf, itsBufferOffset, itsBufferLineIncr, 
			itsWidth, itsHeight );
	return( this );
    }

    /** Sets the DPI of the traster; public because the underlying base
     * method is protected.
     */
    public StdByteFISTraster setDPI( double dpi )
    {
	baseSetDPI( dpi );
	return( this );
    }

    /** Sets the pixel aspect ratio of the traster; public because the underlying base
     * method is protected.
     */
    public StdByteFISTraster setPixelAspectRatio( double par )
    {
	baseSetPixelAspectRatio( par );
	return( this );
    }

    public StdByteFISTraster setClearPixVal( byte val )
    {
	baseSetClearPixVal( val );
	return( this );
    }

    protected void makeBuffer()
    {
	int nBytes = itsWidth * itsHeight;
	// A zero or negative pixel count leaves the buffer fields untouched.
	if( nBytes > 0 ){
	    itsBuffer = newByteArray( nBytes );
	    itsBufferOffset = 0;
	    itsBufferLineIncr = 0;
	}
    }

    /** Creates a writer that writes into this traster. */
    protected FISTrasterWriter newWriter()
    {
	return( new StdByteFISTrasterWriter( this, this ) );
    }
    
    public void setPixel( int x, int y, byte val )
    {
	byte[] buf = itsBuffer;
	// Writes outside the bounds, or with no buffer, are silently ignored.
	if( x >= 0 && y >= 0 && x < itsWidth && y < itsHeight && buf != null )
	    buf[ itsBufferOffset + y * (itsWidth + itsBufferLineIncr)+ x ]
		= val;
    }

    public int getPixel( int x, int y )
    {
	byte[] buf = itsBuffer;
	if( x >= 0 && y >= 0 && x < itsWidth && y < itsHeight && buf != null )
	    return( 0xff & buf[ itsBufferOffset + y * 
				(itsWidth + itsBufferLineIncr)+ x ] );
	return( -1 );
    }

    public int getDestTypes()
    {
	return( 2 );
    }

    public int getPixels( int x, int y, int w, int h, 
				 FISTrasterDest dest, int destX, int destY )
    {
	// Only byte destinations are served; any other kind gets 0 and receives nothing.
	if( dest instanceof ByteFISTrasterDest )
	    return( getPixels( x, y, w, h, (ByteFISTrasterDest)dest, 
			       destX, destY ) );
	return( 0 );
    }

    public int getPixels( int x, int y, int w, int h, 
			  ByteFISTrasterDest dest, int destX, int destY )
    {
	// clip the requested region to the traster bounds
	if (x < 0 ) {
	    // Example: x=-3, w=10, destX=0 becomes x=0, w=7, destX=3, so the destination stays aligned
	    // with the visible part.
	    w += x;
	    destX -= x;
	    x = 0;
	}
	if (y < 0) {
	    h += y;
	    destY -= y;
	    y = 0;
	}
	if (x + w > itsWidth)
	    w = itsWidth - x;
	if (y + h > itsHeight)
	    h = itsHeight - y;
	byte[] buf = itsBuffer;
	// The same value comes back whether or not any pixels were sent.
	if( w <= 0 || h <= 0 || buf == null || dest == null )
	    return( 2 );
	// The offset addresses (x,y), and the increment is the row stride minus w, so the destination
	// skips from the end of one copied row to the start of the next.
	dest.setPixels( destX, destY, w, h, buf, 
			itsBufferOffset + y * (itsWidth + itsBufferLineIncr)+ x, 
			itsWidth + itsBufferLineIncr - w );
	return( 2 );
    }

    public byte[] getByteBuffer()
    {
	return( itsBuffer );
    }
    
    public int getByteBufferOffset()
    {
	return( itsBufferOffset );
    }

    public int getByteBufferLineIncr()
    {
	return( itsBufferLineIncr );
    }

    public void setPixels( int x, int y, int w, int h, byte[] array, 
			   int ofs, int incr ) 
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( array != null && buf != null && rasterLib != null ){
	    // Compositing picks the C variant, which also takes the composite mode and the Q16
	    // opacity.
	    if( shouldComposite() ){
		rasterLib.byteBltC( array, ofs, incr, w, h, 
				    buf, itsBufferOffset, itsBufferLineIncr, 
				    itsWidth, itsHeight, x, y, getPatternMask(),
				    getCompositeMode(), getCompositeOpacityQ16() );
	    } else {
		rasterLib.byteBlt( array, ofs, incr, w, h, 
				   buf, itsBufferOffset, itsBufferLineIncr, 
				   itsWidth, itsHeight, x, y,
				   getPatternMask() );
	    }
	}
    }

    /**
     * If the traster has no pattern and is not composited,
     * it is allowed to delegate
     * it's blt operations, including RLE/bit operations, to the
     * destination.  Such traster {\em must} return this as their
     * dest. Otherwise, it must return null to prevent such
     * delegation.
     */
    public ByteFISTraster getDestByteRaster()
    {
	return( ( !hasPattern() && !shouldComposite() ) ? this : null );
    }

    public void setPixels ( int x, int y, int w, int h, 
			    int opColor, int blankColor,
			    int[] array, int ofs, int incr, int bitOfs )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( array != null && buf != null && rasterLib != null ){
	    if( shouldComposite() ){
		// The colors are cast to byte, so only their low 8 bits reach the buffer.
		rasterLib.bitByteBltC( array, ofs, incr, bitOfs, w, h, (byte)opColor, (byte)blankColor,
				    buf, itsBufferOffset, itsBufferLineIncr, 
				    itsWidth, itsHeight, x, y, getPatternMask(),
				    getCompositeMode(), getCompositeOpacityQ16() );
	    } else {
		rasterLib.bitByteBlt( array, ofs, incr, bitOfs, w, h, (byte)opColor, (byte)blankColor,
				   buf, itsBufferOffset, itsBufferLineIncr, 
				   itsWidth, itsHeight, x, y, getPatternMask() );
	    }
	}
    }

    public void setPixels( int x, int y, int w, int h, int opColor, int blankColor,
			   byte[] rleRun, int[] rleVals, int rleOfs, 
			   short[][] lut, int lutOfs, int lutlen )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( rleRun != null && buf != null && rasterLib != null ){
	    if( shouldComposite() ){
		rasterLib.runByteBltC( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h,
				    (byte)opColor, (byte)blankColor,
				    buf, itsBufferOffset, itsBufferLineIncr, 
				    itsWidth, itsHeight, x, y, false, 
				    getPatternMask(),
				    getCompositeMode(), getCompositeOpacityQ16() );
	    } else {
		rasterLib.runByteBlt( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h, (byte)opColor, (byte)blankColor,
				   buf, itsBufferOffset, itsBufferLineIncr, 
				   itsWidth, itsHeight, x, y, false,
				   getPatternMask() );
	    }
	}
    }

    public void setRegion ( int x, int y, int w, int h, 
			    int opColor, byte[] rleRun, int[] rleVals, 
			    int rleOfs, short[][] lut, int lutOfs, int lutlen )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( rleRun != null && buf != null && rasterLib != null ){
	    // Pixel sources are tried in order: a pixel function first, then a byte pixel image, then
	    // a composited or plain fill with opColor.
	    FISTpixelFunc pixFunc = getPixFunc();
	    if( pixFunc != null ){
		int[] patmask = getPatternMask();
		// This runByteBlt form takes no mask argument, so the pattern mask is applied by wrapping
		// the pixel function.
		if( patmask != null )
		    pixFunc = new MaskFISTpixelFunc( patmask, pixFunc );
		rasterLib.runByteBlt( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, 
			       w, h, pixFunc, 0, 0, buf, itsBufferOffset, itsBufferLineIncr, 
			       itsWidth, itsHeight, x, y );
	    } else {
		FISTraster pixImage = getPixImage();
		// A pixel image that is not a ByteFISTraster falls through to the composite or plain fill
		// paths.
		if( pixImage instanceof ByteFISTraster ){
		    ByteFISTraster bitrast = (ByteFISTraster)pixImage;
		    rasterLib.runByteBlt(rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h,
			    bitrast.getByteBuffer(),
			    bitrast.getByteBufferOffset(),
			    bitrast.getByteBufferLineIncr(),
			    pixImage.getWidth(), pixImage.getHeight(),
			    getPixImageDx(), getPixImageDy(),
			    buf, itsBufferOffset, itsBufferLineIncr, 
			    itsWidth, itsHeight, x, y, getPatternMask() );
		} else if( shouldComposite() ){
		    // Here 0 and opColor fill the two byte color slots, while setPixels passes opColor and
		    // blankColor in them; the trailing boolean is true here and false there.
		    rasterLib.runByteBltC( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h,
				    (byte)0, (byte)opColor, buf, itsBufferOffset, itsBufferLineIncr, 
				    itsWidth, itsHeight, x, y, true, getPatternMask(),
				    getCompositeMode(), getCompositeOpacityQ16() );
		} else {
		    rasterLib.runByteBlt( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h,
				   (byte)0, (byte)opColor, buf, itsBufferOffset, itsBufferLineIncr, 
				   itsWidth, itsHeight, x, y, true, getPatternMask() );
		}
	    }
	}
    }

    public void setRotRegion ( int x, int y, int w, int h, int opColor, boolean is90, 
			       int origHeight,
			       byte[] rleRun, int[] rleVals, int rleOfs, 
			       short[][] lut, int lutOfs, int lutlen )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( rleRun != null && buf != null && rasterLib != null ){
	    if( shouldComposite() ){
		rasterLib.runByteRotateC( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h, 
				    (byte)0, (byte)opColor, buf, itsBufferOffset, itsBufferLineIncr, 
				    itsWidth, itsHeight, x, y, is90, origHeight, true,
				    getPatternMask(),
				    getCompositeMode(), getCompositeOpacityQ16() );
	    } else {
		rasterLib.runByteRotate( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h, 
				   (byte)0, (byte)opColor, buf, itsBufferOffset, itsBufferLineIncr, 
				   itsWidth, itsHeight, x, y, is90, origHeight, true,
				   getPatternMask() );
	    }
	}
    }

    public void setScaledRotRegion ( int x, int y, int srcX, int srcY, 
				     int swPrime, int shPrime, int w, int h,
				     int opColor, 
				     boolean is90, int origHeight,
				     byte[] rleRun, int[] rleVals, int rleOfs, 
				     short[][] lut, int lutOfs, int lutlen )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( rleRun != null && buf != null && rasterLib != null ){
	    // Example: a 640x480 traster gets 3*640 = 1920 ints, kept until localDestroy.
	    if( itsYworkBuf == null ){
		int maxWH = (itsWidth < itsHeight) ? itsHeight : itsWidth;
		itsYworkBuf = newIntArray( 3 * maxWH );
	    }
	    rasterLib.runByteY( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h,
			 (byte)opColor, swPrime, shPrime, 
			 buf, itsBufferOffset, itsBufferLineIncr, 
			 itsWidth, itsHeight, itsYworkBuf, 
			 x, y, srcX, srcY, is90, origHeight, 
			 getPatternMask(), getCompositeMode(), getCompositeOpacityQ16() );
	}
    }

    public void setRegion ( int x, int y, int w, int h, FISTraster src, 
			    byte[] rleRun, int[] rleVals, int rleOfs, 
			    short[][] lut, int lutOfs, int lutlen )
    {
	// Delegates with is90 false and origHeight 0; setRotRegion in turn calls the scaled form with
	// srcX and srcY 0 and 65536 for both swPrime and shPrime.
	setRotRegion( x, y, w, h, src, false, 0, rleRun, rleVals, rleOfs, 
		      lut, lutOfs, lutlen );
    }

    public void setRotRegion ( int x, int y, int w, int h, 
			       FISTraster src, boolean is90, int origHeight, 
			       byte[] rleRun, int[] rleVals, int rleOfs, 
			       short[][] lut, int lutOfs, int lutlen )
    {
	setScaledRotRegion( x, y, 0, 0, 65536, 65536, w, h, 
			    src, is90, origHeight, rleRun, rleVals, rleOfs, 
			    lut, lutOfs, lutlen );
    }

    public void setScaledRotRegion ( int x, int y, int srcX, int srcY, 
				     int swPrime, int shPrime, int w, int h, 
				     FISTraster src, boolean is90, int origHeight, 
				     byte[] rleRun, int[] rleVals, int rleOfs, 
				     short[][] lut, int lutOfs, int lutlen )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( rleRun == null || buf == null || rasterLib == null )
	    return;
	// A source that is not a ByteFISTraster, or gives no byte buffer, makes this a silent no-op.
	if( !(src instanceof ByteFISTraster) )
	    return;
	ByteFISTraster bsrc = (ByteFISTraster)src;
	byte[] pix = bsrc.getByteBuffer();
	if( pix == null )	return;
	// Shares the lazily sized work buffer with the other scaled calls.
	if( itsYworkBuf == null ){
	    int maxWH = (itsWidth < itsHeight) ? itsHeight : itsWidth;
	    itsYworkBuf = newIntArray( 3 * maxWH );
	}	
	rasterLib.runByteY( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h, 
			    pix, bsrc.getByteBufferOffset(), bsrc.getByteBufferLineIncr(),
			    bsrc.getWidth(), bsrc.getHeight(), 
			    swPrime, shPrime,
			    buf, itsBufferOffset, itsBufferLineIncr, 
			    itsWidth, itsHeight, itsYworkBuf, 
			    x, y, srcX, srcY, is90, origHeight, 
			    getPatternMask(), getCompositeMode(), getCompositeOpacityQ16() );
    }

    public void fillScaledRotRegion ( int x, int y, int srcX, int srcY, 
				      int swPrime, int shPrime, int w, int h, 
				      int fillColor, int clearColor, 
				      boolean is90, int origHeight,
				      byte[] rleRun, int[] rleVals, int rleOfs, 
				      short[][] lut, int lutOfs, int lutlen )
    {
	byte[] buf = itsBuffer;
	FISTrasterLib rasterLib = getRasterLib();
	if( rleRun != null && buf != null && rasterLib != null ){
	    if( itsYworkBuf == null ){
		int maxWH = (itsWidth < itsHeight) ? itsHeight : itsWidth;
		itsYworkBuf = newIntArray( 3 * maxWH );
	    }
	    rasterLib.runByteFillY( rleRun, rleVals, rleOfs, lut, lutOfs, lutlen, w, h,
			     (byte)fillColor, (byte)clearColor,
			     swPrime, shPrime, 
			     buf, itsBufferOffset, itsBufferLineIncr, 
			     itsWidth, itsHeight, itsYworkBuf, 
			     x, y, srcX, srcY, is90, origHeight, 
			     getPatternMask(), getCompositeMode(), getCompositeOpacityQ16() );
	}
    }

    protected void localDestroy()
    {
	// Drops this object's references before the base cleanup; a buffer shared with another traster
	// is left as it is.
	itsBuffer = null;
	itsYworkBuf = null;
	super.localDestroy();
    }
}
