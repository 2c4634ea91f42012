package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.ByteFISTreader;
import elneRel.FISTcharEncoding;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTfontSpec;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTfont;

/**
 * The fonts a PDF names: the standard 14 through the system font renderers (by face and style),
 * embedded Type 1 programs through Type1FontReader.
 */
public class StdFISTpsFonts extends BaseFIST implements FISTpsFonts
{
	private static final String[] STD_NAMES = {
		"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
		"Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
		"Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
		"Symbol", "ZapfDingbats"};
	private static final String[] STD_FACES = {
		"Helvetica", "Helvetica", "Helvetica", "Helvetica",
		"TimesRoman", "TimesRoman", "TimesRoman", "TimesRoman",
		"Courier", "Courier", "Courier", "Courier",
		"Symbol", "ZapfDingbats"};

	private SharedFISTfonts itsShared = new SharedFISTfonts();

	public StdFISTpsFonts()
	{
		ref(itsShared);
	}

	/**
	 * The face and style of a font name; subset prefixes ("ABCDEF+") and ",Bold" style suffixes
	 * are understood.
	 */
	private static Object[] faceStyle(String name)
	{
		// Only a '+' at index 6 marks a subset prefix: "ABCDEF+Arial" loses it, while "AB+Arial"
		// keeps it.
		int plus = name.indexOf('+');
		if (plus == 6) name = name.substring(plus + 1);
		int style = FISTgraphicDest.FONT_PLAIN;
		String lower = name.toLowerCase();
		// Matched anywhere in the name and in any case, so "Times-BoldItalic" gives bold and
		// italic.
		if (lower.indexOf("bold") >= 0) style |= FISTgraphicDest.FONT_BOLD;
		if (lower.indexOf("italic") >= 0 || lower.indexOf("oblique") >= 0) style |= FISTgraphicDest.FONT_ITALIC;
		String face = name;
		// The standard 14 names map to their faces; other names pass through unchanged.
		for (int i = 0; i < STD_NAMES.length; i++)
		{
			if (STD_NAMES[i].equals(name)) face = STD_FACES[i];
		}
		// The face is cut at the first comma, or failing that at the first hyphen: "Arial,Bold"
		// gives "Arial" and "Foo-Bar" gives "Foo". A separator at index 0 causes no cut.
		int cut = face.indexOf(',');
		if (cut < 0) cut = face.indexOf('-');
		if (cut > 0) face = face.substring(0, cut);
		return new Object[] {face, Integer.valueOf(style)};
	}

	public FISTfont getFont(FISTfontSpec spec, FISTcharEncoding encoding)
	{
		return getFont(null, spec, encoding, null);
	}

	public FISTfont getFont(FISTfontSpec spec, FISTcharEncoding encoding, FISTfontCharacterSet charSet)
	{
		return getFont(null, spec, encoding, charSet);
	}

	public FISTfont getFont(String name, FISTfontSpec spec, FISTcharEncoding encoding)
	{
		return getFont(name, spec, encoding, null);
	}

	/**
	 * A system font for the name, or null when there is none (the name then stands as the face).
	 */
	public FISTfont getFont(String name, FISTfontSpec spec, FISTcharEncoding encoding, FISTfontCharacterSet charSet)
	{
		// itsShared is null after destroy.
		if (name == null || itsShared == null) return null;
		Object[] fs = faceStyle(name);
		return itsShared.getMakeSystemFont(spec, (String)fs[0], false, ((Integer)fs[1]).intValue());
	}

	/**
	 * A font from an embedded font program (Type 1, or CFF when cff is set), drawing its glyph
	 * outlines; null when the program holds no font.
	 */
	public FISTfont getEmbeddedFont(ByteFISTreader in, boolean cff, FISTfontCharacterSet charSet, FISTcharEncoding encoding)
	{
		Type1Font t1 = null;
		BaseFISTpsReader reader;
		if (cff)
		{
			Type1CFontReader cr = new Type1CFontReader(in);
			String[] names = cr.getFontNames();
			// Only the first font in the program is used.
			if (names != null) t1 = cr.getFont(names[0]);
			reader = cr;
		}
		else
		{
			Type1FontReader tr = new Type1FontReader(in);
			String[] names = tr.getFontNames();
			if (names != null) t1 = tr.getFont(names[0]);
			reader = tr;
		}
		if (t1 == null)
		{
			// Without a font the reader is destroyed here; otherwise the glyph set holds it.
			reader.destroy();
			return null;
		}
		// Falls back to the font's own character set.
		if (charSet == null) charSet = t1.getCharacterSet();
		StdFISTpsFontGlyphs glyphs = new StdFISTpsFontGlyphs(t1, reader);
		StdFISTfont font = new StdFISTfont(charSet, glyphs);
		font.setEncoding(encoding);
		// Held by ref, like the shared fonts in the constructor.
		ref(font);
		return font;
	}

	protected void localDestroy()
	{
		itsShared = null;
		super.localDestroy();
	}
}
