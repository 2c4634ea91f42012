package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator newpath.
 */

public class newpath_op
	implements FISTpsOp
{
	/**
	 * Handle operator. Does nothing.
	 */
	public void perform(FISTpsReader ps)
	{	
	}
}
