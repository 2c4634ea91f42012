package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator ne.
 */

public class ne_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from the stack**/
		Object oa = ps.pop();
		
		/**Pop next last operand from the stack**/
		Object ob = ps.pop();
		
		/**Initialise comparison variable **/
		boolean result = false;
		
		// Numbers compare by value, strings by text, others by equals; two nulls give false.
		if(oa instanceof Number && ob instanceof Number)
			result = ((Number)oa).doubleValue() != ((Number)ob).doubleValue();
		else if(oa instanceof CharSequence && ob instanceof CharSequence)
			result = !oa.toString().equals(ob.toString());
		else if(ob != null)	result = !ob.equals(oa);
		else if(oa != null)	result = !oa.equals(ob);
		
		/**Push onto stack the result of the comparison **/
		ps.push(result);
	}
}
