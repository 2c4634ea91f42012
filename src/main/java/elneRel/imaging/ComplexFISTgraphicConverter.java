package elneRel.imaging;

import elneRel.FISTtextUtils;
import elneRel.IntFISTvector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts text commands with parameters into separate method calls.
 **/
public class ComplexFISTgraphicConverter
implements ComplexFISTgraphicDest {

	private FISTgraphicDest itsDest;
	private double itsTextPadding = 0;
	private Hashtable itsTextVars = null;
	
	private int itsBorderableX;
	private int itsBorderableY;
	private int itsBorderableWidth = -1;
	private int itsBorderableHeight = -1;

	public ComplexFISTgraphicConverter(FISTgraphicDest dest) {
		itsDest = dest;
	}

	protected int getLineHeight(FISTgraphicDest dest)
	{
		int result = 0;
		if (dest instanceof QueryFISTgraphicDest)
		{
			// measure a sample with ascenders and descenders, rounded up
			double[] xy = ((QueryFISTgraphicDest)dest).queryGetTextDimensions
				("WIyg");
			if (xy != null)
			{
				// Rounded up: 15.2 gives 16. Returns 0 when the destination cannot measure text.
				result = (int)xy[1];
				if (xy[1] > result)
					result++;
			}
		}
		return result;
	}

	protected int getAscent(FISTgraphicDest dest)
	{
		int result = 0;
		if (dest instanceof QueryFISTgraphicDest)
		{
			double[] xy = ((QueryFISTgraphicDest)dest).queryGetTextDimensions
				("WIyg");
			if (xy != null)
			{
				double d = xy[2];
				// If no ascent is reported, three quarters of the line height is used, so a height
				// of 16 gives 12.
				if (d <= 0)
					d = 3.0 * xy[1] / 4.0;
				result = (int)d;
				if (d > result)
					result++;
			}
		}
		return result;
	}

	/** Returns the number of pixels required to draw the supplied string. **/
	protected int stringWidth(FISTgraphicDest dest, String s)
	{
		int result = 0;
		if (dest instanceof QueryFISTgraphicDest)
		{
			double[] xy = ((QueryFISTgraphicDest)dest).queryGetTextDimensions
				(s);
			if (xy != null)
			{
 				// Rounded up so adjacent words never overlap: 10.2 gives 11.
 				result = (int)xy[0];
				if (xy[0] > result)
					result++;
			}
		}
		return result;
	}

	/**
	Parses a coded Vector, measuring or drawing the contents.
	Dot codes from the coded vector are converted to spaces.
	Implements wrapping of text while retaining styles; the wrap
	points are stored back into the Vector.
	**/
	protected void drawCodedVector
		(
		FISTgraphicDest dest,
		Vector v,
		int x,
		int top,
		int width,
		int height,
		int align,
		boolean wrap,
		// outputs
		int[] bounds,
		boolean write,			// true to write to the output device
		int[] hit,				// position of a line or word to hit-test
		int[] position			// position of text, left, top
		)
	{
		// measure the font
		int lineHeight = getLineHeight(dest);
		int ascent = getAscent(dest);

		// defaults:  no styles, not preformatted, no highlighter
		int bold			= 0;
		int italic			= 0;
		int underline		= 0;
		int strike			= 0;
		int inPreformatted	= 0;
		int inHighlighter	= 0;
		
		int len = v.size();

		if (wrap)
		{
			int newBold			= bold;
			int newItalic		= italic;
			int newUnderline	= underline;
			int newStrike		= strike;

			int i = 0;	// word start index in vector
			while (i < len)
			{
				boolean newFont = true;
				int lineWidth = 0;

				// Reset for each line, so the first word on a line is never wrapped. A word wider
				// than the width, or a line with no space code, overflows instead.
				int lastWordStart = -1;		// start of last word on line
				int breakBold			= newBold;
				int breakItalic			= newItalic;
				int breakUnderline		= newUnderline;
				int breakStrike			= newStrike;

				int j = i;	// word end index in vector
				while (j < len)
				{
					// loop over contents starting with one word
					boolean stop = false;	// newline, force new line

					String s = null;
					Object vo = v.elementAt(j);
					if (vo instanceof String)
					{
						s = (String)vo;
					}
					else if (vo instanceof Integer)
					{
						int style = ((Integer)vo).intValue();
						// Integer codes of 1000 and up are space padding of (code - 999)
						// characters: 1000 gives one space, 1002 gives three. They are also the
						// only places a line may be wrapped.
						if (style >= 1000)
						{
							// compute dot padding
							s = " ";
							for (int k = 1000; k < style; k++) {
								s += ' ';
							}
						
							// set restart location in case
							// we have to go back later
							lastWordStart = j;
							breakBold			= newBold;
							breakItalic			= newItalic;
							breakUnderline		= newUnderline;
							breakStrike			= newStrike;
						}
						else
						{
							switch(style) {
							case 10:	// new line
								j++;
								stop = true;
								break;
							case 11:	// automatic line break
								// A break left by an earlier wrap becomes a single space (1000)
								// and is measured again. Wrapping the same vector again at another
								// width therefore starts from unbroken text.
								vo = new Integer(1000);
								v.setElementAt(vo, j);	// turn it back into a space
								j--;					// and measure it again
								break;
							case 20:	// bold on
								newBold++;
								newFont = true;
								break;
							case 21:	// bold off
								newBold--;
								if (newBold < 0)
									newBold = 0;
								newFont = true;
								break;
							case 22:	// italic on
								newItalic++;
								newFont = true;
								break;
							case 23:	// italic off
								newItalic--;
								if (newItalic < 0)
									newItalic = 0;
								newFont = true;
								break;
							case 24:	// underline on
								newUnderline++;
								newFont = true;
								break;
							case 25:	// underline off
								newUnderline--;
								if (newUnderline < 0)
									newUnderline = 0;
								newFont = true;
								break;
							case 26:	// strike on
								newStrike++;
								newFont = true;
								break;
							case 27:	// strike off
								newStrike--;
								if (newStrike < 0)
									newStrike = 0;
								newFont = true;
								break;
							}
						}
					}

					if (s != null)
					{
						// set the correct style
						if (newFont)
						{
							// Set the style before measuring, since width depends on it. The mask
							// is bold 1, italic 2, underline 4 and strike 8, so bold plus
							// underline sends 5. Each style is a nesting count clamped at 0, and
							// the style applies while the count is above 0.
							dest.fontStyle(
								(newBold > 0 ? 1 : 0)
								+ (newItalic > 0 ?
									2 : 0)
								+ (newUnderline > 0 ?
									4 : 0)
								+ (newStrike > 0 ?
									8 : 0)
								);
							newFont = false;
						}

						// output a text string
						lineWidth += stringWidth(dest, s);
						// wrap at the word that most recently started
						if (lineWidth > width && lastWordStart >= 0)
						{
							// The space that began the last word becomes break code 11. Scanning
							// resumes just after it, with the styles restored to what they were at
							// that space, so the wrapped word starts the next line. The vector is
							// changed in place.
							vo = new Integer(11);
							v.setElementAt(vo, lastWordStart); // mark the line break
							j = lastWordStart;		// go back to word start
							newBold = breakBold;
							newItalic = breakItalic;
							newUnderline = breakUnderline;
							newStrike = breakStrike;
							j++;					// write the wrapped word
							stop = true;			// skip the wrapped word
						}
					}

					if (stop)
					{
						break;
					}
					j++;
				}
				i = j;
			}
		}

		// recompute number of lines after auto-lines were added
		int lines = 1;
		// There is one line plus one per new-line (10) or break (11) code. A trailing new-line
		// counts as an empty last line.
		for (int k = 0; k < len; k++)
		{
			Object vo = v.elementAt(k);
			if (vo instanceof Integer)
			{
				int style = ((Integer)vo).intValue();
				if (style == 10 || style == 11) {
					lines++;		// at least one line
				}
			}
		}

		// adjust the vertical
		int voffset = 0;
		// Alignment follows a 3 by 3 grid: 1-3 top, 4-6 middle, 7-9 bottom, and 1/4/7 left, 2/5/8
		// centre, 3/6/9 right. With a height of 100 and 3 lines of 20, the middle offset is 20 and
		// the bottom offset is 40. Offsets are clamped at 0, so text taller than the box hangs
		// below the top.
		switch (align) {
		case 4: case 5: case 6:
			voffset = (height - lines * lineHeight) / 2;
			break;
		case 7: case 8: case 9:
			voffset = height - lines * lineHeight;
			break;
		}
		if (voffset < 0)
			voffset = 0;

		// set a bounding rectangle to zero size at starting location
		if (bounds != null)
		{
			// Starts inverted, with left and top at their maximum and right and bottom at their
			// minimum, so each drawn word can only widen the rectangle.
			bounds[0] = x + width; // leftMax
			bounds[1] = top + height; // topMax
			bounds[2] = x; // rightMax
			bounds[3] = top; // bottomMax
		}

		// hit-testing structures.
		// variables names hX, hY hold items returned by hit-testing.
		int hY = -1;		// element index for hit-testing
		int hX = 0;			// letter index for hit-testing
		boolean gotLocation = false;

		// iterate output
		IntFISTvector marks = null;
		int i = 0;		// index to start of line element in vector
		while (i < len)
		{
			// loop over lines
			int j = i;
			int newBold			= bold;
			int newItalic		= italic;
			int newUnderline	= underline;
			int newStrike		= strike;
			int newPreformatted	= inPreformatted;
			int newHighlighter	= inHighlighter;
			boolean newFont		= true;	// new style to output
			int lineWidth = 0;

			while (j < len)
			{
				// loop over words
				boolean stop = false;	// newline, force new line

				String s = null;
				Object vo = v.elementAt(j);

				if (vo instanceof String)
				{
					s = (String)vo;
				}
				else if (vo instanceof Integer)
				{
					int style = ((Integer)vo).intValue();
					if (style >= 1000)
					{
						// compute dot padding
						s = " ";
						for (int k = 1000; k < style; k++)
						{
							s += ' ';
						}
					}
					else
					{
						switch (style)
						{
						case 10:	// new line
						case 11:	// automatic line break
							j++;
							stop = true;
							break;
						case 20:	// bold on
							newBold++;
							newFont = true;
							break;
						case 21:	// bold off
							newBold--;
							if (newBold < 0)
								newBold = 0;
							newFont = true;
							break;
						case 22:	// italic on
							newItalic++;
							newFont = true;
							break;
						case 23:	// italic off
							newItalic--;
							if (newItalic < 0)
								newItalic = 0;
							newFont = true;
							break;
						case 24:	// underline on
							newUnderline++;
							newFont = true;
							break;
						case 25:	// underline off
							newUnderline--;
							if (newUnderline < 0)
								newUnderline = 0;
							newFont = true;
							break;
						case 26:	// strike on
							newStrike++;
							newFont = true;
							break;
						case 27:	// strike off
							newStrike--;
							if (newStrike < 0)
								newStrike = 0;
							newFont = true;
							break;
						}
					}
				}

				if (s != null)
				{
					// set the correct style
					if (newFont)
					{
						dest.fontStyle
							(
							(newBold > 0 ? 1 : 0)
							+ (newItalic > 0 ? 2 : 0)
							+ (
							newUnderline > 0 ?
							4 : 0)
							+ (newStrike > 0 ? 8 : 0)
							);
						newFont = false;
					}

					// get the line width with the correct style
					int den = stringWidth(dest, s);
					lineWidth += den;
				}

				if (stop)
					break;
				j++;
			}

			// adjust horizontal
			int xoffset = 0;
			switch (align)
			{
			case 2: case 5: case 8:
				xoffset = (width - lineWidth) / 2;
				break;
			case 3: case 6: case 9:
				xoffset = width - lineWidth;
				break;
			}
			if (xoffset < 0)
			{
				xoffset = 0;
			}

			// set the right style
			newBold = bold;
			newItalic = italic;
			newUnderline = underline;
			newStrike = strike;
			newHighlighter	= inHighlighter;
			newFont = true;

			// set the bounding rect
			if (bounds != null && top + voffset < bounds[1])
				bounds[1] = top + voffset;

			// check for a line hit
			boolean gotHit = false;
			if (hit != null && hit[1] >= top + voffset &&
				hit[1] < top + voffset + lineHeight)
			{
				// On the hit line, hY starts at the line's first element index. It then counts
				// each element lying wholly left of the hit point.
				hY = i;
				gotHit = true;
			}

			// output the line elements
			int highlightX = 0;
			int highlightW = 0;
			int k = i;		// index to line element in vector
			while (k < j)
			{
				String s = null;
				int style = 0;
				Object vo = v.elementAt(k);
				if (vo instanceof String)
				{
					s = (String)vo;
				}
				else if (vo instanceof Integer)
				{
					style = ((Integer)vo).intValue();
					if (style >= 1000)
					{
						// compute dot padding
						s = " ";
						for (int l = 1000; l < style; l++) {
							s += ' ';
						}
					}
					else
					{
						switch (style) {
						case 20:	// bold on
							newBold++;
							newFont = true;
							break;
						case 21:	// bold off
							newBold--;
							if (newBold < 0) {
								newBold = 0;
							}
							newFont = true;
							break;
						case 22:	// italic on
							newItalic++;
							newFont = true;
							break;
						case 23:	// italic off
							newItalic--;
							if (newItalic < 0) {
								newItalic = 0;
							}
							newFont = true;
							break;
						case 24:	// underline on
							newUnderline++;
							newFont = true;
							break;
						case 25:	// underline off
							newUnderline--;
							if (newUnderline < 0) {
								newUnderline = 0;
							}
							newFont = true;
							break;
						case 26:	// strike on
							newStrike++;
							newFont = true;
							break;
						case 27:	// strike off
							newStrike--;
							if (newStrike < 0) {
								newStrike = 0;
							}
							newFont = true;
							break;
						case 40:	// preformatted on
							newPreformatted++;
							break;
						case 41:	// preformatted off
							newPreformatted--;
							if (newPreformatted < 0)
								newPreformatted = 0;
							break;
						case 100:	// mark at the current position
							if (write)
							{
								if (marks == null)
									marks = new IntFISTvector();
								// Marks are kept only when writing. Each one is drawn as a
								// vertical line the height of the line once the element that
								// recorded it is done.
								marks.addElement(x + xoffset);
							}
							break;

						case 110:	// highlighter on
							newHighlighter++;
							break;
						case 111:	// highlighter off
							newHighlighter--;
							if (newHighlighter < 0)
								newHighlighter = 0;
							break;
						}
					}
				}

				// On input, position[0] is an element index. It is replaced by the x of the
				// element and the top of its line. If the index is never reached, the code after
				// the loop reports x and the top following the last line.
				if (!gotLocation && position != null && k == position[0])
				{
					// put the correct location into the array
					position[0] = x + xoffset;
					position[1] = top + voffset;
					gotLocation = true;
				}

				if (s != null)
				{
					// set the correct style
					if (newFont)
					{
						dest.fontStyle(
							(newBold > 0 ? 1 : 0)
							+ (newItalic > 0 ?
								2 : 0)
							+ (newUnderline > 0 ?
								4 : 0)
							+ (newStrike > 0 ?
								8 : 0)
							);
						newFont = false;
					}

					// measure the word
					int den = stringWidth(dest, s);

					// extend the bounding rect
					if (bounds != null && x + xoffset < bounds[0])
						bounds[0] = x + xoffset;

					// update the hit-test index
					if (gotHit)
					{
						// having found the line, get the word nearest the left.
						if (hit[0] >= x + xoffset + den)
						{
							hY++;
						}
						else if (hit[0] >= x + xoffset)
						{
							// Counts the characters whose prefix ends at or before the hit x,
							// giving the letter index within the word that was hit.
							for (int l = 1; l <= s.length(); l++)
							{
								String ls = s.substring(0, l);
								if (hit[0] >= x + xoffset + stringWidth(dest, ls)) {
									hX++;
								}
							}
						}
					}

					if (write)
					{
						// write the output word
						dest.moveTo(x + xoffset, top + voffset + ascent);
						dest.strokeText(s, false);

						// chain highlighter areas
						if (newHighlighter > 0) {
							// A positive highlightW marks an open area. Adjacent highlighted words
							// join into one rectangle, which is filled when unhighlighted text or
							// the end of the line is reached.
							if (highlightW > 0) {
								highlightW = x + xoffset + den - highlightX;
							} else {
								highlightX = x + xoffset;
								highlightW = den;
							}
						} else if (highlightW > 0)		// flush last area
						{
							// store the modes
							dest.saveComposite(-1);
							dest.compositeMode(2);
							dest.saveBrush(-1);

							dest.brushColor
								(1, 0);
							dest.brushSolid();
							dest.fillRect(highlightX, top + voffset,
								highlightW, lineHeight);

							// restore the modes
							dest.loadBrush(-2);
							dest.loadComposite(-2);

							highlightW = 0;
						}
					}

					// update start of new word for the next element
					xoffset += den;

					// update the bounding rect
					if (bounds != null && x + xoffset > bounds[2]) {
						bounds[2] = x + xoffset;
					}
				}
				else if (gotHit && hit[0] >= x + xoffset)
				{
					// count non-text elements
					switch (style) {
					case 10:
					case 11:
						break;		// never count as a word
					default:
						hY++;			// count all other elements
					}
				}

				// draw any pending marks
				if (marks != null)
				{
					int sLen = marks.size();
					if (sLen > 0)
					{
						// store the modes
						dest.saveComposite(-1);
						dest.compositeMode(2);
						dest.savePen(-1);

						// draw marks at each location
						dest.penColor
							(1, 0);
						dest.penWidth(0, 1.0);
						for (int l = 0; l < sLen; l++)
						{
							int xm = (int)marks.elementAt(l);
							dest.strokeLine(xm, top + voffset,
								xm, top + voffset + lineHeight - 1);
						}

						// restore the modes
						dest.loadPen(-2);
						dest.loadComposite(-2);

						// continue with empty list
						marks.removeAllElements();
					}
				}

				k++;
			}

			// flush the last highlighter
			if (write)
			{
				if (highlightW > 0)
				{
					dest.saveComposite(-1);
					dest.compositeMode(2);
					dest.saveBrush(-1);

					dest.brushColor(1, 0);
					dest.brushSolid();
					dest.fillRect(highlightX, top + voffset,
						highlightW, lineHeight);

					// restore the modes
					dest.loadBrush(-2);
					dest.loadComposite(-2);
				}

				// end with dest correctly positioned for the next text
				dest.moveTo(x + xoffset, top + voffset);
			}

			i = j;
			top += lineHeight;

			// extend the bounding rect to include remaining lines
			if (bounds != null && top + voffset > bounds[3])
			{
				bounds[3] = top + voffset;
			}

			bold = newBold;
			italic = newItalic;
			underline = newUnderline;
			strike = newStrike;
			inPreformatted = newPreformatted;
			inHighlighter = newHighlighter;
			lines--;
		}

		// compute remaining bounds for blank lines
		if (bounds != null)
		{
			// Lines left over are empty trailing lines that were never iterated. They still add
			// their height to the bottom edge.
			if (lines > 0 && (top + lines * lineHeight + voffset > bounds[3]))
				bounds[3] = top + lines * lineHeight + voffset;
			// Edges become inclusive sizes. A left of 10 and a right of 50 gives a width of 41.
			bounds[2] -= bounds[0] - 1; // convert right edge to width
			bounds[3] -= bounds[1] - 1; // convert bottom edge to height
		}

		// report hit-testing result
		if (hit != null)
		{
			// The hit point was on no line. It is compared with the start of the last line to
			// choose index 0 or the end of the vector.
			if (hY < 0 && len > 0)
			{
				// no line found, so guess whether first or last
				if (hit[1] < top - lineHeight)
					hY = 0;
				else
					hY = len;
			}
			hit[0] = hY;
			hit[1] = hX;
		}

		// report position value
		if (position != null && !gotLocation)
		{
			// index not reached
			position[0] = x;
			position[1] = top + voffset;
		}
	}

	// complex requests

	protected void strokeVector(Vector v, int align, boolean fill)
	{
		if (v != null)
		{
			// use the shared code to write text at the current position
			// get the current position if there is one
			int x = 0;
			int top = 0;
			int direction = 1;
			if (itsDest instanceof QueryFISTgraphicDest)
			{
				double[] xy =
					((QueryFISTgraphicDest)itsDest).queryGetCurrentPosition();
				if (xy != null)
				{
					x = (int)(xy[0] + 0.5);
					top = (int)(xy[1] + 0.5);
				}
				if (!((QueryFISTgraphicDest)itsDest).queryGetTextPositiveY()) {
					direction = -1;
				}
			}
			// A dry run with zero width and height clamps every offset to 0, so the bounds give
			// the text's natural size measured from the current position.
			int[] rBounds = new int[4];

			// do a dry run to get the size of the fit
			drawCodedVector(itsDest, v, x, top, 0, 0, align, false, rBounds,
				false, null, null);
			int width = rBounds[2];
			int height = rBounds[3];
			if (width > 0 && height > 0)
			{
				// align the position if necessary
				switch (align) {
				case 2: case 5: case 8:
					x -= width / 2;
					break;
				case 3: case 6: case 9:
					x -= width;
					break;
				}
				switch (align) {
				case 4: case 5: case 6:
					// Vertical alignment is flipped when text y does not grow downward. For centre
					// alignment with a height of 40, top moves by 20 against the text direction.
					top -= direction * height / 2;
					break;
				case 7: case 8: case 9:
					top -= direction * height;
					break;
				}

				// fill any box with the brush
				if (fill)
				{
					int pad = 0;
					if (itsTextPadding > 0)
					{
						// Rounds half up, so 2.4 gives 2 and 2.5 gives 3.
						pad = (int)(itsTextPadding + 0.5);
					}
					itsDest.fillRect(x - pad, top - pad,
						width + 2 * pad, height + 2 * pad);
				}
			}
			// Recorded even when the size is 0, in which case cStrokeBorder draws nothing. A null
			// vector sets the width to -1 to disable the border.
			itsBorderableX = x;
			itsBorderableY = top;
			itsBorderableWidth = width;
			itsBorderableHeight = height;

			// draw the text
			drawCodedVector(itsDest, v, x, top, width, height, align, false,
				null, true, null, null);
		}
		else
		{
			itsBorderableWidth = -1;
		}
	}

	protected void strokeVector(Vector v, int x, int top, int w, int h,
		int align, boolean wrap, boolean fill)
	{
		if (v != null)
		{
			// get the real bounds
			int[] rBounds = new int[4];
			// With wrap set, this measuring run already writes break codes into v. The drawing run
			// below re-wraps from those codes.
			drawCodedVector(itsDest, v, x, top, w, h, align, wrap, (int[])rBounds,
				false, null, null);

			// set the cStrokeBorder() rect to the maximum possible border
			this.itsBorderableX = Math.min(x, rBounds[0]);
			// The border covers both the box and the text, because text can overflow the box
			// through clamped offsets or an unwrapped first word.
			this.itsBorderableY = Math.min(top, rBounds[1]);
			this.itsBorderableWidth =
				Math.max(x + w, rBounds[0] + rBounds[2]) - this.itsBorderableX;
				this.itsBorderableHeight =
					Math.max(top + h, rBounds[1] + rBounds[3]) - this.itsBorderableY;

				// fill any box with the brush
				if (fill && this.itsBorderableWidth > 0 && this.itsBorderableHeight > 0)
				{
					int pad = 0;
					if (itsTextPadding > 0)
					{
						pad = (int)(itsTextPadding + 0.5);
					}
					itsDest.fillRect(this.itsBorderableX - pad, this.itsBorderableY - pad,
						this.itsBorderableWidth + 2 * pad,
						this.itsBorderableHeight + 2 * pad);
				}

				drawCodedVector(itsDest, v, x, top, w, h, align, wrap, null, true, null, null);
		}
		else
		{
			// set the cStrokeBorder() rect to the passed rect
			this.itsBorderableX = x;
			this.itsBorderableY = top;
			this.itsBorderableWidth = w;
			this.itsBorderableHeight = h;
		}
	}

	public int[] getStyledVectorDims(Vector v, int align)
	{
		if (v != null)
		{
			int x = 0;
			int top = 0;
			if (itsDest instanceof QueryFISTgraphicDest)
			{
				double[] xy = ((QueryFISTgraphicDest)itsDest).queryGetCurrentPosition();
				if (xy != null)
				{
					x = (int)(xy[0] + 0.5);
					top = (int)(xy[1] + 0.5);
				}
			}
			int[] rBounds = new int[4];

			// do a dry run to get the size of the fit
			drawCodedVector(itsDest, v, x, top, 0, 0, align, false, rBounds,
				false, null, null);
			int w = rBounds[2];
			int h = rBounds[3];
			// Returns null for a null vector and for any zero or negative size.
			if (w > 0 && h > 0)
			{
				int[] sRet = new int[2];
				sRet[0] = w;
				sRet[1] = h;
				return sRet;
			}
		}
		return null;
	}

	public int[] getStyledVectorXY(Vector v, int align, int vX, int vY)
	{
		if (v != null)
		{
			// first of all, find the unconstrained size of the text
			int w = 0;
			int h = 0;
			int[] sRet = getStyledVectorDims(v, align);
			if (sRet != null)
			{
				w = sRet[0];
				h = sRet[1];
			}

			// now find the position of the element
			int[] pRet = new int[2];
			pRet[0] = vX;
			pRet[1] = vY;
			// Measured at origin 0,0 in a box of the natural size, so the result is relative. vY
			// is overwritten.
			drawCodedVector(itsDest, v, 0, 0, w, h, align, false, null, false, null, pRet);
			return pRet;
		}
		return null;
	}

	public int[] getStyledVectorPos(Vector v, int align, int vX, int vY)
	{
		if (v != null)
		{
			// first of all, find the unconstrained size of the text
			int w = 0;
			int h = 0;
			int[] sRet = getStyledVectorDims(v, align);
			if (sRet != null)
			{
				w = sRet[0];
				h = sRet[1];
			}

			// now we can do the hit test
			int[] hRet = new int[2];
			hRet[0] = vX;
			hRet[1] = vY;
			drawCodedVector(itsDest, v, 0, 0, w, h, align, false, null, false, hRet, null);
			// Returns the element index and the letter index, or null when no index was found.
			if (hRet[0] >= 0)
				return hRet;
		}
		return null;
	}

	public int getLineHeight()
	{
		return getLineHeight(itsDest);
	}

	// requests

	public void cTextPadding(int unit, double xy)
	{
		// convert xy to pixels
		double newPadding = itsTextPadding;
		switch (unit) {
		// Unit 10 multiplies by DPI and unit 20 by DPI / 2.54, so 1 at 254 DPI gives 100. An
		// unknown unit leaves the padding unchanged, and so does a DPI unit on a destination that
		// cannot be queried.
		case 0:		// pixels
			newPadding = xy;
			break;
		case 10:		// DPI
			if (itsDest instanceof QueryFISTgraphicDest)
				newPadding = xy * ((QueryFISTgraphicDest)itsDest).queryGetDPI();
			break;
		case 20:		// DPI / 2.54
			if (itsDest instanceof QueryFISTgraphicDest)
				newPadding = xy *
					((QueryFISTgraphicDest)itsDest).queryGetDPI() / 2.54;
			break;
		}

		// set the changed padding
		if (newPadding != itsTextPadding)
		{
			itsTextPadding = newPadding;
		}
	}

	public void cFontSizeStyledText(String s, int width, int height, int align)
	{
		// convert to coded form and scale the font
		Vector v = FISTtextUtils.makeStyledVector(s);
		if (v == null)
			return;

		// set the starting size
		int trySize = 12;
		itsDest.fontSize(1, trySize);
		int[] trial = getStyledVectorDims(v, align);

		// get out if the size cannot be determined
		if (trial == null)
			return;

		// if fitted, try for the largest fit in chunks of 12
		if (trial[0] < width && trial[1] < height)
		{
			// Grows in steps of 12 up to 144. When a step overshoots, sizes are tried one at a
			// time from the last size that fitted, and the last fitting size is kept. An exact fit
			// stops early. If 144 still fits, 144 stays.
			for (int step = 12; step < 12 * 12; step += 12)
			{
				itsDest.fontSize(1, step + 12);
				trial = getStyledVectorDims(v, align);
				if (trial == null || trial[0] > width || trial[1] > height)
				{
					// the chunk was too large, so grow one size at a time
					for (int size = step + 1; size < step + 12; size++)
					{
						itsDest.fontSize(1, size);
						trial = getStyledVectorDims(v, align);
						if (trial == null || trial[0] > width || trial[1] > height)
						{
							itsDest.fontSize(1, size - 1);
							return;
						}
						if (trial[0] == width && trial[1] == height)
							return;
					}
					return;
				}
				if (trial[0] == width && trial[1] == height)
					return;
			}
		}
		else if (trial[0] > width || trial[1] > height)
		{
			// try for the largest fit in decremented sizes
			boolean fitting = false;
			// Shrinks one size at a time until the text fits or the size reaches 1. An
			// unmeasurable result counts as fitting. When one side exactly matches and the other
			// is smaller, neither branch runs and the size stays 12.
			while (!fitting && --trySize > 0)
			{
				itsDest.fontSize(1, trySize);
				trial = getStyledVectorDims(v, align);
				fitting = (trial == null ||
					(trial[0] <= width && trial[1] <= height));
			}
		}
	}

	public void cSetTextVar(String name, String value) {
		if (itsTextVars == null) {
			itsTextVars = new Hashtable();
		}
		// Hashtable rejects a null name or value with a NullPointerException.
		itsTextVars.put(name, value);
	}

	public void cStrokeText(String s, int align, boolean fill) {
		Vector v = FISTtextUtils.makeVector(s);
		strokeVector(v, align, fill);
	}
	public void cStrokeStyledText(String s, int align, boolean fill) {
		Vector v = FISTtextUtils.makeStyledVector(s);
		strokeVector(v, align, fill);
	}
	public void cStrokeStyledVarText(String s, int align, boolean fill) {
		// Substitution runs only after at least one variable has been set.
		if (itsTextVars != null) {
			s = FISTtextUtils.substitute(s, itsTextVars, null);
		}
		cStrokeStyledText(s, align, fill);
	}
	public void cStrokeText(String s, int x, int top, int w, int h,
		int align, boolean wrap, boolean fill)
	{
		Vector v = FISTtextUtils.makeVector(s);
		strokeVector(v, x, top, w, h, align, wrap, fill);
	}
	public void cStrokeStyledText(String s, int x, int top, int w, int h,
		int align, boolean wrap, boolean fill)
	{
		Vector v = FISTtextUtils.makeStyledVector(s);
		strokeVector(v, x, top, w, h, align, wrap, fill);
	}
	public void cStrokeStyledVarText(String s, int x, int top, int w, int h,
		int align, boolean wrap, boolean fill)
	{
		if (itsTextVars != null) {
			s = FISTtextUtils.substitute(s, itsTextVars, null);
		}
		cStrokeStyledText(s, x, top, w, h, align, wrap, fill);
	}

	// borders

	public void cStrokeBorder() {
		if (itsBorderableWidth > 0 && itsBorderableHeight > 0)
		{
			int pad = 0;
			double dbPad = 0.5;
			// keep half the pen width outside the text
			if (this.itsDest instanceof QueryFISTgraphicDest)
				dbPad = ((QueryFISTgraphicDest)itsDest).queryGetCurrentPenWidth() / 2.0;
			if (this.itsTextPadding > 0)
				dbPad += this.itsTextPadding;
			// Half the pen width plus the padding, rounded half up. A pen of 3 and padding of 2
			// give 3.5, which becomes 4. Without a pen query the pad is 1.
			if (dbPad > 0)
				pad = (int)(dbPad + 0.5);
			itsDest.strokeRect(itsBorderableX - pad, itsBorderableY - pad, itsBorderableWidth + 2 * pad, itsBorderableHeight + 2 * pad);
		}
	}
}
