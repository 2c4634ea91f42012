package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

public class dict_op implements FISTpsOp {

	/**
	 * dictionary creation;
	 */
	public void perform(FISTpsReader reader) {
		// the requested capacity is only a hint; the table grows as needed
		reader.popInt();
		// Every new dictionary starts empty whatever size was asked for.
		Hashtable<Object,Object> dict = new Hashtable<Object,Object>();
		reader.push(dict);
	}

}
