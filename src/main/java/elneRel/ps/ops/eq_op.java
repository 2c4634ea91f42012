package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class eq_op implements FISTpsOp {

	/**
	 * equality comparison
	 */
	public void perform(FISTpsReader reader) {
		Object o2 = reader.pop();
		Object o1 = reader.pop();
		boolean b = true;
		// Two nulls compare equal, and Integer 1 differs from Double 1.0 under equals.
		if (o1 != null)
			b = o1.equals(o2);
		else if (o2 != null)
			b = o2.equals(o1);
		reader.push(b);
	}

}
