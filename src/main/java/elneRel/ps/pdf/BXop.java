/*
 * Accepts the operator and does nothing, leaving the operand stack untouched.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class BXop extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
	}
}
