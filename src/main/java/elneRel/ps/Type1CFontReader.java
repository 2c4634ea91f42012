/*
 * Collects the whole input into one byte array, then reads the CFF tables in their fixed order:
 * the header, the Name INDEX, the Top DICT INDEX, the String INDEX and the Global Subr INDEX. For
 * each font that has both a name and a Top DICT, it builds a Hashtable holding FontMatrix,
 * FontBBox, CharStrings and Private, and registers it under the font name. The raw bytes are
 * dropped once the constructor returns, so all parsing happens inside it. getFont then builds a
 * Type1CFontReaderFont for a name the first time it is asked for, and caches it.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;

import java.util.Hashtable;

/**
 * Reads a CFF (Type 1C / FontFile3) font program into font dictionaries like Type1FontReader's:
 * FontMatrix, FontBBox, CharStrings (glyph name to type 2 charstring) and Private (Subrs,
 * defaultWidthX, nominalWidthX); the global subroutines are kept apart (getGSubs).
 */
public class Type1CFontReader
extends BaseFISTpsReader
{
	// standard strings 0..228 (the ISOAdobe glyph names); higher standard strings are not named
	private static final String[] STD_STRINGS = (".notdef space exclam quotedbl numbersign dollar percent ampersand quoteright "
		+ "parenleft parenright asterisk plus comma hyphen period slash zero one two three four five six seven eight "
		+ "nine colon semicolon less equal greater question at A B C D E F G H I J K L M N O P Q R S T U V W X Y Z "
		+ "bracketleft backslash bracketright asciicircum underscore quoteleft a b c d e f g h i j k l m n o p q r s "
		+ "t u v w x y z braceleft bar braceright asciitilde exclamdown cent sterling fraction yen florin section "
		+ "currency quotesingle quotedblleft guillemotleft guilsinglleft guilsinglright fi fl endash dagger daggerdbl "
		+ "periodcentered paragraph bullet quotesinglbase quotedblbase quotedblright guillemotright ellipsis "
		+ "perthousand questiondown grave acute circumflex tilde macron breve dotaccent dieresis ring cedilla "
		+ "hungarumlaut ogonek caron emdash AE ordfeminine Lslash Oslash OE ordmasculine ae dotlessi lslash oslash "
		+ "oe germandbls onesuperior logicalnot mu trademark Eth onehalf plusminus Thorn onequarter divide brokenbar "
		+ "degree thorn threequarters twosuperior registered minus eth multiply threesuperior copyright Aacute "
		+ "Acircumflex Adieresis Agrave Aring Atilde Ccedilla Eacute Ecircumflex Edieresis Egrave Iacute Icircumflex "
		+ "Idieresis Igrave Ntilde Oacute Ocircumflex Odieresis Ograve Otilde Scaron Uacute Ucircumflex Udieresis "
		+ "Ugrave Yacute Ydieresis Zcaron aacute acircumflex adieresis agrave aring atilde ccedilla eacute "
		+ "ecircumflex edieresis egrave iacute icircumflex idieresis igrave ntilde oacute ocircumflex odieresis "
		+ "ograve otilde scaron uacute ucircumflex udieresis ugrave yacute ydieresis zcaron").split(" ");

	/**
	 * Non-null only while the constructor runs, so u8, offset and readIndex are usable only from
	 * parse.
	 */
	private byte[] itsData;
	/**
	 * Custom strings from the String INDEX; SID 391 is element 0.
	 */
	private String[] itsStrings = null;
	private FISTpsArray itsGSubs = null;
	/**
	 * Maps font name to its parsed dictionary, while itsFonts caches the Type1Font built from that
	 * dictionary.
	 */
	private Hashtable itsFontDicts = new Hashtable();
	private Hashtable itsFonts = new Hashtable();

	public Type1CFontReader(ByteFISTreader st)
	{
		elneRel.ByteFISTbuffer buf = new elneRel.ByteFISTbuffer();
		buf.addBytesFrom(st);
		itsData = buf.makeSingleArray();
		// Input of 4 bytes or fewer is not parsed, so no fonts are registered and getGSubs returns
		// null.
		if (itsData != null && itsData.length > 4) parse();
		itsData = null;
	}

	private int u8(int pos)
	{
		// Reads outside the data yield 0 instead of throwing, so bad offsets read as zeros.
		return (pos >= 0 && pos < itsData.length) ? (itsData[pos] & 0xff) : 0;
	}

	private int offset(int pos, int size)
	{
		int v = 0;
		// Big-endian; for example, size 2 over bytes 0x01 0x2C gives 300.
		for (int i = 0; i < size; i++) v = (v << 8) | u8(pos + i);
		return v;
	}

	/**
	 * Reads an INDEX at pos: its items as strings of bytes; the end position is left in end[0].
	 */
	private StringBuffer[] readIndex(int pos, int[] end)
	{
		// An empty INDEX is only its 2-byte count, so the next table starts right after it.
		int count = offset(pos, 2);
		if (count == 0)
		{
			end[0] = pos + 2;
			return new StringBuffer[0];
		}
		int osize = u8(pos + 2);
		// Offsets count from 1 relative to the byte before the data. For example, with count 2,
		// osize 1 and pos 10, the offsets sit at 13..15 and base is 10+3+3-1=15, so offset 1 is
		// byte 16.
		int base = pos + 3 + (count + 1) * osize - 1;
		StringBuffer[] items = new StringBuffer[count];
		for (int i = 0; i < count; i++)
		{
			int a = offset(pos + 3 + i * osize, osize);
			int b = offset(pos + 3 + (i + 1) * osize, osize);
			StringBuffer sb = new StringBuffer(Math.max(0, b - a));
			// Each byte is kept as a char 0..255, and copying stops at the end of the data.
			for (int k = a; k < b && base + k < itsData.length; k++) sb.append((char)u8(base + k));
			items[i] = sb;
		}
		// The last offset marks the end of the data, which is where the following table begins.
		end[0] = base + offset(pos + 3 + count * osize, osize);
		return items;
	}

	/**
	 * Reads a DICT: operator (escaped ones as 1200+n) to its operands.
	 */
	private Hashtable readDict(StringBuffer d)
	{
		Hashtable dict = new Hashtable();
		double[] ops = new double[48];
		int n = 0;
		for (int i = 0; i < d.length();)
		{
			int b0 = d.charAt(i++);
			// Bytes 0..21 are operators: the operands gathered so far are stored under the
			// operator and then cleared, and a repeated operator replaces the earlier value.
			if (b0 <= 21)
			{
				int op = b0;
				// For example, the escape bytes 12 7 (FontMatrix) are stored as 1207.
				if (b0 == 12) op = 1200 + d.charAt(i++);
				double[] v = new double[n];
				System.arraycopy(ops, 0, v, 0, n);
				dict.put(Integer.valueOf(op), v);
				n = 0;
				continue;
			}
			double val;
			// Byte 28 reads a signed 16-bit operand and byte 29 a 32-bit one, both big-endian.
			if (b0 == 28) { val = (short)((d.charAt(i) << 8) | d.charAt(i + 1)); i += 2; }
			else if (b0 == 29) { val = (d.charAt(i) << 24) | (d.charAt(i + 1) << 16) | (d.charAt(i + 2) << 8) | d.charAt(i + 3); i += 4; }
			else if (b0 == 30)
			{
				StringBuffer sb = new StringBuffer();
				// Nibbles 0-9 are digits, a is '.', b is 'E', c becomes "E-", e is '-' and f ends
				// the number; for example, nibbles 2 a 5 f give "2.5".
				String nib = "0123456789.EE?-";
				boolean done = false;
				while (!done && i < d.length())
				{
					int b = d.charAt(i++);
					for (int k = 0; k < 2; k++)
					{
						int nv = k == 0 ? b >> 4 : b & 15;
						if (nv == 15) { done = true; break; }
						sb.append(nv == 12 ? "E-" : String.valueOf(nib.charAt(nv)));
					}
				}
				// A real whose nibbles do not parse counts as 0.
				try { val = Double.parseDouble(sb.toString()); } catch (NumberFormatException e) { val = 0; }
			}
			else if (b0 >= 32 && b0 <= 246) val = b0 - 139;
			else if (b0 >= 247 && b0 <= 250) val = (b0 - 247) * 256 + d.charAt(i++) + 108;
			else if (b0 >= 251 && b0 <= 254) val = -(b0 - 251) * 256 - d.charAt(i++) - 108;
			else continue;
			// Operands beyond 48 are dropped.
			if (n < ops.length) ops[n++] = val;
		}
		return dict;
	}

	private double[] op(Hashtable dict, int op)
	{
		return (double[])dict.get(Integer.valueOf(op));
	}

	private String sid(int sid)
	{
		// SIDs 0..228 come from the table, SIDs from 391 up come from the String INDEX, and any
		// other SID gives null.
		if (sid < STD_STRINGS.length) return STD_STRINGS[sid];
		if (sid >= 391 && itsStrings != null && sid - 391 < itsStrings.length) return itsStrings[sid - 391];
		return null;
	}

	private FISTpsArray toArray(StringBuffer[] items)
	{
		FISTpsArray a = newArray(items.length);
		for (int i = 0; i < items.length; i++) a.set(i, items[i]);
		return a;
	}

	private void parse()
	{
		int[] end = new int[1];
		// Header byte 2 is the header size, so the Name INDEX starts there; each following INDEX
		// starts at the end[0] the previous read left.
		StringBuffer[] names = readIndex(u8(2), end);
		StringBuffer[] tops = readIndex(end[0], end);
		StringBuffer[] strings = readIndex(end[0], end);
		itsStrings = new String[strings.length];
		for (int i = 0; i < strings.length; i++) itsStrings[i] = strings[i].toString();
		itsGSubs = toArray(readIndex(end[0], end));

		// Only names that have a matching Top DICT become fonts.
		for (int f = 0; f < names.length && f < tops.length; f++)
		{
			Hashtable top = readDict(tops[f]);
			Hashtable font = new Hashtable();

			// 1207 is FontMatrix, defaulting to the 1/1000 scale, and 5 is FontBBox, defaulting to
			// all zeros.
			double[] m = op(top, 1207);
			if (m == null) m = new double[] {0.001, 0, 0, 0.001, 0, 0};
			double[] bb = op(top, 5);
			if (bb == null) bb = new double[4];
			push(m);
			font.put("FontMatrix", pop());
			push(bb);
			font.put("FontBBox", pop());

			double[] cs = op(top, 17);
			// Without a CharStrings offset (operator 17) the font is not registered at all.
			if (cs == null || cs.length == 0) continue;
			StringBuffer[] glyphs = readIndex((int)cs[0], end);

			// glyph names from the charset (glyph 0 is .notdef)
			String[] gnames = new String[glyphs.length];
			gnames[0] = ".notdef";
			double[] charset = op(top, 15);
			int cpos = charset != null && charset.length > 0 ? (int)charset[0] : 0;
			// Charset offsets 0..2 stand for predefined charsets, and every one of them is read
			// here as ISOAdobe.
			if (cpos > 2)
			{
				int format = u8(cpos);
				int g = 1;
				int p = cpos + 1;
				while (g < gnames.length)
				{
					// Format 0 gives one 2-byte SID per glyph.
					if (format == 0)
					{
						gnames[g++] = sid(offset(p, 2));
						p += 2;
					}
					else
					{
						// Formats 1 and 2 give ranges: a first SID plus a count of further glyphs
						// (1 byte in format 1, 2 in format 2); for example, first 34 with 2 left
						// names three glyphs, with SIDs 34, 35 and 36.
						int first = offset(p, 2);
						int left = format == 1 ? u8(p + 2) : offset(p + 2, 2);
						p += format == 1 ? 3 : 4;
						for (int k = 0; k <= left && g < gnames.length; k++) gnames[g++] = sid(first + k);
					}
				}
			}
			else
			{
				// the ISOAdobe charset: glyph i has standard string i
				for (int g = 1; g < gnames.length; g++) gnames[g] = sid(g);
			}

			Hashtable charstrings = new Hashtable();
			for (int g = 0; g < glyphs.length; g++)
			{
				// Glyphs whose SID has no name are left out, and when two glyphs share a name the
				// later one wins.
				if (gnames[g] != null) charstrings.put(gnames[g], glyphs[g]);
			}
			font.put("CharStrings", charstrings);

			// Operator 18 gives the Private DICT's size and then its offset.
			double[] priv = op(top, 18);
			if (priv != null && priv.length >= 2)
			{
				int psize = (int)priv[0];
				int poff = (int)priv[1];
				StringBuffer pd = new StringBuffer();
				for (int k = 0; k < psize; k++) pd.append((char)u8(poff + k));
				Hashtable pdict = readDict(pd);
				Hashtable privd = new Hashtable();
				double[] v = op(pdict, 20);
				if (v != null && v.length > 0) privd.put("defaultWidthX", Double.valueOf(v[0]));
				v = op(pdict, 21);
				if (v != null && v.length > 0) privd.put("nominalWidthX", Double.valueOf(v[0]));
				v = op(pdict, 19);
				// The Subrs offset is relative to the Private DICT; for example, Private at 1000
				// with Subrs 40 reads the INDEX at 1040.
				if (v != null && v.length > 0) privd.put("Subrs", toArray(readIndex(poff + (int)v[0], end)));
				font.put("Private", privd);
			}

			// A later font with the same name replaces the earlier one.
			registerFont(names[f].toString(), font);
		}
	}

	public FISTpsArray getGSubs()
	{
		return itsGSubs;
	}

	public String[] getFontNames()
	{
		// Returns null, not an empty array, when no font was registered.
		if (itsFontDicts.size() == 0) return null;
		String[] ars = new String[itsFontDicts.size()];
		int i = 0;
		// The names come in Hashtable key order.
		for (java.util.Enumeration e = itsFontDicts.keys(); e.hasMoreElements();) ars[i++] = (String)e.nextElement();
		return ars;
	}

	public Type1Font getFont(String s)
	{
		// Returns the same instance on each call for a name, and null for a name that was not
		// registered.
		Type1Font font = (Type1Font)itsFonts.get(s);
		if (font == null)
		{
			Hashtable dict = (Hashtable)itsFontDicts.get(s);
			if (dict != null)
			{
				font = new Type1CFontReaderFont(this, dict);
				itsFonts.put(s, font);
			}
		}
		return font;
	}

	public void registerFont(Object key, Hashtable ht)
	{
		itsFontDicts.put(key.toString(), ht);
	}

	protected void localDestroy()
	{
		itsFonts.clear();
		itsFontDicts.clear();
		itsGSubs = null;
		itsStrings = null;
		super.localDestroy();
	}
}
