package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator ifelse.
 */

public class ifelse_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/** Pop a proc from the stack **/
		Object pb = ps.pop();
		
		/** Pop another proc from the stack **/
		Object pa = ps.pop();
		
		/** Pop a bool from the stack **/
		Object fl = ps.pop();
		
		/** to store the contents of the proc/proc to be run **/
		Object proc;
		
		/** If fl is true, set proc to run as the first proc (pa), else second (pb) **/
		proc = (((fl instanceof Boolean) && ((Boolean)fl).booleanValue()) ? pa : pb);
		
		/** Execute the contents of the chosen proc **/
		ps.perform(proc);
	}
}
