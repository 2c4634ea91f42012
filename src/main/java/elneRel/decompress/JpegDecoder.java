/*
 * Shares byte input for the entropy decoders. The bytes it hands out stop at the first marker
 * found in the data, and the marker is then held for getFoundMarker until init clears it.
 */
package elneRel.decompress;

/**
 * Abstract class for ArithDecoder and HuffDecoder
 */
public abstract class JpegDecoder
{
	private JpegFISTdecompressor itsInput;

	/**
	 * Stores value of current marker during entropy-coded data parsing.
	 */
	private int itsFoundMarker = 0x00;
	
	protected JpegDecoder(JpegFISTdecompressor tinput)
	{
		itsInput = tinput;
	}

	protected int inputByte()
	{
		// After 0xFF the next byte is read too. A nonzero byte is stored as the marker and -1 is
		// returned. A zero byte is consumed and 0xFF is returned. Once a marker is stored, every
		// call returns -1.
		if (itsFoundMarker > 0x00) 
			return -1;
		short b = itsInput.INPUT_BYTE();
		if (b == 0xFF) 
		{
			itsFoundMarker = itsInput.INPUT_BYTE();
			if (itsFoundMarker > 0) 
				return -1;
		}
		return b;
	}

	public int getFoundMarker()
	{
		return itsFoundMarker;
	}

	public void init()
	{
		itsFoundMarker = 0x00;
	}
	
	public abstract void initDC( int nbr_components );

	public abstract void initAC( int nbr_components );

	public abstract int decodeDCdiff( int Cno );

	public abstract boolean getRefineDCbit();

	public abstract int decodeACcoefficients(int Cno, int Ss, int Se, int Al, short[] data, int[] zigzag_map, int successive);

	public abstract int refineACcoefficients(int Cno, int Ss, int Se, int Al, short[] data, int[] zigzag_map, int successive);
	
	public void destroy()
	{
		itsInput = null;
	}
}
