package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class exec_op implements FISTpsOp {

	/**
	 * execute the top stack object
	 */
	public void perform(FISTpsReader reader) {
		// The popped object is performed at once by the reader.
		Object o = reader.pop();
		reader.perform(o);
	}

}
