/*
 * Quantizer that reads short pixels and writes int pixels over a given rectangle. Its state
 * variant takes an Object and returns one.
 */
package elneRel.imaging;

public interface Short2BitFISTrasterQuantizer extends FISTrasterQuantizer
{
	public void quantizePixels(int inx, int iny, int twid,
				   short[] ipixs, int ioff, int ilsp,
				   int[] opixs, int ooff, int olsp);
	public Object stateQuantizePixels(int inx, int iny, int twid,
					  short[] ipixs, int ioff, int ilsp,
					  int[] opixs, int ooff, int olsp,
					  Object state);
}
