package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class cvs_op implements FISTpsOp {

	/**
	 * convert any object to string; 
	 */
	public void perform(FISTpsReader reader) {
		// stack contains a string buffer, and the object
		// mutate the string buffer and return it
		StringBuffer buf = (StringBuffer)reader.pop();
		// The object lies below the buffer, so it is popped second.
		Object obj = reader.pop();
		String str = obj + ""; // non-pretty version ...
		// Each character is copied into the caller's buffer, which must be at least as long as the
		// text.
		for (int i = 0; i < str.length(); i++)
			buf.setCharAt(i, str.charAt(i));
		// The pushed result is a fresh buffer holding only the text, not the mutated one.
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		reader.push(sb); // for now, just return a new one
	}

}
