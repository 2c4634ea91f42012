/*
 * Pops three points and, when a model exists, draws a curve from the current point through them
 * and moves the current point to the last one.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsGraphics;
import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class curveto_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
		// The operands are popped in reverse because y3 was pushed last.
		double y3 = theCtx.popDouble();
		double x3 = theCtx.popDouble();
		double y2 = theCtx.popDouble();
		double x2 = theCtx.popDouble();
		double y1 = theCtx.popDouble();
		double x1 = theCtx.popDouble();

		FISTpsImaging model = theCtx.getModel();
		if (model != null)
		{
			// The start point is read before setCurrentPoint changes it. The current point moves
			// even when there is no output to draw on.
			double x0 = model.getCurrentPointX();
			double y0 = model.getCurrentPointY();
			model.setCurrentPoint(x3, y3);
			FISTpsGraphics pageOut = theCtx.getOutput();
			if (pageOut != null)
				pageOut.curve(x0, y0, x1, y1, x2, y2, x3, y3);
		}
	}

} // curveto_op
