/*
 * Accepts flush and does nothing, leaving the stack unchanged.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class flush_op implements FISTpsOp {

	/**
	 * no-op
	 */
	public void perform(FISTpsReader reader) {
	}

}
