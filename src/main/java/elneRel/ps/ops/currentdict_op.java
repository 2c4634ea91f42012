/*
 * Pushes the dictionary the reader reports as current, without changing the dictionary stack.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class currentdict_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  theCtx.push(theCtx.getCurrentDict());
	}

} // currentdict_op
