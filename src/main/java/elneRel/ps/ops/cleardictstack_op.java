package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class cleardictstack_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	   // leaves the bottom three dictionaries on the stack
	  int aCount = theCtx.getDictStackDepth();
	  // At depth 5 this pops twice. At depth 3 or less it pops nothing.
	  while (aCount-- > 3)
	    theCtx.popDictStack();
	}

} // cleardictstack_op
