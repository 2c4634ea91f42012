package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class string_op implements FISTpsOp
{
	// PostScript implementation limit for the length of a string
	private static final int MAX_STRING_LENGTH = 65535;

	public void perform(FISTpsReader reader)
	{
		// A size outside 0..65535 is reported and replaced by an empty string.
		int size = reader.popInt();
		if (size < 0 || size > MAX_STRING_LENGTH)
		{
			System.out.println("rangecheck string: " + size);
			size = 0;
		}
		StringBuffer sb = new StringBuffer(size);
		sb.setLength(size); // just like "grow", but with right contents!
		reader.push(sb);
	}
}
