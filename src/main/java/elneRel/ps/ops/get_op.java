/*
 * Fetches an element by index from an array, a value by key from a dictionary, or a character code
 * from a string, pushing null for any other container.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

public class get_op implements FISTpsOp {

	/**
	 * dictionary or subscript retrieval
	 */
	public void perform(FISTpsReader reader) {
		Object o1 = reader.pop();
		Object o = reader.pop();
		Object result = null;
		if (o instanceof FISTpsArray) {
			FISTpsArray array = (FISTpsArray)o;
			int i = ((Integer)o1).intValue();
			result = array.get(i);
		} else if (o instanceof Hashtable) {
			result = reader.get((Hashtable)o, o1);
		} else if (o instanceof StringBuffer) {
			// The index must be an Integer; the char is pushed as its numeric code, so (AB) 1 get
			// gives 66.
			int i = ((Integer)o1).intValue();
			result = new Integer(((StringBuffer)o).charAt(i));
		} else
			System.out.println("UNIMPL get " + o1 + " in " + o);
		reader.push(result);
	}

}
