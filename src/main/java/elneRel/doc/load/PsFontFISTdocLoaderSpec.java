/*
 * Reads the text of a font metrics file into a BasePsFontSpec. readMetrics splits the text into
 * lines and picks the setter by each line's first word. Char metric lines go to readChar, which
 * splits them into items at ';'. num reads every number, so a missing or bad value becomes 0 and
 * does not stop the load.
 */
package elneRel.doc.load;

import elneRel.ps.fonts.BasePsFontSpec;

import java.util.StringTokenizer;

//***********************************************************************
//*  PsFontFISTdocLoaderSpec
//*    The metrics of a font metrics (AFM) file: header keys, the char
//*  metrics (C/CH code, WX width, N name, B box) and the kern pairs.
//***********************************************************************
class PsFontFISTdocLoaderSpec
	extends BasePsFontSpec
{
	/**
	 * The underline values are kept here because each key comes on its own line and setUnderline
	 * needs both.
	 */
	private String itsFontName = null;
	private int itsUnderlinePosition = 0;
	private int itsUnderlineThickness = 0;

	//***************************************************************
	//*  the font's name, from FontName
	//***************************************************************
	String getFontName()
	{
		return(itsFontName);
	}

	/**
	 * Rounds the next token, so "-97.5" gives -97 and "abc" or no token gives 0.
	 */
	private static int num(StringTokenizer st)
	{
		if(!st.hasMoreTokens())
			return(0);
		try
		{
			return((int)Math.round(Double.parseDouble(st.nextToken())));
		}
		catch(NumberFormatException e)
		{
			return(0);
		}
	}

	//***************************************************************
	//*  readMetrics: one line of the file at a time
	//***************************************************************
	void readMetrics(String text)
	{
		// Empty tokens are dropped, so blank lines and CR LF pairs give no line.
		StringTokenizer lines = new StringTokenizer(text,"\r\n");
		while(lines.hasMoreTokens())
		{
			String line = lines.nextToken().trim();
			StringTokenizer st = new StringTokenizer(line," \t");
			if(!st.hasMoreTokens())
				continue;
			String key = st.nextToken();
			// The rest of the line is taken whole, so a name with spaces stays intact.
			if(key.equals("FontName"))
				itsFontName = line.substring(key.length()).trim();
			else if(key.equals("FontBBox"))
				setBBox(num(st),num(st),num(st),num(st));
			else if(key.equals("UnderlinePosition"))
				setUnderline(itsUnderlinePosition = num(st),itsUnderlineThickness);
			else if(key.equals("UnderlineThickness"))
				setUnderline(itsUnderlinePosition,itsUnderlineThickness = num(st));
			else if(key.equals("EncodingScheme"))
			{
				// Any other encoding scheme leaves the encoding as it is.
				if(st.hasMoreTokens() && st.nextToken().equals("AdobeStandardEncoding"))
					setAdobeStandardEncoding();
			}
			else if(key.equals("CapHeight"))
				setCapHeight(num(st));
			else if(key.equals("XHeight"))
				setXHeight(num(st));
			else if(key.equals("Ascender"))
				setAscender(num(st));
			else if(key.equals("Descender"))
				setDescender(num(st));
			else if(key.equals("StdHW"))
				setStdHW(num(st));
			else if(key.equals("StdVW"))
				setStdVW(num(st));
			else if(key.equals("C") || key.equals("CH"))
				readChar(line);
			else if(key.equals("KPX") && st.countTokens() >= 3)
				addKernPair(st.nextToken(),st.nextToken(),num(st));
		}
	}

	//***************************************************************
	//*  readChar: "C 65 ; WX 667 ; N A ; B 14 0 654 718 ;"
	//***************************************************************
	private void readChar(String line)
	{
		// -1 and null mean the item was not given.
		int code = -1;
		int width = -1;
		String name = null;
		int[] box = null;
		StringTokenizer items = new StringTokenizer(line,";");
		while(items.hasMoreTokens())
		{
			StringTokenizer st = new StringTokenizer(items.nextToken()," \t");
			if(!st.hasMoreTokens())
				continue;
			String key = st.nextToken();
			if(key.equals("C"))
				code = num(st);
			else if(key.equals("CH") && st.hasMoreTokens())
			{
				// "<41>" becomes "41", code 65. A bad hex value leaves the code at -1.
				String hex = st.nextToken().replace("<","").replace(">","");
				try
				{
					code = Integer.parseInt(hex,16);
				}
				catch(NumberFormatException e)
				{
				}
			}
			else if(key.equals("WX") || key.equals("W0X"))
				width = num(st);
			else if(key.equals("N") && st.hasMoreTokens())
				name = st.nextToken();
			else if(key.equals("B"))
				box = new int[] {num(st),num(st),num(st),num(st)};
		}
		// Width and box are kept by name, so a line without N is dropped. A line with C -1 still
		// gets its width and box, but no code.
		if(name == null)
			return;
		if(code >= 0)
			addCharacter(code,name);
		if(width >= 0)
			setCharacterWidth(name,width);
		if(box != null)
			setCharacterBBox(name,box[0],box[1],box[2],box[3]);
	}
}
