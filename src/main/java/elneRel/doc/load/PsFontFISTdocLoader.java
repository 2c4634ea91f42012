package elneRel.doc.load;

import elneRel.FISTpropsObj;
import elneRel.StdByteFISTreader;
import elneRel.imaging.FISTfont;
import elneRel.imaging.StdFISTfontCharacterSet;
import elneRel.ps.FISTpsArray;
import elneRel.ps.FISTpsUtils;
import elneRel.ps.StdFISTpsFonts;
import elneRel.ps.Type1FontReader;

//***********************************************************************
//*  PsFontFISTdocLoader
//*    Loads a PostScript font as a resource document: a Type 1 font
//*  program (PFA, or PFB with its segment headers) gives a font that
//*  draws its own glyphs; a font metrics (AFM) file gives the system
//*  font of its name with the file's metrics. The font is the doc's
//*  resource under the font's name.
//***********************************************************************
public class PsFontFISTdocLoader
	extends BaseFISTdocLoader
{
	/**
	 * The length test comes first so a short buffer is never read past its end.
	 */
	private static boolean startsWith(byte[] buf,int offset,int length,String s)
	{
		if(length < s.length())
			return(false);
		for(int i = 0; i < s.length(); i++)
		{
			if(buf[offset + i] != s.charAt(i))
				return(false);
		}
		return(true);
	}

	private static boolean isPfb(byte[] buf,int offset,int length)
	{
		// The byte is masked because Java bytes are signed: 0x80 would read as -128. A segment
		// type of 1 marks the first, text segment.
		return(length >= 2 && (buf[offset] & 0xFF) == 0x80 && buf[offset + 1] == 1);
	}

	//***************************************************************
	//*  a Type 1 program starts with %!PS-AdobeFont or %!FontType1,
	//*    a PFB with its first segment header, metrics with
	//*    StartFontMetrics
	//***************************************************************
	protected boolean bufIsCompatible(byte[] buf,int offset,int length)
	{
		return(startsWith(buf,offset,length,"%!PS-AdobeFont")
			|| startsWith(buf,offset,length,"%!FontType1")
			|| startsWith(buf,offset,length,"StartFontMetrics")
			|| isPfb(buf,offset,length));
	}

	//***************************************************************
	//*  the font's /Encoding (an array of glyph names, or the
	//*    standard encoding) as codes to glyph names
	//***************************************************************
	private static StdFISTfontCharacterSet makeCharSet(Object encoding)
	{
		StdFISTfontCharacterSet cs = new StdFISTfontCharacterSet();
		if(encoding instanceof FISTpsArray)
		{
			FISTpsArray array = (FISTpsArray)encoding;
			for(int i = 0; i < array.length(); i++)
			{
				Object name = array.get(i);
				// The array index is the code; .notdef and non-name entries leave the code
				// unmapped.
				if(name instanceof String && !".notdef".equals(name))
					cs.addCharacter(i,(String)name);
			}
		}
		else
		{
			// Without an encoding array the standard encoding is used; names with a negative code
			// have no code and are skipped.
			String[] names = FISTpsUtils.getEncodingNames("StandardEncoding");
			int[] codes = FISTpsUtils.getEncodingCodes("StandardEncoding");
			for(int i = 0; names != null && codes != null && i < codes.length; i++)
			{
				if(codes[i] >= 0)
					cs.addCharacter(codes[i],names[i]);
			}
		}
		return(cs);
	}

	//***************************************************************
	//*  mainDocLoad
	//***************************************************************
	protected void mainDocLoad(FISTpropsObj props)
	{
		byte[] buf = readSingleBuf();
		if(buf == null || buf.length == 0)
		{
			addLoadError("font: no data");
			return;
		}
		StdFISTpsFonts fonts = new StdFISTpsFonts();
		ref(fonts);
		String name = null;
		FISTfont font = null;
		// The metrics key is tested first because an AFM file is text and has no font program.
		if(startsWith(buf,0,buf.length,"StartFontMetrics"))
		{
			setFileExt("afm");
			props.addStringProp("File Format","AFM");
			PsFontFISTdocLoaderSpec spec = new PsFontFISTdocLoaderSpec();
			ref(spec);
			// Each byte becomes the char of the same value, so no byte is lost or replaced by a
			// charset decode.
			char[] text = new char[buf.length];
			for(int i = 0; i < text.length; i++)
				text[i] = (char)(buf[i] & 0xFF);
			spec.readMetrics(new String(text));
			name = spec.getFontName();
			font = fonts.getFont(name,spec,null);
			deref(spec);
		}
		else
		{
			setFileExt(isPfb(buf,0,buf.length) ? "pfb" : "pfa");
			props.addStringProp("File Format","Type 1");
			Type1FontReader reader = new Type1FontReader(new StdByteFISTreader(buf));
			String[] names = reader.getFontNames();
			if(names != null)
			{
				// Only the first font of the program is loaded.
				name = names[0];
				StdFISTfontCharacterSet cs = makeCharSet(reader.get(reader.getFontDict(name),"Encoding"));
				// The character set is held only for the getEmbeddedFont call.
				ref(cs);
				font = fonts.getEmbeddedFont(new StdByteFISTreader(buf),false,cs,null);
				deref(cs);
			}
			reader.destroy();
		}
		// The name is null when an AFM file has no FontName line.
		if(name == null || font == null)
			addLoadError("font: no font found");
		else
		{
			props.addStringProp("Font Name",name);
			addResource(name,font);
		}
		deref(fonts);
	}
}
