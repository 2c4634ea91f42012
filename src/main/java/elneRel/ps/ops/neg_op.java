package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator neg.
 */

public class neg_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{	
		/**Pop last operand from the stack**/
		Object ob = ps.pop();
		
		/**If instance is integer**/
		if (ob instanceof Integer)
		{
			/**Take the negative of the integer and push to stack**/
			int k = ((Integer)ob).intValue();
			// Negating MIN_VALUE overflows back to itself, so the result is promoted to a double,
			// 2147483648.0.
			if(k == Integer.MIN_VALUE)	ps.push(2.147483648e9);
			else	ps.push(-k);
		}
		/**If instance is double**/
		else if (ob instanceof Double)
		{
			/**Take the negative of the double and push to stack**/
			ps.push(-((Double)ob).doubleValue());
		}
		/**Else it's an unknown negative **/
		else
		{
			// Unknown types push nothing, so the operand is lost from the stack.
			System.out.println("UNKNOWN neg o!!!");
		}
	}
}
