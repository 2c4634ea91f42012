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
		// Two nulls compare equal, numbers compare by value and strings by text.
		if (o1 instanceof Number && o2 instanceof Number)
			b = ((Number) o1).doubleValue() == ((Number) o2).doubleValue();
		else if (o1 instanceof CharSequence && o2 instanceof CharSequence)
			b = o1.toString().equals(o2.toString());
		else if (o1 != null)
			b = o1.equals(o2);
		else if (o2 != null)
			b = o2.equals(o1);
		reader.push(b);
	}

}
