/*
 * A read-only array over the items an end operator collected. It keeps the given Vector as it is
 * rather than copying it.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsArray;

import java.util.Vector;

class BaseBeginEndArray implements FISTpsArray {

	private Vector itsValues;

	BaseBeginEndArray(Vector theVs) {
	  itsValues = theVs;
	}

	public int length() {	return itsValues.size();  }

	public Object get(int theIndex) { return itsValues.elementAt(theIndex); }

	/**
	 * Writes are ignored, and the array is never executable.
	 */
	public void set(int theIndex, Object theVal) { }

	public boolean getExec()  {	return false;  }

	public void setExec(boolean theS) { /* no change */ };

} // class BaseBeginEndArray
