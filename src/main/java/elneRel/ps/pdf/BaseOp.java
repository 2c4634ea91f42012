/*
 * Runs the protected PDF hook only when the reader is a PdfReader with a non-null PDF model, and
 * ignores other readers. Subclasses override the hook to act on the model and destination.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;
import elneRel.ps.PdfReader;

public class BaseOp implements FISTpsOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		// ### HOOK ###
	}

	public void perform(FISTpsReader reader)
	{
		// get model from reader
		if (reader instanceof PdfReader)
		{
			PdfReader pdfReader = (PdfReader) reader;
			FISTpdfImaging model = pdfReader.getPdfModel();
			if (model != null)
				perform(pdfReader, model, pdfReader.getGraphicDest());
		}
	}
}
