/*
 * Rotation op passing the fixed value 180 to BaseRotateFISTrasterOp.
 */
package elneRel.imaging;

public class Rotate180FISTrasterOp
    extends BaseRotateFISTrasterOp
{
    public Rotate180FISTrasterOp() {
	super(180);
    }
}
