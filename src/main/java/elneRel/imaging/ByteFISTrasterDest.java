package elneRel.imaging;

/****************************************************************************

 							ByteFISTrasterDest

 ****************************************************************************/

public abstract interface ByteFISTrasterDest extends FISTrasterDest
	{
	
	//
	// Callback to indicate that pixel values are available.
	//
	public void setPixels(int pDestX, int pDestY, int pWidth, int pHeight,
								 byte[] pBuffer, int pOffset, int pLineIncr);
	
	//
	// Returns associated byte raster object.
	//
	public ByteFISTraster getDestByteRaster();
	
	}
