package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator not.
 */

public class not_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from the stack**/
		Object ob = ps.pop();
		
		/**If instance is integer **/
		if (ob instanceof Integer)
		{
			// Integers get bitwise complement, so 5 becomes -6, not a logical negation.
			ps.push(~((Integer)ob).intValue());
		}
		/**Otherwise treat it as a boolean **/
		else 
		{
			boolean flag = false;
			if (ob instanceof Boolean)
				flag = ((Boolean)ob).booleanValue();
			else
				System.out.println("UNKNOWN NOT "+ob);
		
			// A non-Boolean operand counts as false, so true is pushed.
			ps.push(!flag);
		}
	}
}
