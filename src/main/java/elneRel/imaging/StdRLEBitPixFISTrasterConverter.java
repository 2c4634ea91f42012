/*
 * Forwards RLE pixel data to another RLE pixel destination, converting the two pixel values from
 * itsFormat to itsDestFormat with FISTimagingUtils.convertColor; the run data passes through
 * unchanged.
 */
package elneRel.imaging;

public class StdRLEBitPixFISTrasterConverter
	extends BaseFISTrasterOpDest
	implements RLEBitPixFISTrasterDest {
	private int itsFormat, itsDestFormat;

	public StdRLEBitPixFISTrasterConverter(int format, int destFormat, RLEBitPixFISTrasterDest dest) {
		super(512);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
	}

	/**
	 * Limits setDest to RLE pixel destinations.
	 */
	protected boolean validDest(FISTrasterDest dest) {
		return (dest instanceof RLEBitPixFISTrasterDest);
	}

	public void setPixels(
		int x,int y,int width, int height, int pixVal0, int pixVal1,
		byte[] lineTypes, int[] lineBufOffsets, int bufferSize,
		short[][] buffers, int startOffset, int lineOffset) {
		RLEBitPixFISTrasterDest dest = (RLEBitPixFISTrasterDest)getDest();
		// With no destination set, the data is dropped.
		if (dest == null) {
			return;
		}

		pixVal0 = FISTimagingUtils.convertColor(itsFormat, pixVal0, itsDestFormat);
		pixVal1 = FISTimagingUtils.convertColor(itsFormat, pixVal1, itsDestFormat);

		dest.setPixels(x, y, width, height, pixVal0, pixVal1, lineTypes, lineBufOffsets, bufferSize, buffers, startOffset,
			lineOffset);
	}
}
