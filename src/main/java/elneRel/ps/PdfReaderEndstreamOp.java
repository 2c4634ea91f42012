package elneRel.ps;

/**
 * A stray "endstream" (the stream operator normally reads it) ends the object like endobj.
 */
class PdfReaderEndstreamOp
implements FISTpsOp
{
	public void perform(FISTpsReader psr)
	{
		// Shares endObj, so the same check and the same three pops apply.
		PdfReaderEndobjOp.endObj(psr);
	}
}
