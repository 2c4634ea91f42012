package elneRel;

/**
IntFISTbufferReader.
*/
class IntFISTbufferReader implements IntFISTreader
{
private IntFISTbuffer itsBuf;
/**
 * Position of itsReadBuffer in the order getBuf counts: completed buffers first, then the current
 * one.
 */
private int itsReadBufIndex;
private int[] itsReadBuffer;
private int itsReadBufOffset;

/**
 * The reader starts at the first buffer; an empty buffer yields null and the reader is at end from
 * the start.
 */
IntFISTbufferReader(IntFISTbuffer pBuf)
{
	itsBuf = pBuf;
	itsReadBufIndex = 0;
	itsReadBuffer = itsBuf.getBuf(itsReadBufIndex);
	itsReadBufOffset = 0;
}

/** readInt - Reads the next int from the intbuffer.
@return The next int value or -1 if no more int is available.
*/
public int readInt()
{
	if (itsReadBuffer == null) {
		// -1 can also be a stored value, so callers tell the end by atEOF rather than by this
		// result.
		return -1;
	}
	// The current buffer's length is read on every call, so values appended to it after the reader
	// was made are still seen.
	if (itsReadBufOffset >= itsBuf.getBufLen(itsReadBuffer)) {
		int[] next = itsBuf.getBuf(itsReadBufIndex + 1);
		// When the next buffer is empty, the reader stays on its buffer so a later call can move
		// on.
		if ((next == null) || (itsBuf.getBufLen(next) <= 0)) {
			return -1;
		}
		itsReadBuffer = next;
		itsReadBufIndex++;
		itsReadBufOffset = 0;
	}
	return itsReadBuffer[itsReadBufOffset++];
}

/** atEOF - Checks, whether the end of the stream is reached: true once every int stored so far
has been read, so a loop on !atEOF() reads each value exactly once.
@return true if the end of stream is reached, false otherwise.
*/
public boolean atEOF()
{
	if (itsReadBuffer == null) {
		return true;
	}
	if (itsReadBufOffset < itsBuf.getBufLen(itsReadBuffer)) {
		return false;
	}
	// Completed buffers are never empty, so any following buffer holds at least one value; the
	// current buffer may still be empty.
	int[] next = itsBuf.getBuf(itsReadBufIndex + 1);
	return (next == null) || (itsBuf.getBufLen(next) <= 0);
}


}
