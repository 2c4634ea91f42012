/*
 * Pops an array, fills it from the operands below it, and pushes it back.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class astore_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  FISTpsArray anA = (FISTpsArray)theCtx.pop();
	  // The loop runs from the last slot down because the topmost operand belongs in the last
	  // slot.
	  for (int a = anA.length() - 1; a >= 0; --a)
	    anA.set(a, theCtx.pop());
	  theCtx.push(anA);
	}

} // astore_op
