/*
 * Pops a key and asks lookupDict for the dictionary that holds it, then pushes that dictionary and
 * true, or pushes only false on null.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

public class where_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		Hashtable dict = reader.lookupDict(reader.pop());
		if (dict != null)
		{
			reader.push(dict);
			reader.push(true);
		}
		else
			reader.push(false);
	}
}
