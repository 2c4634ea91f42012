/*
 * Pops the top dictionary off the dictionary stack; the operand stack is untouched.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class end_op implements FISTpsOp {

	/**
	 * pop a dictionary
	 */
	public void perform(FISTpsReader reader) {
		reader.popDictStack();
	}

}
