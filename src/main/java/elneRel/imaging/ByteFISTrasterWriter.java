package elneRel.imaging;

/****************************************************************************

 							 ByteFISTrasterWriter

 ****************************************************************************/

public abstract interface ByteFISTrasterWriter extends FISTrasterWriter
	{
	
	//
	// Access method to get the byte pixel dest associated with this writer.
	//
	public ByteFISTrasterDest getByteRasterDest();
	
	}
