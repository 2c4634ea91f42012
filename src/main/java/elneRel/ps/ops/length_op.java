package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

/**
 * Class to handle PostScript operator length.
 */

public class length_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from the stack**/
		Object obj = ps.pop();
		
		/**Initialise length variable **/
		int len = 0;
		
		/**change the length based on the object **/
		if (obj instanceof FISTpsArray)
			len = ((FISTpsArray)obj).length();
		else if(obj instanceof Hashtable)
			len = ((Hashtable)obj).size();
		else if(obj instanceof StringBuffer)
			len = ((StringBuffer)obj).length();
		else	System.out.println("UNKNOWN length o!!!");
		
		/**Push onto stack the length **/
		ps.push(len);
	}
}
