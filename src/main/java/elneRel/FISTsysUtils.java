package elneRel;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/*************************************************************************************************************
PURPOSE:

	Comparisons and sorting: equal(...) and arraysEqual(...) take two nulls as equal, and compare elements
	with equals(); hashesEqual(...) compares two Hashtables key by key.

/**/

public class FISTsysUtils
{
	private FISTsysUtils() {}

	public static boolean equal(Object anObj1, Object anObj2) {
		if (anObj1 == anObj2)
			return true;
		if ( (anObj1 == null) || (anObj2 == null) )
			return false;
		// The equals of anObj1 decides, so argument order matters when equals is not symmetric.
		return anObj1.equals(anObj2);
	}

	public static boolean arraysEqual(Object[] anArray1, Object[] anArray2) {
		if (anArray1 == anArray2)
			return true;
		if ( (anArray1 == null) || (anArray2 == null) || (anArray1.length != anArray2.length) )
			return false;
		for (int l=0; l<anArray1.length; l++)
			if (!equal(anArray1[l], anArray2[l]))
				return false;
		return true;
	}

	public static boolean arraysEqual(double[] anArray1, double[] anArray2) {
		// Arrays.equals compares doubles as Double.equals does: NaN matches NaN, and 0.0 differs
		// from -0.0.
		return Arrays.equals(anArray1, anArray2);
	}

	/**
	 * Returns true iff both are null, or both hold the same keys with equal values.
	 */
	public static boolean hashesEqual(Hashtable aHash1, Hashtable aHash2) {
		if (aHash1 == aHash2)
			return true;
		// Hashtable holds no null values, so a key missing from aHash2 gives null and fails the
		// match. With equal sizes, the key sets are then the same.
		if ( (aHash1 == null) || (aHash2 == null) || (aHash1.size() != aHash2.size()) )
			return false;
		Enumeration e = aHash1.keys();
		while (e.hasMoreElements()) {
			Object theKey = e.nextElement();
			if (!equal(aHash1.get(theKey), aHash2.get(theKey)))
				return false;
		}
		return true;
	}

	/**
	 * Sorts anArray in ascending order.
	 */
	public static void sort(int[] anArray) {
		// A null array is left as is.
		if (anArray != null)
			Arrays.sort(anArray);
	}

}
