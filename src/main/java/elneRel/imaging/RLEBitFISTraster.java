/*
 * Bit raster exposing run-length form: per-line type codes and offsets plus short run buffers,
 * with getBits and getPixels sending a rectangle to a destination.
 */
package elneRel.imaging;

public interface RLEBitFISTraster
    extends BitFISTraster
{
    /**
     * PolyFISTregion.setRegion leaves ALL_OFF lines empty and merges RUN_DATA lines with its
     * traced runs.
     */
    public static final int RLE_LINETYPE_ALL_OFF = 1;
    public static final int RLE_LINETYPE_ALL_ON = 2;
    public static final int RLE_LINETYPE_BITMAP_DATA = 3;
    public static final int RLE_LINETYPE_RUN_DATA = 4;
    
    public int getBits(int px, int py, int w, int h,
		       RLEBitBitFISTrasterDest dest, int dx, int dy);
    public int getPixels(int px, int py, int w, int h,
			 RLEBitPixFISTrasterDest dest, int dx, int dy);

    public byte[] getRLELineTypes();
    public int[] getRLELineOffsets();

    public int getRLEBufferSize();
    public short[][] getRLEBuffers();
}
