package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator print.
 */

public class print_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/** Pop the contents **/
		Object obj = ps.pop();
		
		/** Check the type **/
		if(obj instanceof StringBuffer)
		{
			// println adds a line break after the text.
			System.out.println((new String((StringBuffer)obj)));
		}
		else
		{
			System.out.println("UNIMPL print: "+obj);
		}	
	}
}
