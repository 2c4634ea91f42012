package elneRel.imaging;

import elneRel.FISTobj;
import elneRel.FISTranges;

/**
 * A print job from which printing is started.  Upon receiving the
 * actual output device, the <B>printTo()</B> method needs to be
 * called to perform printing.
 */
public interface FISTprintJob extends FISTobj {
  /**
   * Portrait page orientation.
   */
  static final int PORTRAIT = 1;

  /**
   * Landscape page orientation.
   */
  static final int LANDSCAPE = 2;

  /**
   * Obtain information about this print job, which may be useful for
   * enabling/disabling certain print features.
   */
  public FISTprintJobInfo getJobInfo();

  /**
   * Set this document's name for being identified by the user.
   */
  public void setJobName(String jobName);

  /**
   * Set the maximum number of pages that can be printed.
   * @param maxPages The maximum number of physical pages that can be printed.
   * @see #getToPage
   */
  public void setMaxPages(int maxPages);

  /**
   * Set whether a selection is present in the content to be printed.
   * @param haveSelection Whether a selection is already found.
   */
  public void setHaveSelection(boolean haveSelection);

  /**
   * Set the number of copies to print when performing printing.
   * @param n The number of copies to print.
   */
  public void setNumCopies(int n);

  /**
   * Set the page ranges of pages to select from during printing.
   * @param pageRanges The user's specified page ranges.
   */
  public void setPageRanges(FISTranges pageRanges);

  /**
   * Set the default page orientation.
   */
  public void setDefaultOrientation(int orientation);

  /**
   * Suppress dialogs from being presented to the user during printing.
   */
  public void setNoDialogs();

  /**
   * Display any native user interfaces to set the options for this print job, if applicable.
   * @return Whether the native dialogs were confirmed.
   */
  public boolean setup();

  /**
   * Get any error description for printing setup.
   */
  public String getSetupError();

  /**
   * Get the number of copies configured for this print job.
   * @return The number of copies to create.
   * @see #setup()
   */
  public int getNumCopies();

  /**
   * Get the desired page ranges to print from.
   */
  public FISTranges getPageRanges();

  /**
   * Return whether this print job controls the printing process.
   * @return Whether this print job controls the printing process.
   */
  public boolean controlsPrinting();

  /**
   * Print to the given destination.
   * @see #controlsPrinting
   */
  public void printTo(FISTprintJobDest dest);

  /**
   * Get the first page to start printing from.
   */
  public int getFromPage();

  /**
   * Get the last page to stop printing before.
   */
  public int getToPage();

  /**
   * Whether we should use the printed object's selected pages (true) or
   * print it as one page (false).
   */
  public boolean getUseSelectionPages();

  /**
   * Get the page raster DPI horizontal resolution.
   * <P><I><B>Preconditions:</B><BLOCKQUOTE>
   *        <P><B>nextPage()</B> has been called to move to this page.
   * </BLOCKQUOTE></I>
   * @return The number of pixels per horizontal inch.
   */
  public double getPageDPI();

  /**
   * Get the page pixel aspect ratio.
   * <P><I><B>Preconditions:</B><BLOCKQUOTE>
   *        <P>Same as <CODE>getPageDPI()</CODE>.</BLOCKQUOTE></I>
   * @return The raster's width/height pixel ratio.
   */
  public double getPagePixelAspectRatio();

  /**
   * Get the current page raster width.
   * <P><I><B>Preconditions:</B><BLOCKQUOTE>Same as <CODE>getPageDPI()</CODE>.</BLOCKQUOTE></I>
   * @return The raster's horizontal size.
   */
  public int getPageWidth();

  /**
   * Get the current page raster height.
   * <P><I><B>Preconditions:</B><BLOCKQUOTE>Same as <CODE>getPageDPI()</CODE>.</BLOCKQUOTE></I>
   * @return The raster's vertical size.
   */
  public int getPageHeight();

  /**
   * Get whether the current page can be composited.
   * <P><I><B>Preconditions:</B><BLOCKQUOTE>Same as <CODE>getPageDPI()</CODE>.</BLOCKQUOTE></I>
   * @return Whether this page can be composited.
   */
  public boolean getPageCanComposite();

  /**
   * Get the current page composite graphic destination.
   * <P><I><B>Preconditions:</B><BLOCKQUOTE>Same as <CODE>getPageCanComposite()</CODE>.</BLOCKQUOTE></I>
   */
  public FISTgraphicDest getPageGraphicDest();

  /**
   * Get any non-fatal error descriptions that may have
   * occurred if a page could not be used.
   * @return The ordered error descriptions.
   */
  public String[] getPageErrors();

  /**
   * Move onto the next page.
   */
  public void nextPage();

  /**
   * Inform that this class can finish processing, because the
   * application has finished with this print job.
   */
  public void end();
}
