/*
 * Decodes run-length data byte by byte, keeping the count of pending literal or repeated bytes
 * between calls.
 */
package elneRel.ps;

import java.util.Hashtable;

public class RunLengthDecodeFISTpsFilter
extends BaseFISTpsFilter
{
	private boolean itsEOF = false;
	private int itsLiteral = 0;
	private int itsRepeat = 0;
	private int itsRepeatVal;


	/**
	 * A length byte c below 128 copies the next c+1 bytes; one above 128 repeats the following
	 * byte 257-c times, so 254 gives 3 copies.
	 */
	private void next()
	{
		int c = readC();

		if (c < 0) {
			itsEOF = true;
		}else if (c < 128) {
			itsLiteral = c + 1;
		}else if (c > 128) {
			itsRepeat = ((256 - c) + 1);
			itsRepeatVal = readC();
		}
	}


	public void init(FISTpsReader psr)
	{
		Hashtable dict;

		// Removes a dictionary operand if one is on top of the stack.
		if ((psr.peek(0)) instanceof Hashtable) {
			dict = (Hashtable) psr.pop();
		}
	}

	public int readByte()
	{
		if (itsEOF) return (-1);

		if (itsLiteral <= 0 &&
			itsRepeat <= 0) next();

		if (itsLiteral > 0) {
			itsLiteral--;
			return (readC());
		}

		if (itsRepeat > 0) {
			itsRepeat--;
			return (itsRepeatVal);
		}

		return (-1);
	}
}
