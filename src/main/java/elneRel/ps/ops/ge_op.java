/*
 * Pushes whether the second operand is at least the top one: numbers compare as doubles and
 * strings by String.compareTo, so (abd) (abc) ge is true.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class ge_op implements FISTpsOp {

	/**
	 * Greater than or equal comparison
	 */
	public void perform(FISTpsReader reader) {
		Object o2 = reader.pop();
		Object o1 = reader.pop();
		boolean b = false;
		if ((o1 instanceof Number) && (o2 instanceof Number)) {
			double d1 = ((Number)o1).doubleValue();
			double d2 = ((Number)o2).doubleValue();
			b = (d1 >= d2);
		} else if ((o1 instanceof StringBuffer) && (o2 instanceof StringBuffer)) {
			String s1 = new String((StringBuffer)o1);
			String s2 = new String((StringBuffer)o2);
			b = s1.compareTo(s2) >= 0;
		} else
			System.out.println("UNKNOWN GE");
		reader.push(b);
	}

}
