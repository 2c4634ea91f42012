/*
 * Replaces the top operand with an integer: integers pass through, reals are truncated toward zero
 * by the cast (-3.7 becomes -3), and strings are parsed as decimal.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class cvi_op implements FISTpsOp {

	/**
	 * convert any number to an integer; truncate if necessary
	 */
	public void perform(FISTpsReader reader) {
		Object o = reader.pop();
		if (o instanceof Integer)
			reader.push(o);
		else if (o instanceof Double)
			reader.push((int)((Double)o).doubleValue());
		else if (o instanceof StringBuffer) {
			int i = 0;
			// A string that does not parse leaves i at 0, so 0 is pushed.
			try {
				i = Integer.parseInt(new String((StringBuffer)o));
			} catch (NumberFormatException nfe) {
				;
			}
			reader.push(i);
		} else
			System.out.println("UNIMPL cvi: " + o);
	}

}
