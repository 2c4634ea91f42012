package elneRel.ps;

/**
 * "endobj": the object and its number and generation are taken off the stack and added to the
 * reader.
 */
class PdfReaderEndobjOp
implements FISTpsOp
{
	static void endObj(FISTpsReader psr)
	{
		PdfReader pr = (PdfReader)psr;

		// When refused, nothing is popped and no notification is sent.
		if (!pr.canEndobj()) return;

		// Popped in reverse of the order read: object, generation, number.
		Object obj = psr.pop();
		Object gen = psr.pop();
		Object num = psr.pop();

		if (num instanceof Integer && gen instanceof Integer) {
			pr.addObject(((Integer)num).intValue(), ((Integer)gen).intValue(), obj);
		}else {
			System.out.println("BAD endobj: " + num + " " + gen);
		}

		// Reached for bad numbers too, after the message is printed.
		pr.notifyEndobj();
	}

	public void perform(FISTpsReader psr)
	{
		endObj(psr);
	}
}
