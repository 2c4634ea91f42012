/*
 * Grows a byte sequence as a list of fixed-size chunks plus one partly filled current chunk, so
 * appending never copies earlier data. Appends fill the current chunk; once it is full and more
 * data arrives, it moves to the list and a new chunk comes from the recycle list or the allocator.
 * Readers, the stream wrapper, writeTo, process and makeSingleArray walk the chunks in order
 * through getBuf and getBufLen. reset keeps chunks for reuse, and lockdown trims the current chunk
 * when writing is done.
 */
package elneRel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class ByteFISTbuffer
extends BaseFIST
implements ByteFISTwriter
{

private int itsBufSize;
/**
 * Full chunks in write order; itsBuffersLength is the sum of their lengths, so getLength needs no
 * walk.
 */
private Vector itsBuffers/*byte[]*/ = null;
private int itsBuffersLength = 0;
private byte[] itsCurBuf = null;
private int itsCurBufOffs = 0;
/**
 * Chunks released by reset, which newBuf reuses before allocating; set to null rather than left
 * empty once drained.
 */
private Vector itsRecycBuffers/*byte[]*/ = null;


public ByteFISTbuffer()
{
itsBufSize = 1024;
}


public ByteFISTbuffer(int bufSize)
{
itsBufSize = bufSize;
}


/**
 * Returns false only when newByteArray gives null, and the calling append then stops without
 * writing.
 */
private boolean newBuf()
{
if (itsRecycBuffers != null)
	{
	itsCurBuf = (byte[])(itsRecycBuffers.elementAt(0));
	itsRecycBuffers.removeElementAt(0);
	if (itsRecycBuffers.size() <= 0) itsRecycBuffers = null;
	}
  else
	itsCurBuf = newByteArray(itsBufSize);
if (itsCurBuf == null) return false;
itsCurBufOffs = 0;
return true;
}


private void addBuf()
{
if (itsBuffers == null)
	{
	itsBuffers = new Vector();
	itsBuffersLength = 0;
	}
itsBuffers.addElement(itsCurBuf);
itsBuffersLength += itsCurBuf.length;
itsCurBuf = null;
itsCurBufOffs = 0;
}


int getBufSize()
{
return itsBufSize;
}


/**
 * Count of full chunks, which is also the index getBuf maps to the current chunk.
 */
int getLastBufIndex()
{
if (itsBuffers != null)
	return itsBuffers.size();
return 0;
}


/**
 * An index equal to the number of full chunks yields the current chunk, which may be null; any
 * other out-of-range index yields null, ending the callers' loops.
 */
byte[] getBuf(int idx)
{
int len = 0;
if (itsBuffers != null)
	len = itsBuffers.size();
if ((idx < 0) || (idx > len)) return null;

if (idx < len)
	return (byte[])(itsBuffers.elementAt(idx));
  else
	return itsCurBuf;
}


/**
 * Matched by identity, since only the current chunk is partly filled.
 */
int getBufLen(byte[] buf)
{
if (buf == itsCurBuf)
	return itsCurBufOffs;
  else
	return buf.length;
}


public int getLength()
{
return itsBuffersLength + itsCurBufOffs;
}


/**
 * A new chunk is taken only when the next byte arrives, so a full chunk stays current until then.
 */
public void addByte(int byteVal)
{
if (itsCurBuf == null)
	{
	if (!newBuf()) return;
	}
  else if (itsCurBufOffs >= itsCurBuf.length)
	{
	addBuf();
	if (!newBuf()) return;
	}
itsCurBuf[itsCurBufOffs++] = (byte)byteVal;
}


public void addBytes(byte[] bytes, int offs, int plen)
{
int len,space;

while (plen > 0)
	{
	if (itsCurBuf == null)
		{
		if (!newBuf()) break;
		}
	  else if (itsCurBufOffs >= itsCurBuf.length)
		{
		addBuf();
		if (!newBuf()) break;
		}
	// Copies as much as fits: with 1024-byte chunks, 1000 used and 100 to add, 24 go here and the
	// other 76 into the next chunk.
	space = itsCurBuf.length - itsCurBufOffs;
	len = plen;
	if (len > space) len = space;
	System.arraycopy(bytes, offs, itsCurBuf, itsCurBufOffs, len);
	itsCurBufOffs += len;
	offs += len;
	plen -= len;
	}
}


public void addBytesFrom(ByteFISTreader Reader)
{
int b;
 
while(true)
	{
	b = Reader.readByte();
	if (b < 0) break;
	this.addByte(b);
	}
}


public void addBytesFrom( InputStream in ) throws IOException
{
int n;

while (true)
	{
	if (itsCurBuf == null)
		{
		if (!newBuf()) break;
		}
	  else if (itsCurBufOffs >= itsCurBuf.length)
		{
		addBuf();
		if (!newBuf()) break;
		}
	n = itsCurBuf.length - itsCurBufOffs;
	n = in.read(itsCurBuf, itsCurBufOffs, n);
	if (n < 0) break;
	itsCurBufOffs += n;
	}
}


/**
 * Overwrites bytes already written at pos without changing the length.
 */
public void setBytes(int pos, byte[] bytes, int offs, int plen)
{
if (plen <= 0) return;

if (pos >= itsBuffersLength)
	{
	System.arraycopy(bytes, offs, itsCurBuf, pos - itsBuffersLength, plen);
	return;
	}

int i,n,bufLen,boffs;
byte[] buf;

// Finds the chunk holding pos by summing lengths: with 1024-byte chunks and pos 1500, n reaches
// 2048 at the second chunk, so bufLen is 1024 and boffs is 476.
i = 0;
n = 0;
do
	{
	bufLen = n;
	buf = (byte[])(itsBuffers.elementAt(i++));
	n += buf.length;
	}
  while(n <= pos);

boffs = pos - bufLen;
// Fills the tail of each chunk and moves on until the rest fits; after the last full chunk comes
// the current one.
while (true)
	{
	n = buf.length - boffs;
	if (plen <= n) break;
	System.arraycopy(bytes, offs, buf, boffs, n);
	plen -= n;
	offs += n;

	if (i < itsBuffers.size())
		buf = (byte[])(itsBuffers.elementAt(i++));
	  else
		buf = itsCurBuf;
	boffs = 0;
	}
System.arraycopy(bytes, offs, buf, boffs, plen);
}


/**
 * Shrinks the current chunk to its filled length, or drops it when empty; a full chunk is left as
 * is.
 */
public void lockdown()
{
byte[] newBuf;

if (itsCurBuf == null) return;
if (itsCurBufOffs >= itsCurBuf.length) return;

if (itsCurBufOffs <= 0)
	{
	deleteArray(itsCurBuf);
	itsCurBuf = null;
	}
  else
	{
	newBuf = newByteArray(itsCurBufOffs);
	if (newBuf != null)
		{
		System.arraycopy(itsCurBuf, 0, newBuf, 0, itsCurBufOffs);
		deleteArray(itsCurBuf);
		itsCurBuf = newBuf;
		}
	}
}


public ByteFISTreader newByteReader()
{
return this.newByteReader(0);
}


public ByteFISTreader newByteReader(int pos)
{
return new ByteFISTbufferReader(this, pos);
}


public ByteFISTreader newReverseByteReader()
{
return new ReverseByteFISTbufferReader(this);
}


public void writeTo( ByteFISTwriter out )
{
int i = 0;
byte[] buf;
 
while(out != null)
	{
	buf = getBuf(i++);
	if (buf == null) break;
	out.writeBytes(buf, 0, getBufLen(buf));
	}
}


public InputStream newInputStream()
{
return new ByteFISTbufferInputStream(this, 0);
}


public void writeTo( OutputStream out ) throws IOException
{
int i = 0;
byte[] buf;

while(out != null)
	{
	buf = getBuf(i++);
	if (buf == null) break;
	out.write(buf, 0, getBufLen(buf));
	}
}


public boolean process(FISTbyteProcessor bp)
{
return this.process(bp, 0);
}


public boolean process(FISTbyteProcessor bp, int pos)
{
return this.process(bp, pos, this.getLength());
}


/**
 * len is an end position, not a count: process(bp, 100, 300) feeds bytes 100 to 299. Returns false
 * for an empty range or when the processor reports fewer bytes than it was given.
 */
public boolean process(FISTbyteProcessor bp, int pos, int len)
{
len -= pos;
if (len <= 0) return false;

if (pos >= itsBuffersLength)
	return (bp.processBytes(itsCurBuf, pos - itsBuffersLength, len) >= len);

int i,n,bufLen;
byte[] buf;

i = 0;
n = 0;
do
	{
	bufLen = n;
	buf = (byte[])(itsBuffers.elementAt(i++));
	n += buf.length;
	}
  while(n <= pos);

int boffs = pos - bufLen;

while (true)
	{
	n = buf.length - boffs;
	if (len <= n) break;

	if (bp.processBytes(buf, boffs, n) < n) return false;
	len -= n;

	if (i < itsBuffers.size())
		buf = (byte[])(itsBuffers.elementAt(i++));
	  else
		buf = itsCurBuf;
	boffs = 0;
	}

if (bp.processBytes(buf, boffs, len) < len) return false;

return true;
}


public byte[] makeSingleArray()
{
int len = itsBuffersLength + itsCurBufOffs;
if (len <= 0) return null;

int pos = 0;
int i = 0;
int n;

byte[] arr = new byte[len];
byte[] b;

while (pos < len)
	{
	b = getBuf(i++);
	if (b == null) break;
	n = getBufLen(b);
	System.arraycopy(b, 0, arr, pos, n);
	pos += n;
	}

return arr;
}


/**
 * Full chunks go to the recycle list while the current chunk is kept with its offset at zero, so
 * later writes reuse memory.
 */
public void reset()
{
if (itsBuffers == null || itsBuffers.size() <= 0)
	{
	// don't do anything
	}
  else if (itsRecycBuffers == null)
	{
	itsRecycBuffers = itsBuffers;
	}
  else
	{
	for (int i = 0; i < itsBuffers.size(); i++)
		itsRecycBuffers.addElement(itsBuffers.elementAt(i));
	itsBuffers.removeAllElements();
	}
itsBuffers = null;
itsBuffersLength = 0;
itsCurBufOffs = 0;
}


public void writeByte( byte val )
{
this.addByte(val);
}


public void writeBytes( byte[] bytes, int bytesOffs, int bytesLength )
{
this.addBytes(bytes, bytesOffs, bytesLength);
}


protected void localDestroy()
{
if (itsBuffers != null)
	{
	itsBuffers.removeAllElements();
	itsBuffers = null;
	}
itsCurBuf = null;
if (itsRecycBuffers != null)
	{
	itsRecycBuffers.removeAllElements();
	itsRecycBuffers = null;
	}
super.localDestroy();
}


}
