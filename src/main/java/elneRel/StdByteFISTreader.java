package elneRel;

/**
 * Byte reader over an array, or over a StringBuffer whose chars are bytes (0..255, as PDF strings
 * hold them); readByte returns -1 after the last byte.
 */
public class StdByteFISTreader
implements ByteFISTreader
{
private byte[] itsBytes;
private StringBuffer itsChars;
private int itsPos = 0;


public StdByteFISTreader(byte[] bytes)
{
itsBytes = bytes;
}


public StdByteFISTreader(StringBuffer chars)
{
itsChars = chars;
}


public int readByte()
{
// A null array or StringBuffer reads as empty.
if (itsBytes != null)
	{
	if (itsPos >= itsBytes.length) return -1;
	// Masked to 0..255, so a byte never reads as -1.
	return ((int)(itsBytes[itsPos++])) & 255;
	}
if (itsChars == null || itsPos >= itsChars.length()) return -1;
// Only the low 8 bits of each char are a byte.
return ((int)(itsChars.charAt(itsPos++))) & 255;
}


}
