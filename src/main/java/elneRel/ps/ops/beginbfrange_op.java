/*
 * Marks the start of a bfrange block on the operand stack so the matching end operator can collect
 * its entries.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class beginbfrange_op extends BaseBeginEnd implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  begin("bfrange", theCtx);
	}

} // beginbfrange_op
