package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.FISTpsUtils;

/**
 * Class to handle PostScript operator readhexstring.
 */

public class readhexstring_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{	
		/**Pop last operand from the stack**/
		StringBuffer sb = (StringBuffer)ps.pop();
		
		/**Pop next last operand from the stack**/
		ByteFISTreader bfr = (ByteFISTreader)ps.pop();
		
		/**initialise the counter and EOF flag **/
		int i = 0;
		boolean eof = false;
		
		if(sb.length() > 0)
		{
			/** to store two consecutive hex digits **/
			int j = -1;
			
			while(true)
			{
				/** get the next byte **/
				int byt = bfr.readByte();
				
				/**If byte is -1 **/
				if(byt < 0)	eof = true;
				else
				{
					/** get the converted byte **/
					byt = FISTpsUtils.hexNybble(byt);
				
					// Characters that are not hex digits, such as spaces, are skipped without
					// using a slot.
					if(byt < 0)  continue;
					else if(j < 0)	j = 16*byt;
					else
					{
						// Two digits form one char: "4" then "1" gives 16*4 + 1 = 65.
						sb.setCharAt(i++, (char)(j + byt));
						/** reset j **/
						j = -1;
						if(i < sb.length())	continue;
					}
				}
				
				// At end of input a lone pending digit is stored as if followed by 0.
				if(j >= 0)
				{
					sb.setCharAt(i++, (char)j);
				}
				break;
			}
		}
		
		// A fresh buffer holds only the i chars filled, so a short read returns a shorter string.
		StringBuffer rb = new StringBuffer();
		
		if(i > 0)
		{
			rb.append((new String(sb)).substring(0, i));
		}
		
		ps.push(rb);
		// The pushed boolean is false when input ended early.
		ps.push(!eof);
	}
}
