/*
 * Swaps the top two operands: the former top is pushed first, so it ends up second.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class exch_op implements FISTpsOp {

	/**
	 * exchange top two stack objects
	 */
	public void perform(FISTpsReader reader) {
		Object one = reader.pop();
		Object two = reader.pop();
		reader.push(one);
		reader.push(two);
	}

}
