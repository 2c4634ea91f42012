package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator gt.
 */

public class gt_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/** Pop last var **/
		Object oa = ps.pop();
		
		/** Get second var **/
		Object ob = ps.pop();
		
		/** Stores result of comparison **/
		boolean result = false;

		/** Check if types are the same **/
		if ((ob instanceof Number) && (oa instanceof Number))
		{
			/** Object was number, do the comparison **/
			result = (((Number)ob).doubleValue() > ((Number)oa).doubleValue());
		}
		else if ((ob instanceof StringBuffer) && (oa instanceof StringBuffer))
		{
			/** Object was string, do the comparison **/
			String sa = new String((StringBuffer)ob);
			// The top operand was popped first, so ob is the left side; sa holds the left string
			// and the test reads left greater than right.
			String sb = new String((StringBuffer)oa);
			
			// String.compareTo orders by UTF-16 code unit, so "B" sorts before "a".
			result = (sa.compareTo(sb) > 0);
		}
		else
		{
			/** There's a problem **/
			System.out.println("UNKNOWN GT");
		}

		/** push the result onto stack **/
		ps.push(result);
	}
}
