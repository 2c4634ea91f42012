/*
 * Enters text mode with the x offset at zero; when there is a destination, it saves the transform
 * and moves to that offset.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class BTop extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		model.setInText(true);
		model.setTx(0);
		if (dest != null)
		{
			dest.saveTransform(-1);
			dest.moveTo(model.getTx(), 0);
		}
	}
}
