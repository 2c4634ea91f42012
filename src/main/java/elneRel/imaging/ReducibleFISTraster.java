/*
 * Raster able to deliver pixels already reduced; nearestReduction maps a requested factor to
 * another.
 */
package elneRel.imaging;

import elneRel.FISTresources;

public interface ReducibleFISTraster
    extends FISTraster
{
    public int nearestReduction(int reduction);
    public int getReducedPixels(int px, int py, int w, int h,
				int reduction,
				FISTrasterDest desimg, int dx, int dy,
				FISTresources resources);
}
