/*
 * Implements copy in two forms. An integer n duplicates the top n operands. An array, dictionary
 * or string on top instead receives the contents of the object of the same kind beneath it.
 * Elements of arrays and dictionaries pass through makeCopy, so nested arrays, dictionaries and
 * strings are copied rather than shared.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

import java.util.Enumeration;
import java.util.Hashtable;

public class copy_op implements FISTpsOp {

	/**
	 * Arrays are copied through the reader's newArray, dictionaries with a shallow clone, and
	 * strings into a new buffer. Any other object is returned as it is.
	 */
	private Object makeCopy(FISTpsReader theCtx, Object theO) {
	  if (theO instanceof FISTpsArray) {
	    FISTpsArray anA = (FISTpsArray)theO;
	    return theCtx.newArray(anA, 0, anA.length());
	  } else if (theO instanceof Hashtable)
	    return ((Hashtable)theO).clone();
	  else if (theO instanceof StringBuffer) {
		  StringBuffer snoo = new StringBuffer();
		  snoo.append(new String((StringBuffer)theO));
		  return snoo;
	  } else
	    return theO;
	}

	public void perform(FISTpsReader theCtx) {
	  Object o = theCtx.pop();
	  if (o instanceof Integer) {	// duplicate the top n stack elements
	    int aCount = ((Integer)o).intValue();
	    // The index stays fixed because each push moves the stack up by one. With a b c on the
	    // stack and n = 2, the loop pushes b and then c.
	    for (int z = 0; z < aCount; ++z)
	      theCtx.push(theCtx.peek(aCount - 1));
	  } else if (o instanceof FISTpsArray) {
	    FISTpsArray aTo = (FISTpsArray)o;
	    FISTpsArray aFrom = (FISTpsArray)theCtx.pop();
	    int aLength = aFrom.length();
	    for (int z = 0; z < aLength; ++z)
	      aTo.set(z, makeCopy(theCtx, aFrom.get(z)));
	    // The pushed result covers only the copied length of the target, not any extra slots it
	    // has.
	    theCtx.push(theCtx.newArray(aTo, 0, aLength));
	  } else if (o instanceof Hashtable) 	{
	    Hashtable aTo = (Hashtable)o;
	    Hashtable aFrom = (Hashtable)theCtx.pop();
	    Object anEKey;
	    Object anETo;
	    for (Enumeration aKeys = aFrom.keys(); aKeys.hasMoreElements(); ) {
	      anEKey = aKeys.nextElement();
	      anETo  = aFrom.get(anEKey);
	      aTo.put(anEKey, makeCopy(theCtx, anETo));
	    }
	    theCtx.push(aTo);
	  } else if (o instanceof StringBuffer) {
			StringBuffer aTo = (StringBuffer)o;
			StringBuffer aFrom = (StringBuffer)theCtx.pop();
			char aC;
			StringBuffer foo = new StringBuffer();
			// The target grows when it is shorter than the source. The pushed result is a new
			// buffer holding only the source's characters, while the target keeps any tail beyond
			// them.
			if (aTo.length() < aFrom.length())
			  aTo.setLength(aFrom.length());
			for (int i = 0; i < aFrom.length(); ++i) {
			  aC = aFrom.charAt(i);
			  aTo.setCharAt(i, aC);
			  foo.append(aC);  // copy aFrom => result string
			}
			theCtx.push(foo);  // result string of copy
	  } else {
	    System.out.println("UNKNOWN copy o!!!");
	  }
	}

} // copy_op
