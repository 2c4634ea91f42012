/*
 * Closes a bfrange block, reading flat triples of low code, high code and destination, and adding
 * each range to the cmap being built.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.StdFISTpsCmap;

public class endbfrange_op extends BaseBeginEnd implements FISTpsOp {

	/**
	 * used in ToUnicode
	 */
	public void perform(FISTpsReader reader) {
		FISTpsArray array = end("bfrange", reader);
		int n = reader.popInt();
		if (array == null) // never started!
			return;
		Object o = reader.getCurrent("cmap");
		if (! (o instanceof StdFISTpsCmap)) // never started!
			return;
		StdFISTpsCmap cmap = (StdFISTpsCmap)o;
		int i = 0;
		for (int j = 0; j < n; j++) {
			int low = toInt(array.get(i++));
			int high = toInt(array.get(i++));
			o = array.get(i++);
			// Only string destinations are mapped; others are skipped, but i has already moved
			// past all three slots, so later triples stay aligned.
			if (o instanceof StringBuffer) {
				int codeB = toInt(o);
				cmap.addMap(low, high, codeB);
			}
		}
	}

}
