package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator mul.
 */

public class mul_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from the stack**/
		Object oa = ps.pop();
		
		/**Pop next last operand from the stack**/
		Object ob = ps.pop();
		
		// Int times int stays int and may overflow silently: 65536 * 65536 gives 0.
		if (ob instanceof Integer)
		{
			if (oa instanceof Integer)
				ps.push(((Integer)ob).intValue() * ((Integer)oa).intValue());
			else if (oa instanceof Double)
				ps.push(((Integer)ob).intValue() * ((Double)oa).doubleValue());
		}
		else if (ob instanceof Double)
		{
			if (oa instanceof Integer)
				ps.push(((Double)ob).doubleValue() * ((Integer)oa).intValue());
			else if (oa instanceof Double)
				ps.push(((Double)ob).doubleValue() * ((Double)oa).doubleValue());
		}
		else
		{
			// Unknown types push nothing, so the stack shrinks by two operands.
			System.out.println("UNKNOWN mul o!!!");
		}
	
	}
}
