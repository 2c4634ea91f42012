package elneRel.ps;

/**
 * "number generation obj": the two numbers stay on the stack below the object until endobj.
 */
class PdfReaderObjOp
implements FISTpsOp
{
	/**
	 * Pushes and pops nothing; the two numbers wait on the stack for endobj.
	 */
	public void perform(FISTpsReader psr)
	{
		((PdfReader)psr).notifyObj();
	}
}
