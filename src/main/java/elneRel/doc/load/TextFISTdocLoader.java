package elneRel.doc.load;

import elneRel.FISTdimension;
import elneRel.FISTpropsObj;
import elneRel.doc.FISTdocPart;
import elneRel.doc.StdFISTdocViewPage;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecNoteUtils;
import elneRel.imaging.FISTfontRenderer;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTrasterUtils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

//***********************************************************************
//*  TextFISTdocLoader
//*    Loads plain text: the text is laid out into pages of vector text
//*  by FISTdocSpecNoteUtils.makeNotesPages. Any bytes without NULs or
//*  other stray control codes count as text, so this loader belongs
//*  after the binary formats. Settings (page sizes and margin in inches):
//*    doc.load.text.dpi, font_face, font_size (points), font_style
//*    (bold, italic, underline, strikeout), page_margin,
//*    min_page_width/min_page_height (the page size, 8.5 x 11) and
//*    max_page_width/max_page_height (the size up to which a page grows
//*    to hold its widest line and all lines; no growth if not set).
//***********************************************************************
public class TextFISTdocLoader extends BaseFISTdocLoader
{
	/** The number of leading bytes tested by bufIsCompatible. */
	private static final int TEST_BYTES = 4096;

	public TextFISTdocLoader()
	{
	}

	protected boolean bufIsCompatible(byte[] buf,int offset,int length)
	{
		// Only the first 4096 bytes are tested; control codes after them do not stop the load.
		int end = offset + Math.min(length,TEST_BYTES);
		for(int i = offset; i < end; i++)
		{
			int c = buf[i] & 0xFF;
			// tab, LF, FF, CR and the DOS end of file mark are the only control codes of text
			if((c < 0x20 && c != 9 && c != 10 && c != 12 && c != 13 && c != 26) || c == 0x7F)
				return(false);
		}
		return(true);
	}

	/**
	 * The text of the bytes: UTF-8 when they are valid UTF-8, else ISO-8859-1; tabs expanded, and a
	 * lone LF ending a line taken as CR LF (the page layout moves down on LF, back on CR).
	 */
	private static String decode(byte[] buf)
	{
		String text;
		try
		{
			// A decoder made by newDecoder reports malformed input, unlike new String, so invalid
			// UTF-8 reaches the ISO-8859-1 branch.
			text = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(buf)).toString();
			// A leading byte order mark is dropped so it is not laid out as a character.
			if(text.length() > 0 && text.charAt(0) == '\uFEFF')
				text = text.substring(1);
		}
		catch(CharacterCodingException e)
		{
			// ISO-8859-1 maps every byte to a char, so this branch cannot fail.
			text = new String(buf,Charset.forName("ISO-8859-1"));
		}
		StringBuffer sb = new StringBuffer();
		int col = 0;
		for(int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if(ch == '\t')
			{
				// Pads to the next multiple of 8: a tab at column 3 gives 5 spaces, one at column
				// 8 gives 8.
				do
				{
					sb.append(' ');
					col++;
				} while(col % 8 != 0);
				continue;
			}
			// Ctrl-Z ends the text; any bytes after it are dropped.
			if(ch == 26)
				break;
			if(ch == '\n' && (i == 0 || text.charAt(i - 1) != '\r'))
				sb.append('\r');
			sb.append(ch);
			// The column counts chars, so tab stops after wide or combining characters drift.
			col = (ch == '\n' || ch == '\r' || ch == '\f') ? 0 : col + 1;
		}
		return(sb.toString());
	}

	/** Inches to units, the max kept at no less than the min (and the min when not set). */
	private int getPageSize(String name,double min_default,double dpi,boolean max)
	{
		double inches = getEnvPropDouble("doc.load.text.min_page_" + name,min_default);
		if(max)
			inches = Math.max(inches,getEnvPropDouble("doc.load.text.max_page_" + name,inches));
		// Rounds to the nearest unit, e.g. 8.5 inches at 100 dpi is 850.
		return((int)(inches * dpi + 0.5));
	}

	protected void mainDocLoad(FISTpropsObj props)
	{
		setFileExt("TXT");
		props.addStringProp("File Format","Text");
		byte[] buf = readSingleBuf();
		if(buf == null)
		{
			addLoadError("no text");
			return;
		}
		String text = decode(buf);

		double dpi = getEnvPropDouble("doc.load.text.dpi",100.0);
		// The negated test also catches a NaN setting.
		if(!(dpi > 0.0))
			dpi = 100.0;
		String face = getEnvProp("doc.load.text.font_face");
		if(face == null)
			face = "Courier";
		int size = getEnvPropInt("doc.load.text.font_size",10);
		if(size <= 0)
			size = 10;
		int style = 0;
		String style_prop = getEnvProp("doc.load.text.font_style");
		if(style_prop != null)
		{
			style_prop = style_prop.toLowerCase();
			// Substring tests, so "bold italic" sets 1 + 2 = 3.
			if(style_prop.indexOf("bold") >= 0)
				style += 1;
			if(style_prop.indexOf("italic") >= 0)
				style += 2;
			if(style_prop.indexOf("underline") >= 0)
				style += 4;
			if(style_prop.indexOf("strikeout") >= 0)
				style += 8;
		}
		int border = (int)(getEnvPropDouble("doc.load.text.page_margin",0.5) * dpi + 0.5);

		// the page grows from its min size towards its max size to hold the text
		int width = getPageSize("width",8.5,dpi,false);
		int height = getPageSize("height",11.0,dpi,false);
		int max_width = getPageSize("width",8.5,dpi,true);
		int max_height = getPageSize("height",11.0,dpi,true);
		// The renderer is made only when a page may grow.
		if(max_width > width || max_height > height)
		{
			FISTfontRenderer rend = FISTrasterUtils.newFontRenderer(dpi);
			if(rend != null)
			{
				rend.incRef();
				rend.setFontFace(face);
				rend.setFontStyle(style);
				rend.setPointSize(size,1.0);
				// The -1 limit keeps trailing empty lines, so they count toward the height.
				String[] lines = text.split("\r\n|\r|\n|\f",-1);
				double widest = 0.0;
				for(int i = 0; i < lines.length; i++)
					widest = Math.max(widest,rend.getStringWidth(lines[i]));
				// Width is the widest line plus one unit and both margins, capped at the max and
				// never below the min.
				width = Math.max(width,Math.min(max_width,(int)Math.ceil(widest) + 1 + 2 * border));
				height = Math.max(height,Math.min(max_height,
					(int)Math.ceil((lines.length + 1) * rend.getLineHeight()) + 2 * border));
				// Releases the reference taken by incRef.
				rend.decRef(1);
			}
		}

		FISTdocSpecNote note = new FISTdocSpecNote();
		note.setText(text);
		FISTgraphic[] pages = FISTdocSpecNoteUtils.makeNotesPages(
			new FISTdocSpecNote[] {note},dpi,width,height,face,style,size,border);
		note.destroy();
		if(pages == null)
		{
			addLoadError("text could not be laid out");
			return;
		}
		// Views are declared only after the layout succeeds.
		usesViews();
		for(int i = 0; i < pages.length; i++)
		{
			FISTdocPart part = addGraphic(pages[i]);
			StdFISTdocViewPage page = new StdFISTdocViewPage();
			page.setPageDPI(dpi);
			// Every page gets the same size, the grown one when it grew.
			page.setPageDim(new FISTdimension(width,height));
			page.addPagePart(part,null);
			addPage(page);
		}
	}
}
