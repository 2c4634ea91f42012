package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

/**
 * Class to handle PostScript operator maxlength.
 */

public class maxlength_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop dictionary from the stack**/
		Object obj = ps.pop();
		
		/**Initialise the max length **/
		int max = 0;
		
		/**If obj is a hashtable, report a fixed max length **/
		if(obj instanceof Hashtable)	max = 65535;
		else	System.out.println("UNKNOWN maxlength o!!!");
		
		/**Push max length onto stack **/
		ps.push(max);
	}
}
