package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator or.
 */

public class or_op implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**pop the first operand from the stack: an integer or boolean **/
		Object o = ps.pop();
		
		/** it's an integer **/
		if (o instanceof Integer)
		{
			int oo = ((Integer)o).intValue();
			// The second operand is popped as an int, so mixing int and boolean fails in popInt.
			ps.push(ps.popInt() | oo);
		}
		/** it's a boolean **/
		else if (o instanceof Boolean)
		{
			boolean oo = ((Boolean)o).booleanValue();
			ps.push(ps.popBool() || oo);
		}
		/** unknown **/
		else
		{
			// Unknown types push nothing, so only the first operand is consumed.
			System.out.println("UNIMPL OR " + o);
		}
	}
}
