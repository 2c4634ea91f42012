/*
 * Performs a bitwise AND for two integers and a logical AND for two booleans. The type of the top
 * operand picks which one.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class and_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  Object o = theCtx.pop();
	  if (o instanceof Integer) {
	    int i2 = ((Integer)o).intValue();
		  theCtx.push(theCtx.popInt() & i2);
	  } else if (o instanceof Boolean) {
		  boolean b2 = ((Boolean)o).booleanValue();
		  theCtx.push(theCtx.popBool() && b2);
	  } else {
	    System.out.println("UNIMPL AND " + o);
	  }
	}

} // and_op
