/*
 * Rolls the top ds stack entries by shift places, as PostScript roll; shift is first brought into
 * the range 0 to ds-1.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.ArrayList;

public class roll_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		int shift = reader.popInt(), ds = reader.popInt();
		if (ds > 0)
		{
			// pop the top ds entries
			shift = shift % ds;
			if (shift < 0)
				shift += ds;
			ArrayList popped = new ArrayList();
			for (int i = 0; i < ds; i++)
				popped.add(reader.pop());
			Object stack[] = popped.toArray();

			// Example: a b c with ds 3 and shift 1 pops c b a, then pushes c a b.
			int i = shift;
			do
			{
				i--;
				if (i < 0)
					i = ds - 1;
				reader.push(stack[i]);
				stack[i] = null;
			}
			while (i != shift);
		}
	}
}
