package elneRel.imaging;

/**
 * Standard implementation of the ByteFISTrasterWriter interface.
 */
public class StdByteFISTrasterWriter extends BaseFISTrasterWriter
                                     implements ByteFISTrasterWriter {

    //------------------------------------------------------------
    //------------------ Instance Data ---------------------------
    //------------------------------------------------------------

    /** 
     * The destination for the drawing operations.  If null, we 
     * only perform computations, with no drawing.
     */
    private ByteFISTrasterDest itsByteRasterDest;

    /** An internal buffer for single pixel */
    private byte[] its1Buf = null;

    /** Cleared buffer */
    private byte[] itsClearBuf = null;

    /** Buffer for setting pixel value */
    private byte[] itsSetBuf  = null;

    //------------------------------------------------------------
    //------------------ Constructor -----------------------------
    //------------------------------------------------------------

    /**
     * Create a StdByteFISTrasterWriter for a given byte traster and 
     * an (optional) dest.  The traster is passed on to the 
     * BaseFISTrasterWriter superclass.
     */	
    public StdByteFISTrasterWriter( ByteFISTraster byteRaster,
                                    ByteFISTrasterDest byteDest ) {
        // itsByteRasterDest may be null. Every drawing method checks it, and bounds checks still
        // apply without it.
        super( byteRaster );
        itsByteRasterDest = byteDest;
    }

    //------------------------------------------------------------
    //------------------ Internal Utilities ----------------------
    //------------------------------------------------------------

    /**
     * Get a setBuf.  Some parts of our code can use these to 
     * accumulate maximal size set buffers that can then be re-used.
     *
     * @param value The desired pixel value to be used.
     * @return A byte buffer already loaded with the correct setValue.
     */
    protected byte[] getSetBuf(      int value )   {

        // Create buffer if necessary or if value changed.
        boolean newBuf = false;
        boolean reuse  = false;
        byte[]  buf = null;
        // Two cached row buffers are kept, each itsWidth long. One is for the clear value and one
        // for the most recent other value, so alternating clear and set avoids refilling.
        if ( value == itsClearPixVal ) {
            if ( itsClearBuf == null )   {
                itsClearBuf = newByteArray( itsWidth );
                newBuf = true;
            }
            else
                reuse = true;
            buf = itsClearBuf;
        }
        else {
            if ( itsSetBuf == null ) {
                itsSetBuf = newByteArray( itsWidth );
                newBuf = true;
            }
            else
                reuse = true;
            buf = itsSetBuf;
        }
        // Reuse is detected by the first byte only. This holds because a refill always writes
        // every byte with the same value.
        if ( reuse && buf[0] != (byte)value )
            newBuf = true;
        if ( newBuf ) {
            int len = buf.length;
            // Only the low 8 bits of value are stored, so values that differ by a multiple of 256
            // share the same buffer content.
            for ( int i=0; i < len; ++i )
                buf[ i ] = (byte) value;
        }
        return buf;
    }          //  end  of  getSetBuf method

    //------------------------------------------------------------
    //------------- Implementation of ByteFISTrasterWriter -------
    //------------------------------------------------------------

    /**
     * Get the 'ByteFISTrasterDest' associated with this writer.
     * This might be 'null' if the writer can only do computations
     * and/or queries, with no drawing.
     *
     * @return The (possibly null) associated draw dest.
     */
    @Override
    public ByteFISTrasterDest  getByteRasterDest()   {       
	return itsByteRasterDest;       
    }          //  end  of  getByteRasterDest method

    /**
     * Set a pixel in the image.
     *
     * @param x Pixel's X position.
     * @param y Pixel's Y position.
     * @param value The pixel value to set.
     */
    @Override
    public void  setPixel( int  x,   
			   int  y,   
			   int  value )   {

        // Bounds check.
        if ( x < 0 || y < 0 || x >= itsWidth || y >= itsHeight )
            return;
        
        // Draw.
        if ( itsByteRasterDest != null ) {
            // The one-byte buffer is allocated lazily and reused, so there is no allocation per
            // pixel.
            if ( its1Buf == null )
                its1Buf = new byte[ 1 ];
            its1Buf[ 0 ] = (byte)value;
            // Coordinates outside the image are silently ignored above, and nothing is drawn.
            itsByteRasterDest.setPixels( x, y, 1, 1, its1Buf, 0, 0 );
        }
    }          //  end  of  setPixel method  


    /**
     * Set a box of pixels in the image.
     *
     * @param x Window X position.
     * @param y Window Y position.
     * @param w Window width.
     * @param h Window height.
     * @param value The pixel value to set.
     */
    @Override
    public void  setPixels( int  x,   
			    int  y,   
			    int  w,   
			    int  h,   
			    int  value )   {

        // Bounds correction..
        if ( x < 0 ) {
            // Shrinking the width by a negative x keeps the right edge fixed. For example, x=-3
            // and w=10 becomes x=0 and w=7.
            w += x;
            x = 0;
        }
        if ( y < 0 ) {
            h += y;
            y = 0;
        }
        if ( (x + w) > itsWidth ) 
            w = itsWidth - x;
        if ( (y + h) > itsHeight ) 
            h = itsHeight - y;
        if ( w <= 0 || h <= 0 )
            return;

        // Draw.
        if ( itsByteRasterDest != null ) {
            // A stride of -w makes the line increment w + (-w) = 0. Every row then re-reads the
            // same row buffer, so one row of itsWidth bytes fills any box.
            itsByteRasterDest.setPixels( x, y, w, h, getSetBuf( value ), 
                                         0, -w );
        }
    }          //  end  of  setPixels method  


    /**
     * Set the pixels of the image that lie outside a given box. 
     * Intended to be used if we're about to paint over a rect, 
     * setting only those pixels within the image but outside the 
     * paint region.
     *
     * @param x Box X position.
     * @param y Box Y position.
     * @param w Box width.
     * @param h Box height.
     * @param value The pixel value to set.
     */
    @Override
    public void  setPixelsAround( int  x,  
				  int  y,  
				  int  w,  
				  int  h,  
				  int  value )   {

        // Nothing to do if the box covers the whole image.
        int x1 = x + w;
        int y1 = y + h;
        // When the box covers the whole image, nothing lies outside it.
        if ( x <= 0 && y <= 0 && x1 >= itsWidth && y1 >= itsHeight )
            return;
        if ( itsByteRasterDest != null ) {
            byte[] outBuf = getSetBuf( value );

            // Broad exterior case.
            if ( x >= itsWidth || x1 <= 0 || y >= itsHeight || 
                 y1 <= 0 )   {
                itsByteRasterDest.setPixels( 0, 0, itsWidth, 
                                             itsHeight, outBuf, 0, 
                                             -itsWidth );
                return;
            }

            // Top and bottom strips.
            if ( y > 0 )
                itsByteRasterDest.setPixels( 0, 0, itsWidth, y, 
                                             outBuf, 0, -itsWidth );
            if ( y1 < itsHeight )
                itsByteRasterDest.setPixels( 0, y1, itsWidth, 
                                             itsHeight - y1, outBuf, 
                                             0, -itsWidth );

            // Left and right strips.
            if ( y  < 0 )         y  = 0;
            if ( y1 > itsHeight ) y1 = itsHeight;
            if ( y < y1 ) {
                if ( x > 0 )
                    itsByteRasterDest.setPixels( 0, y, x, y1 - y, 
                                                 outBuf, 0, -x );
                if ( x1 < itsWidth )
                    itsByteRasterDest.setPixels( x1, y, itsWidth - x1, 
                                                 y1 - y, outBuf, 0, 
                                                 -(itsWidth - x1) );
            }
        }
    }          //  end  of  setPixelsAround method  


    //-----------------------------------
    //------------  End of ByteFISTasterWriter implementation
    //-----------------------------------

    //------------------------------------------------------------
    //------------------ Abstract Class Implementation -----------
    //------------------------------------------------------------

    /**
     * Clean up and release member objects.
     */
    @Override
    protected void localDestroy() {
        // Clearing the buffers lets getSetBuf and setPixel reallocate them if the writer is used
        // after this call.
        itsByteRasterDest = null;
        its1Buf     = null;
        itsClearBuf       = null;
        itsSetBuf         = null;
        super.localDestroy();

    }          //  end  of  localDestroy method  

}
