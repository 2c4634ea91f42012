/*
 * Pops a key, then a dictionary, and removes the key; a dictionary that is not a Hashtable makes
 * the cast throw.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

public class undef_op implements FISTpsOp
{
	public void perform(FISTpsReader reader)
	{
		Object key = reader.pop();
		Hashtable dict = (Hashtable) reader.pop();
		dict.remove(key);
	}
}
