package elneRel.ps.ops;

import elneRel.ps.FISTpsGraphics;
import elneRel.ps.FISTpsImaging;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

/**
 * Class to handle PostScript operator lineto.
 */

public class lineto_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop y from stack**/
		double y = ps.popDouble();
		
		/**Pop x from stack**/
		double x = ps.popDouble();
		
		/** get current imaging model **/
		FISTpsImaging model = ps.getModel();
		if(model != null)
		{
			/** set x1, y1 to current point **/
			double x1 = model.getCurrentPointX();
			// The old point must be read before setCurrentPoint overwrites it, since the line
			// starts there.
			double y1 = model.getCurrentPointY();
	
			/** set current point to specified point  **/
			model.setCurrentPoint(x, y);
			
			/** check for a drawable output graphics object **/
			FISTpsGraphics out = ps.getOutput();
			// The current point moves even without an output, so later path ops still start from
			// x, y.
			if(out != null)
			{
				/** set line from x1,y1 to x,y **/
				out.line(x1, y1, x, y);
			}
		}
	}
}
