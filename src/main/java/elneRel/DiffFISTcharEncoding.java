/*
 * Wraps a base char encoding and overrides single mappings. addDiff records a code-to-Unicode pair
 * in both directions. Lookups try the override tables first and fall back to the base when the
 * table gives a negative value.
 */
package elneRel;

public class DiffFISTcharEncoding
extends BaseFIST
implements FISTcharEncoding
{
private FISTcharEncoding itsBase;
private IntFISThashtable itsDiffs;
private IntFISThashtable itsReverseDiffs;


public DiffFISTcharEncoding(FISTcharEncoding ce)
{
itsBase = ce;
itsDiffs = new IntFISThashtable();
itsReverseDiffs = new IntFISThashtable();
}


public void addDiff(int ch, int un)
{
itsDiffs.put(ch, un);
itsReverseDiffs.put(un, ch);
}


/**
 * Width comes from the base encoding alone; the overrides do not change it.
 */
public boolean doubleByte()
{
return itsBase.doubleByte();
}


public int getUnicode(int ch)
{
int un = itsDiffs.get(ch);
if (un >= 0)
	return un;
  else
	return itsBase.getUnicode(ch);
}


public int getCharacter(int unicode)
{
int ch = itsReverseDiffs.get(unicode);
if (ch >= 0)
	return ch;
  else
	return itsBase.getCharacter(unicode);
}


protected void localDestroy()
{
itsBase = null;
if (itsDiffs != null)
	{
	itsDiffs.clear();
	itsDiffs = null;
	}
if (itsReverseDiffs != null)
	{
	itsReverseDiffs.clear();
	itsReverseDiffs = null;
	}
super.localDestroy();
}


}
