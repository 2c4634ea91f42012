/*
 * Stores value under name in the current dictionary; the value lies on top, so it is popped first.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class def_op implements FISTpsOp {

	/**
	 * dictionary item definition
	 */
	public void perform(FISTpsReader reader) {
		Object value = reader.pop();
		Object name = reader.pop();
		reader.put(reader.getCurrentDict(), name, value);
	}

}
