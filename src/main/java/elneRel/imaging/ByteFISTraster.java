package elneRel.imaging;

/****************************************************************************

 							ByteFISTraster

 ****************************************************************************/

public abstract interface ByteFISTraster extends FISTraster
	{
	
	//
	// Copies pixel data to the specified destination.
	//
	public int getPixels(int pX, int pY, int pWidth, int pHeight,
						  ByteFISTrasterDest pDest, int pDestX, int pDestY);
	
	//
	// Returns internal pixel buffer info (for use by local code).
	// These return null and zeroes if no such buffers available.
	//
	public byte[] getByteBuffer();
	/**
	 * Offset and line increment index getByteBuffer, with rows placed one line increment apart.
	 */
	public int getByteBufferOffset();
	public int getByteBufferLineIncr();
	
	}
