/*
 * Lays the text of a sequence of notes out as plain lines on fixed-size pages and returns one
 * graphic per page. makeNotesPages reads the notes one character at a time into a line buffer,
 * measures it with a font renderer, and draws it through the current page whenever a line ends,
 * while newPage and startPage build and frame each page. After a page fills up or a form feed, the
 * current page is dropped, and the next one is made only when more output needs it.
 */
package elneRel.doc.spec;

import elneRel.imaging.FISTfontRenderer;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.StdFISTgraphic;

import java.util.Vector;

public class FISTdocSpecNoteUtils {

	private static StdFISTgraphic newPage(
		double DPI, String fontFace, int fontStyle, int fontSize
	) {
		StdFISTgraphic tgraphic = new StdFISTgraphic();
		tgraphic.setDPI(DPI);
		tgraphic.fontFace(fontFace);
		tgraphic.fontStyle(fontStyle);
		tgraphic.fontSize(1, fontSize);
		tgraphic.moveTo(0, 0);
		tgraphic.includePos();

		return tgraphic;
	}

	/**
	 * Frames the page inset by three quarters of the border (border 48 gives 36), fills 4-unit
	 * strips shifted by 2 along its bottom and right edges, and leaves the pen at the top-left
	 * text corner.
	 */
	private static void startPage(
		FISTgraphicDest dest, int width, int height, int border
	) {
		int borderEx = 3 * border / 4;
		dest.strokeRect(
			borderEx, borderEx, width - 2 * borderEx, height - 2 * borderEx
		);
		dest.fillRect(
			borderEx + 2, height - borderEx, width - 2 * borderEx, 4
		);
		dest.fillRect(
			width - borderEx, borderEx + 2, 4, height - 2 * borderEx
		);
		dest.moveTo(border, border);
	}

	public static FISTgraphic[] makeNotesPages(
		FISTdocSpecNote[] notes,
		double DPI, int width, int height,
		String fontFace, int fontSize
	) {
		// Uses no style and a margin of half an inch rounded to whole units: 97 DPI gives
		// (int)(48.5 + 0.5) = 49.
		return makeNotesPages(notes, DPI, width, height, fontFace, 0, fontSize, (int)(DPI / 2 + 0.5));
	}

