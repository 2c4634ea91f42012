package elneRel.imaging;

/**
 * This Class represents flipping of the rasters for image, it is a sub-class for 
 * raster operation destination,
 * <p>
 * Internal: The <code>BaseFISTrasterFlipper</code> is a base class for flipping of 
 * raster for operation destination.
 *
 */

public class BaseFISTrasterFlipper extends BaseFISTrasterOpDest
{
    private boolean itsFlipH;
    private boolean itsFlipV;
    
    /** Constructor is setting the format value of flipper for 
     * <code>BaseFISTrasterFlipper</code>
     * @param theFormat  format of the flipper */
    protected BaseFISTrasterFlipper ( int theFormat )
    {
        super ( theFormat );
    }
    
    /** this method is sets horizontal & vertical flags of the raster
     * @param theFlipH  horizontal flag raster
     * @param theFlipV  vertical flag of raster */
    protected void setFlip ( boolean theFlipH, boolean theFlipV )
    {
        itsFlipH = theFlipH;
        itsFlipV = theFlipV;
    }
    
    /** returns value of the horizontal flag 
     * @return returns value of the horizontal flag */
    protected boolean getFlipH ( )
    {
        return itsFlipH;
    }
    
    /** returns value of the vertical flag 
     * @return returns value of the vertical flag */
    protected boolean getFlipV ( )
    {
        return itsFlipV;
    }
    
    /** forwards the operation rectangle to the super class
     * @param theX  x-coordinate value
     * @param theY  y-coordinate value
     * @param theWidth  width of the raster
     * @param theHeight  height of the raster */
    @Override
    protected void forwardOpRect ( int theX, int theY, int theWidth, int theHeight )
    {
        super.forwardOpRect ( theX, theY, theWidth, theHeight );
    }
    
    /** calculates x-coordinate value for operation destinations
     * @param theSrcX  x-coordinate value of source operation
     * @param theSrcY  y-coordinate value of source operation
     * @param theSrcWidth  width of the source operation
     * @param theSrcHeight  height of the source operation
     * @param theDstX  x-coordinate value of destination operation
     * @param theDstY  y-coordinate value of destination operation
     * @param theDstWidth  width of the destination operation
     * @param theDstHeight  height of the destination operation
     * @return returns value of x-coordinate of operation destinations */
    protected int calcOutX
        ( int theSrcX     , int theSrcY     , int theSrcWidth     , int theSrcHeight,
          int theDstX     , int theDstY     , int theDstWidth     , int theDstHeight )
    {
        // With no destination width, or no horizontal flip, the source x passes through unchanged.
        int outX = theSrcX;
        if ( theDstWidth > 0 )
        {
            int relX = theSrcX - theDstX;
            if ( itsFlipH )
            {
                // Mirrors the span inside the destination; with destination x 0 and width 100, a
                // source at 10 with width 20 lands at 70.
                outX = theDstX + theDstWidth - relX - theSrcWidth;
            }
        }
        return outX;
    }
    
    /** calculates y-coordinate value for operation destinations
     * @param theSrcX  x-coordinate value of source operation
     * @param theSrcY  y-coordinate value of source operation
     * @param theSrcWidth  width of the source operation
     * @param theSrcHeight  height of the source operation
     * @param theDstX  x-coordinate value of destination operation
     * @param theDstY  y-coordinate value of destination operation
     * @param theDstWidth  width of the destination operation
     * @param theDstHeight  height of the destination operation
     * @return returns value of y-coordinate of operation destination */
    protected int calcOutY
        ( int theSrcX     , int theSrcY     , int theSrcWidth     , int theSrcHeight,
          int theDstX     , int theDstY     , int theDstWidth     , int theDstHeight )
    {
        int outY = theSrcY;
        // Checks the destination width rather than height, so a zero-width destination disables
        // vertical flipping as well.
        if ( theDstWidth > 0 )
        {
            int relY = theSrcY - theDstY;
            if ( itsFlipV )
            {
                // Mirrors vertically the same way; with destination y 0 and height 50, a source at
                // 5 with height 10 lands at 35.
                outY = theDstY + theDstHeight - relY - theSrcHeight;
            }
        }
        return outY;
    }
    
    /** gets the value of x-coordinate from <code>calcOutX</code> method
     * @param theSrcX  x-coordinate value of source operation
     * @param theSrcY  y-coordinate value of source operation
     * @param theSrcWidth  width of the source operation
     * @param theSrcHeight  height of the source operation
     * @return returns value of x-coordinate from <code>calcOutX</code> method*/        
    protected int getOutX ( int theSrcX, int theSrcY, int theSrcWidth, int theSrcHeight )
    {
        // Mirrors against the operation rectangle held in itsX0, itsY0, itsW0 and itsH0.
        return calcOutX ( theSrcX, theSrcY, theSrcWidth, theSrcHeight,
                          itsX0  , itsY0  , itsW0      , itsH0 );
    }
    
    /** gets the value of y-coordinate from <code>calcOutY</code> method
     * @param theSrcX  x-coordinate value of source operation
     * @param theSrcY  y-coordinate value of source operation
     * @param theSrcWidth  width of the source operation
     * @param theSrcHeight  height of the source operation
     * @return returns value of y-coordinate from <code>calcOutY</code> method*/
    protected int getOutY ( int theSrcX, int theSrcY, int theSrcWidth, int theSrcHeight )
    {
        return calcOutY ( theSrcX, theSrcY, theSrcWidth, theSrcHeight,
                          itsX0  , itsY0  , itsW0      , itsH0 );
    }
}
