/*
 * Reads a byte buffer from a start position chunk by chunk through getBuf and getBufLen, holding a
 * reference on the buffer until it reaches the end.
 */
package elneRel;

class ByteFISTbufferReader
extends BaseFIST
implements ByteFISTreader 
{
private ByteFISTbuffer itsBuf;
private int itsReadBufIndex;
private byte[] itsReadBuffer;
private int itsReadBufOffset;


ByteFISTbufferReader(ByteFISTbuffer buf, int pos)
{
itsBuf = buf;
int bs = itsBuf.getBufSize();
if (bs > 0)
	{
	// Chunk size 1024 and pos 2500 give chunk 2, offset 452; this needs every full chunk to have
	// that size.
	itsReadBufIndex = pos / bs;
	itsReadBuffer = itsBuf.getBuf(itsReadBufIndex);
	itsReadBufOffset = pos % bs;
	}
  else
	{
	itsReadBufIndex = 0;
	itsReadBuffer = itsBuf.getBuf(itsReadBufIndex);
	itsReadBufOffset = 0;
	int bl;
	while (pos > 0 && itsReadBuffer != null)
		{
		bl = itsBuf.getBufLen(itsReadBuffer);
		if (pos < bl)
			{
			itsReadBufOffset = pos;
			pos = 0;
			}
		  else
			{
			itsReadBuffer = itsBuf.getBuf(++itsReadBufIndex);
			pos -= bl;
			}
		}
	}

// A reference is taken only when there is a chunk to read; readByte releases it at the end.
if (itsReadBuffer != null) this.ref(itsBuf);
}


public int readByte()
{
if (itsReadBuffer == null) return -1;
if (itsReadBufOffset >= itsBuf.getBufLen(itsReadBuffer))
	{
	itsReadBuffer = itsBuf.getBuf(++itsReadBufIndex);
	if (itsReadBuffer == null)
		{
		this.deref(itsBuf);
		return -1;
		}
	itsReadBufOffset = 0;
	}
// Masking keeps bytes above 127 positive, so they never look like -1.
return ((int)(itsReadBuffer[itsReadBufOffset++])) & 255;
}


protected void localDestroy()
{
itsBuf = null;
itsReadBuffer = null;
super.localDestroy();
}


}
