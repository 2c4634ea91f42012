package elneRel.client;

import elneRel.FISTranges;
import elneRel.FISTresources;
import elneRel.IntFISTreader;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecNoteUtils;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.BaseFISTrasterZoom;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTprintJob;
import elneRel.imaging.FISTprintJobDest;
import elneRel.imaging.FISTprintJobInfo;
import elneRel.imaging.FISTprintUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterGraphicUtils;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.QueryFISTgraphicDest;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.StdFISTgraphicZoom;
import elneRel.imaging.StdFISTrasterTransform;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Prints pages of a DocviewFISTclient to a print job. If the job controls printing itself, this
 * class also acts as the job's per-page callback target.
 */
public class PrintFISTclient extends BaseFISTclient
     implements FISTprintJobDest
{
  // Print flavors
  public static final int PRINT_ALL_DOCS = 1;
  public static final int PRINT_CURRENT_DOC = 2;
  public static final int PRINT_CURRENT_IMAGE = 3;
  public static final int PRINT_CURRENT_DISPLAY = 4;
  public static final int PRINT_SELECTED_PAGES = 10;
  public static final int PRINT_BOOKMARKED_PAGES = 20;

  /**
   * Held with a reference from useDisplayEngine. When it is null, each print renders with a local
   * zoom engine.
   */
  private DisplayFISTengine itsDisplayEngine = null;
  /**
   * A value of -1 leaves the job's own copy count unchanged.
   */
  private int itsNumCopies = -1;
  private int itsMaxCopies = -1;
  private int itsDefaultOrientation = 0;
  private boolean itsNoDialogs = false;

  // Printing info setup by print routine for callback
  private boolean itsCancelled;
  private DocviewFISTclient itsDestDocviewClient;
  private Object[] itsDestPrintPages;
  private int[] itsDestOverrideDims;
  private FISTclientPrintSpec itsDestSpec;
  private PrintFISTclientDest itsDestDest;

  // Routine to calc DPI for a range of pages.
  protected synchronized double calcPageDPI(
				       DocviewFISTclient tclient,
				       Object tprintPage,
				       int[] overrideDims,
				       int pageNum,int numPages,
				       double pageWidth, double pageHeight,
				       boolean canComposite,
				       double minDPI,
				       FISTclientPrintSpec spec)
  {
    FISTdoc tdoc = tclient.getPrintPageDoc(tprintPage);
    // Assuming 72dpi at this point
    double x = 0.0;
    double y = 0.0;
    double w = pageWidth;
    double h = pageHeight;
    FISTgraphic headerGraphic = null;
    FISTgraphic footerGraphic = null;
    if (spec != null)
      {
	headerGraphic =
	  spec.getPageHeader(tdoc,
			     tprintPage,pageNum,numPages,
			     (int)w,(int)h,
			     72.0);
	footerGraphic =
	  spec.getPageFooter(tdoc,
			     tprintPage,pageNum,numPages,
			     (int)w,(int)h,
			     72.0);
	// The header pushes the top of the printable area down. For example, a header at y=0 with
	// height 40 on an 800-high page leaves y=40 and h=760.
	if (headerGraphic != null)
	  {
	    int tbottom = headerGraphic.getY() + headerGraphic.getHeight();
	    if (tbottom > y)
	      {
		h -= (tbottom - y);
		y = tbottom;
	      }
	  }
	if (footerGraphic != null)
	  {
	    int ttop = footerGraphic.getY();
	    // The footer only clips the height. The top stays where the header put it.
	    if ((y + h) > ttop)
	      h = ttop - y;
	  }
      }
    boolean printPageHasFonts =
      tclient.getPrintPageHasFonts(tprintPage);
    boolean printPageHasVisibleFontsText =
      tclient.getPrintPageHasVisibleFontsText(tprintPage);
    boolean printPageHasRegions =
      tclient.getPrintPageHasRegions(tprintPage);
    boolean printPageHasPenBrushImages =
      tclient.getPrintPageHasPenBrushImages(tprintPage);
    Hashtable tlayerFilters = null;
    if (((spec == null) ||
	 spec.getPrintLayerFilters()) &&
	tclient.getPrintPageHasLayers(tprintPage))
      tlayerFilters = tclient.getPrintPageLayerFilters(tprintPage);
    // A page whose only text is plain and whose fonts are all system fonts is treated as having no
    // fonts, which can let it skip the composite path.
    if (printPageHasFonts &&
        tclient.getPrintPageOnlyPlainText(tprintPage) &&
        tclient.getPrintPageAllFontsAreSystem(tprintPage))
      printPageHasFonts = false;
    // Unless imaging.suppress_printing_invisible_fontstext is set, visibility is forced to match
    // printPageHasFonts, so any page with fonts counts as having visible text and needs a DPI.
    if (!getEnvPropBooleanF("imaging.suppress_printing_invisible_fontstext"))
      printPageHasVisibleFontsText = printPageHasFonts;
    double dpi = 0.0;
    // This condition must stay the same as the one in printPage so the DPI reported here matches
    // the path that page will later print through.
    if (!canComposite ||
	(printPageHasFonts && printPageHasVisibleFontsText) ||
	printPageHasRegions ||
	printPageHasPenBrushImages ||
	(tlayerFilters != null))
      {
	StdFISTgraphic sg = new StdFISTgraphic();
	ref(sg);
	sg.setMeasureOutputDPI(72.0);
	if (printPageHasFonts && !printPageHasVisibleFontsText)
	  sg.globalFilter(new PrintFISTclientFTF());
	tclient.printPageTo(tprintPage,
			    overrideDims,
			    (int)x,(int)y,
			    (int)w,(int)h,
			    72.0,
			    spec,
			    sg);
	// A DPI is only reported when the page will really be rasterized. A plain graphic page returns
	// 0.0, which leaves the DPI choice to the job.
	if (sg.hasComposites() ||
	    sg.hasClips() ||
	    (printPageHasFonts && printPageHasVisibleFontsText) ||
	    printPageHasRegions ||
	    printPageHasPenBrushImages ||
	    (tlayerFilters != null))
	  {
	    dpi = sg.getActualDPI();
	    // Pages with visible font text are never rasterized below minDPI. For example, an actual
	    // DPI of 150 with a minDPI of 300 returns 300.
	    if (printPageHasFonts && printPageHasVisibleFontsText)
	      if (minDPI > dpi)
		dpi = minDPI;
	  }
	deref(sg);
      }

    // Return result
    return(dpi);
  }

  // Routine to print a single page.
  protected synchronized FISTdoc printPage(
				      DocviewFISTclient tclient,
				      Object tprintPage,
				      int[] overrideDims,
				      int pageNum,int numPages,
				      FISTgraphicDest pageDest,
				      int pageWidth,int pageHeight,
				      double pageDPI,
				      boolean canComposite,
				      boolean tryGaryOptForAGUIPrint,
				      int queryStripDiff,
				      FISTclientPrintSpec spec)
  {
    FISTdoc tdoc = tclient.getPrintPageDoc(tprintPage);
    int x = 0;
    int y = 0;
    FISTgraphic headerGraphic = null;
    FISTgraphic footerGraphic = null;
    if (spec != null)
      {
	headerGraphic =
	  spec.getPageHeader(tdoc,
			     tprintPage,pageNum,numPages,
			     pageWidth,pageHeight,
			     pageDPI);
	footerGraphic =
	  spec.getPageFooter(tdoc,
			     tprintPage,pageNum,numPages,
			     pageWidth,pageHeight,
			     pageDPI);
	// These are the same header and footer margins as in calcPageDPI, but in device units at
	// pageDPI.
	if (headerGraphic != null)
	  {
	    int tbottom = headerGraphic.getY() + headerGraphic.getHeight();
	    if (tbottom > y)
	      {
		pageHeight -= (tbottom - y);
		y = tbottom;
	      }
	  }
	if (footerGraphic != null)
	  {
	    int ttop = footerGraphic.getY();
	    if (y + pageHeight > ttop)
	      pageHeight = ttop - y;
	  }
      }
    // The global state is saved before page content can change it, so the header and footer are
    // drawn later from a known state.
    if ((headerGraphic != null) ||
	(footerGraphic != null))
      pageDest.saveGlobal(-1);
    boolean printPageHasFonts =
      tclient.getPrintPageHasFonts(tprintPage);
    boolean printPageHasVisibleFontsText =
      tclient.getPrintPageHasVisibleFontsText(tprintPage);
    boolean printPageHasRegions =
      tclient.getPrintPageHasRegions(tprintPage);
    boolean printPageHasPenBrushImages =
      tclient.getPrintPageHasPenBrushImages(tprintPage);
    Hashtable tlayerFilters = null;
    if (((spec == null) ||
	 spec.getPrintLayerFilters()) &&
	tclient.getPrintPageHasLayers(tprintPage))
      tlayerFilters = tclient.getPrintPageLayerFilters(tprintPage);
    if (printPageHasFonts &&
        tclient.getPrintPageOnlyPlainText(tprintPage) &&
        tclient.getPrintPageAllFontsAreSystem(tprintPage))
      printPageHasFonts = false;
    // Unless imaging.suppress_printing_invisible_fontstext is set, visibility follows
    // printPageHasFonts, so any page that still has fonts is treated as having visible font text
    // and goes through the raster path.
    if (!getEnvPropBooleanF("imaging.suppress_printing_invisible_fontstext"))
      printPageHasVisibleFontsText = printPageHasFonts;
    if (!canComposite ||
	(printPageHasFonts && printPageHasVisibleFontsText) ||
	printPageHasRegions ||
	printPageHasPenBrushImages ||
	(tlayerFilters != null))
      {
	// Use composites.
	// There is a cost associated with this -- we
	//  need to object-ize everything required to
	//  print the page.
	StdFISTgraphic sg = new StdFISTgraphic();
	ref(sg);

	// Hide text whose fonts can't be printed
	if (printPageHasFonts &&
	    !printPageHasVisibleFontsText)
	  sg.globalFilter(new PrintFISTclientFTF());

	// Print page
	tclient.printPageTo(tprintPage,
			    overrideDims,
			    x,y,
			    pageWidth,pageHeight,
			    pageDPI,
			    spec,
			    sg);

	// If we have things the graphic dest can't handle,
	//  render through a raster.
	if (sg.hasComposites() ||
	    sg.hasClips() ||
	    (printPageHasFonts && printPageHasVisibleFontsText) ||
	    printPageHasRegions ||
	    printPageHasPenBrushImages ||
	    (tlayerFilters != null))
	  {
	    // In this case, we're going to have to render to a raster and
	    //  transfer the result over.

	    // x,y,w,h of output image we want
	    int tx = sg.getX();
	    int ty = sg.getY();
	    int tw = sg.getWidth();
	    int th = sg.getHeight();

	    // Determine max graphic strip height
	    int maxSetScanlines = 256;
	    if (maxSetScanlines > th)
	      maxSetScanlines = th;

	    // Get raster
	    FISTraster r = null;
	    // The raster is made queryStripDiff rows taller than a strip. The selection loops pass 0,
	    // and the job callback passes 1.
	    if (tryGaryOptForAGUIPrint ||
		tlayerFilters != null)
	      // 1-bit raster
	      r =
		FISTrasterUtils.newRaster(1,		
					  tw,
					  maxSetScanlines + queryStripDiff,
					  pageDPI,
					  1.0,
					  0x00ffffff);
	    else
	      r =
		FISTrasterGraphicUtils.newCompatibleRaster(sg,
							   tw,maxSetScanlines +
							   queryStripDiff,
							   pageDPI,1.0,
							   0x00ffffff);
	    if (r != null)
	      {
		ref(r);

		// Setup strip transform
		StdFISTrasterTransform itsPageTrans =
		  new StdFISTrasterTransform();

		// Create local zoom engine.
		StdFISTgraphicZoom tzoom = null;
		FISTresources tresources = null;
		// A local zoom is built only when there is no display engine. With an engine, each strip
		// is sent as a request against the same raster and transform.
		if (itsDisplayEngine == null)
		  {
		    // Only need to create this if using local zoom engine
		    ref(tzoom = new StdFISTgraphicZoom());

		    // Only need to worry about resources if a picture raster
		    if (sg.hasRasters())
		      {
			BaseFISTrasterZoom rasterZoom =
			  FISTrasterUtils.newRasterZoom();
			if (rasterZoom != null)
			  {
			    ref(tresources = new FISTresources());
			    rasterZoom.setResources(tresources);
			    tzoom.setRasterZoom(rasterZoom);
			  }
		      }

		    // Setup common zoom parameters
		    tzoom.setPicture(sg);
		    if (tlayerFilters != null)
		      tzoom.filterPictureLayers(tlayerFilters);
		    tzoom.setPort(r,true);
		    tzoom.setTransform(itsPageTrans);
		  }

		// Move to start of output rect
		pageDest.moveTo(tx,ty);

		// Loop over strips
		int finalScanlines;
		// The last strip can run past th. For example, with th=600 the strips start at 0, 256 and
		// 512, and the last one covers 88 real rows plus leftover raster rows.
		for (finalScanlines = 0;
		     finalScanlines < th;
		     finalScanlines += maxSetScanlines)
		  {
		    // Determine whether or not this strip is
		    //  interesting.
		    boolean stripIsInteresting = true;
		    // Strips that fall fully outside the destination's output clip are not rendered, but
		    // the pen move and transform pan below still run so that later strips stay aligned.
		    if ((pageDest instanceof QueryFISTgraphicDest) &&
			!((QueryFISTgraphicDest)pageDest).
			queryRectInOutputClip(tx,
					      ty + finalScanlines,
					      tw,
					      maxSetScanlines))
		      stripIsInteresting = false;

		    // Generate a strip
		    if (finalScanlines != 0)
		      pageDest.move(0,maxSetScanlines);
		    if (stripIsInteresting)
		      {
			// Zoom to strip
			if (itsDisplayEngine != null)
			  {
			    DisplayFISTengineRequest itsRequest =
			      new DisplayFISTengineRequest(sg,itsPageTrans,r);
			    if (tlayerFilters != null)
			      {
				// Add layer filters to zoom
				Enumeration en = tlayerFilters.keys();
				while(en.hasMoreElements())
				  {
				    Object key =
				      en.nextElement();
				    itsRequest.
				      filterLayer(key,
						  (FISTgraphicFilter)
						  tlayerFilters.get(key));
				  }
			      }
			    // Each request waits on its ticket before the raster is stroked, so that the strip
			    // has been drawn first. The response is destroyed as soon as it arrives.
			    itsRequest.quality(2);
			    FISTengineTicket ticket =
			      itsDisplayEngine.submitRequest(itsRequest);
			    // Wait for done
			    if (ticket != null)
			      {
				FISTengineResponse itsResponse =
				  itsDisplayEngine.waitForResponse(ticket);
				if (itsResponse != null)
				  {
				    itsResponse.destroy();
				  }
			      }
			  }
			else
			  tzoom.zoomHQ();

			// And, strike output result.
			pageDest.strokeRaster(r);
		      }

		    // Pan
		    itsPageTrans.pan(0,-maxSetScanlines);
		  }

		// Release stuff
		if (tresources != null)
		  {
		    deref(tresources);
		  }
		if (tzoom != null)
		  {
		    deref(tzoom);
		  }
		// Release raster
		deref(r);
	      }
	  }
	else
	  // We can handle this page as a graphic
	  sg.getGraphic(pageDest);

	// Release object
	deref(sg);
      }
    else
      {
	// Print straight to the destination
	if (printPageHasFonts &&
	    !printPageHasVisibleFontsText)
	  pageDest.globalFilter(new PrintFISTclientFTF());
	tclient.printPageTo(tprintPage,
			    overrideDims,
			    x,y,
			    pageWidth,pageHeight,
			    pageDPI,
			    spec,
			    pageDest);
      }

    // Do header and footer
    if ((headerGraphic != null) ||
	(footerGraphic != null))
      {
	// The -2 here pairs with the saveGlobal(-1) above. The transform is reset so that header and
	// footer coordinates are absolute page positions.
	pageDest.loadGlobal(-2);
	pageDest.setTransform(null);
	if (headerGraphic != null)
	  headerGraphic.getGraphic(pageDest);
	if (footerGraphic != null)
	  footerGraphic.getGraphic(pageDest);
      }

    // Return current doc of this page
    return(tdoc);
  }

  // Routine to print out doc notes page(s).
  protected void printDocNotes(DocviewFISTclient tclient,
			       FISTdoc tdoc,
			       FISTprintJob job,
			       PrintFISTclientDest tdest)
  {
    // And, print all the doc's notes
    FISTdocSpecNote[] tnotes = tclient.getDocSpecNotes(tdoc);
    if (tnotes == null)
      return;
    // A doc with no notes, or no note pages, produces no job pages at all. Null entries in the
    // array are skipped and do not advance the page.
    FISTgraphic[] tgraphics =
      FISTdocSpecNoteUtils.makeNotesPages(tnotes,
					  job.getPageDPI(),
					  job.getPageWidth(),
					  job.getPageHeight(),
					  "TimesRoman",
					  12);
    if (tgraphics == null)
      return;
    String tdocName = tdoc.getDocName();
    if (tdocName == null)
      tdocName = " ";
    else
      tdocName = tdocName + " ";
    for (int i = 0;i < tgraphics.length;i++)
      {
	FISTgraphic g = tgraphics[i];
	if (g != null)
	  {
	    // Next page of job
	    job.nextPage();

	    // Pre-print status
	    if (tdest != null)
	      tdest.setPrintStatus(this,
				   "Printing Document " +
				   tdocName +
				   "Notes Page " +
				   (i + 1) + ".");

	    // Put page, released page graphic.
	    g.getGraphic(job.getPageGraphicDest());
	    g.destroy();
	  }
      }
  }

  // Setup a display engine to use with this printer.
  public synchronized void useDisplayEngine(DisplayFISTengine tengine)
  {
    // Passing the same engine again must return early. Otherwise deref could release it before it
    // is ref'd again.
    if (tengine == itsDisplayEngine)
      return;
    if (itsDisplayEngine != null)
      deref(itsDisplayEngine);
    itsDisplayEngine = tengine;
    ref(itsDisplayEngine);
  }

  // Normally will run in default print mode.  But in
  //  some cases, can set number of copies.  -1 means
  //  leave at default.
  public void setNumCopies(int t)
  { itsNumCopies = t; }
  public void setMaxCopies(int t)
  { itsMaxCopies = t; }

  // Normally will run in graphic default orientation.
  //  Can otherwise set to landscape or portrait -- 0
  //  means leave at default.
  public void setDefaultOrientation(int t)
  { itsDefaultOrientation = t; }

  // Normally, dialogs are shown only if graphic fires up
  //  into them as default.  You can force this off.
  public void setNoDialogs(boolean v)
  { itsNoDialogs = v; }

  // Main print routine -- print to some kind of destination.
  // We can query and set status on dest
  public void print(DocviewFISTclient tclient,
		    int printType,
		    FISTranges ranges,
		    FISTclientPrintSpec spec,
		    boolean printDocNotes,
		    PrintFISTclientDest tdest)
  {
    // Clear cancelled flag
    itsCancelled = false;

    // Make sure client now busy
    tclient.incExtBusy();

    // Now, depending on type, mark off used pages
    Object[] tprintPages = null;
    boolean doSelection = false;
    switch(printType)
      {
      case PRINT_CURRENT_DOC:
	// Let's get current doc
	tprintPages =
	  tclient.getDocPrintPages(tclient.getCurrentDoc());
	doSelection = true;
	break;
      case PRINT_CURRENT_IMAGE:
	Object tprintPage = tclient.getCurrentPrintPage();
	if (tprintPage != null)
	  {
	    tprintPages = new Object[1];
	    tprintPages[0] = tprintPage;
	  }
	break;
      case PRINT_CURRENT_DISPLAY:
	Object tprintDisplay =
	  tclient.getCurrentPrintDisplay();
	if (tprintDisplay != null)
	  {
	    tprintPages = new Object[1];
	    tprintPages[0] = tprintDisplay;
	  }
	break;
      case PRINT_SELECTED_PAGES:
	tprintPages = tclient.getSelectedPrintPages();
	break;
      case PRINT_BOOKMARKED_PAGES:
	tprintPages = tclient.getBookmarkedPrintPages();
	break;
      default:
	tprintPages = tclient.getAllPrintPages();
	doSelection = true;
	break;
      }
    if (tprintPages != null)
      {
	// Before doing anything, determine whether or not
	//  all pages have known maximum page size dimensions.
	int[] tmaxDims = null;
	if ((spec != null) &&
	    spec.getPrintConstantScaling())
	  {
	    // tdims is filled page by page by getPrintPageMaxDims, so the values come from how that
	    // call merges each page into the array. Any page with unknown dimensions turns off
	    // override dims for the whole job.
	    int[] tdims = new int[3];
	    boolean isOverallConstant = true;

	    // Get everything we can
	    for (int i = 0;i < tprintPages.length;i++)
	      if (!tclient.getPrintPageMaxDims(tprintPages[i],tdims))
		{
		  isOverallConstant = false;
		  break;
		}

	    // Any?
	    if (isOverallConstant)
	      tmaxDims = tdims;
	  }

	// Get current selection
	Object[] tprintCurrentSelectedPagesPages = null;
	if (doSelection)
	  tprintCurrentSelectedPagesPages = tclient.getSelectedPrintPages();

	// Let's create a destination; a print job
	FISTprintJob job = FISTprintUtils.newPrintJob();
	if (job != null)
	  {
	    ref(job);

	    // Let's fill in a little bit of stuff to show where we're coming
	    //  from, etc.
	    FISTprintJobInfo jobInfo = job.getJobInfo();
	    if ((jobInfo != null) &&
		(tdest != null))
	      {
		tdest.setPrintJobInfo(this,
				      jobInfo.getType(),
				      jobInfo.getVersion());
	      }

	    job.setJobName("Print Job");
	    job.setMaxPages(tprintPages.length);
	    job.setHaveSelection(tprintCurrentSelectedPagesPages != null);
	    if (itsNumCopies >= 0)
	      job.setNumCopies(itsNumCopies);
	    if (ranges != null)
	      job.setPageRanges(ranges);
	    if (itsDefaultOrientation > 0)
	      job.setDefaultOrientation(itsDefaultOrientation);
	    else
	      {
		// Must determine page orientations
		String commonOrientation = null;
		// A default orientation is set only when every page reports the same one. Differing or
		// null orientations leave the job at its own default.
		for (int i = 0;i < tprintPages.length;i++)
		  {
		    String tpageOrientation =
		      tclient.getPrintPageDefaultOrientation(tprintPages[i]);
		    if (i == 0)
		      commonOrientation = tpageOrientation;
		    else if ((commonOrientation != null) &&
			     !commonOrientation.equals(tpageOrientation))
		      commonOrientation = null;
		  }
		if (commonOrientation != null)
		  {
		    commonOrientation = commonOrientation.toLowerCase();
		    // 2 is landscape, 1 is portrait
		    if (commonOrientation.indexOf("landscape") >= 0)
		      job.setDefaultOrientation(2);
		    else if (commonOrientation.indexOf("portrait") >= 0)
		      job.setDefaultOrientation(1);
		  }
	      }
	    if (itsNoDialogs)
	      job.setNoDialogs();

	    // Do job setup
	    if (job.setup())
	      {
		// Max copies?
		if (itsMaxCopies >= 0)
		  {
		    // This limit is applied after setup so that it also caps a copy count chosen in a job
		    // dialog.
		    int tnumCopies = job.getNumCopies();
		    if (tnumCopies > itsMaxCopies)
		      job.setNumCopies(itsMaxCopies);
		  }
		// About to start job?
		if (tdest != null)
		  tdest.startingPrint(this);

		// This is what we're going to catch
		Exception caughtException = null;
		Error caughtError = null;

		// Do it; failures while pages are printed here rather
		//  than by the job are caught in the same way.
		try
		  {
		if (job.controlsPrinting())
		  {
		    // Box in cancel
		    if (tdest != null)
		      tdest.enablePrintCancel(this);

		    // Store printing info
		    itsDestDocviewClient = tclient;
		    itsDestPrintPages = tprintPages;
		    itsDestOverrideDims = tmaxDims;
		    itsDestSpec = spec;
		    itsDestDest = tdest;

		    // Exceptions and Errors from the job are caught and sent to the destination as a print
		    // error, so that finishingPrint and job.end still run.
		    try
		      {
			// Do it
			job.printTo(this);
		      }
		    catch(Exception e)
		      { caughtException = e; }
		    catch(Error e)
		      { caughtError = e; }

		    // Reset printing info
		    itsDestDocviewClient = null;
		    itsDestPrintPages = null;
		    itsDestOverrideDims = null;
		    itsDestSpec = null;
		    itsDestDest = null;
		  }
		// If I self-control and I'm doing continuous-page
		//  selection, I must do selection printing.
		else if ((tprintCurrentSelectedPagesPages != null) &&
			 job.getUseSelectionPages())
		  {
		    // Degenerate?
		    if (tprintCurrentSelectedPagesPages.length == 1)
		      {
			// Post action status
			if (tdest != null)
			  tdest.setPrintStatus(this,"Printing Selected Page.");
			if (tprintCurrentSelectedPagesPages[0] != null)
			  {
			    FISTdoc tdoc =
			      printPage(tclient,
					tprintCurrentSelectedPagesPages[0],
					tmaxDims,
					1,1,
					job.getPageGraphicDest(),
					job.getPageWidth(),
					job.getPageHeight(),
					job.getPageDPI(),
					job.getPageCanComposite(),
					false,
					0,
					spec);

			    // Post page errors
			    String[] pageErrors = job.getPageErrors();
			    if ((pageErrors != null) &&
				(tdest != null))
			      tdest.setPrintPageErrors(this,
						       null,
						       pageErrors);

			    // If doing doc notes, do current doc
			    if ((tdoc != null) &&
				printDocNotes)
			      this.printDocNotes(tclient,tdoc,job,tdest);
			  }
		      }
		    else
		      {
			// Need something like synchronous status
			if (tdest != null)
			  tdest.enablePrintCancel(this);
			// We start without an interesting doc
			FISTdoc lastPrintedDoc = null;
			boolean needNextPage = false;
			for (int i = 0;i < tprintCurrentSelectedPagesPages.length;i++)
			  if (tprintCurrentSelectedPagesPages[i] != null)
			    {
			      // Check for cancel
			      if (itsCancelled)
		    	        break;
			      // If doing doc notes, do last doc before this
			      //  doc's first page
			      FISTdoc tdoc =
				tclient.getPrintPageDoc(tprintCurrentSelectedPagesPages[i]);
			      if ((tdoc != lastPrintedDoc) &&
				  printDocNotes)
				{
				  if (lastPrintedDoc != null)
				    this.printDocNotes(tclient,
						       lastPrintedDoc,
						       job,
						       tdest);
				  lastPrintedDoc = tdoc;
				}
			      // Next page of job?
			      if (needNextPage)
				job.nextPage();
			      else // First page
				needNextPage = true;
			      if (tdest != null)
				tdest.
					  setPrintStatus(this,
							 "Printing Selected Page " +
							 (i + 1) +
							 " of " +
							 tprintCurrentSelectedPagesPages.length +
							 ".");

			      boolean tryGaryOpt = false;
			      int queryStripDiff = 0;

			      // Print page
				printPage(tclient,
					  tprintCurrentSelectedPagesPages[i],
					  tmaxDims,
					  i + 1,
					  tprintCurrentSelectedPagesPages.length,
					  job.getPageGraphicDest(),
					  job.getPageWidth(),
					  job.getPageHeight(),
					  job.getPageDPI(),
					  job.getPageCanComposite(),
					  tryGaryOpt,
					  queryStripDiff,
					  spec);

			      // Post page errors
			      String[] pageErrors = job.getPageErrors();
			      if ((pageErrors != null) &&
				  (tdest != null))
				tdest.setPrintPageErrors(this,
							 "" + (i + 1),
							 pageErrors);
			    }

			// If doing doc notes, do last doc
			if ((lastPrintedDoc != null) &&
			    printDocNotes)
			  this.printDocNotes(tclient,lastPrintedDoc,job,tdest);
		      }
		  }
		else
		  {
		    // Need something like synchronous status
		    if (tdest != null)
		      tdest.enablePrintCancel(this);
		    // Determine page range for print job
		    int pageIndex = job.getFromPage();
		    int lastPage = job.getToPage();
		    IntFISTreader rangeReader = null;
		    // Now, if the job has ranges, we'll use these
		    //  as an overlay over the absolute values we
		    //  got above.
		    FISTranges jobRanges = job.getPageRanges();
		    if (jobRanges != null)
		      {
			pageIndex = 1;
			lastPage = tprintPages.length;
			rangeReader = jobRanges.newReader(pageIndex,lastPage);
		      }
		    // We start without an interesting doc
		    FISTdoc lastPrintedDoc = null;
		    // Scan pages to print
		    boolean needNextPage = false;
		    // This is decremented first because the non-range loop condition pre-increments
		    // pageIndex.
		    pageIndex--;
		    while((rangeReader != null) ?
			  (!rangeReader.atEOF()) :
			  (++pageIndex) <= lastPage)
		      {
			// The next page from range reader
			if (rangeReader != null)
			  pageIndex = rangeReader.readInt();
			// pageIndex starts at 1, internal page array at
			//  0, so conversion gives us real index into page
			//  array.
			int pageIndexZero = pageIndex - 1;
			// Range entries outside the page list are skipped without using up a job page.
			if ((pageIndexZero >= 0) &&
			    (pageIndexZero < tprintPages.length))
			  {
			    // Check for cancel
			    if (itsCancelled)
		    	      break;
			    // If doing doc notes, do last doc before this
			    //  doc's first page
			    FISTdoc tdoc =
			      tclient.getPrintPageDoc(tprintPages[pageIndexZero]);
			    if ((tdoc != lastPrintedDoc) &&
				printDocNotes)
			      {
				if (lastPrintedDoc != null)
				  this.printDocNotes(tclient,
						     lastPrintedDoc,
						     job,
						     tdest);
				lastPrintedDoc = tdoc;
			      }
			    // Next page of job?
			    if (needNextPage)
			      {
				job.nextPage();
			      }
			    else // First page
			      needNextPage = true;
			    // Do status
			    if (tdest != null)
			      tdest.
					  setPrintStatus(this,
							 "Printing Page " +
							 pageIndex +
							 " of " + lastPage + ".");
			    // Print page
			    boolean tryGaryOpt = false;

			    int queryStripDiff = 0;

			      printPage(tclient,
					tprintPages[pageIndexZero],
					tmaxDims,
					pageIndex,lastPage,
					job.getPageGraphicDest(),
					job.getPageWidth(),
					job.getPageHeight(),
					job.getPageDPI(),
					job.getPageCanComposite(),
					tryGaryOpt,
					queryStripDiff,
					spec);

			    // Post page errors
			    String[] pageErrors = job.getPageErrors();
			    if ((pageErrors != null) &&
				(tdest != null))
			      tdest.setPrintPageErrors(this,
						       "" + pageIndex,
						       pageErrors);
			  }
		      }
		    // If doing doc notes, do last doc
		    if ((lastPrintedDoc != null) &&
			printDocNotes)
		      this.printDocNotes(tclient,lastPrintedDoc,job,tdest);
		  }
		  }
		catch(Exception e)
		  { caughtException = e; }
		catch(Error e)
		  { caughtError = e; }

		// Post errors, if any
		if ((caughtException != null) ||
		    (caughtError != null))
		  {
		    String tmsg = "";
		    if (caughtException != null)
		      tmsg += "" + caughtException;
		    if (caughtError != null)
		      tmsg += "" + caughtError;
		    if (tdest != null)
		      tdest.setPrintError(this,tmsg);
		  }
		// Finished print job, destination?
		if (tdest != null)
		  tdest.finishingPrint(this);

		// End the job
		job.end();
	      }
	    else
	      {
		// Get setup error
		String tmsg = job.getSetupError();
		if ((tmsg != null) &&
		    (tdest != null))
		  tdest.setPrintError(this,tmsg);
	      }

	    // Release destination -- we don't need this object anymore.
	    deref(job);
	  }
	else if (tdest != null)
	  tdest.setPrintError(this,"Couldn't Get Print Job.");
      }

    // Return client to not-busy state
    tclient.decExtBusy();
  }

  // Cancellation
  public void cancel()
  { itsCancelled = true; }

  // These are the callbacks made by a print job that controls
  //  printing itself
  @Override
  public double calcPageDPI(int pageIndex,
			    double pageWidth, double pageHeight,
			    boolean canComposite,
			    double minDPI)
  {
    // Default is nothing
    double tresult = 0.0;

    // Just passes this through to current page
    if (!itsCancelled)
      {
	// Last known valid values
	DocviewFISTclient tclient = itsDestDocviewClient;
	Object[] tprintPages = itsDestPrintPages;

	// Do it
	if ((tclient != null) &&
	    (tprintPages != null) &&
	    (pageIndex >= 0) &&
	    (pageIndex < tprintPages.length))
	  {
	    // The job passes a 0-based index. The header, footer and status text use a 1-based page
	    // number.
	    int pageNum = pageIndex + 1;
	    int numPages = tprintPages.length;
	    Object tprintPage = tprintPages[pageIndex];
	    int[] overrideDims = itsDestOverrideDims;
	    FISTclientPrintSpec spec = itsDestSpec;
	    tresult =
	      calcPageDPI(tclient,tprintPage,overrideDims,
			  pageNum,numPages,
			  pageWidth,pageHeight,
			  canComposite,
			  minDPI,
			  spec);
	  }
      }

    // Return result
    return(tresult);
  }
  /**
   * Job-driven callback. It uses the state stored by print and does nothing once cancelled or once
   * that state is cleared.
   */
  @Override
  public boolean printPage(int pageIndex,
			   FISTgraphicDest pageDest,
			   double pageDPI,
			   double minDPI,int pageWidth,int pageHeight,
			   boolean canComposite,
			   boolean tryGaryOptForAGUIPrint)
  {
    boolean tresult = false;

    // If cancelled, must stop
    if (itsCancelled)
      return(tresult);

    // Last known valid values
    DocviewFISTclient tclient = itsDestDocviewClient;
    Object[] tprintPages = itsDestPrintPages;

    // Do it
    if ((tclient != null) &&
	(tprintPages != null))
      {
	// Get position in stream
	if ((pageIndex >= 0) &&
	    (pageIndex < tprintPages.length))
	  {
	    // True means the index was a valid page and the page was printed. False tells the job to
	    // stop, either because it was cancelled or because the index is past the last page.
	    tresult = true;
	    // Do it
	    int pageNum = pageIndex + 1;
	    int numPages = tprintPages.length;
	    Object tprintPage = tprintPages[pageIndex];
	    PrintFISTclientDest tdest = itsDestDest;
	    if (tdest != null)
	      tdest.setPrintStatus(this,
				   "Printing Page " +
				   pageNum +
				   " of " + numPages + ".");
	    int[] overrideDims = itsDestOverrideDims;
	    FISTclientPrintSpec spec = itsDestSpec;
	    printPage(tclient,tprintPage,overrideDims,
		      pageNum,numPages,
		      pageDest,
		      pageWidth,pageHeight,
		      pageDPI,
		      canComposite,
		      tryGaryOptForAGUIPrint,
		      1,
		      spec);
	  }
      }

    // Return result
    return(tresult);
  }

  @Override
  protected void localDestroy()
  {
    // Release created stuff
    itsDisplayEngine = null;
    itsDestDocviewClient = null;
    itsDestPrintPages = null;
    itsDestSpec = null;
    itsDestDest = null;
    // Chain
    super.localDestroy();
  }
}
