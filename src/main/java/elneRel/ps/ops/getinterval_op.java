/*
 * Pushes count items starting at start, from an array via newArray or from a string copied into a
 * new buffer, and null for other types.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class getinterval_op implements FISTpsOp {

	/**
	 * array/string subrange selection
	 */
	public void perform(FISTpsReader reader) {
		int count = reader.popInt();
		int start = reader.popInt();
		Object array = reader.pop();
		Object result = null;
		if (array instanceof FISTpsArray)
			result = reader.newArray((FISTpsArray)array, start, count);
		else if (array instanceof StringBuffer) {
			StringBuffer buf = new StringBuffer();
			// Copies count characters, so (hello) 1 3 getinterval gives (ell) and a count of 0
			// gives an empty buffer.
			for (int i = start; count-- > 0;)
				buf.append(((StringBuffer)array).charAt(i++));
			result = buf;
		} else
			System.out.println("UNKNOWN getinterval o!!!" + array.getClass());
		reader.push(result);
	}

}