	/**
	 * As above, with a font style (1 bold, 2 italic, 4 underline, 8 strikeout) and the margin in
	 * units of the DPI.
	 */
	public static FISTgraphic[] makeNotesPages(
		FISTdocSpecNote[] notes,
		double DPI, int width, int height,
		String fontFace, int fontStyle, int fontSize, int border
	) {
		// Returns null for a null array or when no note has text; otherwise i stays at the first
		// note with text.
		if (notes == null)
			return null;

		int i = 0;
		String notestr = null;
		for (i = 0; i < notes.length; i++) {
			if (notes[i] != null) {
				notestr = notes[i].getText();
				if (notestr != null)
					break;
			}
		}
		if (notestr == null)
			return null;

		int c = 0;
		int widthBounds = width - 2 * border;
		int heightBounds = height - 2 * border;

		StdFISTgraphic tgraphic = null;

		Vector pages = new Vector();

		StringBuffer sb = new StringBuffer();

		FISTfontRenderer fontRend = FISTrasterUtils.newFontRenderer(DPI);
		if (fontRend == null)
			return null;
		// Balanced by decRef(1) on the only return after this point.
		fontRend.incRef();
		fontRend.setFontFace(fontFace);
		fontRend.setFontStyle(fontStyle);
		fontRend.setPointSize(fontSize, 1.0);
		int pageLineIndex = 0;
		int linesPerPage = 50, linesPerPageEx;
		double lineHeight = fontRend.getLineHeight();
		if (lineHeight > 0) {
			// Counts the whole lines that fit the text height: 1000 units at 14.5 per line gives
			// 68. With no line height, 50 is assumed, and a count of zero or less turns off breaks
			// by line count.
			linesPerPageEx = (int)(heightBounds / lineHeight);
			if ((double)linesPerPageEx * lineHeight > (double)heightBounds)
				linesPerPageEx--;
			linesPerPage = linesPerPageEx;
		}

		tgraphic = newPage(DPI, fontFace, fontStyle, fontSize);
		pages.addElement(tgraphic);
		startPage(tgraphic, width, height, border);
		pageLineIndex = 0;

		boolean newNext = false;
		int out = -1, mout;
		boolean breakLine = false, newPage = false, newLine = false;
		boolean returnToMargin = false;
		mout = -1;
		while (true) {
			out = -1;
			newNext = false;

			// Move on to the next note with text once the current one is used up
			if (c >= notestr.length()) {
				i++;
				for (; i < notes.length; i++) {
					if (notes[i] == null)
						continue;
					notestr = notes[i].getText();
					if (notestr != null) {
						c = 0;
						newNext = true;
						break;
					}
				}
			} else
				out = notestr.charAt(c++);

			breakLine = false;
			mout = -1;
			newPage = false;
			newLine = false;
			returnToMargin = false;
			// Each following note starts on a new line at the margin.
			if (newNext)
				breakLine = returnToMargin = newLine = true;
			else {
				switch (out) {
				default:
					// At the end of all notes, draws pending text, making a page if the last one
					// was closed, and returns the pages in order.
					if (out < 0) {
						if (sb.length() > 0) {
							if (tgraphic == null) {
								pages.addElement(
									tgraphic = newPage(
										DPI, fontFace, fontStyle, fontSize
									)
								);
								startPage(tgraphic, width, height, border);
							}
							tgraphic.cStrokeText(
								new String(sb),
								1,
								false
							);
						}
						fontRend.decRef(1);
						FISTgraphic[] graphics = null;
						if (pages.size() > 0) {
							graphics = new FISTgraphic[pages.size()];
							pages.copyInto(graphics);
						}
						return graphics;
					}

					sb.append((char)out);
					// Breaks when this character makes the line wider than the text area: if 'abc'
					// fits and 'abcd' does not, 'abc' is drawn and 'd' starts the next line. A
					// single character wider than the area stays in the buffer and is drawn alone.
					if (
						widthBounds > 0 &&
						fontRend != null &&
						fontRend.getStringWidth(new String(sb)) > widthBounds
					) {
						breakLine = true;
						returnToMargin = true;
						newLine = true;
						// The overflowing character is carried over to the next line
						int sbl = sb.length();
						if (sbl > 1) {
							sb.setLength(sbl - 1);
							mout = out;
						}
					}
					break;
				// LF (10) advances the line, CR (13) only returns to the margin, and form feed
				// (12) ends the page without a line feed.
				case 10:
					breakLine = newLine = true;
					break;
				case 13:
					breakLine = returnToMargin = true;
					break;
				case 12:
					breakLine = newPage = true;
					newLine = false;
					break;
				}
			}

			if (tgraphic == null && (breakLine || newLine || newPage)) {
				pages.addElement(
					tgraphic = newPage(DPI, fontFace, fontStyle, fontSize)
				);
				startPage(tgraphic, width, height, border);
				pageLineIndex = 0;
			}

			if (breakLine &&  sb.length() > 0) {
				tgraphic.cStrokeText(new String(sb), 1, false);
				sb.setLength(0);
			}
			// The carried-over character is added after the flush, so it begins the next line.
			if (mout >= 0)
				sb.append((char)mout);
			if (returnToMargin && tgraphic != null)
				tgraphic.moveToX(border);
			// Reaching the page's line count turns the line feed into a page break.
			if (newLine) {
				pageLineIndex++;
				if (linesPerPage <= 0 || pageLineIndex < linesPerPage)
					tgraphic.textLF();
				else
					newPage = true;
			}
			if (newPage)
				tgraphic = null;
		}
	}
}
