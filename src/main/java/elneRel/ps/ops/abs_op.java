/*
 * Replaces the top operand with its absolute value, keeping integers as integers and doubles as
 * doubles.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class abs_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  Object anA = theCtx.pop();
	  if (anA instanceof Integer) {
	    int anI = ((Integer)anA).intValue();
	    // Math.abs would return MIN_VALUE itself here, so the result is pushed as a double
	    // instead. Any other operand type is consumed and only reported on the console.
	    if (anI == Integer.MIN_VALUE)
	      theCtx.push(2147483648.0);		  // the absolute value does not fit in an int
	    else
	      theCtx.push(Math.abs(anI));
	  } else if (anA instanceof Double) {
	    double aD = ((Double)anA).doubleValue();
	    if (aD < 0.0)
	      aD = -aD;
	    theCtx.push(aD);
	  } else
	    System.out.println("UNKNOWN abs o!!!");
	}

} // abs_op
