package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator quit.
 */

public class quit_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		// Only logs; the interpreter keeps running.
		System.out.println("UNHANDLED quit!!!");
	}
}
