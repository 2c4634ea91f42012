package elneRel;

/**
 * Character encoding in which every character is its own unicode value, except for the exceptions
 * added, which map both ways. Made with exceptions = false it holds none.
 */
public class StdFISTcharEncoding
extends BaseFIST
implements FISTcharEncoding
{
private boolean itsDoubleByte = false;
private IntFISThashtable itsExceptions = null;
private IntFISThashtable itsReverseExceptions = null;


public StdFISTcharEncoding(boolean exceptions)
{
if (exceptions)
	{
	itsExceptions = new IntFISThashtable();
	itsReverseExceptions = new IntFISThashtable();
	}
}


public void setDoubleByte(boolean doubleByte)
{
itsDoubleByte = doubleByte;
}


public boolean doubleByte()
{
return itsDoubleByte;
}


/**
 * Only for an encoding made with exceptions. A later exception for the same character replaces
 * the earlier one.
 */
public void addException(int ch, int un)
{
itsExceptions.put(ch, un);
itsReverseExceptions.put(un, ch);
}


public int getUnicode(int ch)
{
// A negative result counts as no exception, so an exception to a negative value has no effect.
int un = (itsExceptions != null) ? itsExceptions.get(ch) : -1;
return (un >= 0) ? un : ch;
}


/**
 * A unicode value that is the target of an exception gives its character; any other gives itself,
 * even when that character is remapped.
 */
public int getCharacter(int unicode)
{
// E.g. after addException(1, 2): getUnicode(1) is 2, getCharacter(2) is 1 and getCharacter(1) is
// 1. Two characters mapped to one value give back the one added later.
int ch = (itsReverseExceptions != null) ? itsReverseExceptions.get(unicode) : -1;
return (ch >= 0) ? ch : unicode;
}


protected void localDestroy()
{
if (itsExceptions != null)
	{
	itsExceptions.clear();
	itsReverseExceptions.clear();
	itsExceptions = null;
	itsReverseExceptions = null;
	}
super.localDestroy();
}


}
