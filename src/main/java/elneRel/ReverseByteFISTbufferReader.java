package elneRel;

/**
 * Reads the bytes of a ByteFISTbuffer backwards, from the last byte written to the first; it holds
 * a reference on the buffer while data remains and drops it at the end.
 */
class ReverseByteFISTbufferReader
extends BaseFIST
implements ByteFISTreader
{
private ByteFISTbuffer itsBuf;
private int itsReadBufIndex;
private byte[] itsReadBuffer;
private int itsReadBufOffset;


/**
 * Starts in the current (last) chunk at its filled length; bytes added later are not seen.
 */
ReverseByteFISTbufferReader(ByteFISTbuffer buf)
{
itsBuf = buf;
itsReadBufIndex = itsBuf.getLastBufIndex();
itsReadBuffer = itsBuf.getBuf(itsReadBufIndex);
// The current chunk is null when nothing is in it (or after lockdown of an empty one), so the
// walk starts in the last full chunk.
while (itsReadBuffer == null && itsReadBufIndex > 0)
	itsReadBuffer = itsBuf.getBuf(--itsReadBufIndex);
// With no data no reference is taken, and readByte returns -1 at once.
if (itsReadBuffer != null)
	{
	itsReadBufOffset = itsBuf.getBufLen(itsReadBuffer);
	this.ref(itsBuf);
	}
}


public int readByte()
{
if (itsReadBuffer == null) return -1;
// Loops so that empty chunks are passed over. The reference is dropped once, at the first end,
// since itsReadBuffer then stays null.
while (itsReadBufOffset <= 0)
	{
	if (itsReadBufIndex <= 0)
		{
		itsReadBuffer = null;
		this.deref(itsBuf);
		return -1;
		}
	itsReadBuffer = itsBuf.getBuf(--itsReadBufIndex);
	itsReadBufOffset = itsBuf.getBufLen(itsReadBuffer);
	}
// Masked to 0..255, so no byte reads as the end marker -1.
return ((int)(itsReadBuffer[--itsReadBufOffset])) & 255;
}


protected void localDestroy()
{
itsBuf = null;
itsReadBuffer = null;
super.localDestroy();
}


}
