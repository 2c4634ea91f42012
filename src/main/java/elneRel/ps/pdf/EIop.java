package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * implements the EI PDF operator.
 */
public class EIop extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		while(!(r.pop() instanceof FISTpdfMark)); // discard operands up to the mark
	}
}
