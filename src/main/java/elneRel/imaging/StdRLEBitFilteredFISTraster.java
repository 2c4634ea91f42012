/*
 * Wraps an RLE bit raster and passes filtered output on. RLE bit reads and the run storage
 * accessors go straight to the wrapped raster. For an RLE pixel read, this object becomes the
 * destination for the duration of the call: the wrapped raster calls back setPixels, which filters
 * the two pixel values and forwards everything else unchanged to the real destination held in
 * itsRLEBitPixDest. Other destinations fall through to the inherited filtered behaviour.
 */
package elneRel.imaging;

public class StdRLEBitFilteredFISTraster
	extends StdBitFilteredFISTraster
	implements RLEBitFISTraster, RLEBitPixFISTrasterDest {
	private RLEBitPixFISTrasterDest itsRLEBitPixDest;
    
	public StdRLEBitFilteredFISTraster(RLEBitFISTraster source, FISTrasterFilter filter) {
		super(source, filter);
		itsRLEBitPixDest = null;
	}

	protected RLEBitFISTraster getRLEBitRaster() {
		return (RLEBitFISTraster)getRaster();
	}

	public int getDestTypes() {
		return (0x300 | super.getDestTypes());
	}

	public int getPixels(int xpos, int ypos, int width, int height, FISTrasterDest dest, int destX, int destY) {
		// RLE destinations are tested before the inherited dispatch so they receive raw runs.
		if (dest instanceof RLEBitBitFISTrasterDest) {
			return getBits(xpos, ypos, width, height, (RLEBitBitFISTrasterDest)dest, destX, destY);
		}

		if (dest instanceof RLEBitPixFISTrasterDest) {
			return getPixels(xpos, ypos, width, height, (RLEBitPixFISTrasterDest)dest, destX, destY);
		}

		return super.getPixels(xpos, ypos, width, height, dest, destX, destY);
	}

	public int getBits(int xpos, int ypos, int width, int height, RLEBitBitFISTrasterDest dest, int destX, int destY) {
		return getRLEBitRaster().getBits(xpos, ypos, width, height, dest, destX, destY);
	}

	public int getPixels(int xpos, int ypos, int width, int height, RLEBitPixFISTrasterDest dest, int destX, int destY) {
		int status;

		// The field is set only for this call and cleared afterwards. setPixels relies on it, so
		// setPixels must run only as a callback from here, one read at a time.
		itsRLEBitPixDest = dest;
		status = getRLEBitRaster().getPixels(xpos, ypos, width, height, (RLEBitPixFISTrasterDest)this, destX, destY);
		itsRLEBitPixDest = null;
		return status;
	}
    
	public byte[] getRLELineTypes() {
		return getRLEBitRaster().getRLELineTypes();
	}
    
	public int[] getRLELineOffsets() {
		return getRLEBitRaster().getRLELineOffsets();
	}
    
	public int getRLEBufferSize() {
		return getRLEBitRaster().getRLEBufferSize();
	}

	public short[][] getRLEBuffers() {
		return getRLEBitRaster().getRLEBuffers();
	}

	public void setPixels(
		int x,int y,int width, int height, int pixval0, int pixval1,
		byte[] lineTypes, int[] lineOffsets, int bufsize,
		short[][] data,
		int yOffset, int xOffset) {
		// Only the two pixel values pass through the filter; runs and line tables are forwarded as
		// received.
		int filteredVal0 = filterPixel(pixval0);
		int filteredVal1 = filterPixel(pixval1);

		itsRLEBitPixDest.setPixels(x, y, width, height, filteredVal0, filteredVal1,
			lineTypes, lineOffsets, bufsize, data, yOffset, xOffset);
	}
    
	protected void localDestroy() {
		super.localDestroy();
	}
}
