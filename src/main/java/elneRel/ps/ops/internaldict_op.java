package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator internaldict.
 */

public class internaldict_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from stack**/
		int num = ps.popInt();
		
		/**push the internal dictionary - internaldict **/
		
		if(num == 1183615869)	ps.push(ps.getInternalDict());
		else					System.out.println("BAD internaldict "+num);
	}
}
