/*
 * Destination that takes rectangles of short pixels and can expose a short raster.
 */
package elneRel.imaging;

public interface ShortFISTrasterDest extends FISTrasterDest
{
	public void setPixels(int outx, int outy, int towd, int thgt,
			      short[] pixs, int ioff, int ilsp);
	public ShortFISTraster getDestShortRaster();
}
