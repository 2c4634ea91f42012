package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator repeat.
 */

public class repeat_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop contents of array from the stack**/
		Object obj = ps.pop();
		
		/**Set the number of times to repeat the loop **/
		int num = ps.popInt();
		
		/**Begin the loop **/
		ps.loopBegin();
		
		// A zero or negative count runs the body zero times.
		for(int i = 0; i < num; i++)
		{
			/**Perform the contents of the array **/
			ps.perform(obj);
			
			if(ps.takeExit())	break;
		}
		// Must run after every exit path to pair with loopBegin.
		ps.loopEnd();
	}
}
