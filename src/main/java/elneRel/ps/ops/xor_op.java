/*
 * Pushes the bitwise XOR of two integers or the logical XOR of two booleans; the type of the top
 * operand picks which.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class xor_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		Object o = reader.pop();
		if (o instanceof Integer)
		{
			int cmp = ((Integer) o).intValue();
			reader.push(reader.popInt() ^ cmp);
		}
		else if (o instanceof Boolean)
		{
			boolean cmp = ((Boolean) o).booleanValue();
			reader.push(reader.popBool() != cmp);
		}
		else
			System.out.println("UNIMPL XOR");
	}
}
