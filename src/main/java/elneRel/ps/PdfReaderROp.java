package elneRel.ps;

/**
 * "number generation R" becomes an indirect reference.
 */
class PdfReaderROp
implements FISTpsOp
{
	public void perform(FISTpsReader psr)
	{
		// The generation is on top, so it is popped before the number.
		int gen = psr.popInt();
		int num = psr.popInt();

		psr.push(new PdfReaderObjRef(num, gen));
	}
}
