/*
 * Divides the second operand by the top one in double arithmetic, so 7 2 div gives 3.5 even for
 * integers; non-numbers are consumed and nothing is pushed.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class div_op implements FISTpsOp {

	/**
	 * division
	 */
	public void perform(FISTpsReader reader) {
		Object o2 = reader.pop();
		Object o1 = reader.pop();
		if ((o1 instanceof Number) && (o2 instanceof Number))
			reader.push(
					(((Number)o1).doubleValue()) /
					(((Number)o2).doubleValue()));
		else
			System.out.println("UNKNOWN div o1/2!!!");
	}

}
