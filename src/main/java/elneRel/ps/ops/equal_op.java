/*
 * Pops the top object and prints its toString form to standard output; null prints as null.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class equal_op implements FISTpsOp {

	/**
	 * non-pretty printing...
	 */
	public void perform(FISTpsReader reader) {
		Object o = reader.pop();
		System.out.println(o + ""); // non-pretty version ...
	}

}
