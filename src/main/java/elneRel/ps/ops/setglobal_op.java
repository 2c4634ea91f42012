/*
 * Pops a boolean and stores it as the reader's vm_global flag.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class setglobal_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		reader.setFlag("vm_global", reader.popBool());
	}
}
