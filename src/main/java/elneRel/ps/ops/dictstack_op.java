/*
 * Fills a caller-supplied array with the dictionary stack, slot i taking peekDictStack(n-1-i), and
 * pushes a subarray of its first n slots.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class dictstack_op implements FISTpsOp {

	/**
	 * retrieve the dict stack
	 */
	public void perform(FISTpsReader reader) {
			FISTpsArray array = (FISTpsArray)reader.pop();
			int n = reader.getDictStackDepth();
			for (int i = 0; i < n; i++)
				array.set(i, reader.peekDictStack(n - 1 - i));
			Object result = reader.newArray(array, 0, n);
			reader.push(result);
	}

}
