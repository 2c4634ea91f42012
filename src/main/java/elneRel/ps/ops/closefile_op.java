/*
 * Closes only the current input file by popping the reader's file stack and then calling
 * filePivot. Other files are only reported, and other objects are dropped.
 */
package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class closefile_op implements FISTpsOp {
	public void perform(FISTpsReader theCtx) {
		Object o = theCtx.pop();
		if (o instanceof ByteFISTreader) {
			ByteFISTreader aFile = (ByteFISTreader) o;
			if (aFile.equals(theCtx.getCurrentFile())) {
				theCtx.popFile();
				theCtx.filePivot();
			} else {
				System.out.println("UNIMPL closefile not current: " + o);
			}
		}
	}
} // end class closefile_op
