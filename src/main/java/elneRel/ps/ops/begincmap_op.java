/*
 * Creates a cmap, hands it to the reader to manage, and records it as the current cmap for later
 * operators.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.StdFISTpsCmap;

public class begincmap_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  StdFISTpsCmap aCMap = new StdFISTpsCmap();
	  theCtx.manage(aCMap);
	  theCtx.setCurrent("cmap", aCMap);
	}

} // begincmap_op
