/*
 * Pushes the number of dictionaries on the dictionary stack, as reported by the reader.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class countdictstack_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  theCtx.push(theCtx.getDictStackDepth());
	}

} // countdictstack_op
