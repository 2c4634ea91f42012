package elneRel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Hash table from int keys to objects, kept in plain arrays (open addressing with linear
 * probing), so no Integer is made per key. get returns null for a missing key.
 */
public class IntObjFISThashtable
extends BaseFIST
{
private int[] itsKeys = null;
private Object[] itsValues = null;
private boolean[] itsUsed = null;
private int itsCount = 0;


public IntObjFISThashtable()
{
}


/**
 * Returns the slot holding key, or the free slot where it would go. The length is always a power
 * of two, so the mask wraps the probe; ">>>" binds tighter than "&".
 */
private int slotOf(int key)
{
int mask = itsKeys.length - 1;
int idx = (key * 0x9E3779B9) >>> 7 & mask;
// There is no removal, so a probe can stop at the first free slot.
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
Object[] oldValues = itsValues;
boolean[] oldUsed = itsUsed;
int len = (oldKeys == null) ? 16 : 2 * oldKeys.length;
itsKeys = new int[len];
itsValues = new Object[len];
itsUsed = new boolean[len];
if (oldKeys != null)
	for (int i = 0; i < oldKeys.length; i++)
		if (oldUsed[i])
			{
			// slotOf now probes the new arrays; the old keys are distinct, so each lands on a free
			// slot.
			int idx = slotOf(oldKeys[i]);
			itsUsed[idx] = true;
			itsKeys[idx] = oldKeys[i];
			itsValues[idx] = oldValues[i];
			}
}


/**
 * Returns the object stored before under key, or null if there was none.
 */
public synchronized Object put(int key, Object value)
{
// E.g. 16 slots hold at most 8 entries, and the 9th put doubles the table to 32 first.
if (itsKeys == null || 2 * (itsCount + 1) > itsKeys.length) grow();
int idx = slotOf(key);
Object old = null;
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


public synchronized Object get(int key)
{
if (itsKeys == null) return null;
int idx = slotOf(key);
return itsUsed[idx] ? itsValues[idx] : null;
}


/**
 * The keys in no particular order, or null when the table is empty.
 */
public synchronized int[] getKeys()
{
if (itsCount <= 0) return null;
int[] keys = new int[itsCount];
int n = 0;
for (int i = 0; i < itsKeys.length; i++)
	if (itsUsed[i]) keys[n++] = itsKeys[i];
return keys;
}


/**
 * The values as they are now; later changes to the table are not seen.
 */
public synchronized Enumeration elements()
{
// An empty table gives an empty enumeration, where getKeys gives null.
Vector v = new Vector(itsCount);
if (itsKeys != null)
	for (int i = 0; i < itsKeys.length; i++)
		if (itsUsed[i]) v.addElement(itsValues[i]);
return v.elements();
}


public synchronized void clear()
{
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
