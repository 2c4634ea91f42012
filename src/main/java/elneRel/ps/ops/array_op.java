/*
 * Pops a length and pushes a new array of that size made by the reader.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class array_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  theCtx.push(theCtx.newArray(theCtx.popInt()));
	}

} // array_op
