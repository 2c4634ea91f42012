/*
 * Lets paired begin and end operators gather the operands between them. begin pushes a named
 * marker onto the operand stack, and end pops back to the matching marker and wraps what it popped
 * in a read-only array.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsReader;

import java.util.Vector;

public class BaseBeginEnd {

	protected BaseBeginEnd() {}

	protected void begin(String theType, FISTpsReader theCtx) {
	  BaseBeginEndMarker aM = new BaseBeginEndMarker();
	  aM.name = theType;
	  theCtx.push(aM);
	}

	/**
	 * Popped items are inserted at the front, so the array keeps the order in which they were
	 * pushed. A marker with another name counts as an ordinary item. With nothing above the
	 * marker, null is returned instead of an empty array.
	 */
	protected FISTpsArray end(String theType, FISTpsReader theCtx) {
	  Vector theV = null;
	  while (true) {
	    Object anO = theCtx.pop();
	    if ( (!(anO instanceof BaseBeginEndMarker))
	      || !(((BaseBeginEndMarker)anO).name.equals(theType)) ) {
	      if (theV == null) {
	        theV = new Vector();
	        theV.addElement(anO);
	      } else
	        theV.insertElementAt(anO, 0);
	    } else {
	      if (theV == null)
	        return null;
	      else
	        return new BaseBeginEndArray(theV);
	    }
	  }
	}

	/**
	 * Any object other than a StringBuffer gives -1. Two characters with values 1 and 2 give
	 * 1*256+2 = 258.
	 */
	protected int toInt(Object aStrOrInt) {
	  // A string is read as a big-endian number, one character per byte.
	  int result = -1;
	  if (aStrOrInt instanceof StringBuffer) {
	    StringBuffer aStr = (StringBuffer) aStrOrInt;
	    result = 0;
	    for (int x = 0; x < aStr.length(); ++x) {
	      result *= 256;
	      result += aStr.charAt(x);
	    }
	  }
	  return result;
	}

} // class BaseBeginEnd
