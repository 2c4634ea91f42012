package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class stopped_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		// The popped object is executed at once, and false is always pushed afterwards.
		Object o = reader.pop();
		reader.perform(o);
		// TODO: currently we don't handle stop
		reader.push(false);
	}
}
