package elneRel;

/**
The FISTarray class implements an array with support for a minimum
of a set number of bits per element.  If the number of bits is
less or equal than 16, internal short arrays are used to store the
elements, otherwise internal int arrays are used to store the
elements.  The array elements can hold signed numbers which fit
into the number of bits.
*/
public class FISTarray
{
private int itsBits;
private short[] itsShortArray = null;
private int[] itsIntArray = null;

/**
 * The bit count only picks the storage type; values are not masked to it.
 */
public FISTarray(int pBits, int pLength)
{
	itsBits = pBits;
	if (itsBits <= 16) {
		itsShortArray = new short[pLength];
	} else {
		itsIntArray = new int[pLength];
	}
}

public int bits()
{
	return itsBits;
}

public int length()
{
	if (itsShortArray != null) {
		return itsShortArray.length;
	}
	return itsIntArray.length;
}

public void set(int pIndex, int pValue)
{
	if (itsShortArray != null) {
		// The value is cast to short, so values outside -32768..32767 wrap around.
		itsShortArray[pIndex] = (short) pValue;
	} else {
		itsIntArray[pIndex] = pValue;
	}
}

public void add(int pIndex, int pValue)
{
	if (itsShortArray != null) {
		itsShortArray[pIndex] += pValue;
	} else {
		itsIntArray[pIndex] += pValue;
	}
}

/**
 * Adds pValue to the magnitude while keeping the sign: -5 with 3 gives -8, and 5 with 3 gives 8;
 * zero counts as positive.
 */
public void addsub(int pIndex, int pValue)
{
	if (itsShortArray != null) {
		short prev = itsShortArray[pIndex];
		itsShortArray[pIndex] = (short) ((prev < 0) ? (prev - pValue) : (prev + pValue));
	} else {
		int prev = itsIntArray[pIndex];
		itsIntArray[pIndex] = (prev < 0) ? (prev - pValue) : (prev + pValue);
	}
}

public int get(int pIndex)
{
	if (itsShortArray != null) {
		return itsShortArray[pIndex];
	} else {
		return itsIntArray[pIndex];
	}
}

/**
 * Exactly one of shorts and ints is non-null, depending on the bit count.
 */
public short[] shorts()
{
	return itsShortArray;
}

public int[] ints()
{
	return itsIntArray;
}

/** finalize - Releases the internal arrays when called by the garbage collector.
*/
protected void finalize()
{
	itsShortArray = null;
	itsIntArray = null;
}


}
