/*
 * Destination taking a rectangle as pixels, with a mask offset, from per-line types and run
 * buffers.
 */
package elneRel.imaging;

public interface RLEBitPixFISTrasterDest
    extends FISTrasterDest
{
    public void setPixels(int px, int py, int w, int h,
			  int mask_x, int mask_y,
			  byte optypes[], int oplines[],
			  int stop,
                          short operregion[][], int opstart, int opend);
}
