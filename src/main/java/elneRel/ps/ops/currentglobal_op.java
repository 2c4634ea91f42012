/*
 * Pushes the reader's vm_global flag as whatever object getFlag returns.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class currentglobal_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  theCtx.push(theCtx.getFlag("vm_global"));
	}

} // currentglobal_op
