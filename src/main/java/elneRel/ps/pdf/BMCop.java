/*
 * Pops a tag name and prints it after BMC; nothing is drawn.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class BMCop extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		String tag = reader.popName();
		System.out.println("BMC " + tag);
	}
}
