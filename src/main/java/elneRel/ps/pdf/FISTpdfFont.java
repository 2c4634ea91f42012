/*
 * Builds what is needed to draw a PDF font resource's text: its base and subtype names, a
 * code-to-unicode encoding, a glyph-name character set and a font object. A simple font starts
 * from a base encoding, which is the named one, the dictionary's BaseEncoding, or StandardEncoding
 * for any font but Symbol and ZapfDingbats; its Differences are then laid over it. A ToUnicode
 * map, when present, wraps the result. An embedded FontFile or FontFile3 program is loaded when
 * the reader's fonts are StdFISTpsFonts, and otherwise the font is looked up by name. apply puts
 * the font, its size and its encoding on a destination, and getProps reports the name, type and
 * embedded flag.
 */
package elneRel.ps.pdf;

import elneRel.DiffFISTcharEncoding;
import elneRel.FISTcharEncoding;
import elneRel.FISTpropsObj;
import elneRel.StdFISTcharEncoding;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.StdFISTfontCharacterSet;
import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsFonts;
import elneRel.ps.FISTpsUtils;
import elneRel.ps.PdfReader;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * A font resource of a page: its base font name, encoding (codes to glyph names and to unicode)
 * and the font object that draws it, from the reader's base fonts (the standard names and
 * embedded Type 1 or CFF programs).
 */
public class FISTpdfFont
{
	private String itsName;
	private String itsSubtype;
	/**
	 * True only for the Type0 subtype. It selects the composite branch in the constructor, and
	 * isCid reports it.
	 */
	private boolean itsCid;
	private boolean itsEmbedded;
	/**
	 * Stays null when no base encoding, Differences or ToUnicode applies. In that case apply sets
	 * no text encoding.
	 */
	private FISTcharEncoding itsEncoding = null;
	private FISTfontCharacterSet itsCharSet = null;
	private FISTfont itsFont = null;

	public FISTpdfFont(Hashtable dict, PdfReader r)
	{
		itsName = r.getName(dict, "BaseFont");
		itsSubtype = r.getName(dict, "Subtype");
		itsCid = "Type0".equals(itsSubtype);

		Hashtable desc = r.getDict(dict, "FontDescriptor");
		Object encoding = r.getResolved(dict, "Encoding");

		if (itsCid)
		{
			// A composite font's encoding is read only when it is given by name. This branch never
			// sets the char set.
			if (encoding instanceof String) itsEncoding = r.getEncodingToUnicode((String)encoding);
			elneRel.ps.FISTpsArray desc_fonts = r.getArray(dict, "DescendantFonts");
			Hashtable cid_font = r.getDict(desc_fonts, 0);
			// The descriptor, and so any embedded program, comes from the first descendant font
			// when that dictionary resolves; otherwise the top-level descriptor is kept.
			if (cid_font != null) desc = r.getDict(cid_font, "FontDescriptor");
		}
		else
		{
			String base = null;
			if (encoding instanceof String) base = (String)encoding;
			else if (encoding instanceof Hashtable) base = r.getName((Hashtable)encoding, "BaseEncoding");
			// With no base, Symbol and ZapfDingbats keep a null char set and encoding unless
			// Differences build them.
			if (base == null) base = ("Symbol".equals(itsName) || "ZapfDingbats".equals(itsName)) ? null : "StandardEncoding";
			if (base != null)
			{
				itsCharSet = r.getEncodingCharSet(base);
				itsEncoding = r.getEncodingToUnicode(base);
			}
			FISTpsArray diffs = (encoding instanceof Hashtable) ? r.getArray((Hashtable)encoding, "Differences") : null;
			if (diffs != null)
			{
				// a code, then names for it and the codes after it; names not in the Latin sets keep the base unicode
				StdFISTfontCharacterSet cs = (itsCharSet != null) ? (StdFISTfontCharacterSet)itsCharSet : new StdFISTfontCharacterSet();
				DiffFISTcharEncoding de = new DiffFISTcharEncoding((itsEncoding != null) ? itsEncoding : new StdFISTcharEncoding(false));
				List names = Arrays.asList(FISTpsUtils.getEncodingNames("StandardEncoding"));
				int[] unicodes = FISTpsUtils.getEncodingUnicodes("StandardEncoding");
				int code = 0;
				// A number only resets code, while each name is stored at code and then advances
				// it. For example, [32 /space /exclam 65 /A] maps 32 to space, 33 to exclam and 65
				// to A.
				for (int i = 0; i < diffs.length(); i++)
				{
					Object o = r.getResolved(diffs, i);
					if (o instanceof Number) code = ((Number)o).intValue();
					else if (o instanceof String)
					{
						cs.addCharacter(code, (String)o);
						int n = names.indexOf(o);
						// The StandardEncoding name and unicode arrays run in parallel. A name
						// that is not in that list still gets a glyph entry, but its code keeps
						// the base unicode.
						if (n >= 0) de.addDiff(code, unicodes[n]);
						code++;
					}
				}
				itsCharSet = cs;
				itsEncoding = de;
			}
		}

		Object to_unicode = r.getResolved(dict, "ToUnicode");
		// ToUnicode is applied last, so it wraps whatever encoding the steps above produced and
		// replaces it.
		if (to_unicode != null) itsEncoding = FISTpdfCmap.sNew(to_unicode, r).getUnicodeCmap(itsEncoding);

		FISTpdfStream program = null;
		if (desc != null)
		{
			Object o = r.getResolved(desc, "FontFile");
			// FontFile is preferred, and FontFile3 is tried only when FontFile does not resolve to
			// a stream.
			if (!(o instanceof FISTpdfStream)) o = r.getResolved(desc, "FontFile3");
			if (o instanceof FISTpdfStream) program = (FISTpdfStream)o;
		}
		itsEmbedded = (program != null);

		FISTpsFonts fonts = r.getBaseFonts();
		if (fonts != null)
		{
			if (program != null && fonts instanceof elneRel.ps.StdFISTpsFonts)
			{
				elneRel.ByteFISTreader in = r.open(program);
				if (in != null)
				{
					// True only when the chosen program is the object found under FontFile3, which
					// makes getEmbeddedFont read it as CFF.
					boolean cff = r.getResolved(desc, "FontFile3") == program;
					itsFont = ((elneRel.ps.StdFISTpsFonts)fonts).getEmbeddedFont(in, cff, itsCharSet, itsEncoding);
					r.close(in);
				}
			}
			// Falls back to a lookup by base name in these cases: there is no program, the fonts
			// are not StdFISTpsFonts, the stream does not open, or the embedded load gives null.
			if (itsFont == null) itsFont = fonts.getFont(itsName, null, itsEncoding, itsCharSet);
		}
	}

	public String getName()
	{
		return itsName;
	}

	public boolean isCid()
	{
		return itsCid;
	}

	/**
	 * Makes this font (or, without a font object, its face by name) current at size.
	 */
	public void apply(FISTgraphicDest dest, double size)
	{
		if (itsFont != null)
			dest.setFont(itsFont);
		else if (itsName != null)
			dest.fontFace(itsName);
		dest.fontSize(40, size);
		if (itsEncoding != null) dest.textEncoding(itsEncoding);
	}

	public void getProps(FISTpropsObj props)
	{
		if (itsName != null) props.setProp("name", itsName);
		if (itsSubtype != null) props.setProp("type", itsSubtype);
		props.addBooleanProp("embedded", itsEmbedded);
	}
}
