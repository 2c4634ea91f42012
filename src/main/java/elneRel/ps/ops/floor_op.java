package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class floor_op implements FISTpsOp {

	/**
	 * largest integer value not greater than operand
	 */
	public void perform(FISTpsReader reader) {
		Object o = reader.pop();
		if (o instanceof Integer)
			reader.push(o); // no change, by definition
		else if (o instanceof Double)
			reader.push(Math.floor(((Double)o).doubleValue()));
		else
			System.out.println("UNKNOWN floor o!!!");
	}

}
