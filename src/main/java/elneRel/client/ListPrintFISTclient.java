/*
 * Lays out the text of a list's items on page graphics and prints them through a print job. print
 * gets a job and switches to landscape when any line has more characters than a configured count.
 * It then calls makePages, which measures text with the job's query destination or a local font
 * renderer to wrap lines and break pages. The pages are then either handed to the job through the
 * FISTprintJobDest callbacks calcPageDPI and printPage, which read itsDestPages, or drawn one by
 * one by print itself. cancel sets a flag that those callbacks check.
 */
package elneRel.client;

import elneRel.FISTtextUtils;
import elneRel.imaging.ComplexFISTgraphicDest;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTfontFamilyContext;
import elneRel.imaging.FISTfontRenderer;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTprintJob;
import elneRel.imaging.FISTprintJobDest;
import elneRel.imaging.FISTprintUtils;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.QueryFISTgraphicDest;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTfontFamily;
import elneRel.imaging.StdFISTgraphic;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListItem;

import java.util.Vector;

//-----------------------------------------------------------------------------
// ListPrintFISTclient
//-----------------------------------------------------------------------------
public
class			ListPrintFISTclient
	extends				BaseFISTclient
	implements			FISTprintJobDest
	{
	/**
	 * Character count beyond which print asks for landscape; read from the environment, with 90 as
	 * the default.
	 */
	private		int		itsLandscapeColumns;
	private		boolean		itsNoDialogs = false;
	private		SharedFISTfonts	itsSharedFonts = null;
	/**
	 * Title stroked at the top left of each page when the page is a complex destination.
	 */
	private		String		itsTitle = null;

		// canceled flag, destPages
	private		boolean		itsCancelled;
	/**
	 * Holds the pages only while job.printTo runs; the callbacks return 0.0 or false whenever it
	 * is null.
	 */
	private		FISTgraphic[]	itsDestPages;

	public
	ListPrintFISTclient	()
		{
		super();
		itsLandscapeColumns = getEnvPropInt("client.list_print_landscape_columns",90);
		}

	////////////////////////////////////////
	// shouldLandscape
	////////////////////////////////////////

	private
	boolean		shouldLandscape	(FISTuiList	uiList)
		{
		// Counts characters after de-styling and trimming trailing space, not measured widths:
		// with 90 columns, a single 91-character line makes this return true.
		FISTuiListItem[]	items = uiList.getAllItems();
		if (items == null) return false;
		for (int i = 0; i < items.length; i++)
			{
			if (items[i] == null)
				continue;
			String	lineText = items[i].getText();
			lineText = FISTtextUtils.deStyle(lineText);
			lineText = FISTtextUtils.trimEnd(lineText);
			if (lineText == null) continue;
			if (lineText.length() > itsLandscapeColumns)
				return true;
			}
		return false;
		}

	////////////////////////////////////////
	// newPage
	////////////////////////////////////////

	private
	StdFISTgraphic		newPage		(double		dpi,
						 String		fontFace,
						 FISTfontFamily	family,
						 int		pointSize)
		{
		// A fresh page at the destination DPI, with the font family (or, without one, the face) at
		// the given point size, and its pen at the origin.
		StdFISTgraphic		page = new StdFISTgraphic();
		page.setDPI(dpi);
		if (family != null) page.fontFamily(family);
		else page.fontFace(fontFace);
		page.fontSize(1,pointSize);
		page.moveTo(0,0);
		page.includePos();
		return page;
		}

	////////////////////////////////////////
	// startPage
	////////////////////////////////////////

	private
	void		startPage	(FISTgraphicDest
						 		dest,
						 int		pageWidth,
						 int		pageHeight,
						 int		margin,
						 String		title,
						 int		pageNum,
						 String		numPages)	{

			// border inset from page edge
		int	rm = (3 * margin / 4);
			// stroke outside border
		dest.strokeRect(rm,rm,(pageWidth - 2 * rm),(pageHeight - 2 * rm));
			// fill parts of outside border for shadow effect
		dest.fillRect((rm + 2),(pageHeight - rm),(pageWidth - 2 * rm),4);
		// rm is three quarters of the margin (margin 150 gives rm 112). The two 4-unit fills along
		// the bottom and right edges, offset by 2, draw a shadow outside the border.
		dest.fillRect((pageWidth - rm),(rm + 2),4,(pageHeight - 2 * rm));

			// top-left title, bottom-right page number
		if (dest instanceof ComplexFISTgraphicDest)
			{
			if (title != null)
				{
				dest.moveTo(rm,rm);
				((ComplexFISTgraphicDest)dest).cStrokeStyledText(title,7,false);
				}

			if (pageNum > 0)
				{
				String		pageStr = "Page " + pageNum;
				boolean		vars = false;
				if (numPages != null)
					{
					vars = true;
					// Gives, for example, "Page 2 of %%NUMPAGES%%"; makePages sets this variable
					// to the total once layout is done, since the count is unknown while pages are
					// created.
					pageStr += " of %%" + numPages + "%%";
					}
				dest.moveTo((pageWidth - rm),(pageHeight - rm));
				if (vars)
					{
					((ComplexFISTgraphicDest)dest).cStrokeStyledVarText
							(pageStr,3,false);
					}
				else
					{
					((ComplexFISTgraphicDest)dest).cStrokeStyledText
							(pageStr,3,false);
					}
				}
			}

			// start text at margin/margin
		dest.moveTo(margin,margin);
		return;
		}

	////////////////////////////////////////
	// makePages
	////////////////////////////////////////

	protected
	FISTgraphic[]
			makePages	(FISTuiList	uiList,
						 double		dpi,
						 int		pageWidth,
						 int		pageHeight,
						 String		fontFace,
						 int		pointSize,
						 String		title,
						 FISTgraphicDest
						 		query)	{
		// Returns null when there is no list, no item array, or no item with non-null text, so
		// callers print nothing.
		if (uiList == null)
			return null;
		FISTuiListItem[]	items = uiList.getAllItems();
		if (items == null)
			return null;

			// get trimmed first line
		String	curLine = null;
		int	itemIndex = 0;
		// Stops on the first item with non-null text and leaves itemIndex on it, so the main loop
		// goes on from the next item.
		for ( ; itemIndex < items.length; itemIndex++)
			{
			if (items[itemIndex] == null)
				continue;
			curLine = items[itemIndex].getText();
			curLine = FISTtextUtils.deStyle(curLine);
			curLine = FISTtextUtils.trimEnd(curLine);
			if (curLine != null)
				{ break; }
			}
		if (curLine == null)
			return null;

			// set up formatting variables
		int		linePos = 0;
		// The margin is half an inch rounded: at 300 dpi it is 150, so a 2550-wide page leaves
		// 2250 for text.
		int		pMargin = (int)(dpi / 2.0 + 0.5);
		int		maxLineWidth = (pageWidth - 2 * pMargin);
		int		maxLineHeight = (pageHeight - 2 * pMargin);

			// create font family
			// for shared fonts
		FISTfontFamily	family = null;
		// A family is built only from shared fonts and only when the plain face exists; a missing
		// bold, italic or bold-italic member is simply not set.
		if (itsSharedFonts != null)
			{
				// first get plain font
			FISTfont	plain = itsSharedFonts.getMakeSystemFont
						(null,fontFace,false,0);
			if (plain != null)
				{
				StdFISTfontFamily	stdFamily = new StdFISTfontFamily(true,plain);

					// create other members of family
				FISTfont	bold = itsSharedFonts.getMakeSystemFont
						(null,fontFace,false,1);
				if (bold != null) stdFamily.setBold(bold);

				FISTfont	ital = itsSharedFonts.getMakeSystemFont
						(null,fontFace,false,2);
				if (ital != null) stdFamily.setItalic(ital);

				FISTfont	biFnt = itsSharedFonts.getMakeSystemFont
						(null,fontFace,false,3);
				if (biFnt != null) stdFamily.setBoldItalic(biFnt);

				family = stdFamily;
				}
			}

			// get page height in lines
		Vector		pages = new Vector();
		FISTfontRenderer renderer = null;
		double		renderDpi = 96.0;
		// Fallback of 50 lines when neither way of measuring yields a positive line height.
		int		pageHeightLines = 50;
		if (query instanceof QueryFISTgraphicDest)
			{
			QueryFISTgraphicDest
					qDest = (QueryFISTgraphicDest)query;
			if (family != null) qDest.fontFamily(family);
			else qDest.fontFace(fontFace);
			qDest.fontSize(1,pointSize);
			// The height of the sample text measured in the page font serves as the line height.
			double[]	getDim = qDest.queryGetTextDimensions
					("WIyg");
			if (getDim != null)
				{
				double	getHt = getDim[1];
				if (getHt > 0.0)
					{
					// For example, 2550 of usable height and a line height of 40.5 give 62 lines;
					// the decrement keeps lines times height within the height.
					pageHeightLines = (int)(maxLineHeight / getHt);
					if ((getHt * pageHeightLines) > maxLineHeight)
						{ pageHeightLines--; }
					}
				}
			}
		else{
				// create local font renderer
			renderer = FISTrasterUtils.newFontRenderer(renderDpi);
			if (renderer != null)
				{
				// Referenced here and dereferenced after the loop, so the renderer lives through
				// all width measuring.
				ref(renderer);

					// apply font to renderer
				if (family != null)
					{
					FISTfontFamilyContext
							context = family.newContext(renderDpi);
					context.setFontSize(1,pointSize);
					FISTfont	font = family.getFont(context);
					renderer.setFont(font);
					}
				else{
					renderer.setFontFace(fontFace);
					renderer.setPointSize(pointSize,1.0);
					}

					// get line height
					// adjust for destination dpi
				double		getHt = renderer.getLineHeight();
				if (dpi != renderDpi)
					{
					// The renderer measures at 96 dpi, so a 16-unit line height becomes 50 at 300
					// dpi.
					getHt *= dpi;
					getHt /= renderDpi;
					}
				if (getHt > 0.0)
					{
					pageHeightLines = (int)(maxLineHeight / getHt);
					if ((getHt * pageHeightLines) > maxLineHeight)
						{ pageHeightLines--; }
					}
				}
			}

			// init page number, page count variable, page, line count
		int		pageNum = 1;
		// Name of the text variable in each page footer, filled with the page count at the end.
		String		numPages = "NUMPAGES";
		StdFISTgraphic	page = newPage(dpi,fontFace,family,pointSize);
		pages.addElement(page);
		// The first page is made at once; later pages are made lazily when output needs one.
		startPage(page,pageWidth,pageHeight,pMargin,title,pageNum++,numPages);
		int		lines = 0;

			// process lines
		StringBuffer	lineBuf = new StringBuffer();
		// Each pass reads one character at linePos. When the current item's text runs out, the
		// next item with non-null text is loaded and nextTemp ends the output line; when no item
		// is left, ch stays -1 and the loop flushes and exits.
		while (true)
			{
			int		ch = -1;
			int		index = linePos++;
			boolean		nextTemp = false;
			if (index >= curLine.length())
				{
					// advance to next non-empty item
				itemIndex++;
				for (; itemIndex < items.length; itemIndex++)
					{
					if (items[itemIndex] == null)
						continue;
					curLine = items[itemIndex].getText();
					curLine = FISTtextUtils.deStyle(curLine);
					curLine = FISTtextUtils.trimEnd(curLine);
					if (curLine != null)
						{
						linePos = 0;
						nextTemp = true;
						break;
						}
					}
				}
			else {
				ch = curLine.charAt(index);
				}

				// prepare to store character
				// check character
			boolean		storeChar = false;
			boolean		wrapLine = false;
			boolean		accumLine = false;
			boolean		writeLine = false;
			boolean		nextPage = false;

				// dump the line -- don't process
			if (nextTemp)
				{
				// An item boundary acts like a newline plus return: the buffered line is written,
				// the pen goes back to the margin and a line is counted.
				writeLine = true;
				accumLine = true;
				wrapLine = true;
				}

				// end of text -- write remaining line
			else if (ch < 0)
				{
				// Writes whatever is still buffered; the page is recreated first if the last step
				// dropped it.
				if (lineBuf.length() > 0)
					{
					if (page == null)
						{
						page = newPage(dpi,fontFace,family,pointSize);
						pages.addElement(page);
						startPage(page,pageWidth,pageHeight,pMargin,title,pageNum++,numPages);
						}
					page.cStrokeText(new String(lineBuf),1,false);
					}
				break;
				}

				// line break?
			else if ((ch == '\n') || (ch == 10))
				{
				// A newline writes the buffer and counts a line but does not return to the margin.
				writeLine = true;
				accumLine = true;
				}

				// return?
			else if ((ch == '\r') || (ch == 13))
				{
				// A return writes the buffer and goes back to the margin without a line feed, so
				// the next text overprints the same line.
				writeLine = true;
				wrapLine = true;
				}

				// page break
			else if (ch == 12)
				{
				// A form feed writes the buffer and drops the page without counting a line, so the
				// next output starts a new page.
				writeLine = true;
				nextPage = true;
				}

				// all other chars
			else{
				// The width is measured again after each appended character, in destination units,
				// through the query destination or the scaled renderer.
				lineBuf.append((char)ch);
				if (maxLineWidth > 0)
					{
					double	textWidth = 0.0;
					if (query instanceof QueryFISTgraphicDest)
						{
						QueryFISTgraphicDest
								qDest = (QueryFISTgraphicDest)query;
						double[]
								getDim = qDest.queryGetTextDimensions
								(new String(lineBuf));
						if (getDim != null)
							{ textWidth = getDim[0]; }
						}
					else if (renderer != null)
						{
						textWidth = renderer.getStringWidth
								(new String(lineBuf));
						if (dpi != renderDpi)
							{
							textWidth *= dpi;
							textWidth /= renderDpi;
							}
						}
					if (textWidth > maxLineWidth)
						{
						accumLine = true;
						wrapLine = true;
						writeLine = true;
						int	lbLen = lineBuf.length();
						if (lbLen > 1)
							{
							// The overflowing character is taken off, the shorter line is written,
							// and the character is put back to start the next line; a single
							// character wider than the line stays in place and is written anyway.
							lineBuf.setLength(lbLen - 1);
							storeChar = true;
							}
						}
					}
				}

				// create page if not created, and needed
			if ((page == null) &&
			    (writeLine || accumLine || nextPage))
				{
				// Runs after a page break once more output comes, so a trailing break makes no
				// blank page; the line count restarts at zero.
				page = newPage(dpi,fontFace,family,pointSize);
				pages.addElement(page);
				startPage(page,pageWidth,pageHeight,pMargin,title,pageNum++,numPages);
				lines = 0;
				}

				// write line?
			if (writeLine && (lineBuf.length() > 0))
				{
				page.cStrokeText(new String(lineBuf),1,false);
				lineBuf.setLength(0);
				}

				// store character?
			if (storeChar)
				lineBuf.append((char)ch);

				// wrap line?
			if (wrapLine && (page != null))
				page.moveToX(pMargin);

				// accumulate line?
			if (accumLine)
				{
				lines++;
				// With 62 lines per page, the 62nd counted line drops the page instead of feeding
				// a line.
				if ((pageHeightLines > 0) && (lines >= pageHeightLines))
					nextPage = true;
				else page.textLF();
				}

				// next page
			if (nextPage)
				{
				page = null;
				}
			}

			// complete paging, unref renderer
		if (renderer != null)
			deref(renderer);

			// create array from pages vector
		if (pages.size() > 0)
			{
			// Now that the count is known, every complex page has NUMPAGES set, for example to
			// "3".
			FISTgraphic[]	ret = new FISTgraphic[pages.size()];
			pages.copyInto(ret);
			for (int i = 0; i < ret.length; i++)
				{
				if (ret[i] instanceof ComplexFISTgraphicDest)
					((ComplexFISTgraphicDest)ret[i]).cSetTextVar(numPages,("" + ret.length));
				}
			return ret;
			}
		return null;
		}

	////////////////////////////////////////
	// setNoDialogs
	////////////////////////////////////////

	public
	void		setNoDialogs	(boolean	noDialogs)
		{
		// When set, print asks the job not to show its dialogs.
		itsNoDialogs = noDialogs;
		}

	////////////////////////////////////////
	// setSharedFonts
	////////////////////////////////////////

	public
	void		setSharedFonts	(SharedFISTfonts
						 		fonts)
		{
		// Fonts from which makePages builds a font family; with null, only the face name is used.
		itsSharedFonts = fonts;
		}

	////////////////////////////////////////
	// setTitle
	////////////////////////////////////////

	public
	void		setTitle	(String		title)
		{
		itsTitle = title;
		}

	////////////////////////////////////////
	// print
	////////////////////////////////////////

	// Returns why printing failed, or null if it did not fail.
	public
	String		print		(FISTuiList	pageList)
		{
		// Cleared on each call, so a cancel from an earlier print does not affect this one.
		itsCancelled = false;
		if (pageList == null) return null;
		FISTprintJob	job = FISTprintUtils.newPrintJob();
		// The only failure reported before setup; with no job there is nothing to release.
		if (job == null) return "Couldn't Get Print Job.";
		ref(job);
		String		exText = null;

			// set up job attributes
		if (job.getJobInfo() != null)
			{
			}
		job.setJobName("Print Job");
		if (shouldLandscape(pageList))
			job.setDefaultOrientation
				(2);
		if (itsNoDialogs)
			job.setNoDialogs();

			// setup job
		if (job.setup())
			{
				// make pages
			String		destFont = (pageList.getListMonospaced()) ?
								"Courier" : "TimesRoman";
			// Monospaced lists print in Courier and others in TimesRoman, at 10 points, sized to
			// the job's page; the job's page destination is passed for text measuring.
			FISTgraphic[]	destPages = makePages
						(pageList,job.getPageDPI(),job.getPageWidth(),job.getPageHeight(),
						 destFont,10,
						 itsTitle,job.getPageGraphicDest());

				// pages?
			Exception	printEx = null;
			Error		printErr = null;
			if (destPages != null)
				{
				// Either the job pulls pages through printPage and calcPageDPI, or this method
				// draws each page into the job's destination itself.
				if (job.controlsPrinting())
				{
				job.setMaxPages(destPages.length);
				// Set just before printTo and cleared right after, so the callbacks see pages only
				// during this call.
				itsDestPages = destPages;
				try	{
					// Exceptions and errors are caught and kept so that the pages are still
					// destroyed and the job still ended.
					job.printTo(this);
					}
				catch (Exception ex)
					{
					printEx = ex;
					}
				catch (Error err)
					{
					printErr = err;
					}
				itsDestPages = null;
				for (int i = 0; i < destPages.length; i++)
					{
					if (destPages[i] != null)
						destPages[i].destroy();
					}
				}
				else{
				// nextPage is called between pages, not before the first; each page is destroyed
				// once drawn.
				boolean		first = true;
				for (int i = 0; i < destPages.length; i++)
					{
					if (destPages[i] == null)
						continue;

						// next page?
					if (first) first = false;
					else job.nextPage();

						// get it
					destPages[i].getGraphic(job.getPageGraphicDest());
					destPages[i].destroy();
					}
				}
				}

				// state if exceptions
			if ((printEx != null) || (printErr != null))
				{
				// The result joins the text of the caught exception and error, so a print failure
				// gives a non-null result.
				exText = "";
				if (printEx != null)
					exText += printEx;
				if (printErr != null)
					exText += printErr;
				}

				// done with job
			job.end();
			}
		else if (job.getSetupError() != null)
			{
			// If setup fails without a setup error, print returns null, the same as on success.
			exText = job.getSetupError();
			}
		deref(job);
		return exText;
		}

	////////////////////////////////////////
	// cancel
	////////////////////////////////////////

	public
	void		cancel		()
		{
		itsCancelled = true;
		}

	////////////////////////////////////////
	// calcPageDPI
	////////////////////////////////////////

	public
	double		calcPageDPI	(int		pageNum,
						 double		pagePixWd,
						 double		pagePixHt,
						 boolean	scaleDPI,
						 double		maxDPI)	{
		// Returns 0.0 when cancelled, outside a print, out of range, or for a null page; otherwise
		// the page's own DPI.
		if (itsCancelled) return 0.0;
		FISTgraphic[]	destPages = itsDestPages;
		if ((destPages == null) ||
		    (pageNum < 0) ||
		    (pageNum >= destPages.length))
			return 0.0;
		FISTgraphic	page = destPages[pageNum];
		if (page == null) return 0.0;
		return page.getActualDPI();
		}

	////////////////////////////////////////
	// printPage
	////////////////////////////////////////

	public
	boolean		printPage	(int		pageNum,
						 FISTgraphicDest
						 		dest,
						 double		pagePixWd,
						 double		pagePixHt,
						 int		pageCols,
						 int		pageRows,
						 boolean	scaleDPI,
						 boolean	prologue)	{
		// Returning false stops the job; a null page within range still returns true with nothing
		// drawn.
		if (itsCancelled) return false;
		FISTgraphic[]	destPages = itsDestPages;
		if (destPages == null) return false;
		if ((pageNum < 0) ||
		    (pageNum >= destPages.length))
			return false;
		int		pageNumBase1 = (pageNum + 1);
		int		numPages = destPages.length;
		FISTgraphic	page = destPages[pageNum];
		if (page != null) page.getGraphic(dest);
		return true;
		}

	////////////////////////////////////////
	// localDestroy
	////////////////////////////////////////

	protected void	localDestroy	()
		{
		// Drops the pages reference before the base class tears down.
		itsDestPages = null;
		super.localDestroy();
		}
	}
// end of ListPrintFISTclient
// end of file.
