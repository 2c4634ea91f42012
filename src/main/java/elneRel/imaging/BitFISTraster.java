package elneRel.imaging;

/****************************************************************************

 							BitFISTraster

 ****************************************************************************/

public abstract interface BitFISTraster extends FISTraster
	{
	
	//
	// Inquiry methods.
	//
	public int getZeroPixVal();
	public int getOnePixVal();
	
	//
	// Gets the value of the bit at the specified location.
	//
	public boolean getBit(int pX, int pY);
	
	//
	// Copies pixel bit data to the specified destination.
	//
	public int getBits(int pX, int pY, int pWidth, int pHeight,
						   BitFISTrasterDest pDest, int pDestX, int pDestY);
	
	//
	// Copies pixel bit data to the specified bit pixel destination,
	// converting to bit pixel values and formats as necessary.
	//
	public int getPixels(int pX, int pY, int pWidth, int pHeight,
						  BitPixFISTrasterDest pDest, int pDestX, int pDestY);
	
	//
	// Returns internal bit data buffer info (for use by local code).
	// These return null and zeroes if no such buffers available.
	//
	public int[] getBitBuffer();
	/**
	 * These go with getBitBuffer; offset bits give the bit position inside the first int and line
	 * ints give the stride per row.
	 */
	public int getBitBufferOffset();
	public int getBitBufferOffsetBits();
	public int getBitBufferLineInts();
	
	}
