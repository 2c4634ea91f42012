package elneRel.ps;

import java.util.Hashtable;

/**
 * "startxref offset": the trailer dictionary before it (if any) and the offset after it go to the
 * reader.
 */
class PdfReaderStartxrefOp
implements FISTpsOp
{
	public void perform(FISTpsReader psr)
	{
		Hashtable dict = null;

		// The dictionary is optional; anything else on top is left there.
		if (psr.peek(0) instanceof Hashtable) dict = (Hashtable)psr.pop();

		int c;

		do {
			c = psr.readStreamByte();
		} while (FISTpsUtils.isWhitespace(c));

		int offset = -1;

		while (c >= '0' && c <= '9') {
			// Stays -1 when no digit follows. The digits "1234" give 1234.
			if (offset < 0) offset = 0;
			offset = offset * 10 + (c - '0');
			c = psr.readStreamByte();
		}

		// The first non-digit goes back to the stream, including -1 at end of input.
		psr.unreadStreamByte(c);

		((PdfReader)psr).startXref(dict, offset);
	}
}
