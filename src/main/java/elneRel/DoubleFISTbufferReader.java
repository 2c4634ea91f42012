package elneRel;

/**
DoubleFISTbufferReader.
*/
class DoubleFISTbufferReader implements DoubleFISTreader
{
private DoubleFISTbuffer itsBuf;
private int itsReadBufIndex;
private double[] itsReadBuffer;
private int itsReadBufOffset;

/**
 * The reader starts at the first buffer; an empty buffer yields null and the reader is at end from
 * the start.
 */
DoubleFISTbufferReader(DoubleFISTbuffer pBuf)
{
	itsBuf = pBuf;
	itsReadBufIndex = 0;
	itsReadBuffer = itsBuf.getBuf(itsReadBufIndex);
	itsReadBufOffset = 0;
}

/** readDouble - Reads the next double from the doublebuffer.
@return The next double value or -1.0 if no more double is available.
*/
public double readDouble()
{
	if (itsReadBuffer == null) {
		return -1.0;
	}
	// The current buffer's length is read on every call, so values appended to it after the reader
	// was made are still seen.
	if (itsReadBufOffset >= itsBuf.getBufLen(itsReadBuffer)) {
		double[] next = itsBuf.getBuf(itsReadBufIndex + 1);
		if ((next == null) || (itsBuf.getBufLen(next) <= 0)) {
			return -1.0;
		}
		itsReadBuffer = next;
		itsReadBufIndex++;
		itsReadBufOffset = 0;
	}
	return itsReadBuffer[itsReadBufOffset++];
}

/** atEOF - Checks, whether the end of the stream is reached.  If nobody else
messes up with the doublebuffer, then this method is useful for fixed sized
streams.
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
	double[] next = itsBuf.getBuf(itsReadBufIndex + 1);
	return (next == null) || (itsBuf.getBufLen(next) <= 0);
}


}
