/*
 * Pops a byte source and, after filePivot, pushes a decrypting reader over it as the new input
 * file; that reader's constructor reads the header at once.
 */
package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class eexec_op implements FISTpsOp {

	/**
	 * Begin eexec decryption
	 * "file eexec" pushes decryption FIST.
	 */
	public void perform(FISTpsReader reader) {
		Object p = reader.pop();
		if (p instanceof ByteFISTreader) {
			reader.filePivot();
			reader.pushFile(new eexec_opFile((ByteFISTreader)p));
		} else
			System.out.println("UNIMPL eexec: " + p);
	}

}
