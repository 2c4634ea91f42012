package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator le.
 */

public class le_op
	implements FISTpsOp
{
	/**
	 * Handle operator less than or equal comparison
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from the stack**/
		Object oa = ps.pop();
		
		/**Pop next last operand from the stack**/
		Object ob = ps.pop();
		
		/**Initialise comparison variable **/
		boolean result = false;
		
		// Mixed types, such as a number against a string, fall through and push false.
		if((ob instanceof Number) && (oa instanceof Number))
		{
			 result = (((Number)ob).doubleValue() <= ((Number)oa).doubleValue());
		}
		else if((ob instanceof StringBuffer) && (oa instanceof StringBuffer))
		{
			// The top operand was popped first, so ob is the left side and the test is left less
			// than or equal to right.
			String sa = new String((StringBuffer)ob);
			String sb = new String((StringBuffer)oa);
			
			result = (sa.compareTo(sb) <= 0);
		}
		else	System.out.println("UNKNOWN LE");
		
		/**Push onto stack the result of the comparison **/
		ps.push(result);
	}
}
