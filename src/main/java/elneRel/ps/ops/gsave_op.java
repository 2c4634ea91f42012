package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator gsave.
 */

public class gsave_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/** Push save to stack **/
		ps.pushModel();
	}
}
