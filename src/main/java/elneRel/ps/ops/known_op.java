package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

/**
 * Class to handle PostScript operator known.
 */

public class known_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop the key from the stack **/
		Object key = ps.pop();
		
		/**Pop the dictionary from the stack**/
		Object obj = ps.pop();
		
		/**Initialise comparison variable **/
		boolean found = false;
		
		// Only Hashtable dictionaries are checked; any other container logs a message and false is
		// pushed, so the stack stays balanced.
		if(obj instanceof Hashtable)	found = ((Hashtable)obj).containsKey(key);
		else 	System.out.println("UNIMPL known "+key+" in "+obj);
		
		/**Push onto stack the result of the containsKey **/
		ps.push(found);
	}
}
