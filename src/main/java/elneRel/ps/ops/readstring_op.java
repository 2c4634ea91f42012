package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator readstring.
 */

public class readstring_op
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
		
		if ((ob instanceof ByteFISTreader) && (oa instanceof StringBuffer))
		{
			/**initialise and type the parameters **/
			ByteFISTreader bfr = (ByteFISTreader)ob;
			StringBuffer oo = (StringBuffer)oa;
			
			int i = oo.length();
			
			/**initialise the counter and EOF flag **/
			int ii = 0;
			// flag stays true only when the buffer was filled without hitting end of input.
			boolean flag = true;
			
			// A new buffer is returned; the operand string is used only for its length.
			StringBuffer sb = new StringBuffer(i);
			
			
			while(ii++ < i)
			{
				int b = bfr.readByte();
				
				if(b < 0)
				{
					flag = false;
					break;
				}
				
				// Each byte becomes one char of value 0 to 255.
				sb.append((char)b);
			}
			
			ps.push(sb);
			ps.push(flag);
		}
		else
		{
			// Unhandled types push nothing, so both operands are lost.
			System.out.println("UNIMPL readstring o1=" + ob + " o2=" + oa);

		}
		
		
	}
}
