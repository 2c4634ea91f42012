package elneRel.imaging.awt;

import elneRel.BaseFIST;
import elneRel.FISTmatrixUtils;
import elneRel.FISTranges;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTprintJob;
import elneRel.imaging.FISTprintJobDest;
import elneRel.imaging.FISTprintJobInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Java concrete implementation of a print job using java.awt.print. Pages are
 * drawn through a Java2AwtFISTgraphicDest.
 * 
 * @see Java2AwtFISTgraphicDest
 * @see elneRel.imaging.FISTprintJob
 **/
public class Java2AwtFISTprintJob extends BaseFIST implements FISTprintJob,
		Pageable, Printable {

	/**
	 * Read once per job from the environment and passed to every printed page.
	 */
	private boolean itsForceRGB;

	private String itsSetJobName = "FIST Print Job";
	/**
	 * Also the page count when there are no page ranges; 0 prints nothing.
	 */
	private int itsSetMaxPages = 0;
	private boolean itsSetHaveSelection = false;
	private int itsSetNumCopies = 1;
	private elneRel.FISTranges itsSetPageRanges = null;
	private int itsDefaultOrientation = 0;
	private boolean itsNoDialogs = false;
	private String itsSetupError = null;

	// the Java printer
	private PrinterJob itsAwtPrinterJob = null;

	// valid for page formats
	private int itsPageWidth = 0;
	private int itsPageHeight = 0;

	// valid only in print method
	private FISTprintJobDest itsDest = null;

	public Java2AwtFISTprintJob() {
		itsForceRGB = getEnvPropBooleanF("imaging.printing_force_rgb");
	}

	/**
	 * Applies the default orientation to the page format and, if a printer
	 * job is given, lets it validate the page with the paper's imageable area
	 * set to the whole paper.
	 * 
	 * @param pageFormat
	 *            Page format to adjust; may be null
	 * @param printerJob
	 *            This can be null or not
	 * @return The validated page format, or the given one
	 */
	private PageFormat adjustPageFormat(PageFormat pageFormat,
			PrinterJob printerJob) {
		if (pageFormat != null) {
			// set the default page orientation to the requested one, if any
			switch (itsDefaultOrientation) {
			case 1:
				// Orientation 1 is portrait and 2 is landscape; any other value keeps the format's
				// own orientation.
				pageFormat.setOrientation(PageFormat.PORTRAIT);
				break;
			case 2:
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
				break;
			}

			if (printerJob != null) {
				PageFormat pFormatMod = (PageFormat) pageFormat.clone();
				Paper paper;
				// The paper is taken from the original format, set to the full sheet, and put on
				// the clone; validatePage then trims it to what the printer can image.
				if (pFormatMod != null
						&& (paper = pageFormat.getPaper()) != null) {
					// start by setting the paper imageable area to max and let
					// the printer job validate it
					paper.setImageableArea(0.0, 0.0, paper.getWidth(), paper
							.getHeight());

					pFormatMod.setPaper(paper);
					PageFormat realPageFormat = printerJob
							.validatePage(pFormatMod);
					// A null from validation keeps the unvalidated format.
					if (realPageFormat != null) {
						pageFormat = realPageFormat;
					}
				}
			}
		}
		return pageFormat;
	}

	/**
	 * Returns information about this concrete print job implementation, such as
	 * the API and its version.
	 */
	public elneRel.imaging.FISTprintJobInfo getJobInfo() {
		// Reported when the version property can't be read.
		String s = "???";
		try {
			s = System.getProperty("java.version");
		} catch (Exception e) {
		}
		return new elneRel.imaging.FISTprintJobInfo("Java2", s);
	}

	/**
	 * Sets the name of the job
	 */
	public void setJobName(String name) {
		if (name == null) {
			name = "";
		}
		itsSetJobName = name;
	}

	/**
	 * Sets the maximum number of pages available
	 */
	public void setMaxPages(int maxPages) {
		itsSetMaxPages = maxPages;
	}

	/**
	 * Sets if there is a selection
	 */
	public void setHaveSelection(boolean fHaveSelection) {
		itsSetHaveSelection = fHaveSelection;
	}

	/**
	 * Sets the number of copies that need to be printed. Note that if you use
	 * setup(), the user may change this in the dialog.
	 */
	public void setNumCopies(int numCopies) {
		itsSetNumCopies = numCopies;
		if (itsAwtPrinterJob != null) {
			// Passed on right away if a job exists, so a later setup dialog shows it.
			itsAwtPrinterJob.setCopies(numCopies);
		}
	}

	/**
	 * Sets the page ranges to print. The ranges are referenced.
	 * 
	 * @see FISTranges
	 */
	public void setPageRanges(elneRel.FISTranges ranges) {
		itsSetPageRanges = ranges;
		// Ranges stay referenced by this job while set.
		ref(ranges);
	}

	/**
	 * Sets the default page orientation.
	 */
	public void setDefaultOrientation(int orientation) {
		itsDefaultOrientation = orientation;
	}

	/**
	 * Will not pop up any of the printing-specific dialogs. (default not set)
	 */
	public void setNoDialogs() {
		itsNoDialogs = true;
	}

	/**
	 * Pops up the print dialog for choosing the printer, etc according to
	 * setNoDialogs, setDefaultOrientation, etc.
	 */
	public boolean setup() {
		itsAwtPrinterJob = PrinterJob.getPrinterJob();
		if (itsAwtPrinterJob == null) {
			itsSetupError = "Java2AwtFISTprintJob can't get PrinterJob";
			return false;
		}

		// The job asks this object for page count, formats and printables.
		itsAwtPrinterJob.setPageable(this);
		// transfer default copies, but print dialog can change this
		itsAwtPrinterJob.setCopies(itsSetNumCopies);
		// With setNoDialogs the dialog is skipped and the setup counts as accepted.
		if (itsNoDialogs || itsAwtPrinterJob.printDialog()) {
			// get default page format, with orientation changed
			PageFormat pageFormat = itsAwtPrinterJob.defaultPage();
			pageFormat = adjustPageFormat(pageFormat, itsAwtPrinterJob);
			if (pageFormat != null) {
				// Imageable size in 72 dpi points, truncated to ints.
				itsPageWidth = (int) pageFormat.getImageableWidth();
				itsPageHeight = (int) pageFormat.getImageableHeight();
			}
		} else {
			// dialog cancelled
			itsAwtPrinterJob = null;
			return false;
		}
		return true;
	}

	/**
	 * Gets last setup error that happened.
	 * 
	 * @see FISTprintJob#setup
	 */
	public String getSetupError() {
		return itsSetupError;
	}

	/**
	 * Returns the number of copies that need to be printed
	 */
	public int getNumCopies() {
		if (itsAwtPrinterJob != null) {
			// Reflects any copy count the user chose in the dialog.
			return itsAwtPrinterJob.getCopies();
		}
		return itsSetNumCopies;
	}

	/**
	 * Returns the page ranges to print, or null if all pages.
	 * 
	 * @see FISTranges
	 */
	public FISTranges getPageRanges() {
		return itsSetPageRanges;
	}

	/**
	 * Returns true if this class controls the job.
	 */
	public boolean controlsPrinting() {
		return true;
	}

	/**
	 * Prints the job to the given print job destination, which draws each
	 * page.
	 * 
	 * @see FISTprintJobDest
	 * @see FISTprintJob#printTo
	 */
	public void printTo(FISTprintJobDest dest) {
		itsDest = dest;
		if (itsAwtPrinterJob != null) {
			try {
				// print() gets called back for each page
				itsAwtPrinterJob.print();
			} catch (PrinterException e) {
				System.out.println("Java2AwtFISTprintJob: " + e);
			}
		}
		itsDest = null;
	}

	/**
	 * Returns the page to start from; always 1.
	 */
	public int getFromPage() {
		return 1;
	}

	/**
	 * Returns the page to go to, inclusive.
	 */
	public int getToPage() {
		return itsSetMaxPages;
	}

	/**
	 * Returns true if we should print just the selection.
	 */
	public boolean getUseSelectionPages() {
		return false;
	}

	/**
	 * Returns the DPI of the page; Java uses 72 dpi as a reference.
	 */
	public double getPageDPI() {
		return 72;
	}

	/**
	 * Returns the desired aspect ratio of the page, typically 1.0.
	 */
	public double getPagePixelAspectRatio() {
		return 1.0;
	}

	/**
	 * Returns the width in pixels of the current page
	 */
	public int getPageWidth() {
		return itsPageWidth;
	}

	/**
	 * Returns the height in pixels of the current page
	 */
	public int getPageHeight() {
		return itsPageHeight;
	}

	/**
	 * Returns true if the page can composite; doesn't change
	 */
	public boolean getPageCanComposite() {
		return false;
	}

	/**
	 * Always null here.
	 */
	public FISTgraphicDest getPageGraphicDest() {
		return null;
	}

	/**
	 * Gets errors that occurred, like printing, flushing, etc
	 */
	public String[] getPageErrors() {
		return null;
	}

	public void nextPage() {
		// nothing to do; Java drives the pages
	}

	/**
	 * Ends the print job.
	 */
	public void end() {
		if (itsAwtPrinterJob != null) {
			itsAwtPrinterJob = null;
		}
	}

	/**
	 * Returns the total number of pages Java should try to print.
	 */
	public int getNumberOfPages() {
		if (itsSetPageRanges != null) {
			// Counts the pages the ranges select out of 1..itsSetMaxPages.
			return itsSetPageRanges.getSize(1, itsSetMaxPages);
		}
		return itsSetMaxPages;
	}

	/**
	 * Maps the Java page index through the page ranges, if any, to a
	 * zero-based page index
	 */
	private int adjustPageIndex(int iPageIndex) {
		if (itsSetPageRanges != null) {
			// Ranges are 1-based; the decrement makes the result zero-based like the index Java
			// passes in.
			iPageIndex = itsSetPageRanges.getIndex(1, itsSetMaxPages,
					iPageIndex);
			iPageIndex--;
		}
		return iPageIndex;
	}

	/**
	 * Returns the PageFormat (eg portrait, landscape, paper size) of the given
	 * page. All pages use the adjusted default page of the printer job.
	 */
	public PageFormat getPageFormat(int pageIndex)
			throws IndexOutOfBoundsException {
		if (itsAwtPrinterJob != null) {
			return adjustPageFormat(itsAwtPrinterJob.defaultPage(),
					itsAwtPrinterJob);
		}
		return null;
	}

	/**
	 * Returns the Printable instance which renders the given page, or null if
	 * the page is out of range.
	 */
	public Printable getPrintable(int pageIndex)
			throws IndexOutOfBoundsException {
		// the Printable interface is the same for this object
		pageIndex = adjustPageIndex(pageIndex);
		// Same range check as print(), so both refuse the same pages.
		if (pageIndex < 0 || pageIndex >= itsSetMaxPages) {
			return null;
		}
		return this;
	}

	/**
	 * Prints out the requested page. Returns NO_SUCH_PAGE for pages out of
	 * range or when no destination is set. The page format gives the
	 * printable area.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		pageIndex = adjustPageIndex(pageIndex);

		if (pageFormat == null || pageIndex < 0 || pageIndex >= itsSetMaxPages) {
			return Printable.NO_SUCH_PAGE;
		}

		if (itsDest == null) {
			return Printable.NO_SUCH_PAGE;
		}

		// start at 72 dpi; use the destination's DPI if higher, up to 720
		double maxTextDPI = 72;
		double dpi = getEnvPropDouble("imaging.printing_default_text_dpi",
				300.0);
		// The destination may ask for more resolution than 72; the result is capped at 720 below.
		double extraDPI = itsDest.calcPageDPI(pageIndex, pageFormat
				.getImageableWidth(), pageFormat.getImageableHeight(),
				false, dpi);
		if (extraDPI > maxTextDPI) {
			if (extraDPI > 720) {
				extraDPI = 720;
			}
			maxTextDPI = extraDPI;
		}

		FISTgraphicDest pageDest = null;
		// Non-Graphics2D contexts get no destination; the page still reports PAGE_EXISTS but stays
		// blank.
		if (graphics instanceof Graphics2D) {
			pageDest = new Java2AwtFISTgraphicDest((Graphics2D) graphics,
					maxTextDPI);
		}

		// compute the graphic origin and page size at the chosen DPI
		double pageX, pageY, pageWidth, pageHeight, pagePixelAspectRatio;
		double pageDPI = 72.0;
		double orgX, orgY;
		pagePixelAspectRatio = 1.0;

		pageX = pageFormat.getImageableX();
		pageY = pageFormat.getImageableY();
		pageWidth = pageFormat.getImageableWidth();
		pageHeight = pageFormat.getImageableHeight();

		// Converts points to the chosen DPI, e.g. a 36 point margin at 300 dpi gives an origin of
		// 150.
		orgX = pageX * maxTextDPI / pageDPI;
		orgY = pageY * maxTextDPI / pageDPI;
		pageWidth = pageWidth * maxTextDPI / pageDPI;
		pageHeight = pageHeight * maxTextDPI / pageDPI;

		int pageWidthI, pageHeightI;
		pageWidthI = (int) pageWidth;
		// Rounds up so partial pixels at the page edge are still covered, e.g. 2550.4 becomes
		// 2551.
		if (pageWidth > pageWidthI) {
			pageWidthI++;
		}
		pageHeightI = (int) pageHeight;
		if (pageHeight > pageHeightI) {
			pageHeightI++;
		}

		if (pageDest != null) {
			// set transform; the clipping region comes from the graphics
			if (orgX != 0.0 || orgY != 0.0) {
				// The graphic dest already scales by 72/DPI, so the origin is given in DPI pixels
				// too.
				pageDest.globalTransform(FISTmatrixUtils.makeTranslateXform(
						orgX, orgY));
			}

			// now let the client print the page
			itsDest.printPage(pageIndex, pageDest, maxTextDPI,
					pagePixelAspectRatio, pageWidthI, pageHeightI,
					false, itsForceRGB);
		}
		return Printable.PAGE_EXISTS;
	}
}
