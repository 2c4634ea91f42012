package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator idiv.
 */

public class idiv_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/** Get the divisor **/
		int divisor = ps.popInt();
			
		/**push the result of the division onto the stack **/
		ps.push(ps.popInt() / divisor);		
	}
}
