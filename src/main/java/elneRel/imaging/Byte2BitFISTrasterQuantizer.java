package elneRel.imaging;

/****************************************************************************

 							Byte2BitFISTrasterQuantizer

 ****************************************************************************/

public abstract interface Byte2BitFISTrasterQuantizer extends FISTrasterQuantizer
	{
	
	//
	// State-less version of batch-oriented quantization methods.
	//
	public void quantizePixels(int pX, int pY, int pWidth,
								byte[] pPixelBuffer, int pPixelOffset, int pPixelLineIncr,
								int[] pBitBuffer, int pBitOffset, int pBitLineIncr);
	
	//
	// State-ful version of batch-oriented quantization methods.
	//
	public Object stateQuantizePixels(int pX, int pY, int pWidth,
								byte[] pPixelBuffer, int pPixelOffset, int pPixelLineIncr,
								int[] pBitBuffer, int pBitOffset, int pBitLineIncr,
								Object pState);
	
	}
