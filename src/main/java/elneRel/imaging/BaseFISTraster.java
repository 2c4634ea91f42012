package elneRel.imaging;

import elneRel.FISTresources;

/**
 * This Class represents raster functionality and its sub-classes of FIST framework,
 * <p>
 * Internal: The <code>BaseFISTraster</code> is a base class for implementing 
 * raster functionality for FIST objects.
 *
 */
public class BaseFISTraster extends BaseFISTimaging implements FISTraster
{
	// Attributes of Raster
	protected int itsFormat;
	protected int itsWidth;
	protected int itsHeight;
	// Lock object of pixels
	private Object itsPixelsLock = null ;
	// Dots Per Inch
	protected double itsDPI = 0.0;
	// Pixel aspect ratio
	protected double itsPixelAspectRatio = 1.0;
	// Clear pixel value
	protected int itsClearPixVal = 0;
	// Chace for ordered bits component Widths
	private int[] itsComponentBits = null;
	// Cache for ordered bits component Shifts
	private int[] itsComponentShifts = null;
	// Resources passed to the current getPixels call
	private FISTresources itsGetResources = null;
	/**
	 * Created on first request and ref'd once for the raster's lifetime; stays null when newWriter
	 * returns null.
	 */
	private FISTrasterWriter itsSharedWriter = null;
	/** Constructor of <code>BaseFISTraster</code>
	 * @param theFormat  format of the raster
	 * @param theWidth   width of the raster
	 * @param theHeight  height of the raster */
    protected BaseFISTraster ( int theFormat, int theWidth, int theHeight )
    {
        itsFormat = theFormat;
        itsWidth  = theWidth;
        itsHeight = theHeight;
    }
    
    /** sets the pixels lock object of the <code>BaseFISTraster</code>
     * @param theLock  lock object of pixels */
    protected void constructSetPixelsLock ( Object theLock )
    {
        itsPixelsLock = theLock;
    }
    
    /** sets dots per inch of the raster
     * @param theDPI  dots per inch of the raster */
    protected void baseSetDPI ( double theDPI )
    {
        itsDPI = theDPI;
    }
    
    /** sets the pixel aspect ratio of a raster
     * @param theRatio  pixel aspect ratio of the raster */    
    protected void baseSetPixelAspectRatio ( double theRatio )
    {
        itsPixelAspectRatio = theRatio;
    }
    
    /** sets a clear pixel value of the raster
     * @param theClearPixVal  the pixel value */    
    protected void baseSetClearPixVal ( int theClearPixVal )
    {
        itsClearPixVal = theClearPixVal;
    }
    
    /** gets raster component's width list
     * @return raster component's width list */ 
    protected int[] getComponentBits ( )
    {
        if ( itsComponentBits == null )
        {
            itsComponentBits = FISTimagingUtils.getComponentBits ( itsFormat );
        }
        return itsComponentBits;
    }
    
    /** gets raster component's shift list
     * @return raster component's shift list */
    protected int[] getComponentShifts ( )
    {
        if ( itsComponentShifts == null )
        {
            itsComponentShifts = FISTimagingUtils.getComponentShifts ( itsFormat );
        }
        return itsComponentShifts;
    }

    /** gets the resources passed to the current <code>getPixels</code> call
     * @return resources of the current <code>getPixels</code> call, or null */
    protected FISTresources getResources ( )
    {
        return itsGetResources;
    }

    /** Create a new writer for this raster
     * @return new writer for this raster */
    protected FISTrasterWriter newWriter ( )
    {
        return null;
    }
    
    @Override
    public int getFormat ( )
    {
        return itsFormat;
    }
    
    @Override
    public int getWidth ( )
    {
        return itsWidth;
    }
    
    @Override
    public int getHeight ( )
    {
        return itsHeight;
    }
    
    @Override
    public double getDPI ( )
    {
        return itsDPI;
    }
    
    @Override
    public double getPixelAspectRatio ( )
    {
        return itsPixelAspectRatio;
    }
    
    @Override
    public int getClearPixVal ( )
    {
        return itsClearPixVal;
    }
    
    @Override
    public int getPixel ( int theX, int theY )
    {
        return -1;
    }
    
    @Override
    public int getDestTypes ( )
    {
        return 0;
    }
    
    @Override
    public int getPixels ( int theSrcX, int theSrcY, int theWidth, int theHeight,
            FISTrasterDest theDest, int theDestX, int theDestY )
    {
        return 0;
    }
    
    @Override
    public int getPixels ( int theSrcX, int theSrcY, int theWidth, int theHeight,
            FISTrasterDest theDest, int theDestX, int theDestY,
            FISTresources theResources )
    {
        // Held only for the length of the inner call so getResources returns it to subclass
        // getPixels code; it is not restored on exception and is shared across threads.
        itsGetResources = theResources;
        int retVal = getPixels ( theSrcX, theSrcY, theWidth, theHeight,
                theDest, theDestX, theDestY );
        itsGetResources = null;
        return retVal;
    }
    
    @Override
    public Object getPixelsLock ( )
    {
        if ( itsPixelsLock != null )
        {
            return itsPixelsLock;
        }
        return this;
    }
    
    @Override
    public boolean getMemoryFailed ( )
    {
        return getMemFailed ( );
    }
    
    public synchronized FISTrasterWriter getSharedWriter ( )
    {
        if ( itsSharedWriter == null )
        {
            // newWriter returns null here by default, so ref is then called with null and later
            // calls retry creating it.
            itsSharedWriter = newWriter ( );
            ref ( itsSharedWriter );
        }
        return itsSharedWriter;
    }
    
    public void markRevised ( )
    {
        incRevision ( );
    }
    
    @Override
    protected void localDestroy ( )
    {
        itsFormat        = 0;
        // Width and height become -1 after destroy so the zoom setup treats the raster as empty.
        itsWidth         = -1;
        itsHeight        = -1;
        itsPixelsLock    = null;
        itsComponentBits = null;
        itsComponentShifts = null;
        itsGetResources  = null;
        itsSharedWriter  = null;
        super.localDestroy ( );
    }
}
