/*
 * Static lookups shared by the PostScript and PDF readers. Three single-byte encodings share one
 * glyph name list and one Unicode list, and each has its own code array parallel to both, so index
 * i gives a glyph name, its Unicode value and its byte code in that encoding. getCodes picks the
 * code array by encoding name, and the three public getters all return null for any other name, so
 * a caller can test one and rely on the others. The character tests are plain byte checks, and
 * getXform turns a six-entry matrix array into the 9-element form made by FISTmatrixUtils.
 */
package elneRel.ps;

import elneRel.FISTmatrixUtils;

/**
 * Static helpers of the PostScript and PDF readers: character classes, hex digits, matrices and
 * the standard Latin text encodings (StandardEncoding, WinAnsiEncoding, MacRomanEncoding).
 */
public class FISTpsUtils
{
	// glyph names, their unicodes and their codes in each encoding (-1: not in it)
	private static final String[] NAMES = {
		"space","exclam","quotedbl","numbersign","dollar","percent","ampersand","quoteright",
		"parenleft","parenright","asterisk","plus","comma","hyphen","period","slash",
		"zero","one","two","three","four","five","six","seven",
		"eight","nine","colon","semicolon","less","equal","greater","question",
		"at","A","B","C","D","E","F","G",
		"H","I","J","K","L","M","N","O",
		"P","Q","R","S","T","U","V","W",
		"X","Y","Z","bracketleft","backslash","bracketright","asciicircum","underscore",
		"quoteleft","a","b","c","d","e","f","g",
		"h","i","j","k","l","m","n","o",
		"p","q","r","s","t","u","v","w",
		"x","y","z","braceleft","bar","braceright","asciitilde","quotesingle",
		"grave","exclamdown","cent","sterling","fraction","yen","florin","section",
		"currency","quotedblleft","guillemotleft","guilsinglleft","guilsinglright","fi","fl","endash",
		"dagger","daggerdbl","periodcentered","paragraph","bullet","quotesinglbase","quotedblbase","quotedblright",
		"guillemotright","ellipsis","perthousand","questiondown","acute","circumflex","tilde","macron",
		"breve","dotaccent","dieresis","ring","cedilla","hungarumlaut","ogonek","caron",
		"emdash","AE","ordfeminine","Lslash","Oslash","OE","ordmasculine","ae",
		"dotlessi","lslash","oslash","oe","germandbls","Euro","Scaron","Zcaron",
		"scaron","trademark","zcaron","Ydieresis","brokenbar","copyright","logicalnot","registered",
		"degree","plusminus","twosuperior","threesuperior","mu","onesuperior","onequarter","onehalf",
		"threequarters","Agrave","Aacute","Acircumflex","Atilde","Adieresis","Aring","Ccedilla",
		"Egrave","Eacute","Ecircumflex","Edieresis","Igrave","Iacute","Icircumflex","Idieresis",
		"Eth","Ntilde","Ograve","Oacute","Ocircumflex","Otilde","Odieresis","multiply",
		"Ugrave","Uacute","Ucircumflex","Udieresis","Yacute","Thorn","agrave","aacute",
		"acircumflex","atilde","adieresis","aring","ccedilla","egrave","eacute","ecircumflex",
		"edieresis","igrave","iacute","icircumflex","idieresis","eth","ntilde","ograve",
		"oacute","ocircumflex","otilde","odieresis","divide","ugrave","uacute","ucircumflex",
		"udieresis","yacute","thorn","ydieresis",
	};

