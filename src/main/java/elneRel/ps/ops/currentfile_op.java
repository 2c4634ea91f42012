/*
 * Pushes the reader's current input file object so that other operators can read or close it.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class currentfile_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  theCtx.push(theCtx.getCurrentFile());
	}

} // currentfile_op
