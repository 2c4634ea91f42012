/*
 * Uses the same chunked growth as the byte buffer, but for chars and without recycling. Appends
 * fill a current chunk, and full chunks move to a list whose total length is tracked. Readers,
 * makeSingleArray and makeString walk the chunks through getBuf and getBufLen. setChars overwrites
 * written positions in place.
 */
package elneRel;

import java.util.Vector;

public class CharFISTbuffer
extends BaseFIST
{

private int itsBufSize;
private Vector itsBuffers/*char[]*/ = null;
private int itsBuffersLength = 0;
private char[] itsCurBuf = null;
private int itsCurBufOffs = 0;


public CharFISTbuffer()
{
itsBufSize = 1024;
}


public CharFISTbuffer(int bufSize)
{
itsBufSize = bufSize;
}


private boolean newBuf()
{
itsCurBuf = newCharArray(itsBufSize);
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


/**
 * An index equal to the number of full chunks yields the current chunk, possibly null; past that,
 * null ends the callers' loops.
 */
char[] getBuf(int idx)
{
int len = 0;
if (itsBuffers != null)
	len = itsBuffers.size();

if (idx < len)
	return (char[])(itsBuffers.elementAt(idx));
  else if (idx == len)
	return itsCurBuf;
  else
	return null;
}


/**
 * Only the current chunk is partly filled, found by identity.
 */
int getBufLen(char[] buf)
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


public void addChar(char ch)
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
itsCurBuf[itsCurBufOffs++] = ch;
}


public void addChars(char[] chars, int offs, int plen)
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
	space = itsCurBuf.length - itsCurBufOffs;
	len = plen;
	if (len > space) len = space;
	System.arraycopy(chars, offs, itsCurBuf, itsCurBufOffs, len);
	itsCurBufOffs += len;
	offs += len;
	plen -= len;
	}
}


/**
 * Same chunked copy as the array form, with getChars copying straight from the string without a
 * temporary array.
 */
public void addChars(String s)
{
int len,space;
int offs = 0;
int plen = s.length();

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
	space = itsCurBuf.length - itsCurBufOffs;
	len = plen;
	if (len > space) len = space;
	s.getChars(offs, offs + len, itsCurBuf, itsCurBufOffs);
	itsCurBufOffs += len;
	offs += len;
	plen -= len;
	}
}


/**
 * Finds the chunk holding pos by summing chunk lengths, then spills into the following chunks and
 * finally the current one; with 1024-char chunks, pos 2100 lands in the third chunk at offset 52.
 */
public void setChars( int pos, char[] chars, int offs, int plen)
{
if (plen <= 0) return;

if (pos >= itsBuffersLength)
	{
	System.arraycopy(chars, offs, itsCurBuf, pos - itsBuffersLength, plen);
	return;
	}

int i,n,bufLen,boffs;
char[] buf;

i = 0;
n = 0;
do
	{
	bufLen = n;
	buf = (char[])(itsBuffers.elementAt(i++));
	n += buf.length;
	}
  while(n <= pos);

boffs = pos - bufLen;
while (true)
	{
	n = buf.length - boffs;
	if (plen <= n) break;
	System.arraycopy(chars, offs, buf, boffs, n);
	plen -= n;
	offs += n;

	if (i < itsBuffers.size())
		buf = (char[])(itsBuffers.elementAt(i++));
	  else
		buf = itsCurBuf;
	boffs = 0;
	}
System.arraycopy(chars, offs, buf, boffs, plen);
}


public CharFISTreader newCharReader()
{
return new CharFISTbufferReader(this);
}


/**
 * Null when empty; otherwise a single exact-length copy of all chunks.
 */
public char[] makeSingleArray()
{
int len = itsBuffersLength + itsCurBufOffs;
if (len <= 0) return null;

int pos = 0;
int i = 0;
int n;

char[] arr = new char[len];
char[] b;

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
 * Null when empty; the StringBuffer is sized to the exact length, so appending each chunk's filled
 * part never regrows it.
 */
public String makeString()
{
int len = itsBuffersLength + itsCurBufOffs;
if (len <= 0) return null;

int i = 0;
char[] b;
StringBuffer sb = new StringBuffer(len);

while (true)
	{
	b = getBuf(i++);
	if (b == null) break;
	sb.append(b, 0, getBufLen(b));
	}

return new String(sb);
}


protected void localDestroy()
{
if (itsBuffers != null)
	{
	itsBuffers.removeAllElements();
	itsBuffers = null;
	}
itsCurBuf = null;
super.localDestroy();
}


}
