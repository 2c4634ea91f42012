/*
 * Sets the reader's exit flag, which loops such as forall check after each body run.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class exit_op implements FISTpsOp {

	/**
	 * exit from a loop
	 */
	public void perform(FISTpsReader reader) {
		reader.setExit();
	}

}
