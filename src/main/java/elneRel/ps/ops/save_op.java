/*
 * Pushes a fresh plain Object as the save token and records nothing.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class save_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		reader.push(new Object());
	}
}
