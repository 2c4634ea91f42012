package elneRel.imaging;

/****************************************************************************

 							 BitFISTrasterWriter

 ****************************************************************************/

public abstract interface BitFISTrasterWriter extends FISTrasterWriter
	{
	
	//
	// Sets pixel to a bit value.
	//
	public void setBit(int pX, int pY, boolean pVal);
	
	//
	// Sets range of bits.
	//
	public void setBits(int pX, int pY, int pWidth, int pHeight,
						  boolean pVal);
	
	//
	// Sets bits around the specified area.
	//
	public void setBitsAround(int pX, int pY, int pWidth, int pHeight,
							   boolean pVal);
	
	//
	// Access method to get the bit pixel dest associated with this writer.
	//
	public BitFISTrasterDest getBitRasterDest();
	
	}
