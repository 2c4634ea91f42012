/*
 * Handles DP by popping both of its operands and printing the tag.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * implements the DP PDF operator.
 */
public class DPop extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		// The properties operand sits on top of the stack, so it is discarded before the tag name
		// beneath it is popped.
		r.pop();
		String tag = r.popName();
		System.out.println("DP "+tag);
	}
}
