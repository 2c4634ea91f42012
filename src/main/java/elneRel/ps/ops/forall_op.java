/*
 * Runs a procedure once per array element, dictionary entry or string character, pushing each item
 * before the run. Every loop is bracketed by loopBegin and loopEnd and stops early when takeExit
 * reports an exit from the body; any other collection is reported and nothing is pushed.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Enumeration;
import java.util.Hashtable;

public class forall_op implements FISTpsOp {

	/**
	 * apply a proc to every element of an array, dictionary or string
	 */
	public void perform(FISTpsReader reader) {
		// stack has proc to repeat...
		Object p = reader.pop(); // proc
		Object q = reader.pop(); // list
		if (q instanceof FISTpsArray) {
			FISTpsArray array = (FISTpsArray)q;
			reader.loopBegin();
			for (int i = 0; i < array.length(); i++) {
				Object o = array.get(i);
				reader.push(o);
				reader.perform(p);
				if (reader.takeExit())
					break;
			}
			reader.loopEnd();
		} else if (q instanceof Hashtable) {
			// key value key value...
			Hashtable dict = (Hashtable)q;
			// Entries come in Hashtable enumeration order, not definition order, and each key is
			// pushed below its value.
			Enumeration keys = dict.keys();
			reader.loopBegin();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				Object val = dict.get(key);
				reader.push(key);
				reader.push(val);
				reader.perform(p);
				if (reader.takeExit())
					break;
			}
			reader.loopEnd();
		} else if (q instanceof StringBuffer) {
			StringBuffer buf = (StringBuffer)q;
			reader.loopBegin();
			for (int i = 0; i < buf.length(); i++) {
				char c = buf.charAt(i);
				// A string yields one character per run, in order.
				reader.push(c);
				reader.perform(p);
				if (reader.takeExit())
					break;
			}
			reader.loopEnd();
		} else
			System.out.println("UNIMPL forall: " + q);
	}

}