	/**
	 * Unicode value of the glyph at the same index in NAMES; for example, index 0 is space and
	 * holds 0x0020.
	 */
	private static final int[] UNICODES = {
		0x0020,0x0021,0x0022,0x0023,0x0024,0x0025,0x0026,0x2019,0x0028,0x0029,
		0x002A,0x002B,0x002C,0x002D,0x002E,0x002F,0x0030,0x0031,0x0032,0x0033,
		0x0034,0x0035,0x0036,0x0037,0x0038,0x0039,0x003A,0x003B,0x003C,0x003D,
		0x003E,0x003F,0x0040,0x0041,0x0042,0x0043,0x0044,0x0045,0x0046,0x0047,
		0x0048,0x0049,0x004A,0x004B,0x004C,0x004D,0x004E,0x004F,0x0050,0x0051,
		0x0052,0x0053,0x0054,0x0055,0x0056,0x0057,0x0058,0x0059,0x005A,0x005B,
		0x005C,0x005D,0x005E,0x005F,0x2018,0x0061,0x0062,0x0063,0x0064,0x0065,
		0x0066,0x0067,0x0068,0x0069,0x006A,0x006B,0x006C,0x006D,0x006E,0x006F,
		0x0070,0x0071,0x0072,0x0073,0x0074,0x0075,0x0076,0x0077,0x0078,0x0079,
		0x007A,0x007B,0x007C,0x007D,0x007E,0x0027,0x0060,0x00A1,0x00A2,0x00A3,
		0x2044,0x00A5,0x0192,0x00A7,0x00A4,0x201C,0x00AB,0x2039,0x203A,0xFB01,
		0xFB02,0x2013,0x2020,0x2021,0x00B7,0x00B6,0x2022,0x201A,0x201E,0x201D,
		0x00BB,0x2026,0x2030,0x00BF,0x00B4,0x02C6,0x02DC,0x00AF,0x02D8,0x02D9,
		0x00A8,0x02DA,0x00B8,0x02DD,0x02DB,0x02C7,0x2014,0x00C6,0x00AA,0x0141,
		0x00D8,0x0152,0x00BA,0x00E6,0x0131,0x0142,0x00F8,0x0153,0x00DF,0x20AC,
		0x0160,0x017D,0x0161,0x2122,0x017E,0x0178,0x00A6,0x00A9,0x00AC,0x00AE,
		0x00B0,0x00B1,0x00B2,0x00B3,0x00B5,0x00B9,0x00BC,0x00BD,0x00BE,0x00C0,
		0x00C1,0x00C2,0x00C3,0x00C4,0x00C5,0x00C7,0x00C8,0x00C9,0x00CA,0x00CB,
		0x00CC,0x00CD,0x00CE,0x00CF,0x00D0,0x00D1,0x00D2,0x00D3,0x00D4,0x00D5,
		0x00D6,0x00D7,0x00D9,0x00DA,0x00DB,0x00DC,0x00DD,0x00DE,0x00E0,0x00E1,
		0x00E2,0x00E3,0x00E4,0x00E5,0x00E7,0x00E8,0x00E9,0x00EA,0x00EB,0x00EC,
		0x00ED,0x00EE,0x00EF,0x00F0,0x00F1,0x00F2,0x00F3,0x00F4,0x00F5,0x00F6,
		0x00F7,0x00F9,0x00FA,0x00FB,0x00FC,0x00FD,0x00FE,0x00FF,
	};

	/**
	 * StandardEncoding codes by NAMES index, where -1 marks a glyph the encoding lacks; that is
	 * why the tail of this array is all -1 while the other two tables still give codes there. Each
	 * code array has one entry per name, so all three are indexed the same way.
	 */
	private static final int[] STANDARD = {
		32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,
		48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,
		64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,
		80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,95,
		96,97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,
		112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,169,
		193,161,162,163,164,165,166,167,168,170,171,172,173,174,175,177,
		178,179,180,182,183,184,185,186,187,188,189,191,194,195,196,197,
		198,199,200,202,203,205,206,207,208,225,227,232,233,234,235,241,
		245,248,249,250,251,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,
	};

	/**
	 * WinAnsiEncoding codes by NAMES index; a code need not equal the Unicode value, as for
	 * quoteright at index 7, which holds 146 here and 0x2019 in UNICODES.
	 */
	private static final int[] WINANSI = {
		32,33,34,35,36,37,38,146,40,41,42,43,44,45,46,47,
		48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,
		64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,
		80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,95,
		145,97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,
		112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,39,
		96,161,162,163,-1,165,131,167,164,147,171,139,155,-1,-1,150,
		134,135,183,182,149,130,132,148,187,133,137,191,180,136,152,175,
		-1,-1,168,-1,184,-1,-1,-1,151,198,170,-1,216,140,186,230,
		-1,-1,248,156,223,128,138,142,154,153,158,159,166,169,172,174,
		176,177,178,179,181,185,188,189,190,192,193,194,195,196,197,199,
		200,201,202,203,204,205,206,207,208,209,210,211,212,213,214,215,
		217,218,219,220,221,222,224,225,226,227,228,229,231,232,233,234,
		235,236,237,238,239,240,241,242,243,244,245,246,247,249,250,251,
		252,253,254,255,
	};

