/*
 * Maps a point through a matrix, as PostScript transform. With a number on top it uses the model's
 * CTM on the top two numbers; with a matrix array on top it uses that array on the two numbers
 * beneath.
 */
package elneRel.ps.ops;

import elneRel.FISTmatrixUtils;
import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.FISTpsUtils;

public class transform_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		double xy[] = new double[2];
		Object o = reader.pop();
		if (o instanceof Number)
		{
			xy[1] = ((Number) o).doubleValue();
			xy[0] = reader.popDouble();
			// get CTM
			double ctm[] = null;
			// Without a model, ctm stays null and goes to xformPoint as it is.
			FISTpsImaging model = reader.getModel();
			if (model != null)
				ctm = model.getCTM();
			// apply CTM
			FISTmatrixUtils.xformPoint(ctm, xy);
		}
		else if (o instanceof FISTpsArray)
		{
			double ctm[] = FISTpsUtils.getXform((FISTpsArray) o);
			xy[1] = reader.popDouble();
			xy[0] = reader.popDouble();
			FISTmatrixUtils.xformPoint(ctm, xy);
		}
		else
			System.out.println("UNIMPL transform: " + o);

		// Both pushes run on every path, so an operand that matches neither branch still leaves 0
		// 0 on the stack.
		reader.push(xy[0]);
		reader.push(xy[1]);
	}
}
