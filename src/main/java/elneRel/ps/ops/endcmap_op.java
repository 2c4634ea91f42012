package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class endcmap_op implements FISTpsOp {

	/**
	 * preliminary support for simple cmaps
	 */
	public void perform(FISTpsReader reader) {
		// The cmap is taken off the current slot and registered only if one was started.
		Object cmap = reader.takeCurrent("cmap");
		if (cmap != null)
			reader.register(cmap); // establish new registration
	}

}
