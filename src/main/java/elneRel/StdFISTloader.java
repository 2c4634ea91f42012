package elneRel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * Reads settings text and hands each entry to a FISTloaderDest. The text is made of lines; a line
 * holds entries parted by blanks, and each non-empty line ends with loaderEOL. An entry is
 * <code>name</code>, or <code>name=value</code>, where the name may carry sub names as
 * <code>name["a","b"]</code> (given to the dest as pathnms, else null). The value's form picks
 * the loaderSet called:
 * <pre>
 *   "text"            String (escapes \" \\ \n \r \t \\uXXXX)
 *   true false        boolean
 *   12 -3             int (a number too large for an int is a long)
 *   12L               long
 *   1.5 2e3           double
 *   {1,2,3}           int[]
 *   S{1,2,3}          short[]
 *   P(x,y,a,dpi)      FISTposition: offsets as setX(String) reads them, then optional
 *                     alignment and dpi
 *   D(w,h)            FISTdimension: sizes as setWidth(String) reads them
 *   T(millis)         Date, in milliseconds since 1970
 *   U"http://..."     URL
 *   F"path"           File
 *   X"0aff..."        byte[] in hex
 *   anything else     String, as written up to the next blank (x=10%)
 * </pre>
 * A value that fails to parse (a bad URL or number) is skipped. StdFISTsaver writes this form.
 */
public class StdFISTloader
extends BaseFIST
implements FISTloader
{
private char[] itsChars;
private int itsStart;
private int itsEnd;
private CharFISTreader itsReader;

private int itsPos;


/**
 * The text itself, not the name of a file.
 */
public StdFISTloader(String text)
{
// A null text loads as empty: only loaderStart and loaderEOF are called.
if (text != null)
	{
	itsChars = text.toCharArray();
	itsStart = 0;
	itsEnd = itsChars.length;
	}
}


public StdFISTloader(char[] chars, int start, int length)
{
itsChars = chars;
itsStart = start;
itsEnd = start + length;
}


/**
 * The reader is read to its end when load is called.
 */
public StdFISTloader(CharFISTreader reader)
{
itsReader = reader;
}


public void load(FISTloaderDest dest)
{
if (itsReader != null)
	{
	CharFISTbuffer buf = new CharFISTbuffer();
	int ch;
	while ((ch = itsReader.readChar()) >= 0)
		buf.addChar((char)ch);
	// The reader is read only once; a second load parses the same chars again.
	itsReader = null;
	itsChars = buf.makeSingleArray();
	itsStart = 0;
	itsEnd = (itsChars != null) ? itsChars.length : 0;
	buf.destroy();
	}

dest.loaderStart();
itsPos = itsStart;
boolean lineHasEntries = false;
while (itsChars != null && itsPos < itsEnd)
	{
	char c = itsChars[itsPos];
	// "\r\n" is two line-end chars, but the second finds no entries on its line, so only one
	// loaderEOL is sent.
	if (c == '\n' || c == '\r')
		{
		itsPos++;
		// Blank lines give no loaderEOL, so they never close anything in the dest.
		if (lineHasEntries) dest.loaderEOL();
		lineHasEntries = false;
		}
	else if (isBlank(c))
		itsPos++;
	else
		{
		loadEntry(dest);
		lineHasEntries = true;
		}
	}
if (lineHasEntries) dest.loaderEOL();
dest.loaderEOF();
}


private static boolean isBlank(char c)
{
return c == ' ' || c == '\t' || c == '\f';
}


private boolean atEndOfItem()
{
if (itsPos >= itsEnd) return true;
char c = itsChars[itsPos];
return isBlank(c) || c == '\n' || c == '\r';
}


/**
 * Reads up to a blank, a line end or one of the stop chars.
 */
private String readBare(String stops)
{
int from = itsPos;
while (!atEndOfItem() && stops.indexOf(itsChars[itsPos]) < 0)
	itsPos++;
return new String(itsChars, from, itsPos - from);
}


/**
 * Reads a quoted string, itsPos at the opening quote. An unclosed string ends at the line end.
 */
private String readQuoted()
{
StringBuffer sb = new StringBuffer();
itsPos++;
while (itsPos < itsEnd)
	{
	char c = itsChars[itsPos];
	if (c == '"')
		{
		itsPos++;
		break;
		}
	// The line end is left in place for load to see.
	if (c == '\n' || c == '\r') break;
	itsPos++;
	// Any other escaped char stands for itself, so \" and \\ give " and \. A backslash at the very
	// end of the text is kept.
	if (c == '\\' && itsPos < itsEnd)
		{
		c = itsChars[itsPos++];
		switch (c)
			{
			case 'n': c = '\n'; break;
			case 'r': c = '\r'; break;
			case 't': c = '\t'; break;
			case 'u':
				if (itsPos + 4 <= itsEnd)
					{
					try
						{
						c = (char)Integer.parseInt(new String(itsChars, itsPos, 4), 16);
						itsPos += 4;
						}
					catch (NumberFormatException e) {}
					}
				break;
			}
		}
	sb.append(c);
	}
return sb.toString();
}


private String readWord(String stops)
{
if (itsPos < itsEnd && itsChars[itsPos] == '"') return readQuoted();
return readBare(stops);
}


/**
 * Reads the comma separated parts up to the closing char, itsPos at the opening one.
 */
private String[] readList(char close)
{
Vector parts = new Vector();
String stops = "," + close;
itsPos++;
while (itsPos < itsEnd)
	{
	while (itsPos < itsEnd && isBlank(itsChars[itsPos])) itsPos++;
	// "{}" gives no parts, while "{1,}" gives "1" and "", which then fails as an int.
	if (itsPos < itsEnd && itsChars[itsPos] == close)
		{
		// An empty list, or a trailing empty part after a comma.
		if (parts.size() > 0) parts.addElement("");
		itsPos++;
		break;
		}
	if (atEndOfItem()) break;
	// Parts may be quoted, and blanks around commas are passed over, as in {1, 2}.
	parts.addElement(readWord(stops).trim());
	while (itsPos < itsEnd && isBlank(itsChars[itsPos])) itsPos++;
	if (itsPos < itsEnd && itsChars[itsPos] == ',')
		{
		itsPos++;
		continue;
		}
	if (itsPos < itsEnd && itsChars[itsPos] == close) itsPos++;
	break;
	}
String[] result = new String[parts.size()];
parts.copyInto(result);
return result;
}


private void loadEntry(FISTloaderDest dest)
{
String name = readWord("=[");
String[] subs = null;
if (itsPos < itsEnd && itsChars[itsPos] == '[') subs = readList(']');
if (itsPos >= itsEnd || itsChars[itsPos] != '=')
	{
	// Anything stuck to the name that is not a value is dropped with it.
	readBare("");
	dest.loaderSet(name, subs);
	return;
	}
itsPos++;
// A value that fails to parse gives the dest nothing for this entry.
try
	{
	loadValue(dest, name, subs);
	}
catch (NumberFormatException e)
	{
	}
catch (MalformedURLException e)
	{
	}
// The rest of a value that did not parse is skipped up to the next blank.
readBare("");
}


private void loadValue(FISTloaderDest dest, String name, String[] subs) throws MalformedURLException
{
if (itsPos >= itsEnd)
	{
	// Nothing after '=' gives the empty String; a blank or line end right after it gives the same
	// through loadBare.
	dest.loaderSet(name, subs, "");
	return;
	}
char c = itsChars[itsPos];
// 0 at the end of the text. An S, P, D, T, U, F or X not followed by its opener is read as a bare
// word.
char next = (itsPos + 1 < itsEnd) ? itsChars[itsPos + 1] : 0;
if (c == '"')
	dest.loaderSet(name, subs, readQuoted());
else if (c == '{')
	{
	String[] parts = readList('}');
	int[] vals = new int[parts.length];
	for (int i = 0; i < parts.length; i++) vals[i] = Integer.parseInt(parts[i]);
	dest.loaderSet(name, subs, vals);
	}
else if (c == 'S' && next == '{')
	{
	itsPos++;
	String[] parts = readList('}');
	short[] vals = new short[parts.length];
	for (int i = 0; i < parts.length; i++) vals[i] = Short.parseShort(parts[i]);
	dest.loaderSet(name, subs, vals);
	}
else if (c == 'P' && next == '(')
	{
	itsPos++;
	String[] parts = readList(')');
	FISTposition pos = new FISTposition();
	if (parts.length > 0) pos.setX(parts[0]);
	if (parts.length > 1) pos.setY(parts[1]);
	if (parts.length > 2) pos.setAlignment(Integer.parseInt(parts[2]));
	if (parts.length > 3) pos.setDPI(Double.parseDouble(parts[3]));
	dest.loaderSet(name, subs, pos);
	}
else if (c == 'D' && next == '(')
	{
	itsPos++;
	String[] parts = readList(')');
	FISTdimension dim = new FISTdimension();
	if (parts.length > 0) dim.setWidth(parts[0]);
	if (parts.length > 1) dim.setHeight(parts[1]);
	dest.loaderSet(name, subs, dim);
	}
else if (c == 'T' && next == '(')
	{
	itsPos++;
	String[] parts = readList(')');
	// Any other count of parts sets nothing, without an error.
	if (parts.length == 1)
		dest.loaderSet(name, subs, new Date(Long.parseLong(parts[0])));
	}
else if (c == 'U' && next == '"')
	{
	itsPos++;
	dest.loaderSet(name, subs, new URL(readQuoted()));
	}
else if (c == 'F' && next == '"')
	{
	itsPos++;
	dest.loaderSet(name, subs, new File(readQuoted()));
	}
else if (c == 'X' && next == '"')
	{
	itsPos++;
	String hex = readQuoted();
	// Two digits per byte: "0aff" gives {10, -1}. An odd length fails.
	if ((hex.length() & 1) != 0) throw new NumberFormatException(hex);
	byte[] vals = new byte[hex.length() / 2];
	for (int i = 0; i < vals.length; i++)
		vals[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
	dest.loaderSet(name, subs, vals);
	}
else
	loadBare(dest, name, subs, readBare(""));
}


/**
 * Gives a bare word as boolean, number or, failing those, as the String it is.
 */
private static void loadBare(FISTloaderDest dest, String name, String[] subs, String word)
{
// Case counts: "True" is a String.
if (word.equals("true"))
	dest.loaderSet(name, subs, true);
else if (word.equals("false"))
	dest.loaderSet(name, subs, false);
else if (isNumber(word, false) && word.endsWith("L"))
	dest.loaderSet(name, subs, Long.parseLong(word.substring(0, word.length() - 1)));
else if (isNumber(word, false))
	{
	long val = Long.parseLong(word);
	// E.g. "-5" gives an int, while "3000000000" gives a long, being over 2147483647.
	if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE)
		dest.loaderSet(name, subs, (int)val);
	else
		dest.loaderSet(name, subs, val);
	}
else if (isNumber(word, true))
	dest.loaderSet(name, subs, Double.parseDouble(word));
else
	dest.loaderSet(name, subs, word);
}


/**
 * An integer is an optional minus and 1 to 18 digits, with an optional L; a double has digits,
 * and a point or an exponent.
 */
private static boolean isNumber(String word, boolean fraction)
{
int i = 0;
int len = word.length();
if (i < len && word.charAt(i) == '-') i++;
int digits = 0;
while (i < len && Character.isDigit(word.charAt(i))) {i++; digits++;}
if (!fraction)
	{
	if (i < len && word.charAt(i) == 'L') i++;
	// At most 18 digits, so parseLong never overflows. "1234567890123456789" (19 digits) has no
	// point either, so it stays a String.
	return digits > 0 && digits <= 18 && i == len;
	}
boolean point = false;
if (i < len && word.charAt(i) == '.')
	{
	point = true;
	i++;
	while (i < len && Character.isDigit(word.charAt(i))) {i++; digits++;}
	}
if (digits == 0) return false;
if (i < len && (word.charAt(i) == 'e' || word.charAt(i) == 'E'))
	{
	i++;
	if (i < len && (word.charAt(i) == '-' || word.charAt(i) == '+')) i++;
	int expDigits = 0;
	while (i < len && Character.isDigit(word.charAt(i))) {i++; expDigits++;}
	if (expDigits == 0) return false;
	point = true;
	}
return point && i == len;
}


protected void localDestroy()
{
itsChars = null;
itsReader = null;
super.localDestroy();
}


}
