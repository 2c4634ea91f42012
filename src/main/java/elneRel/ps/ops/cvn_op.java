/*
 * Turns a string buffer on top of the stack into an immutable String, the form cvx looks up as a
 * name.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class cvn_op implements FISTpsOp {

	/**
	 * convert a string to a name
	 */
	public void perform(FISTpsReader reader) {
		Object o = reader.pop();
		if (o instanceof StringBuffer)
			reader.push(new String((StringBuffer)o));
		else
			System.out.println("UNIMPL cvn not str: " + o);
	}

}
