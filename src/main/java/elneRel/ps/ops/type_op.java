/*
 * Pops one object and pushes the PostScript type name for its Java class: StringBuffer stands for
 * strings, String for names, Hashtable for dictionaries and FISTpsArray for arrays. Any other
 * class prints a message and pushes UNKNOWN.
 */
package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsMark;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

public class type_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		Object arg = reader.pop();
		String result;
		// Null is tested first because every instanceof test below is false for null, so it would
		// otherwise reach the UNKNOWN branch.
		if (arg == null)
			result = "nulltype";
		else if (arg instanceof Boolean)
			result = "booleantype";
		else if (arg instanceof Integer)
			result = "integertype";
		else if (arg instanceof Double)
			result = "realtype";
		else if (arg instanceof StringBuffer)
			result = "stringtype";
		else if (arg instanceof String)
			result = "nametype";
		else if (arg instanceof FISTpsArray)
			result = "arraytype"; // packedarray?
		else if (arg instanceof Hashtable)
			result = "dicttype";
		else if (arg instanceof FISTpsMark)
			result = "marktype";
		else if (arg instanceof ByteFISTreader)
			result = "filetype";
		else
		{
			System.out.println("UNIMPL type: " + arg);
			result = "UNKNOWN";
		}
		reader.push(result);
	}
}
