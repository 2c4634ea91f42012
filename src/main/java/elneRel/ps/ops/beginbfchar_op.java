/*
 * Pushes a marker named bfchar so the matching end operator can gather the entries that follow.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class beginbfchar_op extends BaseBeginEnd implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  begin("bfchar", theCtx);
	}

} // beginbfchar_op
