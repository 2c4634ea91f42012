/*
 * Writer whose destination accepts short pixels.
 */
package elneRel.imaging;

public interface ShortFISTrasterWriter extends FISTrasterWriter
{
	public ShortFISTrasterDest getShortRasterDest();
}
