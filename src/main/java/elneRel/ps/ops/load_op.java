package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator load.
 */

public class load_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop key from the stack**/
		Object obj = ps.pop();
		
		/**Look up the value of key **/
		Object rval = ps.lookup(obj);
		
		/**Push value on stack **/
		if(rval != null)	ps.push(rval);
		else 	System.out.println("LOAD NO VAL for "+obj);
	}
}
