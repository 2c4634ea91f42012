package elneRel;

/**
<p>
An int buffer instance can store an arbitrary number of
int values.  The number is only limited by the
heap size of the Java virtual machine.  Int values
can be appended to an int buffer and later retrieved
in the same order.  Adding int values to an
int buffer or reading from it is quite fast and
usually requires no copying of data items.
</p>
<p>
An int buffer instance can be read efficiently only
by a single thread at a time.  Appending int values
should also be done by only one thread to avoid the use of mutual
exclusion effort.
</p>
*/
public class IntFISTbuffer
extends BaseFIST
{
/**
 * Every buffer made by newBuf has this length: 1024, set only in the constructor.
 */
private int itsBufSize;
private java.util.Vector itsBuffers = null;
/**
 * The sum of the lengths of the buffers in itsBuffers, not counting itsCurBuf.
 */
private int itsBuffersLength = 0;
/**
 * Null before the first value, after a failed allocation, or after lockdown released an empty
 * buffer.
 */
private int[] itsCurBuf = null;
private int itsCurBufOffs = 0;

public IntFISTbuffer()
{
	itsBufSize = 1024;
}

private boolean newBuf()
{
	// A null array from the allocator leaves itsCurBuf null and the offset untouched, so callers
	// stop appending without an exception.
	itsCurBuf = newIntArray(itsBufSize);
	if (itsCurBuf == null) {
		return false;
	}
	itsCurBufOffs = 0;
	return true;
}

private void addBuf()
{
	if (itsBuffers == null) {
		itsBuffers = new java.util.Vector();
		itsBuffersLength = 0;
	}
	// The full current buffer joins the list first, so itsBuffersLength counts only completed
	// buffers and getLength adds the live offset.
	itsBuffers.addElement(itsCurBuf);
	itsBuffersLength += itsCurBuf.length;
	itsCurBuf = null;
	itsCurBufOffs = 0;
}

/**
 * Index runs over the completed buffers and then the current one; one past the current one gives
 * null, which readers treat as the end.
 */
int[] getBuf(int pIndex)
{
	int len = 0;
	if (itsBuffers != null) {
		len = itsBuffers.size();
	}
	if (pIndex < len) {
		return (int[]) itsBuffers.elementAt(pIndex);
	}
	if (pIndex == len) {
		return itsCurBuf;
	}
	return null;
}

int getBufLen(int[] pBuf)
{
	// Only the current buffer is partly filled; completed buffers are always full, or were shrunk
	// to their filled size by lockdown.
	if (pBuf == itsCurBuf) {
		return itsCurBufOffs;
	}
	return pBuf.length;
}

/**
 * With the default size of 1024, two completed buffers and 10 values in the current one give 2058.
 */
public int getLength()
{
	return itsBuffersLength + itsCurBufOffs;
}

/**
 * If no new buffer can be allocated, the value is dropped silently.
 */
public void addInt(int value)
{
	if (itsCurBuf == null) {
		if (!newBuf()) {
			return;
		}
	} else if (itsCurBufOffs >= itsCurBuf.length) {
		// A full buffer joins the list only when the next value arrives, so an exactly full buffer
		// stays current and is counted by its offset.
		addBuf();
		if (!newBuf()) {
			return;
		}
	}
	itsCurBuf[itsCurBufOffs++] = value;
}

/**
 * Shrinks the partly filled current buffer to its filled size to release unused space; a full
 * buffer is left as is, and an empty one is released.
 */
public void lockdown()
{
	// After lockdown the shrunk buffer counts as full, so the next addInt moves it to the list and
	// starts a new one.
	if ((itsCurBuf == null) || (itsCurBufOffs >= itsCurBuf.length)) {
		return;
	}
	if (itsCurBufOffs <= 0) {
		// With the current buffer gone, getBuf gives null at its index, which readers take as the
		// end.
		deleteArray(itsCurBuf);
		itsCurBuf = null;
		return;
	}
	int[] newcur = newIntArray(itsCurBufOffs);
	// If the smaller array cannot be allocated, the larger buffer is kept unchanged.
	if (newcur != null) {
		System.arraycopy(itsCurBuf, 0, newcur, 0, itsCurBufOffs);
		deleteArray(itsCurBuf);
		itsCurBuf = newcur;
	}
}

/** newIntReader - Creates a new intreader for this int buffer.
@return The new intreader.
*/
public IntFISTreader newIntReader()
{
	// The reader keeps this buffer itself, not a copy, and sees values added later.
	return new IntFISTbufferReader(this);
}

/** localDestroy - Releases the buffers of this instance.
*/
protected void localDestroy()
{
	if (itsBuffers != null) {
		itsBuffers.removeAllElements();
		itsBuffers = null;
	}
	itsCurBuf = null;
	super.localDestroy();
}


}
