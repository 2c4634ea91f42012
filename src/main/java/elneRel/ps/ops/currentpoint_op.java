/*
 * Pushes x and then y of the model's current point, or 0 and 0 when the reader has no model.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class currentpoint_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  double x = 0.0;
	  double y = 0.0;
	  FISTpsImaging model = theCtx.getModel();
	  if (model != null) {
	  	x = model.getCurrentPointX();
	  	y = model.getCurrentPointY();
	  }
	  theCtx.push(x);
	  theCtx.push(y);
	}

} // currentpoint_op
