/*
 * Raster operation that always rotates by 90, passing that angle to the base rotate operation.
 */
package elneRel.imaging;

public class Rotate90FISTrasterOp extends BaseRotateFISTrasterOp
{
	public Rotate90FISTrasterOp() { super(90); }
}
