/*
 * Reads a char buffer from its start, chunk by chunk; readChar gives each char as 0 to 65535, or
 * -1 past the end.
 */
package elneRel;

class CharFISTbufferReader
implements CharFISTreader
{
private CharFISTbuffer itsBuf;
private int itsReadBufIndex;
private char[] itsReadBuffer;
private int itsReadBufOffset;


CharFISTbufferReader(CharFISTbuffer buf)
{
itsBuf = buf;
itsReadBufIndex = 0;
itsReadBuffer = itsBuf.getBuf(itsReadBufIndex);
itsReadBufOffset = 0;
}


public int readChar()
{
if (itsReadBuffer == null) return -1;
// The filled length is asked of the buffer each time, so growth of the current chunk is seen.
if (itsReadBufOffset >= itsBuf.getBufLen(itsReadBuffer))
	{
	itsReadBuffer = itsBuf.getBuf(++itsReadBufIndex);
	if (itsReadBuffer == null) return -1;
	itsReadBufOffset = 0;
	}
return itsReadBuffer[itsReadBufOffset++];
}


}
