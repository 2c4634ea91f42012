package elneRel.ps.ops;

import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator moveto.
 */

public class moveto_op implements FISTpsOp {
	/**
	 * Handle operator.
	 * 
	 * @param ps
	 *            The Interpreter
	 */
	public void perform(FISTpsReader ps) {
		double y = ps.popDouble();
		double x = ps.popDouble();

		FISTpsImaging model = ps.getModel();
		if (model != null) {
			// Without an imaging model the operands are still consumed but no point is set.
			model.setCurrentPoint(x, y);
		}
	}
}
