/*
 * Pushes a FISTpdfMark onto the operand stack and does nothing else.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

// inline image
public class BIop extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		reader.push(new FISTpdfMark());
	}
}
