/*
 * Pushes the depth of the operand stack as it is before the push.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class count_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  theCtx.push(theCtx.getDepth());
	}

} // count_op
