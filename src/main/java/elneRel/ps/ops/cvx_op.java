package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class cvx_op implements FISTpsOp {

	/**
	 * make an object executable
	 */
	public void perform(FISTpsReader reader) {
		Object o = reader.pop();
		if (o instanceof String) {
			// Names resolve to their definition when one exists; an undefined name is pushed back
			// unchanged.
			Object found = reader.lookup(o);
			// if the name is defined, then produce its definition
			if (found != null)
				o = found;
		} else if (o instanceof FISTpsArray)
			((FISTpsArray)o).setExec(true); // array is now executable
		else
			System.out.println("UNIMPL cvx: " + o);
		reader.push(o);
	}

}
