package elneRel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the chars of an InputStream: each byte is one char (ISO-8859-1) unless UTF8() was called
 * before the first read. The stream is closed at its end; a read error ends it too.
 */
public class StdCharFISTreader
implements CharFISTreader
{
private InputStream itsStream;
private Reader itsReader = null;
private String itsCharset = "ISO-8859-1";


public StdCharFISTreader(InputStream in)
{
itsStream = in;
}


/**
 * Decodes the stream as UTF-8; returns this reader, so it can be handed on at once.
 */
public StdCharFISTreader UTF8()
{
itsCharset = "UTF-8";
return this;
}


public int readChar()
{
try
	{
	// The reader is made on the first read, so UTF8() called after it has no effect.
	if (itsReader == null)
		{
		if (itsStream == null) return -1;
		itsReader = new BufferedReader(new InputStreamReader(itsStream, itsCharset));
		}
	int ch = itsReader.read();
	if (ch < 0) close();
	return ch;
	}
catch (IOException e)
	{
	close();
	return -1;
	}
}


private void close()
{
try
	{
	// Closing the reader closes the stream under it. Both are then dropped, so every later read
	// returns -1.
	if (itsReader != null) itsReader.close();
	  else if (itsStream != null) itsStream.close();
	}
catch (IOException e)
	{
	}
itsStream = null;
itsReader = null;
}


}
