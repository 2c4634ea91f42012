package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator index.
 */

public class index_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Peek the n'th object from the stack**/
		Object obj = ps.peek(ps.popInt());
		
		/**Push n'th object to top of stack**/
		ps.push(obj);
	}
}
