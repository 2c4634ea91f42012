/*
 * Rounds the top number up. Integers pass through unchanged, and doubles go through Math.ceil, so
 * -1.5 becomes -1.0 and stays a double.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class ceiling_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  Object anA1 = theCtx.pop();
	  if (anA1 instanceof Integer) {
	    theCtx.push(anA1);
	  } else if (anA1 instanceof Double) {
	    double anASum = ((Double)anA1).doubleValue();
	    anASum = Math.ceil(anASum);
			theCtx.push(anASum);
	  } else
	    System.out.println("UNKNOWN ceiling o!!!");
	}

} // ceiling_op
