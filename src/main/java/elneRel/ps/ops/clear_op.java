/*
 * Empties the operand stack by popping as many times as the depth read at the start.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class clear_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  int aCount = theCtx.getDepth();
	  while (aCount-- > 0)
	    theCtx.pop();
	}

} // clear_op
