/*
 * Stores doubles in an array that grows on demand, keeping the element count separate from the
 * capacity; arrays come from newDoubleArray and old ones go back through deleteArray, and most
 * methods synchronize on the instance.
 */
package elneRel;

/**
<p>
Doublevector implements an extendable array of double
(similar to <code>java.util.Vector</code>) with low memory overhead.
</p>
*/
public class DoubleFISTvector extends BaseFIST
{
private double[] array = null;
private int count = 0;
private int capacity = 0;
private int capacityIncrement = 0;

/**
 * When capacityIncrement is 0, capacity grows as 2 * (capacity + 2), so successive growths give 4,
 * 12, 28; a larger minCapacity overrides this, and the first count elements are copied into the
 * new array.
 */
public synchronized void ensureCapacity(int minCapacity)
{
	if (minCapacity > capacity) {
		double[] tempArray = array;
		if (capacityIncrement > 0) {
			capacity += capacityIncrement;
		} else {
			capacity = 2 * (capacity + 2);
		}
		if (capacity < minCapacity) {
			capacity = minCapacity;
		}
		array = newDoubleArray(capacity);
		if (tempArray != null) {
			if (count > 0) {
				System.arraycopy(tempArray, 0, array, 0, count);
			}
			deleteArray(tempArray);
		}
	}
}

public synchronized int size()
{
	return count;
}

public synchronized boolean isEmpty()
{
	return count == 0;
}

public boolean contains(double checkvalue)
{
	return indexOf(checkvalue, 0) >= 0;
}

public int indexOf(double checkvalue)
{
	return indexOf(checkvalue, 0);
}

public synchronized int indexOf(double checkvalue, int index)
{
	// Compares with ==, so a NaN value is never found and 0.0 matches -0.0.
	for (int idx = index; idx < count; ++idx) {
		if (checkvalue == array[idx]) {
			return idx;
		}
	}
	return -1;
}

public int lastIndexOf(double checkvalue)
{
	return lastIndexOf(checkvalue, count);
}

public synchronized int lastIndexOf(double checkvalue, int index)
{
	// The index is exclusive: the loop decrements before testing, so lastIndexOf(v, count) starts
	// at the last element and an index of 0 returns -1.
	for (int idx = index; --idx >= 0; ) {
		if (checkvalue == array[idx]) {
			return idx;
		}
	}
	return -1;
}

public synchronized double elementAt(int index)
{
	return array[index];
}

public synchronized void setElementAt(double obj, int index)
{
	array[index] = obj;
}

public synchronized void removeElementAt(int index)
{
	// Shifts the elements after index one step left; removing the last element needs no copy.
	int rightMoveCount = count - index - 1;
	if (rightMoveCount > 0) {
		System.arraycopy(array, index + 1, array, index, rightMoveCount);
	}
	--count;
}

public synchronized void insertElementAt(double obj, int index)
{
	// Capacity is ensured before the shift so that the element at count - 1 has room to move up.
	ensureCapacity(count + 1);
	System.arraycopy(array, index, array, index + 1, count - index);
	array[index] = obj;
	count += 1;
}

public synchronized void addElement(double obj)
{
	ensureCapacity(count + 1);
	array[count++] = obj;
}

public synchronized void removeAllElements()
{
	// Only resets the count; the array and its capacity are kept for reuse.
	count = 0;
}

public synchronized void copyInto(double[] dst)
{
	if (count > 0) {
		System.arraycopy(array, 0, dst, 0, count);
	}
}

/** localDestroy - Releases the element array of this instance.
*/
protected void localDestroy()
{
	array = null;
	super.localDestroy();
}

}
