package elneRel.imaging;

/****************************************************************************

 							BitPixFISTrasterDest

 ****************************************************************************/

public abstract interface BitPixFISTrasterDest extends FISTrasterDest
	{
	
	//
	// Callback to indicate that pixel values are available.
	//
	public void setPixels(int pDestX, int pDestY, int pWidth, int pHeight,
						   int pMinX, int pMinY,
						   int[] pPixels, int pOffset,
						   int pPixelLineIncr, int pPixelIncr);
	
	}
