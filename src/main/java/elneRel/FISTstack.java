package elneRel;

/**
 * A stack whose entries each hold an object and an int; push(int) leaves the object null.
 * pop and popInt both remove the top entry and return its object or its int.
 */
public class FISTstack extends BaseFIST
{
private Object[] itsObjs = null;
private int[] itsInts = null;
private int itsCount = 0;


public FISTstack()
{
}


public synchronized void push(Object obj, int val)
{
if (itsObjs == null || itsCount >= itsObjs.length)
	{
	// Capacity starts at 8 and doubles. Both arrays always have the same length, so an entry's
	// object and int share an index.
	int len = (itsObjs == null) ? 8 : 2 * itsObjs.length;
	Object[] objs = new Object[len];
	int[] ints = new int[len];
	if (itsCount > 0)
		{
		System.arraycopy(itsObjs, 0, objs, 0, itsCount);
		System.arraycopy(itsInts, 0, ints, 0, itsCount);
		}
	itsObjs = objs;
	itsInts = ints;
	}
itsObjs[itsCount] = obj;
itsInts[itsCount++] = val;
}


public void push(int val)
{
push(null, val);
}


/**
 * depth 0 is the top entry. Throws ArrayIndexOutOfBoundsException past the bottom.
 */
public synchronized int peekInt(int depth)
{
if (depth < 0 || depth >= itsCount) throw new ArrayIndexOutOfBoundsException(depth);
// Depth counts down from the top: with three entries, depth 0 reads index 2.
return itsInts[itsCount - 1 - depth];
}


/**
 * Removes the top entry and returns its object; throws ArrayIndexOutOfBoundsException when empty.
 */
public synchronized Object pop()
{
if (itsCount <= 0) throw new ArrayIndexOutOfBoundsException(-1);
Object obj = itsObjs[--itsCount];
// The slot is cleared so the stack keeps no reference to a popped object.
itsObjs[itsCount] = null;
return obj;
}


/**
 * Removes the top entry and returns its int; throws ArrayIndexOutOfBoundsException when empty.
 */
public synchronized int popInt()
{
if (itsCount <= 0) throw new ArrayIndexOutOfBoundsException(-1);
// The object slot is cleared as well. The int stays in the array but lies past itsCount.
itsObjs[--itsCount] = null;
return itsInts[itsCount];
}


protected void localDestroy()
{
itsObjs = null;
itsInts = null;
itsCount = 0;
super.localDestroy();
}


}
