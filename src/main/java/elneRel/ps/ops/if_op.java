package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator if.
 */

public class if_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop proc from the stack **/
		Object proc = ps.pop();
		
		/**Pop bool from the stack **/
		Object bool = ps.pop();
		
		/** If bool true, run proc **/
		if((bool instanceof Boolean) && ((Boolean)bool).booleanValue())
		{
			// A false or non-Boolean condition just drops proc; both operands are consumed either
			// way.
			ps.perform(proc);
		}
	}
}
