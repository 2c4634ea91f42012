package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * Writes settings text into a CharFISTbuffer in the form StdFISTloader reads (see there): one
 * line per writeEOL, entries parted by a blank, every value in the form that gives back its
 * type. Strings are always quoted, so a String that looks like a number stays a String.
 */
public class StdFISTsaver
extends BaseFIST
implements FISTsaver
{
private CharFISTbuffer itsBuffer;
private boolean itsLineOpen = false;


public StdFISTsaver()
{
itsBuffer = new CharFISTbuffer();
}


public CharFISTbuffer getBuffer()
{
return itsBuffer;
}


/**
 * Ends the data: a line left open gets its end.
 */
public void writeData()
{
if (itsLineOpen) writeEOL();
}


private void quote(String s)
{
itsBuffer.addChar('"');
int len = s.length();
for (int i = 0; i < len; i++)
	{
	char c = s.charAt(i);
	switch (c)
		{
		case '"': itsBuffer.addChars("\\\""); break;
		case '\\': itsBuffer.addChars("\\\\"); break;
		case '\n': itsBuffer.addChars("\\n"); break;
		case '\r': itsBuffer.addChars("\\r"); break;
		case '\t': itsBuffer.addChars("\\t"); break;
		default:
			if (c < ' ')
				{
				String hex = Integer.toHexString(c);
				itsBuffer.addChars("\\u0000".substring(0, 6 - hex.length()));
				itsBuffer.addChars(hex);
				}
			  else
				itsBuffer.addChar(c);
		}
	}
itsBuffer.addChar('"');
}


/**
 * A name is written bare unless it holds a char that would end it early.
 */
private void writeName(String name, String[] pathnms)
{
if (itsLineOpen) itsBuffer.addChar(' ');
itsLineOpen = true;
boolean bare = name.length() > 0 && name.charAt(0) != '"';
for (int i = 0; bare && i < name.length(); i++)
	bare = (" \t\f\n\r=[".indexOf(name.charAt(i)) < 0);
if (bare)
	itsBuffer.addChars(name);
  else
	quote(name);
if (pathnms != null)
	{
	itsBuffer.addChar('[');
	for (int i = 0; i < pathnms.length; i++)
		{
		if (i > 0) itsBuffer.addChar(',');
		quote(pathnms[i]);
		}
	itsBuffer.addChar(']');
	}
}


private void writeValue(String name, String[] pathnms, String text)
{
writeName(name, pathnms);
itsBuffer.addChar('=');
itsBuffer.addChars(text);
}


public void writeSet(String name)
{
writeName(name, null);
}


public void writeSet(String name, String[] pathnms, String value)
{
writeName(name, pathnms);
itsBuffer.addChar('=');
quote(value);
}


public void writeSet(String name, String[] pathnms, boolean value)
{
writeValue(name, pathnms, value ? "true" : "false");
}


public void writeSet(String name, String[] pathnms, int value)
{
writeValue(name, pathnms, Integer.toString(value));
}


public void writeSet(String name, String[] pathnms, long value)
{
writeValue(name, pathnms, Long.toString(value) + "L");
}


public void writeSet(String name, String[] pathnms, double value)
{
writeValue(name, pathnms, Double.toString(value));
}


public void writeSet(String name, String[] pathnms, int[] value)
{
StringBuffer sb = new StringBuffer("{");
for (int i = 0; i < value.length; i++)
	{
	if (i > 0) sb.append(',');
	sb.append(value[i]);
	}
writeValue(name, pathnms, sb.append('}').toString());
}


public void writeSet(String name, String[] pathnms, short[] value)
{
StringBuffer sb = new StringBuffer("S{");
for (int i = 0; i < value.length; i++)
	{
	if (i > 0) sb.append(',');
	sb.append(value[i]);
	}
writeValue(name, pathnms, sb.append('}').toString());
}


/**
 * An offset that was never set is written empty and stays unset when read back; the alignment
 * and the dpi are written only when given.
 */
public void writeSet(String name, String[] pathnms, FISTposition value)
{
String text = "P(" + value.getXText() + "," + value.getYText();
if (value.getAlignment() != 0 || value.getDPI() > 0) text += "," + value.getAlignment();
if (value.getDPI() > 0) text += "," + value.getDPI();
writeValue(name, pathnms, text + ")");
}


public void writeSet(String name, String[] pathnms, FISTdimension value)
{
writeValue(name, pathnms, "D(" + sizeText(value.getWidth(), value.getWidthPercent()) + ","
	+ sizeText(value.getHeight(), value.getHeightPercent()) + ")");
}


/**
 * The absolute size wins over the percentage, as FISTdimension uses them; neither set is written
 * empty.
 */
private static String sizeText(int size, double percent)
{
if (size >= 0) return Integer.toString(size);
if (percent >= 0) return percent + "%";
return "";
}


public void writeSet(String name, String[] pathnms, Date value)
{
writeValue(name, pathnms, "T(" + value.getTime() + ")");
}


public void writeSet(String name, String[] pathnms, URL value)
{
writeName(name, pathnms);
itsBuffer.addChars("=U");
quote(value.toExternalForm());
}


public void writeSet(String name, String[] pathnms, File value)
{
writeName(name, pathnms);
itsBuffer.addChars("=F");
quote(value.getPath());
}


public void writeSet(String name, String[] pathnms, byte[] value)
{
StringBuffer sb = new StringBuffer("X\"");
for (int i = 0; i < value.length; i++)
	{
	int b = value[i] & 255;
	sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
	}
writeValue(name, pathnms, sb.append('"').toString());
}


public void writeEOL()
{
itsBuffer.addChar('\n');
itsLineOpen = false;
}


protected void localDestroy()
{
itsBuffer = null;
super.localDestroy();
}


}
