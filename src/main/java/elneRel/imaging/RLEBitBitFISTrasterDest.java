/*
 * Destination taking a rectangle of bit data as per-line types with run buffers.
 */
package elneRel.imaging;

public interface RLEBitBitFISTrasterDest
    extends FISTrasterDest
{
    public void setBits(int px, int py, int w, int h,
			byte optypes[], int oplines[],
			int stop,
                        short operregion[][], int opstart, int opend);
}
