package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Hashtable;

/**
 * Class to handle PostScript operator put.
 */

public class put_op
	implements FISTpsOp
{
	/**
	 * Handle operator.
	 */
	public void perform(FISTpsReader ps)
	{
		/**Pop last operand from the stack**/
		Object oa = ps.pop();
		/**Pop next last operand from the stack**/
		Object ob = ps.pop();
		/**Pop next next last operand from the stack**/
		Object oc = ps.pop();
		
		/** Array **/
		if(oc instanceof FISTpsArray)	((FISTpsArray)oc).set((Integer)ob, oa);
		/** Hashtable **/
		else if (oc instanceof Hashtable)	ps.put((Hashtable)oc, ob, oa);
		/** StringBuffer **/
		else if(oc instanceof StringBuffer)	((StringBuffer)oc).setCharAt((Integer)ob, (char)((Integer) oa).intValue());
		/** Shouldn't get here! **/
		else	System.out.println("UNIMPL put "+oa+" in "+oc+"["+ob+"]");
	}
}
