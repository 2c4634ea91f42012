package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator putinterval.
 */

public class putinterval_op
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
		int index = ps.popInt();
		
		/**Pop next next last operand from the stack**/
		Object ob = ps.pop();
		
		if (ob instanceof FISTpsArray)
		{
			FISTpsArray tgt = (FISTpsArray)ob;
			if (oa instanceof FISTpsArray)
			{
				FISTpsArray src = (FISTpsArray)oa;
				
				for (int i = 0; i < src.length(); i++)
				{
					// Writes the source into the target starting at index; index plus the source
					// length must fit within the target.
					tgt.set(index++, src.get(i));
				}
			}
			else
			{
				// oa is dereferenced for its class, so a null operand throws here.
				System.out.println("UNKNOWN putinterval o2 not vec!!!" + oa.getClass());
			}
		}
		else if (ob instanceof StringBuffer)
		{
			StringBuffer tgt = (StringBuffer)ob;
			if (oa instanceof StringBuffer)
			{
				StringBuffer src = (StringBuffer)oa;
				
				for (int i = 0; i < src.length(); i++)
				{
					// Each char overwrites in place; setCharAt throws if index passes the target's
					// end.
					tgt.setCharAt(index++, src.charAt(i));
				}
			}
			else
			{
				System.out.println("UNKNOWN putinterval o2 not sb!!!" + oa.getClass());
			}
		}
		else
		{
			System.out.println("UNKNOWN putinterval o1!!!" + ob.getClass());
		}
	}
}
