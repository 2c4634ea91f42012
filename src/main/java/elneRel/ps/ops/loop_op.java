package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator loop.
 */

public class loop_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop contents of array from the stack**/
		Object obj = ps.pop();
		
		/**Begin the loop **/
		ps.loopBegin();
		
		// The body always runs at least once; only an exit taken inside it ends the loop.
		do
		{
			/**Perform the contents of the array **/
			ps.perform(obj);
		}
		while(!ps.takeExit());
		
		// Must run on every exit path to pair with loopBegin.
		ps.loopEnd();
	}
}
