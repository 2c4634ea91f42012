package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * implements the EMC PDF operator.
 */
public class EMCop extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		// Only logs; no marked-content state is tracked.
		System.out.println("EMC"); // todo: pairs with DP ops
	}
}
