/*
 * Pushes the top object back twice as the same reference, so a mutable buffer is shared.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class dup_op implements FISTpsOp {

	/**
	 * duplicate
	 */
	public void perform(FISTpsReader reader) {
		Object p = reader.pop();
		reader.push(p);
		reader.push(p);
	}

}
