package elneRel.imaging;

/****************************************************************************

 							BitFISTrasterDest

 ****************************************************************************/

public abstract interface BitFISTrasterDest extends FISTrasterDest
	{
	
	//
	// Callback to indicate that pixel values are available.
	//
	public void setBits(int pDestX, int pDestY, int pWidth, int pHeight,
								 int[] pBuffer, int pOffset, int pLineIncr,
								 int pOffsetBits);
	
	//
	// Access method to get the bit raster associated with this destination.
	//
	public BitFISTraster getDestBitRaster();
	
	}
