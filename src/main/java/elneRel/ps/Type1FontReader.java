/*
 * Reads a Type 1 font program by running its PostScript in the constructor, collecting by name
 * each font dictionary passed to registerFont. getFont wraps a dictionary in a Type1FontReaderFont
 * and caches it, so repeated lookups return the same object.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Type1FontReader
extends BaseFISTpsReader
{
	private boolean its0x80 = false;
	private Hashtable itsFontDicts = new Hashtable();
	private Hashtable itsFonts = new Hashtable();

	public Type1FontReader(ByteFISTreader st)
	{
		setInput(st);

		// A first byte of 0x80 marks a segmented file: its header is skipped here, and filePivot
		// later skips the next segment header. Otherwise the byte already read is passed on to
		// readPs.
		int c = readC();
		if (c == 0x80) {
			for (int i = 1; i < 0x06; i++) readC();
			its0x80 = true;

			readPs();
		}else {
			readPs(c);
		}

		// Input is detached once parsing ends.
		setInput(null);
	}


	protected void populateDicts(Hashtable ht1, Hashtable ht2, Hashtable ht3, Hashtable ht4)
	{
		super.populateDicts(ht1, ht2, ht3, ht4);
		// Binds StandardEncoding to a bare Object so scripts that name it still resolve.
		ht1.put("StandardEncoding", new Object());
	}


	public String[] getFontNames()
	{
		Vector v = null;
		Enumeration e = itsFontDicts.keys();
		while (e.hasMoreElements()) {
			if (v == null) v = new Vector();
			v.addElement(e.nextElement());
		}

		// Returns null, not an empty array, when no font was registered.
		if (v != null) {
			String[] ars = new String[v.size()];
			v.copyInto(ars);
			v.removeAllElements();

			return (ars);
		}else {
			return (null);
		}
	}

	public Type1Font getFont(String s)
	{
		Type1Font font = (Type1Font) itsFonts.get(s);

		if (font == null) {
			Hashtable dict = (Hashtable) itsFontDicts.get(s);
			if (dict != null) {
				font = new Type1FontReaderFont(this, dict);
				itsFonts.put(s, font);
			}
		}

		return (font);
	}

	public Hashtable getFontDict(String s)
	{
		return ((Hashtable) itsFontDicts.get(s));
	}



	public void filePivot()
	{
		if (its0x80) {
			ByteFISTreader str = getCurrentFile();
			if (str != null) {
				int c = str.readByte();
				if (c == 0x80) {
					// Skips the header bytes that follow 0x80 at the segment boundary.
					for (int i = 1; i < 0x06; i++) readC();
				}else {
					System.out.println("NEED UNREAD!!!");
				}
			}
		}
	}


	public void registerFont(Object key, Hashtable ht)
	{
		// Keys by key.toString(), so a later font with the same name replaces the earlier one.
		String s = key.toString();
		itsFontDicts.put(s, ht);
	}


	// destroy
	//

	protected void localDestroy()
	{
		if (itsFonts != null) {
			itsFonts.clear();
			itsFonts = null;
		}
		if (itsFontDicts != null) {
			itsFontDicts.clear();
			itsFontDicts = null;
		}

		super.localDestroy();
	}
}
