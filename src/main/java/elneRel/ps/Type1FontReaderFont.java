/*
 * Exposes one font dictionary read by Type1FontReader through Type1Font, looking up each property
 * in that dictionary on every call. getChar gathers Subrs and OtherSubrs from the Private
 * dictionary and passes the named charstring to the reader's processDictCharstring.
 */
package elneRel.ps;

import elneRel.imaging.FISTfontCharacterSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Type1FontReaderFont
implements Type1Font
{
	private Type1FontReader itsReader;
	private Hashtable itsDict;


	Type1FontReaderFont(Type1FontReader tpsr, Hashtable dict)
	{
		itsReader = tpsr;
		itsDict = dict;
	}


	public int getUniqueID()
	{
		return (itsReader.getInt(itsDict, "UniqueID"));
	}

	public double[] getMatrix()
	{
		return (itsReader.getDoubleArray(itsDict, "FontMatrix"));
	}

	public int[] getBBox()
	{
		return (itsReader.getIntArray(itsDict, "FontBBox"));
	}

	public FISTfontCharacterSet getCharacterSet()
	{
		Object o = itsReader.get(itsDict, "Encoding");
		if (o instanceof FISTfontCharacterSet) {
			return ((FISTfontCharacterSet)o);
		}else {
			return (null);
		}
	}


	public String[] getCharNames()
	{
		Hashtable charstrings = itsReader.getDict(itsDict, "CharStrings");

		// Null when CharStrings is missing or has no keys.
		if (charstrings != null) {
			Vector v = null;
			Enumeration e = charstrings.keys();

			while (e.hasMoreElements()) {
				if (v == null) v = new Vector();
				v.addElement(e.nextElement().toString());
			}

			if (v != null) {
				String[] ars = new String[v.size()];
				v.copyInto(ars);
				v.removeAllElements();
				return (ars);
			}
		}

		return (null);
	}

	public void getChar(String s, Type1FontCharDest destobj)
	{
		Hashtable charstrings = itsReader.getDict(itsDict, "CharStrings");
		Hashtable privatedict = itsReader.getDict(itsDict, "Private");

		if (charstrings != null) {
			FISTpsArray subrs = null;
			FISTpsArray othersubrs = null;
			if (privatedict != null) {
				subrs = itsReader.getArray(privatedict, "Subrs");
				othersubrs = itsReader.getArray(privatedict, "OtherSubrs");
			}

			// Passes 1 and 0x04 where the CFF font passes 2 and -1, with no global subroutines and
			// no width array. Nothing happens without CharStrings.
			itsReader.processDictCharstring(1, charstrings, s, 0x04, null,
				subrs, othersubrs, null, itsDict, destobj);
		}
	}
}
