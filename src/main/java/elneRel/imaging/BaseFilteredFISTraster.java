package elneRel.imaging;

import elneRel.FISTresources;

/****************************************************************************

 							BaseFilteredFISTraster

 ****************************************************************************/

public class BaseFilteredFISTraster extends BaseFISTimaging
	implements FISTraster
	{
	
	//
	// Constructor.
	//
	protected BaseFilteredFISTraster(FISTraster pRaster, FISTrasterFilter pFilter)
		{
		super();
		
		// get base image's parameters
		itsRasterFormat = pRaster.getFormat();
		// The filtered format comes from the filter applied to the base raster's format.
		itsFormat = pFilter.filterFormat(itsRasterFormat);
		
		// save raster & filter
		itsRaster = pRaster;
		itsFilter = pFilter;
		}
	
	//
	// This method returns the raster object being filtered.  Subclasses
	// wishing to use the raster object directly (which may involve
	// extending this class), rather than using the provided filterPixel
	// method, would want to call this method.
	//
	protected FISTraster getRaster()
		{ return itsRaster; }
	
	//
	// This method performs the pixel filtering done by this filtered
	// raster.  Subclasses of this class would call this method to filter
	// each of their pixels.
	//
	protected int filterPixel(int pPixel)
		{
		// apply filter to pixel (we know raster & image formats)
		return itsFilter.filterPixel(itsRasterFormat, pPixel, itsFormat);
		}
	
	//
	// Implementation of FISTraster methods.
	//
	public int getFormat()
		{ return itsFormat; }
	public int getWidth()
		{ return itsRaster.getWidth(); }
	public int getHeight()
		{ return itsRaster.getHeight(); }
	public double getDPI()
		{ return itsRaster.getDPI(); }
	public double getPixelAspectRatio()
		{ return itsRaster.getPixelAspectRatio(); }
	public int getClearPixVal()
		{ return itsRaster.getClearPixVal(); }
	/**
	 * Single pixels are read from the base raster at the same coordinates and then filtered.
	 */
	public int getPixel(int pX, int pY)
		{ return filterPixel(itsRaster.getPixel(pX, pY)); }
	
	/**
	 * This base class reports no destination types and copies no pixels; subclasses supply bulk
	 * copying.
	 */
	public int getDestTypes()
		{ return 0; }	// must be overridden
	public int getPixels(int pX, int pY, int pWidth, int pHeight,
							  FISTrasterDest pDest, int pDestX, int pDestY)
		{ return 0; }	// must be overridden
	public int getPixels(int pX, int pY, int pWidth, int pHeight,
						  FISTrasterDest pDest, int pDestX, int pDestY,
						  FISTresources pTResources)
		{ return getPixels(pX,pY,pWidth,pHeight,pDest,pDestX,pDestY); }
	
	public Object getPixelsLock()
		{ return itsRaster.getPixelsLock(); }
	public boolean getMemoryFailed()
		{ return itsRaster.getMemoryFailed(); }
	
	//
	// Clean up memory.
	//
	protected void localDestroy()
		{
		// clear out raster & filter
		itsRaster = null;
		itsFilter = null;
		
		// destroy everything else
		super.localDestroy();
		}
	
	//
	// Variables used to hold raster and filter.
	//
	private int itsRasterFormat;				// format of base raster
	private int itsFormat;						// format of filtered raster
	private FISTraster itsRaster;				// base raster
	private FISTrasterFilter itsFilter;			// raster filter
	}
