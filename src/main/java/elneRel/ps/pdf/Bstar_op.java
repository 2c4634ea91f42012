/*
 * Implements B*: works like B but paints with strokeAndFillPath instead of the NZW variant, then
 * applies the queued clip, starts a new path and clears the pending flag.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * Implements the B* PDF operator
 */
public class Bstar_op extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		// Same clip codes as in B: 1 uses clipPath, 2 uses clipPathNZW, and any other code adds no
		// clip.
		int clipType = l.resetPathClip();
		if (g != null) {
			g.pathUp();
			g.strokeAndFillPath();
			switch(clipType) {
				case 1:
					g.clipPath();
					break;
				case 2:
					g.clipPathNZW();
					break;
			}
			g.newPath();
		}
		l.setPathAddPending(false);
	}
}
