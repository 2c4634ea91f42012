/*
 * Transforms a distance vector, either by the imaging model's current matrix (dx dy dtransform) or
 * by a matrix operand (dx dy matrix dtransform), and pushes the result as dx then dy.
 */
package elneRel.ps.ops;

import elneRel.FISTmatrixUtils;
import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.FISTpsUtils;

public class dtransform_op implements FISTpsOp {

	/**
	 * delta xform by ctm or by a given matrix
	 */
	public void perform(FISTpsReader reader) {
		double dxdy[] = new double[2];
		double ctm[];

		ctm = null;
		Object o = reader.pop();
		// A number on top is dy, so dx lies below it.
		if (o instanceof Number) {
			       dxdy[1] = ((Number)o).doubleValue();
			       dxdy[0] = reader.popDouble();
			       FISTpsImaging model = reader.getModel();
			       if (model != null)
					   ctm = model.getCTM();
			       FISTmatrixUtils.xformDelta(ctm, dxdy);
		} else if (o instanceof FISTpsArray) {
		        ctm = FISTpsUtils.getXform((FISTpsArray)o);
			dxdy[1] = reader.popDouble();
			dxdy[0] = reader.popDouble();
			FISTmatrixUtils.xformDelta(ctm, dxdy);
		} else
			System.out.println("UNIMPL dtransform: " + o);
		// An unsupported operand also reaches here and yields 0 0.
		reader.push(dxdy[0]);
		reader.push(dxdy[1]);
	}

}
