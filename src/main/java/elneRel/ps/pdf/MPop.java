package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * MP: a marked-content point; the tag is only logged, as BMC does.
 */
public class MPop extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		// The tag is popped even though it is only printed, so the stack stays balanced.
		String tag = reader.popName();
		System.out.println("MP " + tag);
	}
}
