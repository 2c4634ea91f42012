/*
 * Pushes whether the popped object is executable: an array's own exec flag, true for any operator,
 * and false for anything else.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class xcheck_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		Object arg = reader.pop();
		boolean result = false;
		if (arg instanceof FISTpsArray)
			result = ((FISTpsArray) arg).getExec();
		else if (arg instanceof FISTpsOp)
			result = true;
		reader.push(result);
	}
}
