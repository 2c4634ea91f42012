package elneRel.ps.ops;

import elneRel.FISTmatrixUtils;
import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.FISTpsUtils;

/**
 * Class to handle PostScript operator idtransform.
 */

public class idtransform_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		double x = 0;
		double y = 0;
		double[] matrix = null;

		/**pop the first operand, an array or number**/
		Object obj = ps.pop();
		
		/** it would seem that we are using the CTM **/
		if(obj instanceof Number)
		{
			y = ((Number)obj).doubleValue();
			// Operands are popped in reverse: y sits on top, x beneath it.
			x = ps.popDouble();
			
			// With no imaging model the matrix stays null when passed to the untransform helpers.
			FISTpsImaging imaging = ps.getModel();
			if(imaging != null)
			{
				matrix = imaging.getCTM();
			}
		}
		else if(obj instanceof FISTpsArray)
		{
			/** get the matrix from the array **/
			matrix = FISTpsUtils.getXform((FISTpsArray)obj);
			/** now get the x and y coords **/
			y = ps.popDouble();
			x = ps.popDouble();
		}
		else
		{
			// Unhandled operands leave matrix null and x, y at zero, yet both results are still
			// pushed below.
			System.out.println("UNIMPL idtransform: " + obj);
		}
		
		/** calculate the x and y coords and push these onto the stack **/
		ps.push(FISTmatrixUtils.getUntransformedDX(matrix, x, y));
		// DX is pushed before DY, so DY ends up on top of the stack.
		ps.push(FISTmatrixUtils.getUntransformedDY(matrix, x, y));
	}
}
