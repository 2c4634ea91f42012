package elneRel;

/**
<p>
A double buffer instance can store an arbitrary number of
double values.  The number is only limited by the
heap size of the Java virtual machine.  Double values
can be appended to a double buffer and later retrieved
in the same order.  Adding double values to a
double buffer or reading from it is quite fast and
usually requires no copying of data items.  You can append a
complete double array to the double buffer, which is about as fast
as a copy operation.
</p>
<p>
A double buffer instance can be read efficiently only
by a single thread at a time.  Appending double values
should also be done by only one thread to avoid the use of mutual
exclusion effort.
</p>
*/
public class DoubleFISTbuffer
extends BaseFIST
{
private int itsBufSize;
private java.util.Vector itsBuffers = null;
private int itsBuffersLength = 0;
private double[] itsCurBuf = null;
private int itsCurBufOffs = 0;

public DoubleFISTbuffer()
{
	itsBufSize = 1024;
}

public DoubleFISTbuffer(int pBufSize)
{
	itsBufSize = pBufSize;
}

private boolean newBuf()
{
	// A null array from the allocator leaves itsCurBuf null and the offset untouched, so callers
	// stop appending without an exception.
	itsCurBuf = newDoubleArray(itsBufSize);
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
double[] getBuf(int pIndex)
{
	int len = 0;
	if (itsBuffers != null) {
		len = itsBuffers.size();
	}
	if (pIndex < len) {
		return (double[]) itsBuffers.elementAt(pIndex);
	}
	if (pIndex == len) {
		return itsCurBuf;
	}
	return null;
}

int getBufLen(double[] pBuf)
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
public void addDouble(double value)
{
	if (itsCurBuf == null) {
		if (!newBuf()) {
			return;
		}
	} else if (itsCurBufOffs >= itsCurBuf.length) {
		addBuf();
		if (!newBuf()) {
			return;
		}
	}
	itsCurBuf[itsCurBufOffs++] = value;
}

/**
 * Copies in chunks that fit the free space of the current buffer, opening a new buffer whenever it
 * fills; a failed allocation ends the copy early.
 */
public void addDoubles(double[] data, int offset, int length)
{
	while (length > 0) {
		if (itsCurBuf == null) {
			if (!newBuf()) {
				return;
			}
		} else if (itsCurBufOffs >= itsCurBuf.length) {
			addBuf();
			if (!newBuf()) {
				return;
			}
		}
		int blen = itsCurBuf.length - itsCurBufOffs;
		int copylen = length;
		if (copylen > blen) {
			copylen = blen;
		}
		System.arraycopy(data, offset, itsCurBuf, itsCurBufOffs, copylen);
		itsCurBufOffs += copylen;
		offset += copylen;
		length -= copylen;
	}
}

private static void copyInts(int[] src, int srcOffs, double[] dst, int dstOffs, int len)
{
	for (int i = 0; i < len; i++) {
		dst[dstOffs + i] = src[srcOffs + i];
	}
}

public void addDoublesFrom(DoubleFISTreader reader)
{
	while (!reader.atEOF()) {
		addDouble(reader.readDouble());
	}
}

/**
 * Overwrites values already stored, starting at offset; it never grows the buffer, so offset plus
 * length must stay within getLength.
 */
public void setDoubles(int offset, int[] srcArray, int srcOffset, int length)
{
	if (length <= 0) {
		return;
	}
	// The whole range starts in the current buffer, whose offset is relative to the end of the
	// completed buffers.
	if (offset >= itsBuffersLength) {
		copyInts(srcArray, srcOffset, itsCurBuf, offset - itsBuffersLength, length);
		return;
	}
	int bufStart = 0;
	int bufEnd = 0;
	int idx = 0;
	double[] buf = null;
	// Walks the completed buffers until one ends past offset; offset below itsBuffersLength
	// guarantees the walk stops before the list runs out.
	do {
		bufStart = bufEnd;
		buf = (double[]) itsBuffers.elementAt(idx++);
		bufEnd = bufStart + buf.length;
	} while (bufEnd <= offset);
	int bufOffs = offset - bufStart;
	for (;;) {
		int blen = buf.length - bufOffs;
		int copylen = length;
		if (copylen > blen) {
			copylen = blen;
		}
		copyInts(srcArray, srcOffset, buf, bufOffs, copylen);
		length -= copylen;
		if (length <= 0) {
			break;
		}
		srcOffset += copylen;
		// After the last completed buffer, writing continues in the current one.
		if (idx < itsBuffers.size()) {
			buf = (double[]) itsBuffers.elementAt(idx++);
		} else {
			buf = itsCurBuf;
		}
		bufOffs = 0;
	}
}

/**
 * Shrinks the partly filled current buffer to its filled size to release unused space; a full
 * buffer is left as is, and an empty one is released.
 */
public void lockdown()
{
	if ((itsCurBuf == null) || (itsCurBufOffs >= itsCurBuf.length)) {
		return;
	}
	if (itsCurBufOffs <= 0) {
		deleteArray(itsCurBuf);
		itsCurBuf = null;
		return;
	}
	double[] newcur = newDoubleArray(itsCurBufOffs);
	// If the smaller array cannot be allocated, the larger buffer is kept unchanged.
	if (newcur != null) {
		System.arraycopy(itsCurBuf, 0, newcur, 0, itsCurBufOffs);
		deleteArray(itsCurBuf);
		itsCurBuf = newcur;
	}
}

/** newDoubleReader - Creates a new doublereader for this double buffer.
@return The new doublereader.
*/
public DoubleFISTreader newDoubleReader()
{
	return new DoubleFISTbufferReader(this);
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
