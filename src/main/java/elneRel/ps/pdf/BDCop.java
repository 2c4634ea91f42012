/*
 * Discards the top operand, then pops a name and prints it after BDC; nothing is drawn.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class BDCop extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		reader.pop();
		String tag = reader.popName();
		System.out.println("BDC " + tag);
	}
}
