/*
 * Subtracts the top operand from the one beneath it: two Integers give an Integer, which wraps on
 * overflow, and a Double on either side gives a Double. Type pairs that match no branch push
 * nothing.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class sub_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		// o1 is the top value, so 7 2 sub gives o2 7 minus o1 2, which is 5.
		Object o1 = reader.pop();
		Object o2 = reader.pop();
		if (o2 instanceof Integer)
		{
			if (o1 instanceof Integer)
				reader.push(((Integer) o2).intValue() - ((Integer) o1).intValue());
			else if (o1 instanceof Double)
				reader.push(((Integer) o2).intValue() - ((Double) o1).doubleValue());
		}
		else if (o2 instanceof Double)
		{
			if (o1 instanceof Integer)
				reader.push(((Double) o2).doubleValue() - ((Integer) o1).intValue());
			else if (o1 instanceof Double)
				reader.push(((Double) o2).doubleValue() - ((Double) o1).doubleValue());
		}
		else
			System.out.println("UNKNOWN sub o!!!");
	}
}
