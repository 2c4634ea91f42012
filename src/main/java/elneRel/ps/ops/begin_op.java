/*
 * Makes a popped dictionary the current one by pushing it onto the dictionary stack. Any other
 * object is consumed and only reported.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

public class begin_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  Object o = theCtx.pop();
	  if (o instanceof Hashtable) {
		  theCtx.pushDictStack((Hashtable)o);
	  } else {
	    System.out.println("UNIMPL begin: " + o);
	  }
	}

} // begin_op
