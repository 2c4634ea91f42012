package elneRel;

/**
 * Hash table from int keys to int values, kept in plain arrays (open addressing with linear
 * probing). get returns -1 for a missing key, so callers store only values of 0 or more.
 */
public class IntFISThashtable
extends BaseFIST
implements IntFISTmap
{
private int[] itsKeys = null;
private int[] itsValues = null;
private boolean[] itsUsed = null;
private int itsCount = 0;


public IntFISThashtable()
{
}


private int slotOf(int key)
{
int mask = itsKeys.length - 1;
// The shift binds before &, so the product is shifted and then masked. The mask works because the
// length is always 16 doubled.
int idx = (key * 0x9E3779B9) >>> 7 & mask;
// The probe stops at the key or at a free slot. Entries are only added or cleared all at once, so
// probe chains have no gaps.
while (itsUsed[idx] && itsKeys[idx] != key)
	idx = (idx + 1) & mask;
return idx;
}


/**
 * Doubles the table (16 slots first) and puts the entries back; the table is kept at most half
 * full so a probe always ends on a free slot.
 */
private void grow()
{
int[] oldKeys = itsKeys;
int[] oldValues = itsValues;
boolean[] oldUsed = itsUsed;
int len = (oldKeys == null) ? 16 : 2 * oldKeys.length;
itsKeys = new int[len];
itsValues = new int[len];
itsUsed = new boolean[len];
if (oldKeys != null)
	for (int i = 0; i < oldKeys.length; i++)
		if (oldUsed[i])
			{
			// slotOf already sees the new arrays, so entries land in their slots for the new
			// length.
			int idx = slotOf(oldKeys[i]);
			itsUsed[idx] = true;
			itsKeys[idx] = oldKeys[i];
			itsValues[idx] = oldValues[i];
			}
}


/**
 * Returns the value stored before under key, or -1 if there was none.
 */
public synchronized int put(int key, int value)
{
// The table grows before an insert would fill more than half: 16 slots hold up to 8 keys, and the
// 9th grows it to 32.
if (itsKeys == null || 2 * (itsCount + 1) > itsKeys.length) grow();
int idx = slotOf(key);
int old = -1;
if (itsUsed[idx])
	old = itsValues[idx];
  else
	{
	itsUsed[idx] = true;
	itsKeys[idx] = key;
	itsCount++;
	}
itsValues[idx] = value;
return old;
}


public synchronized int get(int key)
{
if (itsKeys == null) return -1;
int idx = slotOf(key);
return itsUsed[idx] ? itsValues[idx] : -1;
}


public synchronized void clear()
{
// Dropping the arrays makes the next put start again at 16 slots.
itsKeys = null;
itsValues = null;
itsUsed = null;
itsCount = 0;
}


protected void localDestroy()
{
clear();
super.localDestroy();
}


}
