/*
 * Closes a bfchar block: takes the collected operands, pops the pair count, and adds each source
 * code and destination code pair to the cmap being built.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.StdFISTpsCmap;

public class endbfchar_op extends BaseBeginEnd implements FISTpsOp {

	/**
	 * used in ToUnicode
	 */
	public void perform(FISTpsReader reader) {
		FISTpsArray array = end("bfchar", reader);
		// The count is popped before the checks, so it is consumed even when nothing is mapped.
		int n = reader.popInt();
		if (array == null) // never started!
			return;
		Object o = reader.getCurrent("cmap");
		if (! (o instanceof StdFISTpsCmap)) // never started!
			return;
		StdFISTpsCmap cmap = (StdFISTpsCmap)o;
		int i = 0;
		for (int j = 0; j < n; j++) {
			// Pairs are flat in the array: pair j sits at slots 2j and 2j+1.
			int code = toInt(array.get(i++));
			int value = toInt(array.get(i++));
			cmap.addMap(code, value);
		}
	}

}
