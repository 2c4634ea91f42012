package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class grestore_op implements FISTpsOp {

	/**
	 * pops a previous graphics state
	 */
	public void perform(FISTpsReader reader) {
		// This restores the graphics state saved before it.
		reader.popModel();
	}

}
