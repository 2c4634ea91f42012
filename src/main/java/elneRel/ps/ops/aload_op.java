/*
 * Pushes every element of the popped array, first element deepest, and then pushes the array
 * itself back on top.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class aload_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  FISTpsArray anA = (FISTpsArray)theCtx.pop();
	  for (int a = 0; a < anA.length(); ++a)
	    theCtx.push(anA.get(a));
	  theCtx.push(anA);
	}

} // aload_op
