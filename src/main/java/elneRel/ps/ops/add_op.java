/*
 * Pops two numbers and pushes their sum. Two integers give an integer, and any pairing that
 * includes a double gives a double.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class add_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  // The second operand is on top, so it is popped first.
	  Object anA2 = theCtx.pop();
	  Object anA1 = theCtx.pop();
	  // Both operands are consumed even when one is not a number. A non-number second operand
	  // pushes nothing and prints nothing.
	  if (anA1 instanceof Integer) {
	    if (anA2 instanceof Integer)
	      theCtx.push(((Integer)anA1).intValue() + ((Integer)anA2).intValue());
	    else if (anA2 instanceof Double)
	      theCtx.push(((Integer)anA1).intValue() + ((Double)anA2).doubleValue());
	  } else if (anA1 instanceof Double) {
	    if (anA2 instanceof Integer)
	      theCtx.push(((Double)anA1).doubleValue() + ((Integer)anA2).intValue());
	    else if (anA2 instanceof Double)
	      theCtx.push(((Double)anA1).doubleValue() + ((Double)anA2).doubleValue());
	  } else
	    System.out.println("UNKNOWN add o!!!");
	}

} // add_op
