/*
 * Rotation op passing the fixed value 270 to BaseRotateFISTrasterOp.
 */
package elneRel.imaging;

public class Rotate270FISTrasterOp
    extends BaseRotateFISTrasterOp
{
    public Rotate270FISTrasterOp() {
	super(270);
    }
}
