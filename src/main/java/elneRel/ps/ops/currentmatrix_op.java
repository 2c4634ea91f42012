/*
 * Fills the popped array with six entries of the current transformation matrix and pushes it back.
 * When there is no model or no matrix, the identity matrix is used.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class currentmatrix_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  FISTpsArray anA = theCtx.popArray();
	  double[] ctm = null;
	  FISTpsImaging model = theCtx.getModel();
	  if (model != null)
	    ctm = model.getCTM();
	  if (ctm == null)
	    ctm = new double[] {1.0, 0.0, 0.0,
	                        0.0, 1.0, 0.0,
	                        0.0, 0.0, 1.0,};
	  // Of the nine values, indices 0, 1, 3, 4, 6 and 7 fill the six slots in order; indices 2, 5
	  // and 8 are not copied.
	  anA.set(0, new Double(ctm[0]));
	  anA.set(1, new Double(ctm[1]));
	  anA.set(2, new Double(ctm[3]));
	  anA.set(3, new Double(ctm[4]));
	  anA.set(4, new Double(ctm[6]));
	  anA.set(5, new Double(ctm[7]));
	  theCtx.push(anA);
	}

} // currentmatrix_op