	/**
	 * MacRomanEncoding codes by NAMES index, with -1 wherever this encoding has no such glyph.
	 */
	private static final int[] MACROMAN = {
		32,33,34,35,36,37,38,213,40,41,42,43,44,45,46,47,
		48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,
		64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,
		80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,95,
		212,97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,
		112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,39,
		96,193,162,163,218,180,196,164,219,210,199,220,221,222,223,208,
		160,224,225,166,165,226,227,211,200,201,228,192,171,246,247,248,
		249,250,172,251,252,253,254,255,209,174,187,-1,175,206,188,190,
		245,-1,191,207,167,-1,-1,-1,-1,170,-1,217,-1,169,194,168,
		161,177,-1,-1,181,-1,-1,-1,-1,203,231,229,204,128,129,130,
		233,131,230,232,237,234,235,236,-1,132,241,238,239,205,133,-1,
		244,242,243,134,-1,-1,136,135,137,139,138,140,141,143,142,144,
		145,147,146,148,149,-1,150,152,151,153,155,154,214,157,156,158,
		159,-1,-1,216,
	};

	public static boolean isWhitespace(int c)
	{
		// NUL counts as whitespace along with space, tab, line feed, carriage return and form
		// feed. A negative end-of-input value does not, so a loop that skips whitespace stops
		// there.
		return (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0);
	}

	/**
	 * Value of a hex digit, or -1.
	 */
	public static int hexNybble(int c)
	{
		// Gives 0 to 15, so 'B' yields 'B' - 'A' + 10 = 11; any other value, including a negative
		// one, yields -1 so that a caller can detect a non-digit.
		if (c >= '0' && c <= '9') return (c - '0');
		if (c >= 'a' && c <= 'f') return (c - 'a' + 10);
		if (c >= 'A' && c <= 'F') return (c - 'A' + 10);
		return (-1);
	}

	/**
	 * A PostScript matrix [a b c d e f] as a 9-element transform.
	 */
	public static double[] getXform(FISTpsArray array)
	{
		// Entries the array does not supply keep the values that makeIdentityXform gives.
		double[] m = FISTmatrixUtils.makeIdentityXform();
		// Target slots for a, b, c, d, e and f: read as a 3x3 stored row by row, a and b fill row
		// 0, c and d fill row 1, and the translation e and f fill row 2.
		int[] at = {0, 1, 3, 4, 6, 7};
		// A short array fills only its first slots, so [2 0 0 2] sets slots 0, 1, 3 and 4 and
		// leaves the translation at the identity values; entries past the sixth are ignored.
		for (int i = 0; i < 6 && i < array.length(); i++) {
			Object o = array.get(i);
			// A non-number entry is skipped rather than causing an error, so that slot keeps its
			// identity value; both integers and reals convert through Number.
			if (o instanceof Number) m[at[i]] = ((Number)o).doubleValue();
		}
		return (m);
	}

	private static int[] getCodes(String encoding)
	{
		// Returns the shared static array itself, so a caller that writes into it changes it for
		// every later lookup. A null or unrecognized name gives null, because equals on a literal
		// is false for null.
		if ("StandardEncoding".equals(encoding)) return (STANDARD);
		if ("WinAnsiEncoding".equals(encoding)) return (WINANSI);
		if ("MacRomanEncoding".equals(encoding)) return (MACROMAN);
		return (null);
	}

	/**
	 * Glyph names, parallel to getEncodingCodes and getEncodingUnicodes; null for an unknown
	 * encoding.
	 */
	public static String[] getEncodingNames(String encoding)
	{
		// All three encodings share NAMES; this check exists only so that an unknown encoding
		// returns null, as getEncodingCodes does.
		if (getCodes(encoding) == null) return (null);
		return (NAMES);
	}

	public static int[] getEncodingCodes(String encoding)
	{
		return (getCodes(encoding));
	}

	public static int[] getEncodingUnicodes(String encoding)
	{
		// One Unicode table serves every known encoding, as NAMES does; only the code array tells
		// the encodings apart.
		if (getCodes(encoding) == null) return (null);
		return (UNICODES);
	}
}
