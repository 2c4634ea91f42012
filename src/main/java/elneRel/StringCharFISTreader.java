package elneRel;

/**
 * Reads the chars of a String; readChar returns -1 after the last one.
 */
public class StringCharFISTreader
implements CharFISTreader
{
private String itsString;
private int itsPos = 0;


public StringCharFISTreader(String s)
{
itsString = s;
}


public int readChar()
{
// A null string reads as empty. A char is 0..65535, so -1 can only mean the end.
if (itsString == null || itsPos >= itsString.length()) return -1;
return itsString.charAt(itsPos++);
}


}
