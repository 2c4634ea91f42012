/*
 * Pops nothing and pushes nothing, so the operand stack is left as it was.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class begincodespacerange_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	}

} // begincodespacerange_op
