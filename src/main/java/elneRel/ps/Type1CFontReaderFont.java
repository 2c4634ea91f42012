/*
 * Exposes one font dictionary read by Type1CFontReader through the Type1Font interface, looking up
 * each property in that dictionary on every call. For glyph output it gathers the private
 * dictionary, subroutines and width values. It then hands the named charstring to the reader's
 * processDictCharstring.
 */
package elneRel.ps;

import elneRel.imaging.FISTfontCharacterSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Type1CFontReaderFont
implements Type1Font
{
	private Type1CFontReader itsReader;
	private Hashtable itsDict;
	private Hashtable itsCharsFontDicts;


	Type1CFontReaderFont(Type1CFontReader tpsr, Hashtable dict)
	{
		itsReader = tpsr;
		itsDict = dict;
		// May be null, in which case every glyph uses the top-level Private dictionary.
		itsCharsFontDicts = itsReader.getDict(itsDict, "CharsFontDicts");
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
		// Returns null unless Encoding already holds a character set object.
		if (o instanceof FISTfontCharacterSet) {
			return ((FISTfontCharacterSet)o);
		}else {
			return (null);
		}
	}


	public String[] getCharNames()
	{
		Hashtable charstrings = itsReader.getDict(itsDict, "CharStrings");

		// Returns null both when CharStrings is missing and when it has no keys. The order follows
		// Hashtable enumeration.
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
			// A per-glyph entry in CharsFontDicts with its own Private dictionary overrides the
			// top-level one for this glyph only.
			if (itsCharsFontDicts != null) {
				Hashtable chardict = itsReader.getDict(itsCharsFontDicts, s);
				if (chardict != null) {
					Hashtable privdict = itsReader.getDict(chardict, "Private");
					if (privdict != null) privatedict = privdict;
				}
			}

			FISTpsArray subrs = null;
			FISTpsArray othersubrs = null;
			double[] nominalw = null;
			if (privatedict != null) {
				subrs = itsReader.getArray(privatedict, "Subrs");
				othersubrs = itsReader.getArray(privatedict, "OtherSubrs");

				double dw = itsReader.getDouble(privatedict, "defaultWidthX");
				double nw = itsReader.getDouble(privatedict, "nominalWidthX");
				// Widths are passed only when either value is nonzero, as slots 0 and 2 of a
				// four-element array; otherwise null is passed.
				if (dw != 0.0 || nw != 0.0) {
					nominalw = new double[4];
					nominalw[0] = dw;
					nominalw[2] = nw;
				}
			}

			// Passes the reader's global subroutines along with the local ones. If CharStrings is
			// absent, nothing is sent to destobj.
			itsReader.processDictCharstring(2, charstrings, s, -1,
				itsReader.getGSubs(), subrs, othersubrs, nominalw, itsDict, destobj);
		}
	}
}
