/*
 * Replaces the top operand with a real: integers are widened, reals pass through, and strings are
 * parsed with Double.valueOf.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class cvr_op implements FISTpsOp {

	/**
	 * convert any number to a real
	 */
	public void perform(FISTpsReader reader) {
		// Pushed when a string does not parse, so "abc" cvr yields 0.0.
		double dbl = 0.0;
		Object o = reader.pop();
		if (o instanceof Integer)
			reader.push(((Integer)o).doubleValue());
		else if (o instanceof Double)
			reader.push(o);
		else if (o instanceof StringBuffer) {
			try {
				dbl = (Double.valueOf(new String((StringBuffer)o)))
						.doubleValue();
			} catch (NumberFormatException nfe) {
				;
			}
			reader.push(dbl);
		} else
			System.out.println("UNIMPL cvr: " + o);
	}

}
