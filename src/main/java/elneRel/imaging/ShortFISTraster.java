/*
 * Raster of short pixels that exposes its backing buffer, start offset and line increment.
 */
package elneRel.imaging;

public interface ShortFISTraster extends FISTraster
{
	public int getPixels(int inx, int iny, int twid, int thgt,
	                     ShortFISTrasterDest dest, int doffx, int doffy);

	public short[] getShortBuffer();
	public int getShortBufferOffset();
	public int getShortBufferLineIncr();
}
