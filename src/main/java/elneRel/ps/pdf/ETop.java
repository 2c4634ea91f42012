/*
 * Ends a text object by clearing the in-text flag and, when a destination exists, restoring its
 * transform with loadTransform(-2).
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * Implements the ET PDF operator.
 */
public class ETop extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		l.setInText(false);
		if (g != null) {
			g.loadTransform(-2);
		}
	}
}
