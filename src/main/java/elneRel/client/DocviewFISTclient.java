/*
 * Keeps an ordered set of documents, lists their parts and view pages as items of a FISTuiList,
 * shows the selected one in a DisplayFISTclient and requests thumbnails from a DisplayFISTengine.
 * Per-item viewing state (rotation, transform, filters, annotations, notes, markers, bookmark,
 * hidden, deleted) lives in DocviewFISTclientRefView entries of itsRefViews: saveExisting writes
 * them from the display, and displayRef, doPrint and sharedFinishSpec read them back. Documents
 * waiting for a list or for proxy resolution sit in itsPendingDocs, with their specs parked in
 * itsPendingDocSpecs until monitoredObjRevised or resolveDoc builds their items. List events
 * arrive through the controller methods, and most changes end in listChanged and incRevision.
 */
package elneRel.client;
import elneRel.FISTcombo;
import elneRel.FISTdimension;
import elneRel.FISTlanguage;
import elneRel.FISTmatrixUtils;
import elneRel.FISTmenu;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.FISTranges;
import elneRel.FISTsysUtils;
import elneRel.IntFISTvector;
import elneRel.doc.CreatedFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocLinkUtils;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocResourceUtils;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewUtils;
import elneRel.doc.ProxyFISTdoc;
import elneRel.doc.StdFISTdocImage;
import elneRel.doc.StdFISTdocPicture;
import elneRel.doc.StdFISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecUtils;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewSpec;
import elneRel.doc.spec.FISTdocViewableCopySpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.doc.spec.InitFISTdocSpecs;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.engine.DisplayFISTengineResponse;
import elneRel.engine.FISTengine;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.FISTregion;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiProgressPanel;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client to manage a simple list of documents; extends UI client
 *
 * Simple document viewer client.
 * Shows the images, pictures and pages of its documents in a display
 * client, with an optional {@link FISTuiList} of items to pick from.
 *
 * Manages a list of documents shown in a display client: adding, removing,
 * restoring and reacting to changes in the documents, their notes and their
 * thumbnails, plus the setters for its options.
 *
 * Keeps itsDocs, itsDocGroups, itsDocStates and itsDocNotes as parallel vectors: entry i of each
 * describes the same doc, so every insert or removal must touch all four.
 *
 * The <i>DocviewFISTclient</i> class keeps the list of documents
 * shown in a <i>FISTuiList</i>, generates their thumbnails via a
 * <i>DisplayFISTengine</i> and offers their parts and view pages
 * for printing.
 *
 * FISTclient whose ui displays a doc list
 * in docs to view, choose, & reorder panel
 */
public class DocviewFISTclient extends BaseFISTclient implements
	FISTuiListController,
	FISTdocSpecFinisher
{


// State bit values for FISTdoc doc objects
public static final int
	DOCSTATE_VIEWS_CHANGED=1,
	DOCSTATE_ANNOTS_CHANGED=2,
	DOCSTATE_NOTES_CHANGED=4,
	DOCSTATE_BOOKMARKS_CHANGED=8,
	DOCSTATE_HIDDENS_CHANGED=16,
	DOCSTATE_RESOURCE=0x80000000,
	DOCSTATE_PERSISTENT=0x40000000;

// Shared fonts
private SharedFISTfonts itsSharedFonts;

// Name-generation controls
private String itsDocNamePrefix="Doc: ";
/**
 * Both name affixes are applied only when non-null, so a null prefix or suffix leaves the raw
 * document name; with the default prefix a document named "a" is listed as "Doc: a". Changes
 * affect only document items built afterwards.
 */
private String itsDocNameSuffix=null;
/**
 * Base names for unnamed items: addDocToList and reTranslateList pass them through listTranslate
 * and append a space and a number, so an unnamed second image part is listed as the translated
 * "Image" followed by " 2".
 */
private String itsGenericImagePartBaseName="Image";
private String itsGenericPicturePartBaseName="Picture";
private String itsGenericPartBaseName="Part";
private String itsGenericViewBaseName="View";
private String itsGenericPageBaseName="Page";
/**
 * When true, generic numbers continue from the running itsListTotalParts, itsListTotalViews and
 * itsListTotalPages counts across documents instead of restarting at 1 inside each document.
 */
private boolean itsSingleNumbering=false;
/**
 * When true, listed documents get no item of their own unless still pending, and wantsPartialDocs
 * returns false; a group whose getGroupHideDocNames is true has the same effect for its documents
 * only.
 */
private boolean itsHideDocNames=false;
/**
 * Passed to setItemWrapText for each document item that addDocToList creates.
 */
private boolean itsWrapDocNames=false;
/**
 * Hides the collapsed "Parts:" item that addDocToList creates for documents that have both parts
 * and views; the parts stay reachable under it.
 */
private boolean itsHideDocPartsIfHaveViews=false;
/**
 * Lets the single unnamed part of a document whose item is skipped take the document's display
 * name, prefix and suffix included, instead of a generic numbered name.
 */
private boolean itsDocSingletonDefaultNaming=false;

// (Marker) color controls
private int itsMarkerColor=0x2870d0,
			itsCurrentMarkerColor=0x1030ff,
			itsNoMarkersColor=0x606060;

// Warning/Error controls
private boolean itsShowPlaceholders=false;
/**
 * When true, part and page items get a warning/error level (2 errors, 1 warnings, 0 none) as they
 * are built and again whenever resolveLinks refreshes a page.
 */
private boolean itsShowWarningErrors=false;

// Control over list permissions
private boolean itsDocPartsHideable=false;
/**
 * The hideable, reorderable, copy-pasteable and deleteable flags are copied onto each part or page
 * item only when it is created, so changing them later does not alter existing items; doPaste
 * copies them onto pasted items the same way.
 */
private boolean itsDocPagesHideable=false;
private boolean itsDocPartsReorderable=false;
private boolean itsDocPagesReorderable=false;
/**
 * The copy-paste flags also decide whether rightClick offers Cut, Copy and Paste and whether
 * reorder offers "Copy Here".
 */
private boolean itsDocPartsCopyPasteable=false;
private boolean itsDocPagesCopyPasteable=false;
/**
 * doRemove checks the reorder, copy-paste and delete flags together: with all of them off it
 * removes a document's items as one subtree.
 */
private boolean itsDocPartsDeleteable=false;
private boolean itsDocPagesDeleteable=false;

// Initial view control
private boolean itsAutoDisplay=false;

// Zoom controls
private double itsMinZoom=0.0, itsMaxZoom=0.0;		// Control display zoomlims
/**
 * Used by displayRef only when a ref has no transform of its own or shared one; they are queued on
 * the display through pendFit, pendZoom and pendAlign before the image is shown.
 */
private boolean itsDefaultFitW=true, itsDefaultFitH=true;
/**
 * A zoom of 0.0 is passed to pendZoom as is; what the display does with it is up to
 * DisplayFISTclient.
 */
private double itsDefaultZoom=0.0;
private int itsDefaultAlign=5;

// Persistence controls
private int itsDisplayXformPersistence=0;
/**
 * Persistence levels read by saveExisting, getRefXform and getRefLayerFilters: 0 keeps state per
 * item, 1 shares the last saved state among parts and pages of the same document, and any higher
 * value shares it with every item.
 */
private int itsDisplayLayerFiltersPersistence=0;

// The list
private FISTuiList itsUiList=null;

// Display resolution and pixel aspect ratio of the list
private double itsListDPI=0.0;
/**
 * Copied from the list in setUiList and handed to FISTrasterUtils.newRaster for every thumbnail
 * raster; reset to 0.0 and 1.0 when the list is detached.
 */
private double itsListPixelAspectRatio=1.0;

// Saved list selection reference
private Object itsSavedListSelRef;

// Totals of parts, views and pages in the list
private int itsListTotalParts=0;
/**
 * Running totals reset by emptyList and incremented by addDocToList for each part, separately
 * named view item and page it creates; single numbering offsets generic numbers by them.
 */
private int itsListTotalViews=0;
private int itsListTotalPages=0;

// Progress panel shown while loading
private FISTuiProgressPanel itsUiProgressPanel=null;

// The vector of docs being displayed
private Vector itsDocs=new Vector();	// of FISTdoc entries
/**
 * Bumped on each add or removal of a listed document (not of resource documents), so a caller
 * comparing getDocsIter values can tell the document set changed.
 */
private int itsDocsIter=0;	//For clients to iterate through their docs

// Per-document groups and state bits
private Vector itsDocGroups=new Vector();
/**
 * DOCSTATE_RESOURCE is the sign bit, so a state below 0 marks a resource document and every ">= 0"
 * test in this class selects listed documents only.
 */
private IntFISTvector itsDocStates=new IntFISTvector();	// the states corresponding to the docs

// Document notes
private Vector itsDocNotes=new Vector();	// of Vector of FISTdocSpecNote

// The display engine
private DisplayFISTengine itsDisplayEngine=null;
// The client that connects to that engine.
private DisplayFISTclient itsDisplayClient=null;

/**
 * Entries are created by addDocToList for parts and pages and by doPaste for copies; removeRef
 * drops single entries and removeAllDocs and localDestroy clear the table.
 */
private Hashtable itsRefViews=new Hashtable();	// of DocviewFISTclientRefView instances keyed by refobjs as returned by FISTuiListItem.getRefObj()

// The saved transform, its reference and image resolution
private FISTrasterTransform itsSavedXform=null;
/**
 * Written by saveExisting and simpleSave from the display's current state, whatever the
 * persistence level, so raising persistence later already has a transform to share.
 */
private Object itsSavedXformRef=null;
/**
 * Stays 0 when persistence is off; otherwise getRefXform compares it with the target's DPI and
 * rescales the shared zoom when they differ.
 */
private double itsSavedXformImageDPI=0.0;

// Similarly for any saved layerfilters object
private Hashtable itsSavedLayerFilters=null;
/**
 * At persistence level 1 getRefLayerFilters finds this ref's document and shares
 * itsSavedLayerFilters only with parts and pages of that document.
 */
private Object itsSavedLayerFiltersRef=null;

// Docs still pending, and their specs
private Vector itsPendingDocs=null;
/**
 * Maps a pending document to a DocviewFISTclientS carrying a ref'd spec and its flags;
 * applyDocSpec creates it on first need, and monitoredObjRevised or resolveDoc consume the entry
 * once the document's items exist.
 */
private Hashtable itsPendingDocSpecs=null;

// The next new marker group number
private int itsNewMarkerGroup=1;	// incremented to get the next new marker group

// The shown marker
private DocviewFISTclientMarker itsShownMarker=null;	// the marker that's currently showing
/**
 * Cleared by removeAllDocs and removeAllMarkers; only setMarkersTitle sets it.
 */
private String itsMarkersTitle=null;	// the current markers title, or null

// Pending thumbnail tickets
private Hashtable itsThumbnailTickets=new Hashtable();

// Whether thumbnails show annotations, and whether annotations are hidden
private boolean itsThumbnailsShowAnnots=false;	// true if thumbnails should show annots
/**
 * When true, saveExisting does not read annotations back from the display, displayRef passes none
 * to it, and doPrint defaults to not printing them.
 */
private boolean itsAnnotsHidden=false;	// true if annotations should be hidden

// Stepping through the selectable objects.
private Vector itsSelectables=null;	// of Object
/**
 * Bumped each time checkSelectables rebuilds its snapshot, so callers of getSelectNamesIter can
 * tell their cached names are stale.
 */
private int itsSelectablesIter=0;
/**
 * Set by listChanged; checkSelectables rebuilds the snapshot only when it is true, so the scan of
 * visible items runs at most once per change.
 */
private boolean itsRedoSelectables=true;

// For control over the markerslist
private int itsMarkersListRev=1;	// increments for every change to the list of markers

// Targets of the last properties/notes click
private FISTdoc itsClickedPropsDoc=null;
/**
 * These click targets are one-shot: a list event sets them and calls incRevision, and the matching
 * take method returns and clears them.
 */
private FISTdoc itsClickedNotesDoc=null;
private Object itsClickedNotesRef=null;

// The clicked warnerr item ref
private Object itsClickedWarningErrorItem=null;

// The item that was just double-clicked
private Object itsDoubleClickedItem=null;

// The right-clicked item and its neighbours
private FISTuiListItem itsRightClickedItem=null;
/**
 * Remembered by reorder and rightClick so menuChoice can act on the item and the neighbours the
 * popup was opened for.
 */
private FISTuiListItem itsRightClickedAfterItem=null;
private FISTuiListItem itsRightClickedBeforeItem=null;

// Menu added on right-click
private FISTmenu itsRightClickAddedMenu=null;

// The copied item
private Object itsCopiedRef=null;
/**
 * Built from the source item's view when copyItem runs and used by paste, so the pasted copy
 * starts from the state at copy time.
 */
private DocviewFISTclientRefView itsCopiedRefView=null;

// Default print spec
private FISTclientPrintSpec itsDefaultPrintSpec=null;

// The popup menu that has been added
private FISTmenu itsAddedPopupMenu=null;

// Boolean tests
private boolean	itsRGB565,
				itsDocsHaveText=false;

// External busy count
private int itsExtBusy=0;



/**
 * Reads the imaging.rgb565_display property once at construction; setRGB565 can change it later.
 * The flag picks the raster format of thumbnails requested afterwards.
 */
public DocviewFISTclient()
{
	itsRGB565=getEnvPropBooleanF("imaging.rgb565_display");
}



/**
 * Sets itsDocsHaveText to whether any picture part of any document has a graphic reporting text;
 * image parts and view pages are not inspected. addDocAt runs it only while the flag is false, and
 * postRemove only while it is true, since only then can the answer change.
 */
protected void checkDocsText()
{
	itsDocsHaveText=false;
	// The outer loop condition ends the search as soon as one document sets the flag; the break
	// below only leaves the part loop.
	for (int i=0;!itsDocsHaveText && i < itsDocs.size();i++)
	{
		FISTdoc mydoc=(FISTdoc)itsDocs.elementAt(i);
		for (int j=0;j < mydoc.getNumDocParts();j++)
		{
			FISTdocPart part=mydoc.getDocPart(j);
			if (part instanceof FISTdocPicture)
			{
				FISTgraphic g=((FISTdocPicture)part).getPictureGraphic();
				if (g!=null && g.hasText())
				{
					itsDocsHaveText=true;
					break;
				}
			}
		}
	}
}

// Release a service ticket
protected void dump(FISTengineTicket tix,boolean isthumb)
{
	// Releases an engine ticket. For a thumbnail ticket it first stops monitoring and removes it
	// from itsThumbnailTickets, so monitoredObjRevised cannot later hand its result to a list
	// item. The engine is then asked to cancel; if the ticket was not cancelled its response is
	// fetched and destroyed so it is not left behind.
	if (tix!=null)
	{
		if (isthumb)
		{
			unmonitor(tix);
			itsThumbnailTickets.remove(tix);
		}

		FISTengine eng=tix.getEngine();
		if (eng!=null)
		{
			eng.cancelTicket(tix);
			if (!tix.wasCancelled())
			{
				FISTengineResponse resp=eng.getResponse(tix);
				if (resp!=null)
					resp.destroy();
			}
		}
	}
}

/**
 * Drops what a ref view holds. With full true the page graphic, marker regions, marker graphic and
 * annotations are deref'd and the thumbnail ticket is released as a thumbnail ticket; with full
 * false (localDestroy) fields are only nulled and the ticket is cancelled without unmonitoring.
 * Notes, bookmark, hidden and deleted flags are left alone, and removeRef removes the view's table
 * entry itself.
 */
protected void clear(DocviewFISTclientRefView ref,boolean full)
{
	ref.doc=null;
	ref.orig=null;
	if (full)
		deref(ref.gr);
	ref.gr=null;
	ref.xform=null;
	ref.initial_rect=null;
	if (ref.markers!=null)
	{
		if (full)
		{
			// Marker regions were ref'd in doAddMarker, so each one is released before the marker
			// vector is emptied.
			for (int i=0;i < ref.markers.size();i++)
			{
				DocviewFISTclientMarker mark=(DocviewFISTclientMarker)(ref.markers.elementAt(i));
				if (mark.rgn!=null)
					deref(mark.rgn);
			}
		}
		ref.markers.removeAllElements();
		ref.markers=null;
	}
	if (full)
		deref(ref.markers_gr);
	ref.markers_gr=null;
	ref.current_marker=null;
	if (ref.annots!=null)
	{
		if (full)
		{
			for (int i=0;i < ref.annots.size();i++)
				deref((FISTannotElem)(ref.annots.elementAt(i)));
		}
		ref.annots.removeAllElements();
		ref.annots=null;
	}
	if (ref.annot_revs!=null)
	{
		ref.annot_revs.removeAllElements();
		ref.annot_revs=null;
	}
	// The full flag doubles as the thumbnail flag here: only a full clear unmonitors the ticket
	// and removes it from itsThumbnailTickets.
	dump(ref.thumbnail_ticket,full);
	ref.thumbnail_ticket=null;
	// Empties this view's record of pasted copies; the copies' own views are handled by removeRef
	// when recursing.
	ref.removeAllCopies();
}

/**
 * Adds or removes a document from itsPendingDocs, creating the vector on first add and ignoring a
 * document already present; addDocToList sets it when no list exists or a proxy is unresolved, and
 * clears it once items were built.
 */
protected void setDocPending(FISTdoc doc,boolean onoff)
{
	if (onoff)
	{
		if (itsPendingDocs==null)
			itsPendingDocs=new Vector();
		else if (itsPendingDocs.contains(doc))
			return;
		itsPendingDocs.addElement(doc);
	}
	else if (itsPendingDocs!=null)
		itsPendingDocs.removeElement(doc);
}

/**
 * getDocSpec, applyDocSpec and applyDocViewSpec ask this to decide whether a spec must be parked
 * or skipped instead of applied.
 */
protected boolean docIsPending(FISTdoc doc)
{
	return (itsPendingDocs!=null && itsPendingDocs.contains(doc));
}

/**
 * Only marks the selectables snapshot stale; checkSelectables rebuilds it lazily on the next query
 * that needs it.
 */
protected void listChanged()
{
	itsRedoSelectables=true;
}

/**
 * Clears items and zeroes the single-numbering totals so the next rebuild numbers from 1.
 * itsRefViews is untouched, so hidden, bookmark, deleted and marker state survive and are
 * reapplied when addDocToList recreates the items.
 */
protected void emptyList()
{
	if (itsUiList==null)
		return;

	itsUiList.removeAllItems();
	itsListTotalParts=0;
	itsListTotalViews=0;
	itsListTotalPages=0;

	listChanged();
}

/**
 * Sizes a placeholder box for an item before its real thumbnail exists, keeping the source's
 * aspect ratio inside the list's preferred placeholder size. With doreset true it resets the item
 * image to that size (redoThumb); otherwise it sets the placeholder on a fresh item.
 */
private void doItemPlaceholder(FISTuiListItem item,boolean doreset)
{
	int dx=-1,dy=-1;
	FISTraster r=null;
	FISTgraphic g=null;
	int rot=0;
	Object ref=item.getRefObj();
	if (ref!=null)
	{
		// A view with no rotation reports -1; treat that as unrotated, as does a ref without a
		// view.
		rot=getRefRot(ref);
		if (rot<0)
			rot=0;
		if (ref instanceof FISTdocImage)
			r=((FISTdocImage)ref).getImageRaster();
		else if (ref instanceof FISTdocPicture)
		{
			FISTdocPicture p=(FISTdocPicture)ref;
			g=p.getPictureGraphic();
		}
		else if (ref instanceof FISTdocViewPage)
			g=getPageGraphic((FISTdocViewPage)ref);
	}
	if (r!=null)
	{
		dx=r.getWidth();
		dy=r.getHeight();
		// Non-square pixels are folded into the box so it matches the displayed shape: a 100x100
		// raster with pixel aspect 0.5 becomes 100x200, one with 2.0 becomes 200x100; a ratio of 0
		// or less is ignored.
		double par=r.getPixelAspectRatio();
		if (par<=0.0) {}
		else if (par<1.0)
			dy=(int)(dy/par);
		else if (par>1.0)
			dx=(int)(dx*par);
	}
	else if (g!=null)
	{
		dx=g.getWidth();
		dy=g.getHeight();
	}
	// Reached for refs of other types, a missing raster or graphic, or a zero size; the division
	// below needs both sides positive.
	if (dx<=0 || dy<=0)
	{
		if (doreset)
			itsUiList.resetItemImage(item);
		return;
	}

	// A quarter-turn swaps the sides so the box matches the rotated thumbnail.
	if (rot==90 || rot==270)
	{
		int tmp=dx;
		dx=dy;
		dy=tmp;
	}

	// Scale percentages for each side; the smaller wins so the box fits both limits. With a 100x80
	// preferred box and a 2000x1000 source, pctw is 5 and pcth is 8, so 5 is used and the box is
	// 100x50.
	double pctw=(100.0*itsUiList.getPrefPlaceholderW())/dx;
	double pcth=(100.0*itsUiList.getPrefPlaceholderH())/dy;
	if (pcth<pctw)
		pctw=pcth;
	int newdx=(int)((dx*pctw)/100.0);
	int newdy=(int)((dy*pctw)/100.0);
	// A very thin source can round a side down to 0; it is kept at 1 pixel.
	if (newdx==0)
		newdx=1;
	if (newdy==0)
		newdy=1;
	if (doreset)
		itsUiList.resetItemImage(item,newdx,newdy);
	else
		itsUiList.setItemPlaceholder(item,newdx,newdy);
}

// Record the page's link status in the view
private void checkPage(FISTdocViewPage tpage,DocviewFISTclientRefView ref)
{
	// Copies links[0] into has_links and links[1] into has_unsatisfied_links only when
	// FISTdocViewUtils.checkPage returns true; otherwise the previous flags stay.
	boolean links[]=new boolean[2];
	if (FISTdocViewUtils.checkPage(tpage,links))
	{
		ref.has_links=links[0];
		ref.has_unsatisfied_links=links[1];
	}
}

// Return: 0 none, 1 warnings, 2 errors or unsatisfied links
private int getPageWarnErr(FISTdocViewPage tpage,DocviewFISTclientRefView ref)
{
	// Page errors win over page warnings; only when the page has neither are its parts scanned,
	// and a part with errors or warnings yields 1, never 2. Unsatisfied links recorded in the ref
	// view then force 2 whatever the page says.
	int bits=0;

	if (tpage.getPageErrors()!=null)
		bits=2;
	else if (tpage.getPageWarnings()!=null)
		bits=1;
	else
	{
		for (int l=0;l < tpage.getNumPageParts();l++)
		{
			FISTdocPart part2=tpage.getPagePart(l);
			// The bits == 0 test makes further matching parts leave the result at 1.
			if (part2!=null && (part2.getPartErrors()!=null ||
								part2.getPartWarnings()!=null) && bits==0)
				bits=1;
		}
	}
	if (ref!=null)
	{
		if (ref.has_unsatisfied_links)
			bits=2;
	}
	return (bits);
}

/**
 * With pos given the new item is inserted under parent relative to pos; otherwise it is appended
 * at top level or as the parent's last child. addDocToList passes the same reference item to every
 * call, so each item of one document is positioned by it.
 */
private FISTuiListItem doListAdd(FISTuiListItem parent,String name,FISTuiListItem pos)
{
	if (pos!=null)
		return (itsUiList.insertItem(parent,pos,name));
	if (parent==null)
		return (itsUiList.addItem(name));
	return (itsUiList.addItem(parent,name));
}


//----------------------------------------------------------------
    protected void addDocToList(FISTdoc doc, FISTdocGroup group, FISTdoc before_doc, boolean add) {
        // Builds or extends the list items of one document: an optional group item, the document
        // item, a collapsed "Parts:" item when parts and views coexist, part leaves, view items
        // and page leaves. With add true and an existing document item, only missing children are
        // added; with add false an existing item serves as insertion point and is removed at the
        // end, so the tree is rebuilt.
        if (itsUiList == null) {
            // setUiList later builds the items for every listed document, so the pending mark is
            // all that is needed now.
            setDocPending(doc, true);
        } 
        else {
            boolean pending = false;
            // Freezing batches the many inserts into one UI update; the finally block unfreezes
            // even if building throws.
            itsUiList.freezeUI();
            try {
                //------------> Check if have doc
                FISTuiListItem docItem = itsUiList.getItem(doc);
                // Merge into the existing doc item instead of replacing it
                boolean merge = (docItem != null && add);
                    
                //------------> Pre-resolve
                FISTuiListItem before_docItem = null;
                // An existing document item becomes the insertion reference, so a rebuilt tree
                // takes the old tree's place before the old item is removed.
                if (docItem != null) {
                    before_docItem = docItem;
                }
                else if (before_doc != null) {
                    // A document whose names are hidden has no item of its own; fall back to the
                    // first item whose ref resolves to it through getRefDoc, such as its first
                    // part.
                    before_docItem = itsUiList.getItem(before_doc);
                    if (before_docItem == null) {
                        FISTuiListItem[] chkDocItems = itsUiList.getAllItems();
                        if (chkDocItems != null) {
                            for (int n = 0; n < chkDocItems.length; n++) {
                                if (getRefDoc(chkDocItems[n].getRefObj()) == before_doc) {
                                    before_docItem = chkDocItems[n];
                                    break;
                                }
                            }
                        }
                    }
                }
                
                //------------> Check params
                boolean has_doc_hide = itsHideDocNames;
                // Local copies let a group's own hide setting force both without changing the
                // client-wide options.
                boolean has_part_hide = itsHideDocPartsIfHaveViews;
                
                FISTuiListItem groupItem = null;
                if (group != null) {
                    groupItem = itsUiList.getItem(group);
                    if (groupItem == null) {
                        // Groups are created once, at the insertion point, and reused by later
                        // documents of the same group; getItem finds them by the group object.
                        groupItem = doListAdd(null, group.getGroupName(), before_docItem).setRefObj(group).setReorderable();
                    }
                    if (group.getGroupHideDocNames()) {
                        has_doc_hide = true;
                        has_part_hide = true;
                    }
                }
                
                //------------> Parse doc
                int partCnt = doc.getNumDocParts();
                int viewCnt = doc.getNumDocViews();
                boolean has_views = (viewCnt > 0);
                
                // An unresolved proxy keeps its own clickable document item even when names are
                // hidden, so itemClicked can start resolution; the document stays pending after
                // this call.
                if (doc instanceof ProxyFISTdoc && !((ProxyFISTdoc) doc).isDocProxyResolved()) { 
                    pending = true;
                }
     
                //------------> Doc naming
                String docName = doc.getDocName();
                if (itsDocNamePrefix != null) {
                    docName = itsDocNamePrefix + docName;
                }
                if (itsDocNameSuffix != null) {
                    docName +=  itsDocNameSuffix;
                }
                //-----------> Check if have notes for doc
                boolean has_notes = false;
                // Document notes make every part and page item of the document show the notes
                // marker, in addition to notes held per item.
                int itsDocsIndex = itsDocs.indexOf(doc);
                if (itsDocsIndex >= 0) {
                    if (itsDocNotes.elementAt(itsDocsIndex) != null) {
                        has_notes = true;
                    }
                }
                    
                //------------> Add doc to list
                FISTuiListItem docLeafItem = null;
                // With names hidden, leaves go straight under the group item, or to top level when
                // there is no group, since groupItem is then null.
                if (has_doc_hide && !pending) {
                    // no doc parent item
                    docLeafItem = groupItem;
                }
                else {
                    // Merging reuses the existing document item; a rebuild always creates a fresh
                    // one.
                    if (merge) {
                        docLeafItem = docItem;
                    }
                    if (docLeafItem == null) {
                        FISTuiListItem docItemAdded = doListAdd(groupItem, docName, before_docItem);
                        docLeafItem = docItemAdded.setRefObj(doc).setReorderable();
                        if (pending) {
                            docLeafItem.setClickable();
                        }
                        if (itsWrapDocNames) {
                            itsUiList.setItemWrapText(docLeafItem, true);
                        }
                    }
                }
                
                //------------> Add parts section to doc
                if (partCnt > 0) {
                    FISTuiListItem partParentItem = null;
                    // Parts get their own collapsed parent only when the document has views too;
                    // otherwise they hang directly under the document item.
                    if (has_views) {
                        FISTcombo parts = new FISTcombo(doc, "parts");
                        if (merge) {
                            partParentItem = itsUiList.getItem(parts);
                        }
                        if (partParentItem == null) {
                            FISTuiListItem partItemAdded = doListAdd(docLeafItem, "<I>" + itsUiList.listTranslate("Parts") + ":</I>", before_docItem);
                            partParentItem = partItemAdded.setRefObj(parts).setCollapsable();
                            itsUiList.collapseItem(partParentItem);
                            if (has_part_hide) {
                                itsUiList.hideItem(partParentItem);
                            }
                        }
                    }
                    else {
                        partParentItem = docLeafItem;
                    }
                    
                    // Add doc parts to list
                    int listGlobalPartNum = 1;
                    if (itsSingleNumbering) {
                        listGlobalPartNum += itsListTotalParts;  
                    }
                    for (int i = 0; i < partCnt; i++) {
                        FISTdocPart part = doc.getDocPart(i);
                        // When merging, parts that already have items are skipped, so a growing
                        // document's later revisions only add the new parts.
                        if (!merge || itsUiList.getItem(part) == null) {
                            // Part name
                            String partName = part.getPartName();
                            // Stays 0 for named parts and for the singleton case below;
                            // reTranslateList relabels only items whose stored number is above 0,
                            // so those keep their text across language changes.
                            int partListNum = 0;
                            if (partName == null) { 
                                // A lone unnamed part placed where the document item would be
                                // (under the group, or at top level) takes the document's display
                                // name when singleton naming is on.
                                if (partCnt == 1 && partParentItem == groupItem && itsDocSingletonDefaultNaming && docName != null) {
                                    partName = docName;
                                }
                                else {
                                    String generic_base;
                                    if (part instanceof FISTdocImage) {
                                        generic_base = itsGenericImagePartBaseName;
                                    }
                                    else if (part instanceof FISTdocPicture) {
                                        generic_base = itsGenericPicturePartBaseName;
                                    }
                                    else {
                                        generic_base = itsGenericPartBaseName;
                                    }
                                    
                                    String label = itsUiList.listTranslate(generic_base);
                                    // Numbered by position i, so named parts still use up a
                                    // number: the third part is number 3 (plus any
                                    // single-numbering offset) whatever the others are called.
                                    partListNum = listGlobalPartNum + i;
                                    partName = label + " " + partListNum;
                                }
                            }
                            FISTuiListItem partItemAdded = doListAdd(partParentItem, partName, before_docItem);
                            FISTuiListItem partLeafItem = partItemAdded.setRefObj(part).setSelectable().setImageRectable();
                            if (itsDocPartsHideable) {
                                partLeafItem.setHideable();
                            }
                            if (itsDocPartsReorderable) {
                                partLeafItem.setReorderable();
                            }
                            if (itsDocPartsCopyPasteable) {
                                partLeafItem.setCopyable();
                            }
                            if (itsDocPartsDeleteable) {
                                partLeafItem.setDeleteable();
                            }
                            // Check if show warning/errors
                            if (itsShowWarningErrors) {
                            	// 0 = none, 1 = warning, 2 = error
                            	int warn_err = 0;
                                //-----------> Check part warnings/errors
                                if (part.getPartErrors() != null) {
                                    warn_err = 2;
                                }
                                else if (part.getPartWarnings() != null) {
                                	warn_err = 1;
                                }
                                itsUiList.setItemWarningError(partLeafItem, warn_err);
                            }
                            // Counted for named parts too, so single numbering in later documents
                            // skips past them.
                            itsListTotalParts++;
                            
                            // Handle part markers, notes, etc.
                            DocviewFISTclientRefView partRefView = (DocviewFISTclientRefView)itsRefViews.get(part);
                            if (partRefView == null) {
                                // A fresh view records the owning document, position and list
                                // number (parts pass -1 where pages pass their view index);
                                // reTranslateList and retDocsAndViewableSpecs read these back.
                                partRefView = new DocviewFISTclientRefView(doc, -1, i, partListNum);
                                itsRefViews.put(part, partRefView);
                            }
                            else {
                                if (partRefView.markers != null) {
                                    itsUiList.setItemColor(partLeafItem, itsMarkerColor);
                                }
                                else if (partRefView.no_markers) {
                                    itsUiList.setItemColor(partLeafItem, itsNoMarkersColor);
                                }
                                if ((has_notes) || (partRefView.notes != null) || (partRefView.ext_notes) || (partRefView.has_annot_notes)) {
                                	itsUiList.setItemHasNotes(partLeafItem, true);
                                }
                                if (partRefView.bookmarked) {
                                    itsUiList.setItemBookmarked(partLeafItem, true);
                                }
                                if (partRefView.hidden) {
                                    itsUiList.hideItem(partLeafItem);
                                }
                                if (partRefView.deleted) {
                                	// Deletion is replayed through the list with the owning
                                	// document, so undeleteItems for that document can bring the
                                	// recreated item back.
                                	itsUiList.deleteItem(partLeafItem, doc);
                                }
                            }
                            
                            // Add placeholders to thumbnail if showing them
                            if (itsShowPlaceholders) {
                                // doreset false: the box is set as the new item's placeholder
                                // rather than resetting an existing image.
                                doItemPlaceholder(partLeafItem, false);
                            }
                        }                        
                    }
                }

                //------------> If have views then add view parentage
                if (has_views) {
                    // Re-read here; the view count is the same one that decided has_views above.
                    int viewCnt2 = doc.getNumDocViews();
                    int listGlobalViewNum = 1;
                    if (itsSingleNumbering) {
                        listGlobalViewNum += itsListTotalViews;
                    }
                    for (int v = 0; v < viewCnt2; v++) {
                        FISTdocView view = doc.getDocView(v);
                        String viewName = view.getViewName();
                        FISTuiListItem viewParentItem = null;
                        // A single unnamed view adds no level: its pages hang directly under the
                        // document item (or group when names are hidden).
                        if (viewName == null && viewCnt2 <= 1) {
                            viewParentItem = docLeafItem;
                        }
                        else {
                            if (merge) {
                                viewParentItem = itsUiList.getItem(view);
                            }
                            if (viewParentItem == null) {
                                if (viewName == null) {
                                    String generic_base = itsGenericViewBaseName;
                                    String label = itsUiList.listTranslate(generic_base);
                                    // Generated view names are plain text; no number is stored for
                                    // them, so reTranslateList leaves them as created.
                                    viewName = label + " " + (listGlobalViewNum + v);
                                }
                                FISTuiListItem viewItemAdded = doListAdd(docLeafItem, viewName, before_docItem);
                                viewParentItem = viewItemAdded.setRefObj(view).setReorderable();
                                // Only views that get their own item are counted toward single
                                // numbering.
                                itsListTotalViews++;
                            }
                        }
                        
                        // Add part pages to view
                        int listGlobalPageNum = 1;
                        if (itsSingleNumbering) {
                            listGlobalPageNum += itsListTotalPages;
                        }
                        for (int p = 0; p < view.getNumViewPages(); p++) {
                            FISTdocViewPage vpage = view.getViewPage(p);
                            if (!merge || itsUiList.getItem(vpage) == null) {
                                // Page name
                                String pageName = vpage.getPageName();
                                int pageListNum = 0;
                                if (pageName == null) {
                                    String generic_base = itsGenericPageBaseName;
                                    String label = itsUiList.listTranslate(generic_base);
                                    pageListNum = listGlobalPageNum + p;
                                    pageName = label + " " + pageListNum;
                                }
                                FISTuiListItem pageItemAdded = doListAdd(viewParentItem, pageName, before_docItem);
                                FISTuiListItem pageLeafItem = pageItemAdded.setRefObj(vpage).setSelectable().setImageRectable();
                                if (itsDocPagesHideable) {
                                    pageLeafItem.setHideable();
                                }
                                if (itsDocPagesReorderable) {
                                    pageLeafItem.setReorderable();
                                }
                                if (itsDocPagesCopyPasteable) {
                                    pageLeafItem.setCopyable();
                                }
                                if (itsDocPagesDeleteable) {
                                    pageLeafItem.setDeleteable();
                                }
                                itsListTotalPages++;
                                
                                // Handle page markers, notes, etc.
                                DocviewFISTclientRefView pageRefView = (DocviewFISTclientRefView)itsRefViews.get(vpage);
                                if (pageRefView == null) {
                                    pageRefView = new DocviewFISTclientRefView(doc, v, p, pageListNum);
                                    itsRefViews.put(vpage, pageRefView);
                                    // Link flags are computed only when a page's view is first
                                    // created; resolveLinks refreshes them when links or resources
                                    // resolve.
                                    checkPage(vpage, pageRefView);
                                }
                                else {
                                    if (pageRefView.markers != null) {
                                        itsUiList.setItemColor(pageLeafItem, itsMarkerColor);
                                    }
                                    else if (pageRefView.no_markers) {
                                        itsUiList.setItemColor(pageLeafItem, itsNoMarkersColor);
                                    }
                                    if ((has_notes) || (pageRefView.notes != null) || (pageRefView.ext_notes) || (pageRefView.has_annot_notes)) {
                                    	itsUiList.setItemHasNotes(pageLeafItem, true);
                                    }
                                    if (pageRefView.bookmarked) {
                                        itsUiList.setItemBookmarked(pageLeafItem, true);
                                    }
                                    if (pageRefView.hidden) {
                                        itsUiList.hideItem(pageLeafItem);
                                    }
                                    if (pageRefView.deleted) {
                                        itsUiList.deleteItem(pageLeafItem, doc);
                                    }
                                }
                                
                                // Add placeholders to thumbnail if showing them
                                if (itsShowPlaceholders) {
                                    doItemPlaceholder(pageLeafItem, false);
                                }
                                // Check if show warning/errors
                                if (itsShowWarningErrors) {
                                    // Pages take the combined page-level result, which also
                                    // reflects part warnings and unsatisfied links.
                                    itsUiList.setItemWarningError(pageLeafItem, getPageWarnErr(vpage, pageRefView));
                                }
                            }
                        }
                    }
                }
                
                // Removed last, after the new tree was positioned relative to it.
                if (docItem != null && !merge) {
                    itsUiList.removeItemAndChildren(docItem);
                }
                
                listChanged();
            } 
            finally {
                itsUiList.unfreezeUI();
            }
            // Runs after the finally so the pending mark reflects whether this pass met an
            // unresolved proxy.
            setDocPending(doc, pending);
        }
    }
    
//----------------------------------------------------------------
    private boolean doBookmarkItem(FISTuiListItem item, boolean bookmarked) {
        // Returns true only when the flag actually changed, so callers can batch one listChanged
        // and incRevision for several items.
        DocviewFISTclientRefView refView = getItemRefView(item);
        if (refView != null && refView.bookmarked != bookmarked) {
            refView.bookmarked = bookmarked;
            if (itsUiList != null) {
                itsUiList.setItemBookmarked(item, bookmarked);
            }
            // Marks the owning document so getDocState reports unsaved bookmark changes.
            updateDocState(refView.doc, DOCSTATE_BOOKMARKS_CHANGED);
            return true;
        }
        else {
            return false;
        }
    }
    
//----------------------------------------------------------------
    protected void bookmarkItem(FISTuiListItem item, boolean bookmarked) {
        // Single-item form used by the popup's Bookmark and Remove Bookmark entries.
        if (doBookmarkItem(item, bookmarked)) {
            listChanged();
            incRevision();
        }
    }
    
 ////////////////////////////////////////////////////////////////
 // Copy/paste
 ////////////////////////////////////////////////////////////////
    
//----------------------------------------------------------------
    protected void copyItem(FISTuiListItem item) {
        // Only part and page items can be copied; for any other item the previous copy stays in
        // place.
        Object copyObj = null;
        Object itemObj = item.getRefObj();
        if (itemObj instanceof FISTdocPart) {
            copyObj = itemObj;
        }
        else if (itemObj instanceof FISTdocViewPage) {
            copyObj = itemObj;
        }
        if (copyObj != null) {
            itsCopiedRef = copyObj;
            // A new view object is built from the source's current view, so a later paste starts
            // from the state at copy time.
            itsCopiedRefView = new DocviewFISTclientRefView(getRefView(copyObj));
        }
    }

//----------------------------------------------------------------
    protected Object makeRefCopy(Object copyObj) {
        // Builds a new part or page object around the source's own raster, graphic or page parts;
        // only the wrapper and the name are new. Named sources get a "Copy of " prefix and unnamed
        // ones stay unnamed. Other types give null, which makes doPaste return false.
        Object newRef = null;
        if (copyObj instanceof FISTdocImage) {
            FISTdocImage copied = (FISTdocImage) copyObj;
            String copiedName = copied.getPartName();
            if (copiedName != null) {
                copiedName = "Copy of " + copiedName;
            }
            newRef = new StdFISTdocImage(copied.getPartType(), copiedName, copied.getImageRaster());
        }
        else if (copyObj instanceof FISTdocPicture) {
            FISTdocPicture copied = (FISTdocPicture) copyObj;
            String copiedName = copied.getPartName();
            if (copiedName != null) {
                copiedName = "Copy of " + copiedName;
            }
            newRef = new StdFISTdocPicture(copied.getPartType(), copiedName, copied.getPictureGraphic());
        }
        else if (copyObj instanceof FISTdocViewPage) {
            FISTdocViewPage copied = (FISTdocViewPage) copyObj;
            StdFISTdocViewPage newPage = new StdFISTdocViewPage();
            String copiedName = copied.getPageName();
            if (copiedName != null) {
                newPage.setPageName("Copy of " + copiedName);
            }
            // DPI and a new FISTdimension built from the source's are set before the parts, and
            // each part is added with its original placement.
            newPage.setPageDPI(copied.getPageDPI());
            newPage.setPageDim(new FISTdimension(copied.getPageDim()));
            for (int i = 0; i < copied.getNumPageParts(); i++) {
                newPage.addPagePart(copied.getPagePart(i), copied.getPagePartPlacement(i));
            }
            newRef = newPage;
        }
        return newRef;
    }
    
//----------------------------------------------------------------
    protected boolean canPaste(Object copyObj, FISTuiListItem item, FISTuiListItem after, FISTuiListItem before) {
        // Check for correct targeting
        if (copyObj instanceof FISTdocPart) {
            if (itsDocPartsReorderable) {
                // Can insert after item of same type
                if (after != null) {
                    Object afterObj = after.getRefObj();
                    if (afterObj instanceof FISTdocPart) {
                        return true;
                    }
                    // ... or first-child in doc
                    else if (afterObj instanceof CreatedFISTdoc) {
                        return true;
                    }
                }
                // ... or before item of same type
                if (before != null) {
                    Object beforeObj = before.getRefObj();
                    if (beforeObj instanceof FISTdocPart) {
                        return true;
                    }
                }
            }
        }
        else if (copyObj instanceof FISTdocViewPage) {
            if (itsDocPagesReorderable) {
                // Can insert after item of same type
                if (after != null) {
                    Object afterObj = after.getRefObj();
                    if (afterObj instanceof FISTdocViewPage) {
                        return true;
                    }
                    // ... or first-child in doc
                    else if (afterObj instanceof CreatedFISTdoc) {
                        return true;
                    }
                }
                // ... or before item of same type
                if (before != null) {
                    Object beforeObj = before.getRefObj();
                    if (beforeObj instanceof FISTdocViewPage) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
//----------------------------------------------------------------
    protected boolean doPaste(Object copyObj, DocviewFISTclientRefView copyView, FISTuiListItem after, FISTuiListItem before) {
        Object copyRef = makeRefCopy(copyObj);
        if (copyRef == null) {
            return false;
        }
        boolean add_name = (copyRef instanceof FISTdocPart);
        boolean add_page = (copyRef instanceof FISTdocViewPage);
        String copyName = null;
        if (add_name) {
            copyName = ((FISTdocPart) copyRef).getPartName();
        }
        else if (add_page) {
            copyName = ((FISTdocViewPage) copyRef).getPageName();
        }
        // Unnamed sources are shown as "copy"; the copied object itself stays unnamed.
        if (copyName == null) {
            copyName = "copy";
        }
        // Add new standard list item to make copy
        FISTuiListItem added = itsUiList.addItem(copyName);
        // Put add in correct position
        if (added != null) {
            // Add to correct position
            boolean pasted = false;
            if (add_name) {
                if (after != null) {
                    Object afterObj = after.getRefObj();
                    if (afterObj instanceof FISTdocPart) {
                        itsUiList.moveItemAfter(added, after);
                        pasted = true;
                    }
                    else if (afterObj instanceof CreatedFISTdoc) {
                        // A created document as after target means the copy goes into that
                        // document's item rather than after it.
                        itsUiList.moveItemInto(added, after, true);
                        pasted = true;
                    }
                }
                if (!pasted && before != null) {
                    Object beforeObj = before.getRefObj();
                    if (beforeObj instanceof FISTdocPart) {
                        itsUiList.moveItemBefore(added, before);
                        pasted = true;
                    }
                }
            }
            else if (add_page) {
                if (after != null) {
                    Object afterObj = after.getRefObj();
                    if (afterObj instanceof FISTdocViewPage) {
                        itsUiList.moveItemAfter(added, after);
                        pasted = true;
                    }
                    else if (afterObj instanceof CreatedFISTdoc) {
                        itsUiList.moveItemInto(added, after, true);
                        pasted = true;
                    }
                }
                if (!pasted && before != null) {
                    Object beforeObj = before.getRefObj();
                    if (beforeObj instanceof FISTdocViewPage) {
                        itsUiList.moveItemBefore(added, before);
                        pasted = true;
                    }
                }
            }
            // Add options and object to list item
            added.setRefObj(copyRef).setSelectable().setImageRectable();
            if ((add_name && itsDocPartsHideable) || (add_page && itsDocPagesHideable)) {
                added.setHideable();
            }
            if ((add_name && itsDocPartsReorderable) || (add_page && itsDocPagesReorderable)) {
                added.setReorderable();
            }
            if ((add_name && itsDocPartsCopyPasteable) || (add_page && itsDocPagesCopyPasteable)) {
                added.setCopyable();
            }
            if ((add_name && itsDocPartsDeleteable) || (add_page && itsDocPagesDeleteable)) {
                added.setDeleteable();
            }
            // Add references to hashtable
            DocviewFISTclientRefView newView = new DocviewFISTclientRefView(copyView);
            if (newView.annots != null) {
                for (int i = 0; i < newView.annots.size(); i++) {
                    FISTannotElem annot = (FISTannotElem)newView.annots.elementAt(i);
                    // Each annotation gains a holder for the copy; clear with full true releases
                    // them again when the copy is removed.
                    ref(annot);
                }
            }
            // orig links the copy to the original's view, so removeRef on the original can cascade
            // to its copies and retDocsAndViewableSpecs can map the copy back.
            if (newView.orig != null) {
                newView.orig.addCopy(copyRef);
            }
            // Keyed by the new object, so lookups through the pasted item find the copy's own
            // state.
            itsRefViews.put(copyRef, newView);
            return true;
        }
        return false;
    }
    
//----------------------------------------------------------------
    protected void paste(FISTuiListItem newItem, FISTuiListItem after, FISTuiListItem before) {
        // With nothing copied yet, makeRefCopy gets null and returns null, so nothing happens.
        if (doPaste(itsCopiedRef, itsCopiedRefView, after, before)) {
            listChanged();
            incRevision();
        }
    }
    
//----------------------------------------------------------------
    protected void copyPasteItem(FISTuiListItem item, FISTuiListItem after, FISTuiListItem before) {
        // Get ref obj for item
        Object copyObj = null;
        // Copies straight from the live view without touching itsCopiedRef; this backs the "Copy
        // Here" popup entry.
        Object itemObj = item.getRefObj();
        if (itemObj instanceof FISTdocPart) {
            copyObj = itemObj;
        }
        else if (itemObj instanceof FISTdocViewPage) {
            copyObj = itemObj;
        }
        if (copyObj != null) {
            if (doPaste(copyObj, getRefView(copyObj), after, before)) {
                listChanged();
                incRevision();
            }
        }
    }
    
//----------------------------------------------------------------
    protected void deleteItem(FISTuiListItem item) {
        // The view is marked deleted only if the list accepted the deletion, keeping the flag in
        // step with the list; the owning document lets undeleteItems find it again.
        if (item == null || itsUiList == null) {
            return;
        }
        DocviewFISTclientRefView refView = getItemRefView(item);
        if (refView != null &&
                !refView.deleted &&
                itsUiList.deleteItem(item, getRefDoc(item.getRefObj()))) {
            refView.deleted = true;
        }
    }
    
//----------------------------------------------------------------
    protected void undeleteItems(FISTdoc doc) {
        // Clears the deleted flag on every item the list brought back, so later rebuilds in
        // addDocToList do not delete them again.
        if (doc == null || itsUiList == null) {
            return;
        }
        FISTuiListItem[] undeleted = itsUiList.undeleteItems(doc);
        if (undeleted != null) {
            for (int i = 0; i < undeleted.length; i++) {
                DocviewFISTclientRefView refView = getItemRefView(undeleted[i]);
                if (refView != null) {
                    refView.deleted = false;
                }
            }
        }
    }
    
//----------------------------------------------------------------
    protected void hideItem(FISTuiListItem item) {
        // Already hidden items are left alone, so the document is marked only on a real change.
        if (item == null || itsUiList == null) {
            return;
        }
        DocviewFISTclientRefView refView = getItemRefView(item);
        if (refView != null && !refView.hidden) {
        	itsUiList.hideItem(item);
            refView.hidden = true;
            updateDocState(refView.doc, DOCSTATE_HIDDENS_CHANGED);
        }
    }
    
 ////////////////////////////////////////////////////////////////
 // Ref'd obj management
 ////////////////////////////////////////////////////////////////
    
//----------------------------------------------------------------
    private boolean removeRef(Object ref, boolean recurse, boolean demote, FISTuiList uiList) {
    	// Tears down one ref: if it is on display, its transform is kept by simpleSave and the
    	// display cleared; copies are removed first when recurse is true; the ref is unlinked from
    	// its original, the shown marker forgotten if it lived here, and the view cleared in full
    	// and dropped. Finally its list item is removed, with orphanItemChildren called first
    	// unless demote is true. Returns whether some list item was removed.
    	boolean removed = false;
        if (ref != null) {
            DisplayFISTclient client = getDisplayClient();
            // simpleSave keeps the transform and its ref so persistence can still pass it to the
            // next item even though this ref is going away.
            if (client != null && client.getRef() == ref) {
		        // Simple save current
		        simpleSave(client);
		        // Clear client
                client.clearDisplay();
            }
        	DocviewFISTclientRefView refView = (DocviewFISTclientRefView) itsRefViews.get(ref);
        	if (refView != null) {
        		if (recurse) {
		        	// Remove copies recursively
		        	Object[] copies = refView.getCopies();
		        	if (copies != null) {
		        		for (int i = 0; i < copies.length; i++) {
		        			if (removeRef(copies[i], recurse, demote, uiList)) {
		        				removed = true;
		        			}
		        		}
		        	}
        		}
        		// Remove references to other parts
	        	if (refView.orig != null) {
	        		refView.orig.removeCopy(ref);
	        	}
				// Forgetting the shown marker keeps marker navigation from searching for a marker
				// whose view no longer exists.
				if (refView.markers != null && refView.markers.contains(itsShownMarker)) {
					itsShownMarker = null;
				}
		        // A full clear releases the page graphic, marker regions, marker graphic and
		        // annotations held by the view.
		        clear(refView, true);
	        	itsRefViews.remove(ref);
        	}
        	if (uiList != null) {
                FISTuiListItem item = uiList.getItem(ref);
                if (item != null) {
                    if (!demote) {
                        uiList.orphanItemChildren(item);
                    }
                    uiList.removeItemAndChildren(item);
                    removed = true;
                }
        	}
        }
        return removed;
    }
    
//----------------------------------------------------------------
    private boolean removeRefCopies(Object ref, FISTuiList uiList) {
    	// Removes every pasted copy of a part or page, recursing into copies of copies;
    	// restoreDocInList uses it to undo pastes.
    	boolean removed = false;
    	Object[] copies = getRefCopies(ref);
    	if (copies != null) {
    		for (int i = 0; i < copies.length; i++) {
                if (removeRef(copies[i], true, true, uiList)) {
                	removed = true;
                }
            }
    	}
    	return removed;
    }



  // Generic part names.


  // Parameters used for customization of client.


  // List, documents and per-document state.


  // Saved display transform and layer filters (for persistence).


  /*=====================================================================

  FNAME: restoreDocInList
  FDESC: Restores item for doc back to list, along with subordinate items
         and objects.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the doc
  FRTNV: None
  FECOD: Ignored if no list or no item yet for doc.
  FRFCE:
  =====================================================================*/

  protected void restoreDocInList (FISTdoc tdoc)
  //-----------------------------------------------------------------------
  {
    // Undoes list edits for one document: its deleted items are undeleted, the parts label, parts,
    // views and pages are moved back under their original parents in document order, and pasted
    // copies are removed.
    if (itsUiList == null) return;

    FISTuiListItem item = itsUiList.getItem(tdoc);
    if (item == null) return;

    // Applied to the document item before its children are moved back into it in document order
    // below.
    itsUiList.orphanItemChildren(item);

    // Undeleting first means previously deleted items exist again when they are moved back.
    undeleteItems(tdoc);

    int npart = tdoc.getNumDocParts();
    boolean do_views = (tdoc.getNumDocViews() > 0);

    if (npart > 0) {

      //-- Move the "parts" group item under the doc item, if there is one.

      FISTuiListItem parts_item =
        itsUiList.getItem(new FISTcombo(tdoc, "parts"));
      if (parts_item != null) {
        itsUiList.orphanItemChildren(parts_item);
        // The parts label goes back under the document item; without one, parts go directly under
        // the document item.
        itsUiList.moveItemInto(parts_item, item, false);
      }
      else parts_item = item;

      for (int ix = 0; ix < npart; ix++) {
        FISTdocPart part = tdoc.getDocPart(ix);
        FISTuiListItem part_item = itsUiList.getItem(part);
        if (part_item != null) {
          itsUiList.moveItemInto(part_item, parts_item, false);
        }
        // Copies are removed whether or not the part itself still has an item.
        removeRefCopies(part, itsUiList);
      }

    }

    if (do_views) {

      int nview = tdoc.getNumDocViews();
      for (int ix = 0; ix < nview; ix++) {
        FISTdocView view = tdoc.getDocView(ix);

        FISTuiListItem view_item = itsUiList.getItem(view);
        if (view_item != null) {
          itsUiList.orphanItemChildren(view_item);
          // Each view item goes back under the document item; an unnamed single view has none, and
          // its pages go directly under the document item.
          itsUiList.moveItemInto(view_item, item, false);
        }
        else view_item = item;

        for (int ipage = 0; ipage < view.getNumViewPages(); ipage++) {
          FISTdocViewPage page = view.getViewPage(ipage);
          FISTuiListItem page_item = itsUiList.getItem(page);
          if (page_item != null) {
            itsUiList.moveItemInto(page_item, view_item, false);
          }
          removeRefCopies(page, itsUiList);
        }
      }
    }

    listChanged();
  }


  /*=====================================================================

  FNAME: reTranslateList
  FDESC: Applies translation if available to each list item.
  FCALL: access = protected
  FPARM: None
  FRTNV: boolean = true if something changed
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected boolean reTranslateList ()
  //-----------------------------------------------------------------------
  {
    // Called from languageChanged. Relabels "Parts:" items and every generically numbered part or
    // page from the number stored in its view, leaving view items and named items as they are.
    // changeItemText reports whether the text differed, so true means some label really changed.
    if (itsUiList == null) return false;

    FISTuiListItem[] items = itsUiList.getAllItems();
    if (items == null) return false;

    boolean changed = false;
    for (int ix = 0; ix < items.length; ix++) {
      if (items[ix] == null) continue;

      String label = null;

      Object ref_obj = items[ix].getRefObj();

      if (ref_obj instanceof FISTcombo) {
        if ("parts".equals(((FISTcombo) ref_obj).get2())) {
          label = "<I>" + itsUiList.listTranslate("Parts") + ":</I>";
        }
      }
      else if (ref_obj instanceof FISTdocPart) {
        DocviewFISTclientRefView ref_view =
          (DocviewFISTclientRefView) itsRefViews.get(ref_obj);
        // A stored number of 0 marks a named part, which is left alone.
        if (ref_view != null && ref_view.number > 0) {
          String bname;
          if (ref_obj instanceof FISTdocImage) {
            bname = itsGenericImagePartBaseName;
          }
          else if (ref_obj instanceof FISTdocPicture) {
            bname = itsGenericPicturePartBaseName;
          }
          else bname = itsGenericPartBaseName;
          String pref = itsUiList.listTranslate(bname);
          // For a page stored with number 2 the label becomes the translated page base name, a
          // space and 2; the base names are the current settings, not those used when the item was
          // built.
          label = pref + ' ' + ref_view.number;
        }
      }

      else if (ref_obj instanceof FISTdocView) {

        // None for views (keep).

      }
      else if (ref_obj instanceof FISTdocViewPage) {
        DocviewFISTclientRefView ref_view =
          (DocviewFISTclientRefView) itsRefViews.get(ref_obj);
        if (ref_view != null && ref_view.number > 0) {
          String bname = itsGenericPageBaseName;
          String pref = itsUiList.listTranslate(bname);
          label = pref + ' ' + ref_view.number;
        }
      }

      if (label != null && itsUiList.changeItemText(items[ix], label)) {
        changed = true;
      }
    }

    if (changed) listChanged();
    return changed;
  }


  /*=====================================================================

  FNAME: redoThumb
  FDESC: Side-effects update of thumbnail based on ref object, possibly
         with placeholder if allowed.
  FCALL: access = protected
  FPARM: Object refobj = the ref object, can be null if list item provided
         FISTuiListItem litem = the list item, can be null if ref obj
  FRTNV: None
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected void redoThumb (Object refobj, FISTuiListItem litem)
  //-----------------------------------------------------------------------
  {
    // Invalidates a thumbnail: any pending ticket is taken off the ref's view and released, then
    // the item's image is reset, sized as a placeholder when placeholders are on. Either argument
    // may be null as long as the other locates the item.
    if (refobj == null && litem != null) {
      refobj = litem.getRefObj();
    }

    // Dump old thumbnail.

    dump(takeRefThumbnailTicket(refobj), true);

    if (itsUiList != null) {

      if (litem == null && refobj != null) {
        litem = itsUiList.getItem(refobj);
      }

      if (itsShowPlaceholders) {
        doItemPlaceholder(litem, true);
      }
      else {
        itsUiList.resetItemImage(litem);
      }
    }
  }


  /*=====================================================================

  FNAME: updateDocState
  FDESC: Updates state of document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the document
         int state = the state
  FRTNV: None
  FECOD: Ignored if doc is null or not found.
  FRFCE:
  =====================================================================*/

  protected void updateDocState (FISTdoc tdoc, int state)
  //-----------------------------------------------------------------------
  {
    // Only ORs bits in; resetDocState and resetAllDocStates clear them. OR-ing never removes
    // DOCSTATE_RESOURCE, so resource documents stay negative.
    if (tdoc == null) return;

    int ix = itsDocs.indexOf(tdoc);
    if (ix < 0) return;

    int oldstate = itsDocStates.elementAt(ix);
    int newstate = oldstate | state;

    if (newstate != oldstate) {
      itsDocStates.setElementAt(newstate, ix);
    }
  }


  /*=====================================================================

  FNAME: doSpec
  FDESC: Executes specification on a view (part or page).
  FCALL: access = protected
  FPARM: Object refobj     = ref object
         FISTdocViewableSpec spec = specification to execute (ignored if null)
         boolean reset = true to reset first
         int spec_map = -1 for all elements, otherwise a bit map of
                        elements (1 = view, 2 = annotations, 4 = notes,
                        8 = bookmark, 0x10 = hidden)
  FRTNV: None
  FECOD: Ignored if no ref obj or spec, or can't find ref view.
  FRFCE:
  =====================================================================*/

  protected void doSpec (Object refobj, FISTdocViewableSpec spec, boolean reset, int spec_map)
  //-----------------------------------------------------------------------
  {
    // Each bit of spec_map gates one block below. With reset the view's transform, pending
    // rotation and initial-rect use are dropped, and annotations and notes are replaced rather
    // than appended. Afterwards only what changed is pushed to the list item: thumbnail for
    // rotation or invert, visibility, notes marker and bookmark marker.
    if (refobj == null || spec == null) return;

    DocviewFISTclientRefView ref_view = getRefView(refobj);
    if (ref_view == null) return;

    boolean rot_changed = false;
    boolean notes_changed = false;
    boolean hid_changed = false;
    boolean bkmrk_changed = false;

    if ((spec_map & 1) != 0) {

      // Compared at the end of this block to decide whether the thumbnail must be redrawn.
      int old_rot = ref_view.getRot();

      if (reset) {
        ref_view.xform = null;
        ref_view.pending_rot = -1;
        ref_view.used_initial_rect = false;
      }

      if (spec.getUseViewRot()) {
        int sr = spec.getViewRot();
        // A negative rotation in the spec leaves the current one.
        if (sr >= 0) ref_view.setRot(sr);
      }

      if (ref_view.getRot() != old_rot) rot_changed = true;

      //-- Initial rect, if the spec uses one.

      if (spec.getUseViewInitialRect()) {
        // The rect is consumed once by getRefActiveImageRect on the next display;
        // used_initial_rect is cleared again only by a reset.
        ref_view.initial_rect = spec.getViewInitialRect();
      }

      //-- Same for invert.

      boolean old_invert = ref_view.invert;
      if (spec.getUseViewInvert()) {
        ref_view.invert = spec.getViewInvert();
      }
      if (spec.getUseViewBrightness()) {
        ref_view.brightness = spec.getViewBrightness();
      }
      if (spec.getUseViewContrast()) {
        ref_view.contrast = spec.getViewContrast();
      }
      // Invert is the only image adjustment that triggers a thumbnail redraw; brightness and
      // contrast changes do not.
      if (ref_view.invert != old_invert) rot_changed = true; //-redraw thumb
    }

    if ((spec_map & 2) != 0) {

      // Note prior value of has_annot_notes is ignored when resetting.

      boolean has_notes = false;
      // The old annotations are kept until the new ones are ref'd, so an annotation present in
      // both lists never drops to zero holders in between.
      Vector<FISTannotElem> del_annots = null;

      if (reset) {
        del_annots = ref_view.annots;
        ref_view.annots = null;
        ref_view.annot_revs = null;
      }
      else {
        has_notes = ref_view.has_annot_notes;
      }

      Vector<? extends Object> annots = spec.getAnnots();
      if (annots != null) {
        for (int ix = 0; ix < annots.size(); ix++) {
          Object annobj = annots.elementAt(ix);
          if (annobj instanceof FISTannotElem) {
            FISTannotElem ae = (FISTannotElem) annobj;
            double anref_dpi = ae.getRefDPI();
            // Annotations without a reference DPI take the target's native DPI, when known, so
            // they line up with it.
            if (anref_dpi <= 0.0) {
              anref_dpi = getRefDPI(refobj);
              if (anref_dpi > 0.0) ae.setRefDPI(anref_dpi);
            }
            if (ref_view.annots == null) {
              ref_view.annots = new Vector();
              ref_view.annot_revs = new IntFISTvector();
            }
            ref_view.annots.addElement(ae);
            // Revisions are recorded alongside, letting saveExisting tell an annotation edited in
            // place from an unchanged one.
            ref_view.annot_revs.addElement(ae.getRevision());
            ref(ae);
            if (ae.textIsNote()) has_notes = true;
          }
        }
      }

      if (del_annots != null) {
        for (int ix = 0; ix < del_annots.size(); ix++) {
          FISTannotElem annot = del_annots.elementAt(ix);
          deref(annot);
        }
      }

      if (has_notes != ref_view.has_annot_notes) {
        ref_view.has_annot_notes = has_notes;
        notes_changed = true;
      }
    }

    // getRefDisplayed reports false from here until displayRef shows this ref again.
    ref_view.displayed = false;

    if ((spec_map & 0x10) != 0) {

      if (spec.getHidden() != ref_view.hidden) {
        ref_view.hidden = spec.getHidden();
        hid_changed = true;
      }
    }

    if ((spec_map & 4) != 0) {

      // Compared by identity at the end: without reset, a view that already had notes keeps the
      // same Vector, so appended notes do not count as a change for the notes marker.
      Vector old_notes = ref_view.notes;

      if (reset) ref_view.notes = null;

      for (int note_ix = 0; note_ix < spec.getNumNotes(); note_ix++) {
        FISTdocSpecNote note = spec.getNote(note_ix);
        if (ref_view.notes == null) {
          ref_view.notes = new Vector();
        }
        ref_view.notes.addElement(note);
        ref(note);
      }

      // Old notes are released only after the new ones were ref'd, as with annotations.
      if (reset && old_notes != null) {
        for (int ix = 0; ix < old_notes.size(); ix++) {
          FISTdocSpecNote note = (FISTdocSpecNote) old_notes.elementAt(ix);
          deref(note);
        }
      }

      if (ref_view.notes != old_notes) notes_changed = true;
    }

    if ((spec_map & 8) != 0) {

      if (spec.getBookmarked() != ref_view.bookmarked) {
        ref_view.bookmarked = spec.getBookmarked();
        bkmrk_changed = true;
      }
    }

    // Applied whatever spec_map says, but only when the spec names an orientation.
    String pref_pori = spec.getDefaultPrintOrientation();
    if (pref_pori != null) {
      ref_view.default_print_orientation = pref_pori;
    }

    if (rot_changed || hid_changed || notes_changed || bkmrk_changed) {

      if (itsUiList != null) {
        FISTuiListItem litem = itsUiList.getItem(refobj);
        if (litem != null) {

          //-- Redraw thumbnail.

          if (rot_changed) {
            redoThumb(refobj, litem);
          }

          //-- Update hidden.

          if (hid_changed) {
            if (ref_view.hidden) {
              itsUiList.hideItem(litem);
            }
            else {
              itsUiList.showItem(litem, false);
            }
          }

          //-- Update notes.

          if (notes_changed) {
            // The notes marker shows for item notes, external notes or annotation notes, and
            // failing those for any notes on the owning document.
            boolean showit =
              ref_view.notes != null ||
              ref_view.ext_notes ||
              ref_view.has_annot_notes
            ;
            if (!showit) {

              //-- Doc notes also count.

              FISTdoc doc = getRefDoc(refobj);
              if (doc != null) {
                int ix = itsDocs.indexOf(doc);
                if (ix >= 0) {
                  Vector notes = (Vector) itsDocNotes.elementAt(ix);
                  if (notes != null) showit = true;
                }
              }
            }
            itsUiList.setItemHasNotes(litem, showit);
          }

          if (bkmrk_changed) {
            itsUiList.setItemBookmarked(litem, ref_view.bookmarked);
          }
        }
      }
    }
  }


  /*=====================================================================

  FNAME: getExtNotes
  FDESC: Determines if external notes exist.
  FCALL: access = protected
  FPARM: Object refobj = the reference object, can be null
  FRTNV: boolean = true if an external note exists, or false
  FECOD: Ignored if null.
         False if not a recognized ref object, or no ref view.
  FRFCE:
  =====================================================================*/

  protected boolean getExtNotes (Object refobj)
  //-----------------------------------------------------------------------
  {
    // False for a null ref or a ref without a view.
    if (refobj != null) {
      DocviewFISTclientRefView ref_view = getRefView(refobj);
      if (ref_view != null) {
        return ref_view.ext_notes;
      }
    }

    return false;
  }


  /*=====================================================================

  FNAME: setExtNotes
  FDESC: Sets state of external notes. Updates thumnail icon (in list).
  FCALL: access = protected
  FPARM: Object refobj = the reference object, can be null
         boolean has_ext_notes = true if has external notes
  FRTNV: None
  FECOD: Ignored if null.
         Ignored if not a recognized ref object or view cannot be found.
  FRFCE:
  =====================================================================*/

  protected void setExtNotes (Object refobj, boolean has_ext_notes)
  //-----------------------------------------------------------------------
  {
    // Returns early when nothing changes, so the list is touched only on a real change. The marker
    // is recomputed from all four note sources, so clearing external notes keeps it on if another
    // source remains.
    if (refobj == null) return;

    DocviewFISTclientRefView ref_view = getRefView(refobj);
    if (ref_view == null) return;

    if (has_ext_notes == ref_view.ext_notes) return;

    ref_view.ext_notes = has_ext_notes;

    if (itsUiList != null) {
      FISTuiListItem litem = itsUiList.getItem(refobj);
      if (litem != null) {
        boolean has_notes =
          ref_view.notes != null ||
          ref_view.ext_notes ||
          ref_view.has_annot_notes
        ;
        if (!has_notes) {
          FISTdoc doc = getRefDoc(refobj);
          if (doc != null) {
            int ix = itsDocs.indexOf(doc);
            if (ix >= 0) {
              Vector notes = (Vector) itsDocNotes.elementAt(ix);
              if (notes != null) has_notes = true;
            }
          }
        }
        itsUiList.setItemHasNotes(litem, has_notes);
      }
    }
  }


  /*=====================================================================

  FNAME: clearExtNotes
  FDESC: Clears external notes. Updates thumnail icon (in list).
  FCALL: access = protected
  FPARM: Object refobj = the reference object, can be null
  FRTNV: None
  FECOD: Ignored if null.
  FRFCE:
  =====================================================================*/

  protected void clearExtNotes (Object refobj)
  //-----------------------------------------------------------------------
  {
    // Same checks and marker update as setExtNotes with false.
    setExtNotes(refobj, false);
  }


  /*=====================================================================

  FNAME: addDocNote
  FDESC: Adds note to document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the doc
         FISTdocSpecNote note = the note to add
  FRTNV: boolean = true if successful
  FECOD: Ignored if doc is null or not found.
         Ignored if note is null.
  FRFCE:
  =====================================================================*/

  protected boolean addDocNote (FISTdoc tdoc, FISTdocSpecNote note)
  //-----------------------------------------------------------------------
  {
    // Document notes are monitored rather than ref'd, so an edit to a note reaches
    // monitoredObjRevised, which marks the document's notes state. Only the first note of a
    // document sets the notes marker on its part and page items; later notes find it set.
    int ix = itsDocs.indexOf(tdoc);
    if (ix < 0) return false;

    // Checked after the lookup, so a null note for an unknown document also returns false.
    if (note == null) return false;

    boolean new_notes = false;
    Vector notes = (Vector) itsDocNotes.elementAt(ix);
    if (notes == null) {
      notes = new Vector();
      itsDocNotes.setElementAt(notes, ix);
      new_notes = true;
    }
    notes.addElement(note);
    monitor(note);

    if (new_notes && itsUiList != null) {

      //-- Set indicator for each part item.

      for (int pix = 0; pix < tdoc.getNumDocParts(); pix++) {
        FISTdocPart part = tdoc.getDocPart(pix);
        FISTuiListItem litem = itsUiList.getItem(part);
        if (litem != null) {
          itsUiList.setItemHasNotes(litem, true);
        }
      }

      //-- Set indicator for each view page item.

      for (int vix = 0; vix < tdoc.getNumDocViews(); vix++) {
        FISTdocView view = tdoc.getDocView(vix);
        if (view == null) continue;
        for (int ipage = 0; ipage < view.getNumViewPages(); ipage++) {
          FISTdocViewPage page = view.getViewPage(ipage);
          FISTuiListItem litem = itsUiList.getItem(page);
          if (litem != null) {
            itsUiList.setItemHasNotes(litem, true);
          }
        }
      }
    }

    return true;
  }


  /*=====================================================================

  FNAME: removeDocNotes
  FDESC: Removes all notes from document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the doc
  FRTNV: boolean = true if done, false if doc not found or none removed
  FECOD: Ignored if doc doesn't have any doc notes.
  FRFCE:
  =====================================================================*/

  protected boolean removeDocNotes (FISTdoc tdoc)
  //-----------------------------------------------------------------------
  {
    // Clears the slot before unmonitoring. List markers are not reset here; they change only when
    // items are recreated or setExtNotes, doSpec or saveExisting recompute them.
    int ix = itsDocs.indexOf(tdoc);
    if (ix < 0) return false;

    Vector notes = (Vector) itsDocNotes.elementAt(ix);
    if (notes == null) return false;
    itsDocNotes.setElementAt(null, ix);

    for (int ix2 = 0; ix2 < notes.size(); ix2++) {
      FISTdocSpecNote note = (FISTdocSpecNote) notes.elementAt(ix2);
      unmonitor(note);
    }
    return true;
  }


  /*=====================================================================

  FNAME: addInitDocSpecs
  FDESC: Applies initial document specs to new document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the document
         InitFISTdocSpecs specs = initial document specs to finish processing
  FRTNV: None
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected void addInitDocSpecs (FISTdoc tdoc, InitFISTdocSpecs specs)
  //-----------------------------------------------------------------------
  {
    // Applies each part's and page's initial spec with all spec bits and no reset, then adds the
    // initial document notes. doSpec ignores null specs and refs without a view, so without a
    // list, where addDocToList creates no views, only the notes take effect.
    for (int pix = 0; pix < tdoc.getNumDocParts(); pix++) {
      FISTdocPart part = tdoc.getDocPart(pix);
      FISTdocViewableSpec pspec = specs.getInitPartSpec(part);
      doSpec(part, pspec, false, -1);
    }

    for (int vix = 0; vix < tdoc.getNumDocViews(); vix++) {
      FISTdocView view = tdoc.getDocView(vix);
      if (view == null) continue;

      for (int ipage = 0; ipage < view.getNumViewPages(); ipage++) {
        FISTdocViewPage page = view.getViewPage(ipage);
        FISTdocViewableSpec pspec = specs.getInitPageSpec(page);
        doSpec(page, pspec, false, -1);
      }
    }

    FISTdocSpecNote[] discr_notes = specs.getInitSpecNotes();
    if (discr_notes != null) {
      for (int ix = 0; ix < discr_notes.length; ix++) {
        addDocNote(tdoc, discr_notes[ix]);
      }
    }
  }


  /*=====================================================================

  FNAME: getRefView
  FDESC: Looks up document reference view structure.
  FCALL: access = protected
  FPARM: Object ref_obj = object for which ref view needed
  FRTNV: DocviewFISTclientRefView = the corresponding reference view, null if none yet
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected DocviewFISTclientRefView getRefView (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Views exist only for parts, pages and pasted copies registered by addDocToList or doPaste.
    return (ref_obj == null) ? null :
      (DocviewFISTclientRefView) itsRefViews.get(ref_obj)
    ;
  }


  /*=====================================================================

  FNAME: getRefDoc
  FDESC: Gets doc owning specified object (part, page, or view).
  FCALL: access = protected
  FPARM: Object ref_obj = object
  FRTNV: FISTdoc = doc owning object, or null if none
  FECOD: Ignored if no obj, or can't fine doc.
  FRFCE:
  =====================================================================*/

  protected FISTdoc getRefDoc (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Resolves the owning document: a FISTcombo is unwrapped to its first element (the parts label
    // holds the document there), a document answers itself, then the ref's view is asked, and
    // finally parts and pages are matched by identity in every document. Views and groups without
    // a view yield null.
    if (ref_obj instanceof FISTcombo) {
      ref_obj = ((FISTcombo) ref_obj).get1();
    }

    if (ref_obj instanceof FISTdoc) {
      return (FISTdoc) ref_obj;
    }
    else if (ref_obj == null) {
      return null;
    }

    // Try look-up in map first.

    DocviewFISTclientRefView ref_view = (DocviewFISTclientRefView)
      itsRefViews.get(ref_obj)
    ;
    if (ref_view != null && ref_view.doc != null) {
      return ref_view.doc;
    }

    // Then look it up by contents of objects.

    if (ref_obj instanceof FISTdocPart) {
      FISTdocPart part = (FISTdocPart) ref_obj;
      for (int ix = 0; ix < itsDocs.size(); ix++) {
        FISTdoc doc = (FISTdoc) itsDocs.elementAt(ix);
        for (int ix2 = 0; ix2 < doc.getNumDocParts(); ix2++) {
          if (part == doc.getDocPart(ix2)) {
            return doc;
          }
        }
      }
    }
    else if (ref_obj instanceof FISTdocViewPage) {
      FISTdocViewPage page = (FISTdocViewPage) ref_obj;
      for (int ix = 0; ix < itsDocs.size(); ix++) {
        FISTdoc doc = (FISTdoc) itsDocs.elementAt(ix);
        for (int ix2 = 0; ix2 < doc.getNumDocViews(); ix2++) {
          FISTdocView view = doc.getDocView(ix2);
          if (view == null) continue;
          for (int ix3 = 0; ix3 < view.getNumViewPages(); ix3++) {
            if (page == view.getViewPage(ix3)) {
              return doc;
            }
          }
        }
      }
    }

    return null;
  }


  /*=====================================================================

  FNAME: getRefUID
  FDESC: Gets unique ID of doc owning specified object (part, page, or view).
  FCALL: access = protected
  FPARM: Object ref_obj = object
  FRTNV: String = unique ID of doc owning object, or null if none
  FECOD: Ignored if no obj, or can't find doc.
  FRFCE:
  =====================================================================*/

  protected String getRefUID (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Intrinsic UID not supported on parts and pages.

    String uid = null;
    // The empty branches leave uid null for every kind of ref, so the ID always comes from the
    // owning document.
    if (ref_obj == null) { }
    else if (ref_obj instanceof FISTdocPart) {
    }
    else if (ref_obj instanceof FISTdocViewPage) {
    }

    // If still not determined, try to get UID from owner doc.
    if (uid == null) {
      FISTdoc doc = getRefDoc(ref_obj);
      if (doc != null) {
        uid = doc.getDocUID();
       }
    }

    return uid;
  }


  /*=====================================================================

  FNAME: getRefURL
  FDESC: Gets URL of specified reference object (or doc, part, page).
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: URL = the URL, or null if none
  FECOD: Ignored if no object, or can't be determined.
  FRFCE:
  =====================================================================*/

  protected URL getRefURL (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // A part or page URL wins; otherwise the owning document's URL is used, which also covers a
    // document passed directly.
    URL url = null;

    if (ref_obj != null) {

      if (ref_obj instanceof FISTdocPart) {
        url = ((FISTdocPart) ref_obj).getPartURL();
      }
      else if (ref_obj instanceof FISTdocViewPage) {
        url = ((FISTdocViewPage) ref_obj).getPageURL();
      }
    }

    if (url == null) {
      FISTdoc doc = getRefDoc(ref_obj);
      if (doc != null) {
        url = doc.getDocURL();
      }
    }

    return url;
  }


  /*=====================================================================

  FNAME: getRefDPI
  FDESC: Gets native DPI of object.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: double = the DPI, or 0 if none (or can't tell)
  FECOD: Ignored if no object, or not an image, picture or page.
  FRFCE:
  =====================================================================*/

  protected double getRefDPI (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // A page's DPI comes from the page graphic built by getPageGraphic, so asking may build and
    // cache that graphic; pages without a view give 0.
    double anref_dpi = 0.0;

    if (ref_obj instanceof FISTdocImage) {
      FISTraster image = ((FISTdocImage) ref_obj).getImageRaster();
      if (image != null) anref_dpi = image.getDPI();
    }
    else if (ref_obj instanceof FISTdocPicture) {
      FISTgraphic graphic = ((FISTdocPicture) ref_obj).getPictureGraphic();
      if (graphic != null) anref_dpi = graphic.getDPI();
    }

    else if (ref_obj instanceof FISTdocViewPage) {
      FISTgraphic graphic = getPageGraphic((FISTdocViewPage) ref_obj);
      if (graphic != null) anref_dpi = graphic.getDPI();
    }

    return anref_dpi;
  }


  /*=====================================================================

  FNAME: getRefLayerFilters
  FDESC: Gets layer filters associated with specified ref object. Used to initialize
         layer filters for a display.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: Hashtable = the layer filters, or null if none
  FECOD: Ignored if no object, or find doc or part or page.
  FRFCE:
  =====================================================================*/

  protected Hashtable getRefLayerFilters (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // With persistence above 0 and saved filters present, those override the item's own: at level
    // 1 only for parts and pages of the document they were saved from, at higher levels for any
    // ref. When level 1 does not match, the item's own filters are returned.
    if (itsDisplayLayerFiltersPersistence > 0 && itsSavedLayerFilters != null) {
      if (itsDisplayLayerFiltersPersistence == 1) {
        boolean use_it = false;
        FISTdoc ref_doc = getRefDoc(itsSavedLayerFiltersRef);
        if (ref_doc != null) {
          if (ref_obj instanceof FISTdocPart) {
            for (int ix = 0; ix < ref_doc.getNumDocParts(); ix++) {
              if (ref_obj != ref_doc.getDocPart(ix)) continue;
              use_it = true;
              break;
            }
          }
          else if (ref_obj instanceof FISTdocViewPage) {
            // The break only ends the page loop, but use_it stays true, so the result is the same.
            for (int ix = 0; ix < ref_doc.getNumDocViews(); ix++) {
              FISTdocView view = ref_doc.getDocView(ix);
              if (view == null) continue;
              for (int ix2 = 0; ix2 < view.getNumViewPages(); ix2++) {
                if (ref_obj != view.getViewPage(ix2)) continue;
                use_it = true;
                break;
              }
            }
          }
        }
        if (use_it) return itsSavedLayerFilters;
      }
      else {
        return itsSavedLayerFilters;
      }
    }

    DocviewFISTclientRefView ref_view = getRefView(ref_obj);
    if (ref_view != null) {
      return ref_view.layer_filters;
    }

    return null;
  }


  /*=====================================================================

  FNAME: getRefXform
  FDESC: Gets transform associated with specified ref object.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: FISTrasterTransform = transform assigned, or null if none
  FECOD: Ignored if no object, or find doc or part or page.
  FRFCE:
  =====================================================================*/

  protected FISTrasterTransform getRefXform (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Shares the saved transform like the layer filters. When the saved DPI is unknown or equal to
    // the target's, it is returned as is; otherwise a copy with zoom and pan ranges cleared gets
    // scaleZoom(savedDPI * 100 / targetDPI), so a 300 DPI save shown on a 150 DPI target passes
    // 200.
    if (itsDisplayXformPersistence > 0) {
      FISTrasterTransform xf = null;
      if (itsDisplayXformPersistence == 1) {

        // Only for a part or page of the doc the saved xform belongs to.

        FISTdoc ref_doc = getRefDoc(itsSavedXformRef);
        if (ref_doc != null) {
          if (ref_obj instanceof FISTdocPart) {
            for (int ix = 0; ix < ref_doc.getNumDocParts(); ix++) {
              if (ref_obj != ref_doc.getDocPart(ix)) continue;
              xf = itsSavedXform;
              break;
            }
          }
          else if (ref_obj instanceof FISTdocViewPage) {
            for (int ix = 0; ix < ref_doc.getNumDocViews(); ix++) {
              FISTdocView view = ref_doc.getDocView(ix);
              if (view == null) continue;
              for (int ix2 = 0; ix2 < view.getNumViewPages(); ix2++) {
                if (ref_obj != view.getViewPage(ix2)) continue;
                xf = itsSavedXform;
                break;
              }
            }
          }
        }
      }
      else {
        xf = itsSavedXform;
      }
      if (xf != null) {
        double anref_dpi = getRefDPI(ref_obj);
        if (itsSavedXformImageDPI <= 0.0 || anref_dpi == itsSavedXformImageDPI) {
          // No saved DPI basis, or same DPI: use as is.
          return xf;
        }
        // A target of unknown DPI cannot be adapted, so the item's own transform is used instead.
        if (anref_dpi > 0.0) {
          StdFISTrasterTransform nxf = new StdFISTrasterTransform(xf);
          nxf.clearZoomRange();
          nxf.clearPanRange();
          nxf.scaleZoom(itsSavedXformImageDPI * 100 / anref_dpi);
          return nxf;
        }
      }
    }

    DocviewFISTclientRefView ref_view = getRefView(ref_obj);
    if (ref_view != null) {
      return ref_view.xform;
    }

    return null;
  }


  /*=====================================================================

  FNAME: getRefRot
  FDESC: Gets rotation applied to reference object.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: int = the rotation for the object, or -1 if none for that object
  FECOD: Ignored if no object, or find doc or part or page.
  FRFCE:
  =====================================================================*/

  protected int getRefRot (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // -1 both for refs without a view and for views with no rotation set.
    DocviewFISTclientRefView ref_view = getRefView(ref_obj);
    if (null != ref_view) return ref_view.getRot();
    else return -1;
  }


	/**
	 * Like getRefRot but maps an unset rotation to 0, still giving -1 when no view exists; used
	 * for rotations written into specs.
	 */
	protected int getRefRot0(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) {
			int rot = refView.getRot();
			if (rot < 0) rot = 0;
			return rot;
		} else
			return -1;
	}
	/**
	 * One-shot: the spec's initial rect is returned the first time only, so later redisplays keep
	 * the user's own view of the item.
	 */
	protected int[] getRefActiveImageRect(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null && refView.initial_rect != null && !refView.used_initial_rect) {
			refView.used_initial_rect = true;
			return refView.initial_rect;
		}
		return null;
	}
	protected boolean getRefInvert(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.invert;
		else return false;
	}
	protected int getRefBrightness(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.brightness;
		else return 0;
	}
	protected int getRefContrast(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.contrast;
		else return 0;
	}
	protected Vector getRefMarkers(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.markers;
		else return null;
	}
	/**
	 * Group 0 means ungrouped, so two ungrouped markers never match, and null on either side gives
	 * false.
	 */
	private boolean sameGroup(
		DocviewFISTclientMarker marker, DocviewFISTclientMarker otherMarker
	) {
		int group;
		if (marker != null && (group = marker.group) != 0) {
			if (otherMarker != null && otherMarker.group == group) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Builds one overlay that fills each marker polygon or region, switching the brush to the
	 * current-marker colour for the selected marker and its group and back for the others; brush
	 * changes are emitted only on transitions. Returns null when no marker has a shape, as with
	 * property-index-only markers, and locks the graphic down when done.
	 */
	private FISTgraphic makeMarkersGraphic(
		Vector markers, DocviewFISTclientMarker selected
	) {
		StdFISTgraphic graphic = null;
		boolean selectedColor = false;
		for (int i = 0; i < markers.size(); i++) {
			DocviewFISTclientMarker marker =
				(DocviewFISTclientMarker)markers.elementAt(i);
			int[] poly = marker.poly;
			FISTregion rgn = marker.rgn;
			if (poly != null || rgn != null) {
				if (graphic == null) {
					graphic = new StdFISTgraphic();
					graphic.compositeMode(2);
					graphic.brushColor(1, itsMarkerColor);
				}
				if (marker == selected || sameGroup(marker, selected)) {
					if (!selectedColor) {
						graphic.brushColor(
							1, itsCurrentMarkerColor
						);
						selectedColor = true;
					}
				} else if (selectedColor) {
					graphic.brushColor(1, itsMarkerColor);
					selectedColor = false;
				}
				if (poly != null) graphic.fillPoly(poly);
				else graphic.fillRegion(rgn);
			}
		}
		if (graphic != null) graphic.lockdown();
		return graphic;
	}
	/**
	 * Cached on the view and rebuilt only when missing or when the shown marker changed since it
	 * was built, so the highlight follows itsShownMarker. The old graphic is deref'd and the new
	 * one ref'd, matching the release in clear.
	 */
	protected FISTgraphic getRefMarkersGraphic(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) {
			if (
				(refView.markers_gr == null
				|| itsShownMarker != refView.current_marker)
				&& refView.markers != null
			) {
				if (refView.markers_gr != null) deref(refView.markers_gr);
				refView.markers_gr =
					makeMarkersGraphic(refView.markers, itsShownMarker);
				ref(refView.markers_gr);
				refView.current_marker = itsShownMarker;
			}
			return refView.markers_gr;
		} else return null;
	}
	protected Vector getRefAnnots(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.annots;
		else return null;
	}
	protected Hashtable getRefIconPoses(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.icon_poses;
		else return null;
	}
	/**
	 * Read by generateItemImage to reprioritize a pending request instead of submitting a new one.
	 */
	protected FISTengineTicket getRefThumbnailTicket(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.thumbnail_ticket;
		else return null;
	}
	/**
	 * Cleared by monitoredObjRevised when the ticket completes and set by generateItemImage when a
	 * request is submitted.
	 */
	protected void setRefThumbnailTicket(
		Object refObj, FISTengineTicket thumbnail_ticket
	) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) refView.thumbnail_ticket = thumbnail_ticket;
	}
	/**
	 * Take-and-clear keeps a ticket from being released twice: redoThumb and cancelImageGeneration
	 * take it before dumping.
	 */
	protected FISTengineTicket takeRefThumbnailTicket(Object refObj) {
		FISTengineTicket ticket = null;
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) {
			ticket = refView.thumbnail_ticket;
			refView.thumbnail_ticket = null;
		}
		return ticket;
	}
	protected boolean getRefDisplayed(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.displayed;
		else return false;
	}
	protected boolean getRefHidden(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.hidden;
		else return false;
	}
	protected boolean getRefDeleted(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.deleted;
		else return false;
	}
	protected Object[] getRefCopies(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.getCopies();
		else return null;
	}
	protected boolean getRefBookmarked(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.bookmarked;
		else return false;
	}
	protected Vector getRefNotes(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.notes;
		else return null;
	}
	/**
	 * Unlike doSpec, does not mark the document state; only the first note of a ref sets the notes
	 * marker, later ones find it set.
	 */
	protected void addRefNote(Object refObj, FISTdocSpecNote note) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView == null) return;
		boolean added = false;
		if (refView.notes == null) {
			refView.notes = new Vector();
			added = true;
		}
		refView.notes.addElement(note);
		ref(note);
		if (added && itsUiList != null) {
			FISTuiListItem item = itsUiList.getItem(refObj);
			if (item != null) itsUiList.setItemHasNotes(item, true);
		}
	}
	/**
	 * Builds the page graphic lazily and caches it on the view, refreshing the link flags as a
	 * side effect; resolveLinks drops the cache so it is rebuilt after links resolve. Pages
	 * without a view get null.
	 */
	protected FISTgraphic getPageGraphic(FISTdocViewPage page) {
		DocviewFISTclientRefView refView = getRefView(page);
		if (refView != null) {
			if (refView.gr == null) {
				boolean states[] = new boolean[2];
				refView.gr = FISTdocViewUtils.makePageGraphic(page, states);
				if (refView.gr != null) ref(refView.gr);
				refView.has_links = states[0];
				refView.has_unsatisfied_links = states[1];
			}
			return refView.gr;
		} else return null;
	}
	/**
	 * Copies the display's current state back into the shown ref's view: transform, layer filters,
	 * invert/brightness/contrast and, unless annotations are hidden, annotations and icon
	 * positions. It then flags view and annotation changes, redraws thumbnails that changed,
	 * spreads rotation and filters to other items per persistence, records the saved transform and
	 * filters, and ORs the change bits into the document state.
	 */
	protected void saveExisting(DisplayFISTclient tclient) {
		FISTdoc doc = null;
		boolean changed = false;
		boolean annots_changed = false;
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		boolean show_annots = !itsAnnotsHidden;
		Object refObj; Vector load_annots;
		Hashtable load_icon_poses;
		if (show_annots) {
			// These hooks are meant for subclasses; the versions in this class return only the
			// transform and no annotations or icon positions.
			refObj = loadXformAndAnnotsGetRefFrom(tclient, xform);
			load_annots = getLoadAnnotations();
			load_icon_poses = getLoadIconPoses();
		} else {
			load_annots = null;
			load_icon_poses = null;
			refObj = tclient.loadXformGetRef(xform);
		}
		if (refObj != null) {
			IntFISTvector load_annot_revs = null;
			if (load_annots != null) {
				Object o;
				// Revisions are captured now, with -1 for entries that are not annotations, so the
				// next save can tell an edited annotation from an unchanged one. Each loaded
				// annotation gains a holder here; the previous ones are released further down.
				load_annot_revs = new IntFISTvector();
				for (int i = 0; i < load_annots.size(); i++) {
					if ((o = load_annots.elementAt(i))
						instanceof FISTannotElem
					) {
						load_annot_revs.addElement(
							((FISTannotElem)o).getRevision()
						);
						ref(((FISTannotElem)o));
					} else load_annot_revs.addElement(-1);
				}
			}
			DocviewFISTclientRefView refView;
			Hashtable layer_filters = null; Vector annots = null;
			IntFISTvector annot_revs = null; Hashtable icon_poses = null;
			// set when the thumbnail of the displayed item must be rebuilt
			boolean redo_thumb = false;
			int rot; FISTrasterMap imageMap;
			if ((refView =
				(DocviewFISTclientRefView)itsRefViews.get(refObj)
			) != null) {
				doc = refView.doc;
				layer_filters = tclient.getLayerFilters();
				// A clone is stored so later changes to the display's table do not alter the
				// view's copy.
				if (layer_filters != null)
					layer_filters = (Hashtable)layer_filters.clone();
				// On a difference the new filters are ref'd before the old ones are deref'd, so a
				// filter in both tables never drops to zero holders.
				if (!FISTsysUtils.hashesEqual(
					layer_filters, refView.layer_filters
				)) {
					if (layer_filters != null) {
						for (Enumeration e =
							layer_filters.elements(); e.hasMoreElements();
						) ref((FISTgraphicFilter)e.nextElement());
					}
					if (refView.layer_filters != null) {
						for (Enumeration e =
							refView.layer_filters.elements();
							e.hasMoreElements();
						) deref((FISTgraphicFilter)e.nextElement());
					}
					refView.layer_filters = layer_filters;
					changed = true;
					redo_thumb = true;
				}
				if ((rot = refView.getRot()) < 0) rot = 0;
				// The display's coarse rotation differing from the view's means the thumbnail no
				// longer matches.
				if (xform.getCoarseRotation() != rot) {
					changed = true;
					redo_thumb = true;
				}
				refView.xform = xform;
				boolean invert = refView.invert;
				// A display without a StdFISTrasterMap is treated as having no adjustments, so
				// invert, brightness and contrast fall back to defaults.
				if ((imageMap =
					tclient.getImageMap()
				) instanceof StdFISTrasterMap) {
					StdFISTrasterMap stdMap = (StdFISTrasterMap)imageMap;
					refView.invert = stdMap.getInvert();
					refView.brightness = stdMap.getBrightness();
					refView.contrast = stdMap.getContrast();
				} else {
					refView.invert = false;
					refView.brightness = 0;
					refView.contrast = 0;
				}
				if (refView.invert != invert) {
					changed = true;
					redo_thumb = true;
				}
				// The previous lists stay in locals for comparison and release below.
				if (show_annots) {
					annots = refView.annots;
					annot_revs = refView.annot_revs;
					icon_poses = refView.icon_poses;
					refView.annots = load_annots;
					refView.annot_revs = load_annot_revs;
					refView.icon_poses = load_icon_poses;
				}
			}
			// Annotations count as changed when they newly appear, when the count differs, or when
			// any slot differs by identity or by recorded revision; losing all of them also
			// counts.
			if (load_annots != null) {
				int n;
				if (annots == null)
					annots_changed = true;
				else if (load_annots.size() !=
					(n = annots.size())
				) {
					annots_changed = true;
				} else {
					for (int i = 0; i < n; i++) if (
						(FISTannotElem)load_annots.elementAt(i)
						!= (FISTannotElem)annots.elementAt(i)
						|| (annot_revs != null
						&& load_annot_revs.elementAt(i) !=
						annot_revs.elementAt(i))
					) {
						annots_changed = true;
						break;
					}
				}
			} else if (annots != null)
				annots_changed = true;
			// The previous annotations are released only after the comparison is done.
			if (annots != null)
				for (int i = 0; i < annots.size(); i++)
					deref((FISTannotElem)annots.elementAt(i));
			// New icon positions are ref'd before the old ones are deref'd, like the filters.
			if (load_icon_poses != null)
				for (Enumeration e = load_icon_poses.elements();
					e.hasMoreElements();
				) ref((FISTposition)e.nextElement());
			if (icon_poses != null)
				for (Enumeration e = icon_poses.elements();
					e.hasMoreElements();
				) deref((FISTposition)e.nextElement());
			// The notes marker is recomputed only when the annotation-note flag flips, from the
			// same four sources as elsewhere.
			if (annots_changed) {
				{
					boolean has_annot_notes = false;
					if (load_annots != null)
						for (int i = 0; i < load_annots.size(); i++)
							if (((FISTannotElem)load_annots.elementAt(i))
								.textIsNote()
							) has_annot_notes = true;
					if (refView != null
						&& has_annot_notes != refView.has_annot_notes
					) {
						refView.has_annot_notes = has_annot_notes;
						boolean has_notes = (refView.notes != null);
						if (!has_notes) has_notes = refView.ext_notes;
						if (!has_notes) has_notes = refView.has_annot_notes;
						if (!has_notes && doc != null) {
							int indx;
							if ((indx = itsDocs.indexOf(doc)) >= 0) {
								has_notes = (itsDocNotes.elementAt(indx) != null);
							}
						}
						if (itsUiList != null) {
							FISTuiListItem item = itsUiList.getItem(refObj);
							if (item != null)
								itsUiList.setItemHasNotes(item, has_notes);
						}
					}
				}
				// Annotation changes redraw the thumbnail only when thumbnails show annotations.
				if (itsThumbnailsShowAnnots) redo_thumb = true;
			}
			if (redo_thumb) redoThumb(refObj, null);
			// Persistence 1 spreads the coarse rotation only to visible items of the same
			// document, and any higher value spreads it to every visible item. With no list
			// attached, no other item is updated.
			if (itsDisplayXformPersistence > 0 && itsUiList != null) {
				FISTuiListItem[] items; FISTuiListItem item;
				if ((items =
					itsUiList.getVisibleItems(true)) != null
				) {
					// Only the coarse rotation is spread to other items; their zoom and pan come
					// from itsSavedXform through getRefXform when they are shown.
					Object cmp_refObj; int coarse_rot =
						xform.getCoarseRotation();
					for (int i = 0; i < items.length; i++) {
						if ((item = items[i]) != null) {
							if ((cmp_refObj =
								item.getRefObj()) != refObj
							) {
								if (
									itsDisplayXformPersistence == 1
									&& getRefDoc(cmp_refObj) != doc
								) continue;
								boolean comp_rot = false;
								// refView is reused as a loop variable here, so after this loop it
								// names the last compared item's view, not the saved ref's.
								if (cmp_refObj != null && (refView =
									(DocviewFISTclientRefView)itsRefViews.get(
									cmp_refObj
								)) != null
									&& refView.getRot() != coarse_rot
								) {
									refView.setRot(coarse_rot);
									comp_rot = true;
								}
								if (comp_rot) {
									changed = true;
									redoThumb(cmp_refObj, item);
								}
							}
						}
					}
				}
			}
			// The DPI is recorded only with persistence on, leaving 0 otherwise, which getRefXform
			// reads as no DPI basis.
			itsSavedXform = xform;
			itsSavedXformRef = refObj;
			itsSavedXformImageDPI = (itsDisplayXformPersistence > 0)
				? getRefDPI(refObj) : 0;
			if (itsDisplayLayerFiltersPersistence > 0 && itsUiList != null) {
				FISTuiListItem[] items; FISTuiListItem item;
				if ((items =
					itsUiList.getVisibleItems(true)) != null
				) {
					Object cmp_refObj;
					for (int i = 0; i < items.length; i++) {
						if ((item = items[i]) != null) {
							if ((cmp_refObj =
								item.getRefObj()) != refObj
							) {
								if (
									itsDisplayLayerFiltersPersistence == 1
									&& getRefDoc(cmp_refObj) != doc
								) continue;
								boolean comp_filters = false;
								if (cmp_refObj != null && (refView =
									(DocviewFISTclientRefView)itsRefViews.get(
									cmp_refObj
								)) != null
									&& !FISTsysUtils.hashesEqual(
									layer_filters, refView.layer_filters
								)) {
									// Each item sharing the filters takes its own holder on every
									// filter, balanced by the deref when its filters change again.
									if (layer_filters != null) {
										for (Enumeration e =
											layer_filters.elements(); e.hasMoreElements();
										) ref((FISTgraphicFilter)e.nextElement());
									}
									if (refView.layer_filters != null) {
										for (Enumeration e =
											refView.layer_filters.elements();
											e.hasMoreElements();
										) deref((FISTgraphicFilter)e.nextElement());
									}
									refView.layer_filters = layer_filters;
									comp_filters = true;
								}
								if (comp_filters) {
									changed = true;
									redoThumb(cmp_refObj, item);
								}
							}
						}
					}
				}
			}
			// The saved table holds its own references too, so it stays valid after the items move
			// on.
			if (!FISTsysUtils.hashesEqual(
				layer_filters, itsSavedLayerFilters
			)) {
				if (layer_filters != null) {
					for (Enumeration e =
						layer_filters.elements(); e.hasMoreElements();
					) ref((FISTgraphicFilter)e.nextElement());
				}
				if (itsSavedLayerFilters != null) {
					for (Enumeration e =
						itsSavedLayerFilters.elements(); e.hasMoreElements();
					) deref((FISTgraphicFilter)e.nextElement());
				}
				itsSavedLayerFilters = layer_filters;
			}
			// The ref is recorded even when the filters are unchanged, so level-1 sharing follows
			// the most recently saved document.
			itsSavedLayerFiltersRef = refObj;
		}
		// updateDocState ignores documents no longer in itsDocs.
		if (doc != null && (changed || annots_changed)) {
			int mod_flags = 0;
			if (changed) mod_flags |= DOCSTATE_VIEWS_CHANGED;
			if (annots_changed) mod_flags |= DOCSTATE_ANNOTS_CHANGED;
			updateDocState(doc, mod_flags);
		}
	}
	/**
	 * Records only the transform and its ref, without touching the view, list or document state;
	 * used when the shown ref is being removed or the display is cleared without saving context.
	 */
	protected void simpleSave(DisplayFISTclient tclient) {
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		Object refObj = tclient.loadXformGetRef(xform);
		if (refObj != null) {
			itsSavedXform = xform;
			itsSavedXformRef = refObj;
			itsSavedXformImageDPI = (itsDisplayXformPersistence > 0)
				? getRefDPI(refObj) : 0;
		}
	}
	/**
	 * save_context chooses between a full saveExisting and simpleSave before the display is
	 * cleared.
	 */
	protected void clearDisplay(boolean save_context) {
		DisplayFISTclient tclient;
		if ((tclient = getDisplayClient()) != null) {
			if (save_context) saveExisting(tclient);
			else simpleSave(tclient);
			tclient.clearDisplay();
		}
	}
	/**
	 * Null for a null item, an item without a ref, or a ref without a view (groups, documents,
	 * views, parts labels).
	 */
	protected DocviewFISTclientRefView getItemRefView(FISTuiListItem item) {
		if (item != null)
			return getRefView(item.getRefObj());
		else
			return null;
	}
	/**
	 * A hidden target is unhidden in its view and in the list first, so the selection lands on a
	 * shown item; the document is marked for the change.
	 */
	protected void selectAndDisplay(FISTuiListItem item) {
		DocviewFISTclientRefView refView; boolean unhide = false;
		if ((refView = getItemRefView(item)) != null) {
			if (refView.hidden) {
				refView.hidden = false;
				updateDocState(refView.doc, DOCSTATE_HIDDENS_CHANGED);
				unhide = true;
			}
		}
		if (itsUiList != null) {
			if (unhide) itsUiList.showItem(item, false);
			itsUiList.selectItem(item);
		}
		displayItem(item);
	}
	/**
	 * Searches only the array from getVisibleItems(true), so a marker whose item is not in it is
	 * not found.
	 */
	protected FISTuiListItem findMarkerItem(DocviewFISTclientMarker marker) {
		if (itsUiList != null) {
			FISTuiListItem[] items;
			if ((items = itsUiList.getVisibleItems(true)) != null) {
				DocviewFISTclientRefView refView;
				for (int i = 0; i < items.length; i++) if (items[i] != null) {
					refView = getRefView(items[i].getRefObj());
					if (refView != null && refView.markers != null) {
						if (refView.markers.contains(marker)) {
							return items[i];
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Null for items without a view or views without markers; a non-null vector holds at least one
	 * marker, since every path that empties one also nulls it.
	 */
	protected Vector getItemMarkers(FISTuiListItem item) {
		DocviewFISTclientRefView refView;
		if ((refView = getItemRefView(item)) != null) {
			return refView.markers;
		} else return null;
	}
	/**
	 * Selects and displays the item, then centers the display on the marker's bounding box. A
	 * polygon 10,20, 30,5, 20,40 gives x 10..30 and y 5..40, centered at 20,22; a region uses its
	 * own x, y, width and height.
	 */
	protected void show(FISTuiListItem item, DocviewFISTclientMarker marker) {
		selectAndDisplay(item);
		int[] poly = marker.poly; FISTregion rgn = marker.rgn;
		// A marker without a shape still selects its item but does not move the view.
		if (poly == null && rgn == null) return;
		DisplayFISTclient tclient;
		if ((tclient = getDisplayClient()) != null) {
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0; int x, y;
			if (rgn != null) {
				x1 = rgn.getX();
				y1 = rgn.getY();
				x2 = x1 + (rgn.getWidth() - 1);
				y2 = y1 + (rgn.getHeight() - 1);
			} else if (poly.length >= 2) {
				x1 = x2 = poly[0];
				y1 = y2 = poly[1];
				for (int i = 2; i < poly.length; i += 2) {
					x = poly[i]; y = poly[i+1];
					if (x < x1) x1 = x;
					else if (x > x2) x2 = x;
					if (y < y1) y1 = y;
					else if (y > y2) y2 = y;
				}
			}
			tclient.centerImagePoint((x1+x2)/2, (y1+y2)/2);
		}
	}

	
	
	/**
	*	Get the item/marker before the given one.
	*/
	protected DocviewFISTclientMarker getPrev(DocviewFISTclientMarker marker)
	{

		//find first match in same item before in file
		DocviewFISTclientMarker match = null;
		// Looks backwards in the marker's item for a marker outside its group; failing that, keeps
		// the item's last marker as fallback and looks for the nearest earlier item with markers,
		// wrapping to the end. Returns that item's last marker or, when no other item has one, the
		// fallback.
		FISTuiListItem item = findMarkerItem(marker);
		if (item != null)
		{
			Vector markers = getItemMarkers(item);
			if (markers != null)
			{
				int n = markers.indexOf(marker);
				while (--n >= 0)
				{
					DocviewFISTclientMarker lastmarker =
						(DocviewFISTclientMarker)markers.elementAt(n);
					if (!sameGroup(lastmarker, marker))
						return lastmarker;
				}
				// Wrapping within the item: the last marker is the answer when no other item has
				// markers.
				match = (DocviewFISTclientMarker)markers.lastElement();
			}
		}

		//find previous item
		//find last marker in item to left
		if (itsUiList != null)
		{
			FISTuiListItem[] visibleItems = itsUiList.getVisibleItems(true);
			if (visibleItems != null)
			{
				//find start item, for wrap around
				int firstn = visibleItems.length - 1;
				int n;
				for (n = 0; n < visibleItems.length; n++)
					if (visibleItems[n] == item)
					{
						firstn = n;
						break;
					}

				// Check the one before item first.  
				// (This wraps so we get to the last item as the previous)
				n = firstn;
				Vector markers;
				DocviewFISTclientMarker lastmarker;
				while (true)
				{
					// Decrement with wrap; reaching the start index again ends the search.
					if (--n < 0)
						n = visibleItems.length - 1;
					if (n == firstn)
						break;

					markers = getItemMarkers(visibleItems[n]);
					if (markers != null)
					{
						// Safe to take the last element: non-null marker vectors are never empty.
						lastmarker = (DocviewFISTclientMarker)markers.lastElement();
						match = lastmarker;
						break;
					}
				}
			}
		}

		return match;
	}

	/**
	*	Get the item/marker after the given one.
	*/
	protected DocviewFISTclientMarker getNext(DocviewFISTclientMarker marker)
	{

		//find follow in same item after in file
		DocviewFISTclientMarker match = null;
		// Mirror of getPrev: looks forward in the marker's item for one outside its group, then
		// falls back to the item's first marker, then to the first marker of the nearest later
		// item, wrapping to the start.
		FISTuiListItem item = findMarkerItem(marker);
		if (item != null)
		{
			Vector markers = getItemMarkers(item);
			if (markers != null)
			{
				int n = markers.indexOf(marker);
				while (++n < markers.size())
				{
					DocviewFISTclientMarker nextmarker =
						(DocviewFISTclientMarker)markers.elementAt(n);
					if (!sameGroup(nextmarker, marker))
						return nextmarker;
				}
				// Wrapping within the item: the first marker is the answer when no other item has
				// markers.
				match = (DocviewFISTclientMarker)markers.firstElement();
			}
		}

		//find next item
		//find first marker in item to right
		if (itsUiList != null)
		{
			FISTuiListItem[] visibleItems = itsUiList.getVisibleItems(true);
			if (visibleItems != null)
			{
				//find start item, for wrap around
				int firstn = 0;
				int n;
				for (n = 0; n < visibleItems.length; n++)
					if (visibleItems[n] == item)
					{
						firstn = n;
						break;
					}

				// Check the item after item first.
				// (This wraps so we get to the first item as the next)
				n = firstn;
				Vector markers;
				DocviewFISTclientMarker nextmarker;
				while (true)
				{
					// Increment with wrap; reaching the start index again ends the search.
					if (++n >= visibleItems.length)
						n = 0;
					if (n == firstn)
						break;

					markers = getItemMarkers(visibleItems[n]);
					if (markers != null)
					{
						nextmarker = (DocviewFISTclientMarker)markers.firstElement();
						match = nextmarker;
						break;
					}
				}
			}
		}

		return match;
	}

	/**
	*	Redraw one of the references.
	*	@param ref is the reference to draw.
	*	@param saveOld if true, save the state of the existing display first.
	*/
	// Does not check it it is the current or not, caller may want to.
	protected void displayRef(Object ref, boolean saveOld)
	{

		// Shows one part or page: optionally saves the outgoing state, takes the shared or item
		// transform (or queues default fit, zoom and alignment with only the view's rotation),
		// passes markers and annotations, fits a pending initial rect, sets layer filters and
		// finally invert, brightness and contrast through the display's image map. Unknown refs
		// and pages without a graphic clear the display.
		DisplayFISTclient cdisplay = getDisplayClient();
		if (cdisplay != null)
		{
			if (saveOld)
				saveExisting(cdisplay);
			FISTrasterTransform xform = getRefXform(ref);

			// Without a transform the defaults are queued on the display, and a fresh transform
			// carries only the coarse rotation.
			if (xform == null)
			{	//no saved on, get defaults, using specified rotation
				cdisplay.pendFit(itsDefaultFitW, itsDefaultFitH);
				cdisplay.pendZoom(itsDefaultZoom);
				cdisplay.pendAlign(itsDefaultAlign);

				StdFISTrasterTransform testXform = new StdFISTrasterTransform();
				int testRot = getRefRot(ref);
				if (testRot >= 0)
					testXform.setCoarseRotation(testRot);
				xform = testXform;
			}

			// Fetched here so the one-shot initial rect is consumed once per reset, before the
			// image is displayed.
			int[] rect = getRefActiveImageRect(ref);
			FISTgraphic markersG = getRefMarkersGraphic(ref);

			Vector annots = null;
			Hashtable iconposes = null;
			if (!itsAnnotsHidden)
			{
				annots = getRefAnnots(ref);
				iconposes = getRefIconPoses(ref);
			}

			boolean gotref = false;
			if (ref instanceof FISTdocImage)
			{
				displayTo(cdisplay, ((FISTdocImage)ref).getImageRaster(),
										xform, (FISTdocImage)ref,
										markersG,
										annots, iconposes);
				gotref = true;
			}
			else if (ref instanceof FISTdocPicture)
			{
				displayTo(cdisplay, ((FISTdocPicture)ref).getPictureGraphic(),
										xform, (FISTdocPicture)ref,
										markersG,
										annots, iconposes);
				gotref = true;
			}
			else if (ref instanceof FISTdocViewPage)
			{
				FISTgraphic g = getPageGraphic((FISTdocViewPage)ref);
				if (g != null)
				{
					displayTo(cdisplay, g, xform, (FISTdocViewPage)ref,
										markersG,
										annots, iconposes);
					gotref = true;
				}
				else
					cdisplay.clearDisplay();
			}
			else
				cdisplay.clearDisplay();

			if (rect != null)
				cdisplay.fitImageRect(rect[0], rect[1], rect[2], rect[3]);
			// Filters are set even when the display was cleared, so a null table from
			// getRefLayerFilters also resets them.
			cdisplay.setLayerFilters(getRefLayerFilters(ref));

			DocviewFISTclientRefView rview = getRefView(ref);
			if (gotref)
			{
				boolean invert = false;
				int brightness = 0;
				int contrast = 0;
				if (rview != null)
				{
					invert = rview.invert;
					brightness = rview.brightness;
					contrast = rview.contrast;
				}

				StdFISTrasterMap stdmap = null;
				boolean notyetset = false;
				FISTrasterMap map = cdisplay.getImageMap();
				// An existing StdFISTrasterMap is always updated so settings from the previous
				// item do not linger; a new map is created only when some adjustment is
				// non-default.
				if (map != null)
				{	//use existing map
					if (map instanceof StdFISTrasterMap)
						stdmap = (StdFISTrasterMap)map;
				}
				else if (invert || brightness != 0 || contrast != 0)
				{	//set up map
					stdmap = new StdFISTrasterMap();
					notyetset = true;
				}

				if (stdmap != null)
				{
					stdmap.setAll(invert, brightness, contrast);
					if (notyetset)
						cdisplay.setImageMap(stdmap);
				}
			}

			// displayed stays true until doSpec clears it.
			if (rview != null)
				rview.displayed = true;
		}
	}

	/**
	*	Make (another) ref the display, clearing the last one to make room for the new one.
	*/
	protected void displayItem(FISTuiListItem item)
	{

		// A null item (nothing selected) clears the display after saving the outgoing context; the
		// revision is bumped in either case.
		if (item == null)
		{
			clearDisplay(true);
			incRevision();
			return;
		}

		Object ref = item.getRefObj();
		if (ref != null)
			displayRef(ref, true);
		else
		{
			System.out.println("UNKNOWN ITEM");
			clearDisplay(true);
		}

		incRevision();
	}

	/**
	 * Displays whatever the list reports as selected, or clears the display when nothing is.
	 */
	protected void displaySelectedItem()
	{

		if (itsUiList != null)
			displayItem(itsUiList.getSelectedItem());
	}


	/**
	*	Convert all the link and resource infos into actual pointers.
	*/
	protected void resolveLinks()
	{

		// Resolves links and resources across all documents at once. When either reports progress,
		// each ref with links (or any ref of a document naming resources) drops its cached page
		// graphic, rechecks its links, gets a new thumbnail and warning level, and the shown ref
		// is redisplayed without saving. Queued resource requests are then issued and transient
		// resource documents released.
		boolean resolvedlinks = false;
		boolean resolvedresources = false;

		Vector resourcerequests = null;
		if (itsDocs.size() > 0)
		{

			//go through docs to resolve links
			FISTdoc[] docs = new FISTdoc[itsDocs.size()];
			// A snapshot array is passed to the utilities, so they see the document set as it is
			// now.
			itsDocs.copyInto(docs);
			resolvedlinks = FISTdocLinkUtils.resolveLinks(docs);

			//get document resources (like fonts), if allowed
			if (canRequestResources())
				resourcerequests = new Vector();
			resolvedresources = FISTdocResourceUtils.resolveResources(docs, resourcerequests);
		}

		if (resolvedlinks || resolvedresources)
		{

			//get current display, so we can redisplay if it is redrawn
			boolean needredisplay = false;
			Object olddisplay = null;
			DisplayFISTclient cdisplay = getDisplayClient();
			if (cdisplay != null)
				olddisplay = cdisplay.getRef();

			//go through references, clear display and clear caches as needed
			Enumeration renum = itsRefViews.keys();
			while (renum.hasMoreElements())
			{

				//see if the item needs to be resolved
				//(higher level references might be redone now)
				Object ref = renum.nextElement();
				DocviewFISTclientRefView rview = getRefView(ref);
				boolean redo = false;
				// Link resolution affects only refs that have links; resource resolution affects
				// every ref whose document names resources.
				if (resolvedlinks && rview != null && rview.has_links)
					redo = true;
				else if (resolvedresources)
				{
					FISTdoc doc = getRefDoc(ref);
					if (doc != null)
						if (doc.getDocResourceNames() != null)
							redo = true;
				}

				if (redo)
				{

					// Only views have a cached graphic and link flags; other refs just get a new
					// thumbnail.
					if (rview != null)
					{

						//throw away existing display graphic
						if (rview.gr != null)
						{
							deref(rview.gr);
							rview.gr = null;
						}

						//recheck page if it has links
						if (ref instanceof FISTdocViewPage)
							checkPage((FISTdocViewPage)ref, rview);
					}

					//we know an item could be redone, now see if its ui item needs to
					//be redone too
					if (itsUiList != null)
					{
						//redo ui item/thumbnail
						redoThumb(ref, null);

						//set errorwarn item, if needed
						if (itsShowWarningErrors)
							if (ref instanceof FISTdocViewPage)
							{
								FISTuiListItem litem = itsUiList.getItem(ref);
								if (litem != null)
									itsUiList.setItemWarningError(litem,
												getPageWarnErr((FISTdocViewPage)ref, rview));
							}
					}

					//if item is being displayed, it needs to be redisplayed
					if (ref == olddisplay)
						needredisplay = true;
				}
			}

			//the current display (item) might need a new raster/graphic
			if (needredisplay && olddisplay != null)
				displayRef(olddisplay, false);
		}

		//process resource requests that were queued during the link/resource resolution
		if (resourcerequests != null)
		{
			for (int n = 0; n < resourcerequests.size(); n++)
			{
				Object resource = resourcerequests.elementAt(n);
				if (resource instanceof String)
				{
					//a new resource request
					requestResource((String)resource);
				}
				else if (resource instanceof FISTdoc)
				{
					//doc being resolved, have it and its resources
					int index = itsDocs.indexOf(resource);
					if (index >= 0)
					{
						// Only non-persistent resource documents are released; those added with
						// resched true are kept.
						int state = itsDocStates.elementAt(index);
						if ((state & DOCSTATE_RESOURCE) != 0
							&& (state & DOCSTATE_PERSISTENT) == 0)
								releaseResourceRef(resource);
					}
				}
			}
			resourcerequests.removeAllElements();
		}
	}

	/**
	*	Auto display the current selected item.
	*/
	protected void autoDisplay()
	{

		// Shows the selection only when auto display is on, a display exists and has no image yet,
		// and a list exists; with nothing selected the list is first asked to select with code 10.
		if (!itsAutoDisplay)
			return;

		DisplayFISTclient cdisplay = getDisplayClient();
		if (cdisplay == null || cdisplay.hasImage())
			return;

		if (itsUiList == null)
			return;

		if (itsUiList.getSelectedItem() == null)
			itsUiList.select(10);

		displaySelectedItem();
	}

	/**
	*	Generate a thumbnail request for a raster.
	*/
	protected DisplayFISTengineRequest generateThumbnail(
								FISTraster r, int maxw, int maxh,
								int rot, boolean invert, FISTgraphic markersG)
	{

		// Builds an engine request that renders the raster rotated and scaled to fit maxw by maxh
		// into a new raster at the list's DPI. A 1000x2000 source with maxw and maxh 100 gets zoom
		// min(10, 5) = 5 percent and a 50x100 destination.
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		int srcw = r.getWidth();
		int srch = r.getHeight();
		double pixelaspectratio = r.getPixelAspectRatio();
		// Pixel aspect is folded into the source size first, as in doItemPlaceholder.
		if (pixelaspectratio <= 0);	// No change
		else if (pixelaspectratio < 1.0)
			srch = (int)(srch / pixelaspectratio);
		else if (pixelaspectratio > 1.0)
			srcw = (int)(srcw * pixelaspectratio);
		if (rot == 90 || rot == 270)
		{
			int tmp = srcw;
			srcw = srch;
			srch = tmp;
		}
		xform.setCoarseRotation(rot);

		// A zero source size skips setting the zoom, so the transform's default zoom sizes the
		// destination.
		if (srcw > 0 && srch > 0)
		{
			double zoom = maxw * 100.0 / srcw;
			double tryz = maxh * 100.0 / srch;
			if (tryz < zoom)
				zoom = tryz;
			xform.setZoom(zoom);
		}

		int iw = (int)(srcw * xform.getZoomPercent() / 100.0);
		int ih = (int)(srch * xform.getZoomPercent() / 100.0);
		// Rounding can produce a zero side for very thin sources; it is kept at 1 pixel.
		if (iw == 0)
			iw = 1;
		if (ih == 0)
			ih = 1;

		int format = r.getFormat();
		// A raster in format 100 keeps that format; any other becomes 55 with the RGB565 flag on
		// or 1 otherwise.
		if (format != 100)
			format = itsRGB565 ? 55 : 1;

		FISTraster destR = FISTrasterUtils.newRaster(format, iw, ih,
												itsListDPI,
												itsListPixelAspectRatio);
		// Held while the engine draws into it; handed to the list in monitoredObjRevised.
		if (destR != null)
			destR.incRef();

		DisplayFISTengineRequest req =
			new DisplayFISTengineRequest(r, xform, destR)
					.overlay(markersG, 1.0).align(5);
		// Only invert is applied to thumbnails; brightness and contrast are not passed.
		if (invert)
			req.imageMap(new StdFISTrasterMap(invert, 0, 0));

		return req;
	}

	/**
	*	Generate a thumbnail request for a graphic.
	*/
	protected DisplayFISTengineRequest generateThumbnail(
								FISTgraphic g, Hashtable layerfilters,
								int maxw, int maxh,
								int rot, boolean invert, FISTgraphic markersG)
	{

		// Same fitting as the raster version, without pixel-aspect handling. Format 100 is kept
		// unless the graphic has colour, or has layers while filters are given, in which case 55
		// or 1 is used as for rasters. Every layer filter is added to the request.
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		int srcw = g.getWidth();
		int srch = g.getHeight();
		if (rot == 90 || rot == 270)
		{
			int tmp = srcw;
			srcw = srch;
			srch = tmp;
		}
		xform.setCoarseRotation(rot);

		if (srcw > 0 && srch > 0)
		{
			double zoom = maxw * 100.0 / srcw;
			double tryz = maxh * 100.0 / srch;
			if (tryz < zoom)
				zoom = tryz;
			xform.setZoom(zoom);
		}

		int iw = (int)(srcw * xform.getZoomPercent() / 100.0);
		int ih = (int)(srch * xform.getZoomPercent() / 100.0);
		if (iw == 0)
			iw = 1;
		if (ih == 0)
			ih = 1;

		int format = 100;
		if (g.hasColor() || (layerfilters != null && g.hasLayers()))
			format = itsRGB565 ? 55 : 1;

		FISTraster destR = FISTrasterUtils.newRaster(format, iw, ih,
												itsListDPI, itsListPixelAspectRatio);
		// Held while the engine draws into it; monitoredObjRevised releases this hold after the
		// list gets the raster.
		if (destR != null)
			destR.incRef();

		DisplayFISTengineRequest req =
			new DisplayFISTengineRequest(g, xform, destR)
					.overlay(markersG, 1.0).align(5);
		if (invert)
			req.imageMap(new StdFISTrasterMap(invert, 0, 0));
		if (layerfilters != null)
		{
			Enumeration lfenum = layerfilters.keys();
			while (lfenum.hasMoreElements())
			{
				Object layer = lfenum.nextElement();
				req.filterLayer(layer, (FISTgraphicFilter)layerfilters.get(layer));
			}
		}

		return req;
	}


	/**
	*	Do the actual print work, given everything.  See superclass.
	*/
	protected void doPrint(Object ref, int[] activePageRect, int[] desiredPageRect,
							FISTgraphicDest g, int offsetX, int offsetY, int pageWidth, int pageHeight,
							double printDPI, FISTclientPrintSpec spec)
	{

		// Prints one part or page onto g. Its source rectangle may grow to the active page size,
		// is clipped to the desired rect, scaled by printDPI/resolution and the spec scale,
		// optionally rotated a quarter turn to fit, then shrunk to fit or enlarged toward a page
		// percentage. Transforms are pushed in reverse order of application, then the source and
		// any annotation graphic are drawn.
		FISTraster r = null;
		FISTgraphic gr = null;
		if (ref instanceof FISTdocImage)
			r = ((FISTdocImage)ref).getImageRaster();
		else if (ref instanceof FISTdocPicture)
			gr = ((FISTdocPicture)ref).getPictureGraphic();
		else if (ref instanceof FISTdocViewPage)
			gr = getPageGraphic((FISTdocViewPage)ref);
		if ((r == null && gr == null) || g == null)
			return;

		DocviewFISTclientRefView rview =
							(DocviewFISTclientRefView)itsRefViews.get(ref);

		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		double resolution = 0;
		double pixelaspectratio = 0;
		if (r != null)
		{
			w = r.getWidth();
			h = r.getHeight();
			resolution = r.getDPI();
			pixelaspectratio = r.getPixelAspectRatio();
		}
		else if (gr != null)
		{
			x = gr.getX();
			y = gr.getY();
			w = gr.getWidth();
			h = gr.getHeight();
			resolution = gr.getDPI();
		}
		// The first two entries are a width and height that enlarge the printed area when larger;
		// printPageTo passes the caller's dims array here.
		if (activePageRect != null)
		{
			if (activePageRect[0] > w)
				w = activePageRect[0];
			if (activePageRect[1] > h)
				h = activePageRect[1];
		}

		//Limit dest/src rects to desired page area
		// (clip with clipbox after rotate and translate)
		if (desiredPageRect != null)
		{
			// Clip example: a source at x 0 with width 1000 and a desired rect starting at 100
			// with width 500 gives x 100 and w 900, then w is capped so x+w ends at 600, leaving
			// 500.
			if (x < desiredPageRect[0])
			{
				w -= desiredPageRect[0] - x;
				x = desiredPageRect[0];
			}
			if (y < desiredPageRect[1])
			{
				h -= desiredPageRect[1] - y;
				y = desiredPageRect[1];
			}
			if (x+w > desiredPageRect[0] + desiredPageRect[2])
				w = desiredPageRect[0] + desiredPageRect[2] - x;
			if (y+h > desiredPageRect[1] + desiredPageRect[3])
				h = desiredPageRect[1] + desiredPageRect[3] - y;
		}

		// Nothing is printed when clipping leaves an empty area.
		if (w <= 0 || h <= 0)
			return;

		// Use display res if doc res not available.
		if (resolution <= 0)
		{
			// A source without DPI borrows the display's DPI, so the zoom can still be derived
			// from the print DPI.
			DisplayFISTclient cdisplay = getDisplayClient();
			if (cdisplay != null)
			{
				double displayDPI = cdisplay.getDisplayDPI();
				if (displayDPI > 0)
					resolution = displayDPI;
			}
		}
		if (pixelaspectratio <= 0);	// No change
		else if (pixelaspectratio < 1.0)
			h = (int)(h / pixelaspectratio);
		else if (pixelaspectratio > 1.0)
			w = (int)(w * pixelaspectratio);

		// Use rot if there already is one; no orientation spec if no rot.
		int rotation = 0;
		// With a spec that does not print at current orientation, the view's rotation is ignored
		// and printing starts unrotated.
		if (spec == null || spec.getPrintAtCurrentOrientation())
			if (rview != null)
			{
				int rot = rview.getRot();
				if (rot >= 0)
					rotation = rot;
			}

		int rotW = w;
		int rotH = h;
		switch (rotation)
		{
			case 0:
			case 180:
				break;
			case 90:
			case 270:
				rotW = h;
				rotH = w;
				break;
		}

		// Zoom: resolution (ppi) ratio, spec percent
		// Needed to fit/fit-up
		double zoom;
		// Example: a 300 DPI source printed at 600 DPI starts at zoom 2.0; a positive
		// getPrintScale value then multiplies it as is.
		if (resolution > 0 && printDPI > 0 && resolution != printDPI)
			zoom = printDPI / resolution;
		else
			zoom = 1.0;
		double zoomPercent = 0;
		if (spec != null)
			zoomPercent = spec.getPrintScale();
		if (zoomPercent > 0)
			zoom *= zoomPercent;
		double zoomedRotW = rotW * zoom;
		double zoomedRotH = rotH * zoom;

		// Rotate to fit only if the zoomed (rotated) image does not fit
		// and rotating improves the fit.
		if (spec != null && spec.getPrintRotateToFit()
			&& pageWidth > 0 && pageHeight > 0
			&& (zoomedRotW > pageWidth || zoomedRotH > pageHeight))
		{
			// The orientation switches only when the larger overflow ratio shrinks. A 2000x1000
			// image on a 1000x2000 page has max(2, 0.5) = 2 unrotated and max(1, 1) = 1 rotated,
			// so it turns.
			if (Math.max(zoomedRotH / pageWidth, zoomedRotW / pageHeight)
				< Math.max(zoomedRotW / pageWidth, zoomedRotH / pageHeight))
			{
				//change orientation
				switch (rotation)
				{
					// Each case turns back by a quarter: 0 becomes 270, 90 becomes 0, 180 becomes
					// 90, 270 becomes 180.
					default: rotation = 270; break;
					case 90: rotation = 0; break;
					case 180: rotation = 90; break;
					case 270: rotation = 180; break;
				}
				//switch height and width
				int tmp = rotW;
				rotW = rotH;
				rotH = tmp;
				double tmpd = zoomedRotW;
				zoomedRotW = zoomedRotH;
				zoomedRotH = tmpd;
			}
		}
		// Fit: only if the zoomed (rotated) image does not fit.
		if (zoomedRotW > pageWidth || zoomedRotH > pageHeight)
		{
			// Shrink to fit replaces the zoom with the page-to-source ratio of the unscaled
			// rotated size, so DPI and spec scale no longer count: a 2000x1000 rotated size on a
			// 1000x1000 page gives 0.5.
			if (spec == null || spec.getPrintScaleToFit())
			{
				double fitzoomx = pageWidth / (double)rotW;
				double fitzoomy = pageHeight / (double)rotH;
				double fitzoom = (fitzoomx < fitzoomy)? fitzoomx: fitzoomy;
				zoom = fitzoom;
			}
		}
		else
		{
			// Zoom up: only if the zoomed image fits in the given
			// percent of the page, zoom as needed to fill it
			zoomPercent = 0;
			if (spec != null)
				zoomPercent = spec.getPrintScaleUpToPercent();
			if (zoomPercent > 0)
			{
				// Zoom-up example: a 50 percent setting on a 1000x1000 page targets 500x500; a
				// 200x100 image smaller than that gets zoom min(2.5, 5) = 2.5.
				double pageWidthPercent = zoomPercent * pageWidth / 100.0;
				double pageHeightPercent = zoomPercent * pageHeight / 100.0;
				if (zoomedRotW < pageWidthPercent
					&& zoomedRotH < pageHeightPercent)
				{
					double fitzoomupx = pageWidthPercent / rotW;
					double fitzoomupy = pageHeightPercent / rotH;
					double fitzoomup = (fitzoomupx < fitzoomupy)? fitzoomupx: fitzoomupy;
					zoom = fitzoomup;
				}
			}
		}


		FISTgraphic markers = null;
		if (rview != null && rview.annots != null)
		{
			// The spec decides, given the current hidden setting, whether annotations print;
			// makeAnnotsGraphic returns null in this class, so only subclasses produce a graphic
			// here.
			boolean printit = !itsAnnotsHidden;
			if (spec != null)
				printit = spec.getPrintAnnotations(itsAnnotsHidden);
			if (printit)
				markers = makeAnnotsGraphic(rview.annots, resolution);
		}


		//Transforms are specified from top to bottom, but they apply
		//from bottom to top.
		//So we need to do things in the opposite order.

		// Position: from center or upper left of the page.
		boolean center = spec == null || spec.getPrintCenter();
		// Centered printing moves the origin to the page center plus offsets; uncentered printing
		// with rotation moves it to half the scaled rotated size, so the rotated image's corner
		// lands at the offsets.
		if (center)
			g.globalTransform(FISTmatrixUtils.makeTranslateXform(
				pageWidth / 2.0 + offsetX, pageHeight / 2.0 + offsetY));
		else
		{
			//no align, translate to rotated no-align starting point
			if (rotation != 0)
				g.globalTransform(FISTmatrixUtils.makeTranslateXform(
					zoom * rotW / 2.0 + offsetX, zoom * rotH / 2.0 + offsetY));
			else if (offsetX != 0 || offsetY != 0)
				g.globalTransform(FISTmatrixUtils.makeTranslateXform(offsetX, offsetY));
		}

		// Zoom
		if (zoom != 1.0)
			g.globalTransform(FISTmatrixUtils.makeScaleXform(zoom, zoom));

		// Rotate
		if (rotation != 0)
			g.globalTransform(FISTmatrixUtils.makeRotateXform(rotation));

		// Pushed last and applied first: the source is shifted so its center, or for uncentered
		// unrotated printing its top-left corner, sits at the origin before rotation and scale
		// act.
		if (center || rotation != 0)
			g.globalTransform(FISTmatrixUtils.makeTranslateXform(
				-(w / 2.0) - x, -(h / 2.0) - y));
		else
		{
			//no align
			if (x != 0 || y != 0)
				g.globalTransform(FISTmatrixUtils.makeTranslateXform(-x, -y));
		}

		// Clip to the area wanted.
		if (desiredPageRect != null)
			g.clip(desiredPageRect[0], desiredPageRect[1], desiredPageRect[2], desiredPageRect[3]);

		// Image
		if (r != null)
		{
			g.moveTo(0, 0);
			g.strokeRaster(r);
		}
		else if (gr != null)
			gr.getGraphic(g);

		// Markers
		if (markers != null)
		{
			//reset to the untransformed coordinates
			g.setTransform(null);

			// We must compensate for pixel aspect here, because none of the zooming
			// transforms will do it, as they don't know about it.
			if (pixelaspectratio <= 0);	// No change
			else if (pixelaspectratio < 1.0)
				g.applyTransform(FISTmatrixUtils.makeScaleXform(1.0, 1.0 / pixelaspectratio));
			else if (pixelaspectratio > 1.0)
				g.applyTransform(FISTmatrixUtils.makeScaleXform(pixelaspectratio, 1.0));

			// Drawn after the transform was reset to identity plus pixel-aspect scaling.
			markers.getGraphic(g);
		}
	}


  /**
   * Stored for other users of the client; nothing in this class reads it.
   */
  public synchronized void setSharedFonts(SharedFISTfonts sf) {
    itsSharedFonts = sf;
  }

  public synchronized SharedFISTfonts getSharedFonts() {
    return itsSharedFonts;
  }

  /**
   * Affects thumbnails requested after the change only.
   */
  public synchronized void setRGB565(boolean rgb565) {
    itsRGB565 = rgb565;
  }

  /**
   * Document item text is built when items are created, so this and the base-name setters only
   * affect items built afterwards or, for base names, relabelled by reTranslateList.
   */
  public synchronized void setDocNamePrefix(String pref) {
    itsDocNamePrefix = pref;
  }

  public synchronized void setDocNameSuffix(String suf) {
    itsDocNameSuffix = suf;
  }

  public synchronized void setGenericImagePartBaseName(String name) {
    itsGenericImagePartBaseName = name;
  }

  public synchronized void setGenericPicturePartBaseName(String name) {
    itsGenericPicturePartBaseName = name;
  }

  public synchronized void setGenericPartBaseName(String name) {
    itsGenericPartBaseName = name;
  }

  public synchronized void setGenericViewBaseName(String name) {
    itsGenericViewBaseName = name;
  }

  public synchronized void setGenericPageBaseName(String name) {
    itsGenericPageBaseName = name;
  }

  /**
   * Takes effect for items built afterwards.
   */
  public synchronized void setSingleNumbering(boolean singled) {
    itsSingleNumbering = singled;
  }

  /**
   * Also changes wantsPartialDocs immediately; existing items keep their layout until rebuilt.
   */
  public synchronized void setHideDocNames(boolean hide) {
    itsHideDocNames = hide;
  }

  public synchronized void setWrapDocNames(boolean wrap) {
    itsWrapDocNames = wrap;
  }

  public synchronized void setHideDocPartsIfHaveViews(boolean hide) {
    itsHideDocPartsIfHaveViews = hide;
  }

  public synchronized void setDocSingletonDefaultNaming(boolean def) {
    itsDocSingletonDefaultNaming = def;
  }

  /**
   * Used for list item colours and the marker overlay; existing overlays keep the old colour until
   * rebuilt.
   */
  public synchronized void setMarkerColor(int col) {
    itsMarkerColor = col;
  }

  public synchronized int getMarkerColor() {
    return itsMarkerColor;
  }

  public synchronized void setCurrentMarkerColor(int col) {
    itsCurrentMarkerColor = col;
  }

  public synchronized void setNoMarkersColor(int col) {
    itsNoMarkersColor = col;
  }

  /**
   * Also tells an attached list to generate images for items above only when placeholders are off;
   * setUiList repeats this for a newly attached list.
   */
  public synchronized void setShowPlaceholders(boolean showph) {
    itsShowPlaceholders = showph;
    if (itsUiList != null)
      itsUiList.setListGenerateImagesForAboveItems(!itsShowPlaceholders);
  }

  public synchronized void setShowWarningErrors(boolean showw) {
    itsShowWarningErrors = showw;
  }

  public synchronized void setDocPartsHideable(boolean hideable) {
    itsDocPartsHideable = hideable;
  }

  public synchronized void setDocPagesHideable(boolean hideable) {
    itsDocPagesHideable = hideable;
  }

  public synchronized void setDocPartsReorderable(boolean reord) {
    itsDocPartsReorderable = reord;
  }

  public synchronized void setDocPagesReorderable(boolean reord) {
    itsDocPagesReorderable = reord;
  }

  public synchronized void setDocPartsCopyPasteable(boolean cp) {
    itsDocPartsCopyPasteable = cp;
  }

  public synchronized void setDocPagesCopyPasteable(boolean cp) {
    itsDocPagesCopyPasteable = cp;
  }

  public synchronized void setDocPartsDeleteable(boolean del) {
    itsDocPartsDeleteable = del;
  }

  public synchronized void setDocPagesDeleteable(boolean del) {
    itsDocPagesDeleteable = del;
  }

  public synchronized void setAutoDisplay(boolean autod) {
    itsAutoDisplay = autod;
  }

  /**
   * Forwarded at once to an attached display; setDisplayClient forwards the limit too, but only
   * when positive.
   */
  public synchronized void setMinZoom(double minz) {
    itsMinZoom = minz;
    DisplayFISTclient dc = getDisplayClient();
    if (dc != null)
      dc.setMinZoom(itsMinZoom);
  }

  public synchronized void setMaxZoom(double maxz) {
    itsMaxZoom = maxz;
    DisplayFISTclient dc = getDisplayClient();
    if (dc != null)
      dc.setMaxZoom(itsMaxZoom);
  }

  /**
   * Read by displayRef when a ref has no transform.
   */
  public synchronized void setDefaultFit(boolean fitw, boolean fith) {
    itsDefaultFitW = fitw;
    itsDefaultFitH = fith;
  }

  public synchronized void setDefaultZoom(double defz) {
    itsDefaultZoom = defz;
  }

  public synchronized void setDefaultAlign(int align) {
    itsDefaultAlign = align;
  }

  public synchronized int getDisplayXformPersistence() {
    return itsDisplayXformPersistence;
  }

  /**
   * Bumps the revision only on a real change.
   */
  public synchronized void setDisplayXformPersistence(int res) {
    if (res != itsDisplayXformPersistence) {
      itsDisplayXformPersistence = res;
      incRevision();
    }
  }

  public synchronized int getDisplayLayerFiltersPersistence() {
    return itsDisplayLayerFiltersPersistence;
  }

  /**
   * Bumps the revision only on a real change.
   */
  public synchronized void setDisplayLayerFiltersPersistence(int lfp) {
    if (lfp != itsDisplayLayerFiltersPersistence) {
      itsDisplayLayerFiltersPersistence = lfp;
      incRevision();
    }
  }

  /**
   * Hook for subclasses: this version passes only the image, transform, ref and overlay to the
   * display and ignores annotations and icon positions.
   */
  protected void displayTo(DisplayFISTclient dc, FISTraster img,
                           FISTrasterTransform bkgxf,
                           Object reloadTkt, FISTgraphic optIcons,
                           Vector annots, Hashtable optIconPoses) {
    dc.display(img, bkgxf, reloadTkt, optIcons);
  }
  protected void displayTo(DisplayFISTclient dc, FISTgraphic img,
                           FISTrasterTransform bkgxf,
                           Object reloadTkt, FISTgraphic optIcons,
                           Vector annots, Hashtable optIconPoses) {
    dc.display(img, bkgxf, reloadTkt, optIcons);
  }
  /**
   * Reads only the transform; annotation-aware subclasses override this together with
   * getLoadAnnotations and getLoadIconPoses.
   */
  protected Object loadXformAndAnnotsGetRefFrom(DisplayFISTclient dc,
                                                FISTrasterTransformWriter bkgxf) {
    return dc.loadXformGetRef(bkgxf);
  }
  /**
   * Null here, so saveExisting records no annotations unless a subclass supplies them.
   */
  protected Vector getLoadAnnotations() {
    return null;
  }
  protected Hashtable getLoadIconPoses() {
    return null;
  }
  protected double getLoadIconScale() {
    return -1.0;
  }
  /**
   * Returns null here, so neither thumbnails nor prints draw annotations unless a subclass
   * overrides it.
   */
  protected FISTgraphic makeAnnotsGraphic(Vector annots,
                                          double iconScale) {
    return null;
  }

  /** Reacts to revised thumbnail tickets, documents and document notes. */
  @Override
  protected void monitoredObjRevised(FISTobj obj) {
    // A completed thumbnail ticket hands its raster to the list item and releases it; a revised
    // listed document gets new items merged, initial specs applied, links resolved and any parked
    // spec applied; a revised document note marks its document's notes state.
    if (obj instanceof FISTengineTicket) {
      FISTengineTicket ht = (FISTengineTicket)obj;
      FISTengine e;
      FISTengineResponse rsp = null;
      // Detach the ticket anyway:
      unmonitor(ht);
      // The ticket is taken out of the table first, so a later dump finds nothing to detach.
      FISTuiListItem item =
        (FISTuiListItem)itsThumbnailTickets.remove(ht);
      if (item != null)
        setRefThumbnailTicket(item.getRefObj(), null);
      // Get the response and send it to the thumbnail holder:
      if (!ht.wasCancelled()) {
        if ((e = ht.getEngine()) != null)
          rsp = e.getResponse(ht);
        FISTraster fr = null;
        if (rsp != null && (rsp instanceof DisplayFISTengineResponse))
          fr = ((DisplayFISTengineResponse)rsp).getDisplayRaster();
        if (item != null && itsUiList != null)
          itsUiList.setItemImage(item, fr);
        if (rsp != null)
          rsp.destroy();
        // Releases the one hold taken in generateThumbnail, after the list was given the raster.
        if (fr != null)
          fr.decRefNoDestroy(1);
      }
    } else if (obj instanceof FISTdoc) {
      FISTdoc doc = (FISTdoc)obj;
      if (itsDocs != null) {
        int i = itsDocs.indexOf(doc);
        if (i >= 0) {
          // Resource documents (negative state) never get list items; links are still resolved and
          // the revision bumped for them.
          boolean dng = (itsDocStates.elementAt(i) >= 0);
          if (dng) {
            // add true merges, so items already present stay and only new parts and pages are
            // added.
            addDocToList(doc, (FISTdocGroup)itsDocGroups.elementAt(i),
                         null, true);
            if (doc instanceof InitFISTdocSpecs)
              addInitDocSpecs(doc, (InitFISTdocSpecs)doc);
          }
          resolveLinks();
          incRevision();
          if (dng) {
            autoDisplay();
            if (itsPendingDocSpecs != null) {
              DocviewFISTclientS ds = (DocviewFISTclientS)
                itsPendingDocSpecs.remove(doc);
              if (ds != null && ds.spec != null) {
                // A spec parked while the document was pending is applied now and its hold
                // released.
                applyDocSpec(doc, ds.spec, ds.states);
                deref(ds.spec);
              }
            }
          }
        }
      }
    } else if (obj instanceof FISTdocSpecNote) {
      if (itsDocStates != null && itsDocNotes != null) {
        Vector dv;
        int s;
        // Only the first document holding the note is marked; incRevision runs only if the bit was
        // not already set.
        for (int i = 0; i < itsDocStates.size(); i++)
          if ((dv = (Vector)itsDocNotes.elementAt(i)) != null &&
              dv.contains(obj)) {
            s = itsDocStates.elementAt(i);
            // Mark the document as having notes:
            int ns = s | DOCSTATE_NOTES_CHANGED;
            if (ns != s) {
              itsDocStates.setElementAt(ns, i);
              incRevision();
            }
            break;
          }
      }
    }
  }

  /** Partial documents are not wanted while document names are hidden. */
  public synchronized boolean wantsPartialDocs() {
    // Documents without their own item cannot show partial loading, so partial documents are
    // declined while names are hidden.
    if (itsHideDocNames)
      return false;
    return true;
  }

  /**
   * Moves the client to another list: remembers the selected ref from the old list (or the ref
   * kept from an earlier detach), empties and detaches the old list, rebuilds items for every
   * listed document, and reselects and reveals the remembered ref. Detaching with null keeps that
   * ref for the next list.
   */
  public synchronized void setUiList(FISTuiList uiList) {
    if (uiList == itsUiList)
      return;
    Object selref = null;
    if (itsUiList != null) {
      FISTuiListItem selitem = itsUiList.getSelectedItem();
      if (selitem != null)
        selref = selitem.getRefObj();
      // Only the list's items are cleared; the ref views stay, so their state is replayed when the
      // new list is built.
      emptyList();
      itsUiList.setListController(null);
    } else
      selref = itsSavedListSelRef;
    itsUiList = uiList;
    if (itsUiList != null) {
      itsUiList.setListController(this);
      itsUiList.setListGenerateImagesForAboveItems(!itsShowPlaceholders);
      emptyList();
      // Resource documents (negative state) are skipped; pending ones get their items now.
      if (itsDocs != null)
        for (int i = 0; i < itsDocs.size(); i++)
          if (itsDocStates.elementAt(i) >= 0)
            addDocToList((FISTdoc)itsDocs.elementAt(i),
                         (FISTdocGroup)itsDocGroups.elementAt(i),
                         null, false);
      itsListDPI = itsUiList.getListDPI();
      itsListPixelAspectRatio = itsUiList.getListPixelAspectRatio();
      if (selref != null) {
        FISTuiListItem selitem = itsUiList.getItem(selref);
        if (selitem != null) {
          itsUiList.showItem(selitem, true);
          itsUiList.selectItem(selitem);
        }
      }
    } else {
      itsListDPI = 0.0;
      itsListPixelAspectRatio = 1.0;
      itsSavedListSelRef = selref;
    }
  }

  public synchronized void setUiProgressPanel(FISTuiProgressPanel ppanel) {
    itsUiProgressPanel = ppanel;
  }

  public synchronized FISTuiProgressPanel getUiProgressPanel() {
    return itsUiProgressPanel;
  }

  /** Adds a document at the end of the list. */
  public void addDoc(FISTdoc doc) {
    addDocAt(doc, null, -1);
  }
  /** Adds a document of a group at the end of the list. */
  public void addDoc(FISTdoc doc, FISTdocGroup group) {
    addDocAt(doc, group, -1);
  }
  /** Inserts a document before another that's in the list,
      or at the end if that one isn't. */
  public synchronized void addDocBefore(FISTdoc doc, FISTdocGroup group,
                                        FISTdoc beforeDoc) {
    // A document not in the list gives -1, which addDocAt treats as append.
    int i = -1;
    if (itsDocs != null)
      i = itsDocs.indexOf(beforeDoc);
    addDocAt(doc, group, i);
  }
  /** Inserts a document just after another that's in the list,
      or at the end if that one isn't. */
  public synchronized void addDocAfter(FISTdoc doc, FISTdocGroup group,
                                       FISTdoc afterDoc) {
    // One past the found index; when that equals the size, addDocAt appends.
    int i = -1;
    if (itsDocs != null) {
      i = itsDocs.indexOf(afterDoc);
      if (i >= 0)
        i++;
    }
    addDocAt(doc, group, i);
  }
  /**
   * Inserts at index at, or appends for any out-of-range value, keeping the four parallel vectors
   * aligned with state 0 and no notes; a document already present is ignored. The document and its
   * group are ref'd and monitored so their revisions reach monitoredObjRevised. Items are placed
   * relative to the document previously at that index, then initial specs, link resolution, a
   * revision bump and auto display follow.
   */
  public synchronized void addDocAt(FISTdoc doc, FISTdocGroup group,
                                    int at) {
    if (itsDocs == null || doc == null)
      return;
    if (itsDocs.contains(doc))
      return;
    // Prepare for adding:
    FISTdoc beforeDoc = null;
    if (at >= 0 && at < itsDocs.size()) {
      beforeDoc = (FISTdoc)itsDocs.elementAt(at);
      itsDocs.insertElementAt(doc, at);
      itsDocGroups.insertElementAt(group, at);
      itsDocStates.insertElementAt(0, at);
      itsDocNotes.insertElementAt(null, at);
    } else {
      itsDocs.addElement(doc);
      itsDocGroups.addElement(group);
      itsDocStates.addElement(0);
      itsDocNotes.addElement(null);
    }
    // Immediately follow up:
    ref(doc);
    monitor(doc);
    if (group != null) {
      ref(group);
      monitor(group);
    }
    itsDocsIter++;
    if (!itsDocsHaveText)
      checkDocsText();
    addDocToList(doc, group, beforeDoc, false);
    if (doc instanceof InitFISTdocSpecs)
      addInitDocSpecs(doc, (InitFISTdocSpecs)doc);
    resolveLinks();
    incRevision();
    autoDisplay();
  }
  /** Adds a resource document, which is not shown in the list. */
  public synchronized void addResourceDoc(FISTdoc doc, boolean resched) {
    // Resource documents share the parallel vectors but start at Integer.MIN_VALUE, the
    // DOCSTATE_RESOURCE bit, so every ">= 0" check skips them. resched adds DOCSTATE_PERSISTENT,
    // which keeps resolveLinks from releasing the document and removeAllDocs without force from
    // dropping it; for an existing resource it only adds that bit.
    if (itsDocs == null || doc == null)
      return;
    int i = itsDocs.indexOf(doc);
    if (i >= 0) {
      if (resched) {
        int s = itsDocStates.elementAt(i);
        if ((s & DOCSTATE_RESOURCE) != 0 && (s & DOCSTATE_PERSISTENT) == 0)
          itsDocStates.setElementAt(s | DOCSTATE_PERSISTENT, i);
      }
    } else {
      int s = Integer.MIN_VALUE;
      if (resched)
        s |= DOCSTATE_PERSISTENT;
      itsDocs.addElement(doc);
      itsDocGroups.addElement(null);
      itsDocStates.addElement(s);
      itsDocNotes.addElement(null);
      ref(doc);
      monitor(doc);
      resolveLinks();
      incRevision();
    }
  }
  /** Restores a hidden document to the list. */
  public synchronized void restoreDoc(FISTdoc doc) {
    // Only documents already in itsDocs are restored; restoreDocInList itself needs the document
    // to have an item.
    if (itsDocs == null || doc == null)
      return;
    if (itsDocs.contains(doc))
      restoreDocInList(doc);
  }
  /** Brings back documents in a group from being not shown. */
  public synchronized void restoreDocs(FISTdocGroup group) {
    // Matches groups with equals, the same test removeDoc uses to find shared groups.
    if (group == null || itsDocs == null)
      return;
    for (int i = 0; i < itsDocs.size(); i++)
      if (group.equals(itsDocGroups.elementAt(i)))
        restoreDocInList((FISTdoc)itsDocs.elementAt(i));
  }
  /** Brings back all documents from being not shown. */
  public synchronized void restoreAllDocs() {
    if (itsDocs == null)
      return;
    for (int i = 0; i < itsDocs.size(); i++)
      restoreDocInList((FISTdoc)itsDocs.elementAt(i));
  }
  /** Handles removal of a document.
      Returns whether it was a list document (not a resource one). */
  private boolean doRemove(int i) {
    // Removes document i: parts and pages with their copies, the parts label, views and the
    // document are dropped from itsRefViews and the list, notes are unmonitored, the document
    // released and its slot removed from all four vectors. Returns whether it was a listed
    // document rather than a resource one.
    FISTdoc doc = (FISTdoc)itsDocs.elementAt(i);
    if (doc == null)
      return false;
    FISTuiList uilist = itsUiList;
    // With none of the part/page reorder, copy-paste or delete options on, the document's items
    // are removed as one subtree and removeRef gets a null list, so it only clears views.
    if (uilist != null && !itsDocPartsReorderable &&
        !itsDocPagesReorderable &&
        !itsDocPartsCopyPasteable && !itsDocPagesCopyPasteable &&
        !itsDocPartsDeleteable && !itsDocPagesDeleteable) {
      // Piecewise removal list is not necessary.
      uilist = null;
      FISTuiListItem docitem = itsUiList.getItem(doc);
      if (docitem != null)
        itsUiList.removeItemAndChildren(docitem);
    }
    for (int ri = 0; ri < doc.getNumDocParts(); ri++)
      removeRef(doc.getDocPart(ri), true, true, uilist);
    removeRef(new FISTcombo(doc, "parts"), false, false, uilist);
    for (int vi = 0; vi < doc.getNumDocViews(); vi++) {
      FISTdocView view = doc.getDocView(vi);
      if (view != null) {
        for (int pi = 0; pi < view.getNumViewPages(); pi++)
          removeRef(view.getViewPage(pi), true, true, uilist);
        removeRef(view, false, false, uilist);
      }
    }
    removeRef(doc, false, false, uilist);
    removeDocNotes(doc);
    unmonitor(doc);
    deref(doc);
    // Read before the slot disappears; resource documents report false so postRemove does not bump
    // itsDocsIter for them.
    boolean wasRemoved = (itsDocStates.elementAt(i) >= 0);
    itsDocs.removeElementAt(i);
    itsDocGroups.removeElementAt(i);
    itsDocStates.removeElementAt(i);
    itsDocNotes.removeElementAt(i);
    return wasRemoved;
  }
  /**
   * Shared follow-up of removeDoc and removeDocs: drops the group item and its hold when a group
   * was passed, then refreshes text detection, selectables, links, marker revision, revision and
   * display.
   */
  private void postRemove(boolean wasRemoved, FISTdocGroup seenGrp) {
    if (seenGrp != null) {
      removeRef(seenGrp, false, false, itsUiList);
      unmonitor(seenGrp);
      deref(seenGrp);
    }
    if (wasRemoved)
      itsDocsIter++;
    if (itsDocsHaveText)
      // The removed document may have been the one with text, so check again.
      checkDocsText();
    listChanged();
    resolveLinks();
    itsMarkersListRev++;
    incRevision();
    autoDisplay();
  }
  /** Removes a document from the list. */
  public synchronized void removeDoc(FISTdoc doc) {
    if (itsDocs == null || doc == null)
      return;
    // A group still used by another document is not removed; this document's hold on it is
    // released and null is passed on, so postRemove leaves the group item alone.
    FISTdocGroup seenGrp = null;
    int i = itsDocs.indexOf(doc);
    if (i >= 0) {
      seenGrp = (FISTdocGroup)itsDocGroups.elementAt(i);
      if (seenGrp != null)
        for (int gi = 0; gi < itsDocGroups.size(); gi++)
          if (gi != i && seenGrp.equals(itsDocGroups.elementAt(gi))) {
            deref(seenGrp);
            seenGrp = null;
            break;
          }
      postRemove(doRemove(i), seenGrp);
    }
  }

	
	/**
	 * Walks backwards so removing one slot does not shift the slots still to be visited.
	 */
	public synchronized void removeDocs(FISTdocGroup theDocGroup) {
		if (theDocGroup == null || itsDocs == null) return;
		boolean changed = false;
		boolean something = false;
		for (int docno=itsDocs.size()-1; docno>=0; docno--) {
			if (theDocGroup.equals((FISTdocGroup)itsDocGroups.elementAt(docno))) {
				if (doRemove(docno)) changed = true;
				something = true;
			}
		}
		if (something) postRemove(changed, theDocGroup);
	}


	/**
	 * Clears the display without saving context, the list, and every view in full, then releases
	 * documents and groups. Persistent resource documents survive unless theForceFlag is set and
	 * keep their slots while all others are removed. Marker state and text detection are reset,
	 * and allResourcesReleased is called.
	 */
	public synchronized void removeAllDocs(boolean theForceFlag) {
		if (itsDocs == null) return;
		clearDisplay(false);
		emptyList();
		for (Enumeration e=itsRefViews.elements(); e.hasMoreElements(); ) {
			DocviewFISTclientRefView df = (DocviewFISTclientRefView)e.nextElement();
			if (df != null) clear(df, true);
		}
		itsRefViews.clear();
		boolean hasLoadedDocs = false;
		boolean hasPendingDocs = false;
		FISTdoc df;
		for (int docno=0; docno<itsDocs.size(); docno++) {
			df = (FISTdoc)itsDocs.elementAt(docno);
			FISTdocGroup dg = (FISTdocGroup)itsDocGroups.elementAt(docno);
			// Notes are released even for documents that are kept.
			removeDocNotes(df);
			int s = itsDocStates.elementAt(docno);
			if (s >= 0) {
				hasLoadedDocs = true;
			} else {
				// pending docs are kept unless forced
				if (!theForceFlag && (s&DOCSTATE_PERSISTENT) != 0) {
					hasPendingDocs = true;
					continue;
				}
			}
			unmonitor(df);
			deref(df);
			if (dg != null) {
				unmonitor(dg);
				deref(dg);
			}
		}
		// The second pass removes slots from the end so the remaining indexes stay valid.
		if (hasPendingDocs) {
			for (int docno=itsDocs.size()-1; docno>=0; docno--) {
				boolean delpending = true;
				int s = itsDocStates.elementAt(docno);
				if (s < 0) {
					if (!theForceFlag && (s&DOCSTATE_PERSISTENT) != 0) delpending = false;
				}
				if (delpending) {
					itsDocs.removeElementAt(docno);
					itsDocGroups.removeElementAt(docno);
					itsDocStates.removeElementAt(docno);
					itsDocNotes.removeElementAt(docno);
				}
			}
		} else {
			itsDocs.removeAllElements();
			itsDocGroups.removeAllElements();
			itsDocStates.removeAllElements();
			itsDocNotes.removeAllElements();
		}
		if (hasLoadedDocs) itsDocsIter++;
		itsDocsHaveText = false;
		itsShownMarker = null;
		itsMarkersListRev++;
		itsMarkersTitle = null;
		allResourcesReleased();
		incRevision();
	}

	/**
	 * Null for documents not in the list and for resource documents, whose group slot is null.
	 */
	public synchronized FISTdocGroup getDocGroup(FISTdoc theDoc) {
		if (itsDocs == null || itsDocGroups == null || theDoc == null) return null;
		int docno = itsDocs.indexOf(theDoc);
		if (docno >= 0) return (FISTdocGroup)itsDocGroups.elementAt(docno);
		return null;
	}


	/**
	 * The previous engine's hold is released and the new engine held.
	 */
	public synchronized void setDisplayEngine(DisplayFISTengine theEngine) {
		if (theEngine == itsDisplayEngine) return;
		if (itsDisplayEngine != null) deref(itsDisplayEngine);
		itsDisplayEngine = theEngine;
		ref(itsDisplayEngine);
	}

	public synchronized DisplayFISTengine getDisplayEngine() {
		return itsDisplayEngine;
	}

	/**
	 * Zoom limits are forwarded only when positive, so 0 leaves the display's own; auto display
	 * then fills an empty display.
	 */
	public synchronized void setDisplayClient(DisplayFISTclient theClient) {
		itsDisplayClient = theClient;
		if (itsDisplayClient != null) {
			if (itsMinZoom > 0) itsDisplayClient.setMinZoom(itsMinZoom);
			if (itsMaxZoom > 0) itsDisplayClient.setMaxZoom(itsMaxZoom);
		}
		autoDisplay();
	}

	public synchronized DisplayFISTclient getDisplayClient() {
		return itsDisplayClient;
	}


	// list navigation codes: 1 first, 2 prev, 3 next, 4 last
	public synchronized boolean canFirst() {
		if (itsUiList != null) return itsUiList.canSelect(1);
		return false;
	}

	public synchronized boolean canPrev() {
		if (itsUiList != null) return itsUiList.canSelect(2);
		return false;
	}

	public synchronized boolean canNext() {
		if (itsUiList != null) return itsUiList.canSelect(3);
		return false;
	}

	public synchronized boolean canLast() {
		if (itsUiList != null) return itsUiList.canSelect(4);
		return false;
	}

	/**
	 * Lets the list move its selection, then displays whatever it now reports as selected.
	 */
	public synchronized void first() {
		if (itsUiList != null) {
			itsUiList.select(1);
			displaySelectedItem();
		}
	}

	public synchronized void prev() {
		if (itsUiList != null) {
			itsUiList.select(2);
			displaySelectedItem();
		}
	}

	public synchronized void next() {
		if (itsUiList != null) {
			itsUiList.select(3);
			displaySelectedItem();
		}
	}

	public synchronized void last() {
		if (itsUiList != null) {
			itsUiList.select(4);
			displaySelectedItem();
		}
	}

	/**
	 * Rebuilds the selectable items in getVisibleItems(false) order and bumps itsSelectablesIter,
	 * so getSelectNames, getSelected and select share one indexing until the list changes. An
	 * empty result leaves itsSelectables null.
	 */
	private void checkSelectables() {
		if (!itsRedoSelectables) return;
		itsRedoSelectables = false;
		Vector v = null;
		if (itsUiList != null) {
			FISTuiListItem[] items = itsUiList.getVisibleItems(false);
			if (items != null) {
				for (int i=0; i<items.length; i++) {
					if (items[i].getSelectable()) {
						if (v == null) v = new Vector();
						v.addElement(items[i]);
					}
				}
			}
		}
		// The old snapshot is emptied before replacement; callers only ever get arrays built from
		// it.
		if (itsSelectables != null) itsSelectables.removeAllElements();
		itsSelectables = v;
		itsSelectablesIter++;
	}

	public synchronized int getSelectNamesIter() {
		checkSelectables();
		return itsSelectablesIter;
	}

	/**
	 * One label per selectable item, in snapshot order. "docname.i" gives the document name plus
	 * the part or page number (".[2]" for a part of a document with views, ".2" otherwise; a lone
	 * part of a document without views gets the bare name). "page i of n" gives text such as "Page
	 * 2 of 5", translated when a language is given. Any other order gives the item text.
	 */
	public synchronized String[] getSelectNames(String theOrder, FISTlanguage theLang) {
		checkSelectables();
		final int STD = 0;
		final int DOCPAGE = 1;
		final int XoYi = 2;
		int order = STD;
		if ("docname.i".equalsIgnoreCase(theOrder)) order = DOCPAGE;
		else if ("page i of n".equalsIgnoreCase(theOrder)) order = XoYi;
		if (itsSelectables != null) {
			String[] names = new String[itsSelectables.size()];
			for (int i=0; i<names.length; i++) {
				FISTuiListItem item = (FISTuiListItem)itsSelectables.elementAt(i);
				Object refobj = item.getRefObj();
				switch (order) {
				case STD:
					if (item != null) names[i] = item.getText();
					break;
				case DOCPAGE: case XoYi:
					if (refobj != null) {
						FISTdoc doc = getRefDoc(refobj);
						if (doc != null) {
							int indexno = -1;
							boolean isPart = false;
							int maxSubNo = -1;
							int np = doc.getNumDocParts();
							int nv = doc.getNumDocViews();
							if (refobj instanceof FISTdocPart) {
								// A single part of a document without views gets no number; parts
								// of documents with views are marked so both formats can tell them
								// from pages.
								if (np > 1 || nv > 0) {
									for (int p=0; p<np; p++) {
										if (doc.getDocPart(p) == refobj) {
											indexno = p + 1;
											if (nv > 0) isPart = true;
											maxSubNo = np;
											break;
										}
									}
								}
							} else if (refobj instanceof FISTdocViewPage) {
								for (int v=0; v<nv; v++) {
									FISTdocView fv = doc.getDocView(v);
									if (fv != null) {
										int np2 = fv.getNumViewPages();
										for (int p2=0; p2<np2; p2++) {
											if (fv.getViewPage(p2) == refobj) {
												indexno = p2 + 1;
												maxSubNo = np2;
												break;
											}
										}
									}
								}
							}
							if (order == DOCPAGE) {
								names[i] = doc.getDocName();
								if (names[i] != null && indexno >= 0) {
									if (isPart) names[i] += ".[" + indexno + "]";
									else names[i] += "." + indexno;
								}
							} else {
								// Unknown positions default to 1 of 1, and parts of documents
								// without views are labelled as pages.
								if (indexno < 0) indexno = 1;
								if (maxSubNo < 0) maxSubNo = 1;
								String ph = (isPart?"Part ":"Page ") + indexno + " of " + maxSubNo;
								if (theLang != null) {
									String se = theLang.translateEnglish(ph);
									if (se != null) ph = se;
								}
								names[i] = ph;
							}
						}
					}
					break;
				}
				// Missing labels become "unknown", and bookmarked items get a trailing "*".
				if (names[i] == null) names[i] = "unknown";
				if (getRefBookmarked(refobj)) names[i] += "*";
			}
			return names;
		}
		return null;
	}

	/**
	 * Index into the selectables snapshot, or -1 when nothing or a non-selectable item is
	 * selected.
	 */
	public synchronized int getSelected() {
		checkSelectables();
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			if (item != null && itsSelectables != null) return itsSelectables.indexOf(item);
		}
		return -1;
	}


	/**
	 * Out-of-range indexes select null, which clears the selection and, through displayItem, the
	 * display.
	 */
	public synchronized void select(int theSelectIndex) {
		checkSelectables();
		FISTuiListItem item = null;
		if (itsSelectables != null && theSelectIndex >= 0 && theSelectIndex < itsSelectables.size()) {
			item = (FISTuiListItem)itsSelectables.elementAt(theSelectIndex);
		}
		if (itsUiList != null) {
			itsUiList.selectItem(item);
			displaySelectedItem();
		}
	}

	/**
	 * Picks the first selectable visible item of the document, unless the current selection
	 * already belongs to it.
	 */
	public synchronized void select(FISTdoc theDoc) {
		if (itsDocs == null || theDoc == null || !itsDocs.contains(theDoc)) return;
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			if (item != null && getRefDoc(item.getRefObj()) == theDoc) return;
			FISTuiListItem[] items = itsUiList.getVisibleItems(true);
			if (items != null) {
				for (int i=0; i<items.length; i++) {
					if (items[i].getSelectable() && getRefDoc(items[i].getRefObj()) == theDoc) {
						selectAndDisplay(items[i]);
						return;
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the ref is already selected or has no selectable visible item.
	 */
	private void selectRef(Object o) {
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			if (item != null && item.getRefObj() == o) return;
			FISTuiListItem[] items = itsUiList.getVisibleItems(true);
			if (items != null) {
				for (int i=0; i<items.length; i++) {
					if (items[i].getSelectable() && items[i].getRefObj() == o) {
						selectAndDisplay(items[i]);
						return;
					}
				}
			}
		}
	}

	public synchronized void select(FISTdocPart theDocPart) {
		if (itsDocs == null || theDocPart == null) return;
		selectRef(theDocPart);
	}

	public synchronized void select(FISTdocViewPage theDocViewPage) {
		if (itsDocs == null || theDocViewPage == null) return;
		selectRef(theDocViewPage);
	}

	/**
	 * Matches through getRefUID, so any item of a document with that ID qualifies and the first
	 * selectable visible one is chosen.
	 */
	public synchronized void select(String theDocUID) {
		if (theDocUID == null) return;
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			if (item != null && theDocUID.equals(getRefUID(item.getRefObj()))) return;
			FISTuiListItem[] items = itsUiList.getVisibleItems(true);
			if (items != null) {
				for (int i=0; i<items.length; i++) {
					if (items[i].getSelectable() && theDocUID.equals(getRefUID(items[i].getRefObj()))) {
						selectAndDisplay(items[i]);
						return;
					}
				}
			}
		}
	}

	/**
	 * Matches through getRefURL, so a part or page URL is compared before the document's.
	 */
	public synchronized void select(URL theDocURL) {
		if (theDocURL == null) return;
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			if (item != null && theDocURL.equals(getRefURL(item.getRefObj()))) return;
			FISTuiListItem[] items = itsUiList.getVisibleItems(true);
			if (items != null) {
				for (int i=0; i<items.length; i++) {
					if (items[i].getSelectable() && theDocURL.equals(getRefURL(items[i].getRefObj()))) {
						selectAndDisplay(items[i]);
						return;
					}
				}
			}
		}
	}


	/**
	 * True when the selected item has a view, i.e. is a part, page or pasted copy.
	 */
	public synchronized boolean canBookmark() {
		if (itsUiList != null) return getItemRefView(itsUiList.getSelectedItem()) != null;
		return false;
	}

	public synchronized boolean getCurrentBookmarked() {
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			if (item != null) return getRefBookmarked(item.getRefObj());
		}
		return false;
	}

	/**
	 * Applies to every selected item and signals a single change for all of them.
	 */
	public synchronized void bookmarkSelected(boolean theBooleanVal) {
		boolean changed = false;
		if (itsUiList != null) {
			FISTuiListItem[] items = itsUiList.getSelectedItems();
			if (items != null) {
				for (int i=0; i<items.length; i++) {
					if (doBookmarkItem(items[i], theBooleanVal)) changed = true;
				}
			}
		}
		if (changed) {
			listChanged();
			incRevision();
		}
	}

	/**
	 * Scans all views, including copies and items not currently in the list.
	 */
	public synchronized boolean hasAnyBookmarks() {
		if (itsDocs == null) return false;
		for (Enumeration e=itsRefViews.elements(); e.hasMoreElements(); ) {
			DocviewFISTclientRefView df = (DocviewFISTclientRefView)e.nextElement();
			if (df.bookmarked) return true;
		}
		return false;
	}

	/**
	 * Clears flags on every view and every list marker; document states are not marked, unlike
	 * doBookmarkItem.
	 */
	public synchronized void removeAllBookmarks() {
		boolean changed = false;
		for (Enumeration e=itsRefViews.elements(); e.hasMoreElements(); ) {
			DocviewFISTclientRefView df = (DocviewFISTclientRefView)e.nextElement();
			if (df.bookmarked) {
				df.bookmarked = false;
				changed = true;
			}
		}
		if (itsUiList != null) itsUiList.resetAllItemBookmarks();
		if (changed) {
			listChanged();
			incRevision();
		}
	}

	/**
	 * Only ever sets the flag; true when it was not already set.
	 */
	private boolean doBookmark(Object theObj) {
		DocviewFISTclientRefView df = getRefView(theObj);
		if (df != null && !df.bookmarked) {
			df.bookmarked = true;
			if (itsUiList != null) {
				FISTuiListItem item = itsUiList.getItem(theObj);
				if (item != null) itsUiList.setItemBookmarked(item, true);
			}
			updateDocState(df.doc, DOCSTATE_BOOKMARKS_CHANGED);
			return true;
		}
		return false;
	}

	/**
	 * Bookmarks the ref and each of its pasted copies, signalling one change if any flag was set.
	 */
	public synchronized void bookmark(FISTdoc theDoc, Object theRefObj) {
		if (itsDocs == null) return;
		boolean changed = doBookmark(theRefObj);
		Object[] drops = getRefCopies(theRefObj);
		if (drops != null) {
			for (int i=0; i<drops.length; i++) {
				if (doBookmark(drops[i])) changed = true;
			}
		}
		if (changed) {
			listChanged();
			incRevision();
		}
	}


	public synchronized boolean getHidden(FISTdocPart theDocPart) {
		return getRefHidden(theDocPart);
	}

	public synchronized boolean getHidden(FISTdocViewPage theDocViewPage) {
		return getRefHidden(theDocViewPage);
	}

	/**
	 * Returns early when the view is already in the requested state; otherwise the list item and
	 * view are updated and the document marked.
	 */
	private void showHideRef(Object o, boolean theBoolean) {
		DocviewFISTclientRefView df = getRefView(o);
		if (df == null || df.hidden == !theBoolean) return;
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getItem(o);
			if (item != null) {
				if (theBoolean) itsUiList.showItem(item, false);
				else itsUiList.hideItem(item);
			}
		}
		df.hidden = !theBoolean;
		updateDocState(df.doc, DOCSTATE_HIDDENS_CHANGED);
	}


	public synchronized void hide(FISTdocPart theDocPart) {
		if (itsDocs == null || theDocPart == null) return;
		showHideRef(theDocPart, false);
	}


	public synchronized void hide(FISTdocViewPage theDocViewPage) {
		if (itsDocs == null || theDocViewPage == null) return;
		showHideRef(theDocViewPage, false);
	}


	public synchronized void show(FISTdocPart theDocPart) {
		if (itsDocs == null || theDocPart == null) return;
		showHideRef(theDocPart, true);
	}


	public synchronized void show(FISTdocViewPage theDocViewPage) {
		if (itsDocs == null || theDocViewPage == null) return;
		showHideRef(theDocViewPage, true);
	}


	/**
	 * Take-and-clear, so each click is handed to one caller once.
	 */
	public synchronized FISTdoc takeClickedPropsDoc() {
		FISTdoc result = itsClickedPropsDoc;
		itsClickedPropsDoc = null;
		return result;
	}


	/**
	 * theOutRef, when given, receives the clicked ref in its first slot.
	 */
	public synchronized FISTdoc takeClickedNotesDoc(Object[] theOutRef) {
		FISTdoc result = itsClickedNotesDoc;
		itsClickedNotesDoc = null;
		if (theOutRef != null) theOutRef[0] = itsClickedNotesRef;
		itsClickedNotesRef = null;
		return result;
	}


	public synchronized Object takeClickedWarningErrorItem() {
		Object result = itsClickedWarningErrorItem;
		itsClickedWarningErrorItem = null;
		return result;
	}


	public synchronized Object takeDoubleClickedItem() {
		Object result = itsDoubleClickedItem;
		itsDoubleClickedItem = null;
		return result;
	}


	/**
	 * Searches every document, resource documents included.
	 */
	public synchronized FISTdoc getDoc(String theDocUID) {
		if (itsDocs == null || theDocUID == null) return null;
		for (int d=0; d<itsDocs.size(); d++) {
			FISTdoc df = (FISTdoc)itsDocs.elementAt(d);
			if (theDocUID.equals(df.getDocUID())) return df;
		}
		return null;
	}


	public synchronized FISTdoc getDoc(URL theDocURL) {
		if (itsDocs == null || theDocURL == null) return null;
		for (int d=0; d<itsDocs.size(); d++) {
			FISTdoc df = (FISTdoc)itsDocs.elementAt(d);
			if (theDocURL.equals(df.getDocURL())) return df;
		}
		return null;
	}


	public synchronized FISTdoc getDisplayRefDoc(Object theRefObj) {
		if (itsDocs == null) return null;
		return getRefDoc(theRefObj);
	}


	/**
	 * Saves the current display into its view first, so specs, states and notes read afterwards
	 * include unsaved viewing changes.
	 */
	private void preSpec() {
		DisplayFISTclient client = getDisplayClient();
		if (client != null) saveExisting(client);
	}


	/**
	 * A pending document yields the spec parked for it, or null; a loaded one is built by
	 * FISTdocSpecUtils.makeSpec with this client finishing each part and page spec.
	 */
	public synchronized FISTdocSpec getDocSpec(FISTdoc theDoc) {
		if (itsDocs == null) return null;
		preSpec();
		if (theDoc == null || !itsDocs.contains(theDoc)) return null;
		if (docIsPending(theDoc)) {
			if (itsPendingDocSpecs != null) {
				DocviewFISTclientS df = (DocviewFISTclientS)itsPendingDocSpecs.get(theDoc);
				if (df != null && df.spec != null) return df.spec;
			}
			return null;
		}
		return FISTdocSpecUtils.makeSpec(theDoc, this);
	}


	/**
	 * Returns a new array, so callers cannot change the stored note list through it.
	 */
	public synchronized FISTdocSpecNote[] getDocSpecNotes(FISTdoc theDoc) {
		if (itsDocs == null) return null;
		preSpec();
		if (theDoc == null) return null;
		int docno = itsDocs.indexOf(theDoc);
		if (docno >= 0) {
			Vector v = (Vector)itsDocNotes.elementAt(docno);
			if (v != null) {
				FISTdocSpecNote[] result = new FISTdocSpecNote[v.size()];
				v.copyInto(result);
				return result;
			}
		}
		return null;
	}

	/**
	 * A successful add marks the document's notes state and bumps the revision.
	 */
	public synchronized void addDocSpecNote(FISTdoc theDoc, FISTdocSpecNote theNote) {
		if (itsDocs == null) return;
		if (theDoc == null) return;
		if (addDocNote(theDoc, theNote)) {
			updateDocState(theDoc, DOCSTATE_NOTES_CHANGED);
			incRevision();
		}
	}

	public synchronized boolean hasDocs() {
		return itsDocs != null && itsDocs.size() > 0;
	}



  public synchronized int getDocsIter() {return itsDocsIter;}

  public synchronized FISTdoc[] getAllDocs()
    {
    if (itsDocs == null) return null;
    int sz = itsDocs.size();
    if (sz <= 0) return null;
    FISTdoc retT[] = new FISTdoc[sz];
    itsDocs.copyInto(retT);
    return retT;
    }

  /**
   * Listed documents are counted first to size the array exactly; resource documents are left out.
   */
  public synchronized FISTdocSpec[] getAllDocSpecs()
    //Returns the docspec of every current doc.
    //Returns null if none.
    {
    if (itsDocs == null) return null;
    preSpec();
    int sz = itsDocs.size();
    int nT = 0;
    int i;
    for (i = 0; i < sz; i++)
      if (itsDocStates.elementAt(i) >= 0) nT++;
    if (nT <= 0) return null;
    FISTdocSpec retT[] = new FISTdocSpec[nT];
    int j = 0;
    for (i = 0; i < sz; i++)
      if (itsDocStates.elementAt(i) >= 0)
        retT[j++] = FISTdocSpecUtils.makeSpec(
			(FISTdoc)(itsDocs.elementAt(i)),
			this);
    return retT;
    }

  /**
   * itsDocsHaveText is kept up to date by checkDocsText on adds and removals.
   */
  public synchronized boolean hasTextDocs()
    {
    return (itsDocs != null &&
      itsDocs.size() > 0
      && itsDocsHaveText);
    }

  public synchronized boolean hasCurrentDoc()
    {
    if (itsDocs == null) return false;
    if (itsUiList == null) return false;
    if (itsUiList.getSelectedItem() != null) return true;
    return false;
    }

  /**
   * Null when nothing is selected or the selected item's ref has no owning document.
   */
  public synchronized FISTdoc getCurrentDoc()
    {
    if (itsDocs == null) return null;
    if (itsUiList == null) return null;
    FISTdoc currdoc = null;
    FISTuiListItem itemT
	= itsUiList.getSelectedItem();
    if (itemT != null)
      currdoc = getRefDoc(itemT.getRefObj());
    return currdoc;
    }

  public synchronized FISTdocSpec getCurrentDocSpec()
    {
    if (itsDocs == null) return null;
    preSpec();
    FISTdoc currdoc = getCurrentDoc();
    if (currdoc != null) return FISTdocSpecUtils.makeSpec(currdoc,this);
    return null;
    }

  public synchronized FISTdocSpecNote[] getCurrentDocSpecNotes()
    //Returns docspecnotes of current doc, null if none.
    {
    if (itsDocs == null) return null;
    preSpec();
    FISTdoc currdoc = getCurrentDoc();
    if (currdoc != null)
      {
      int currdocix = itsDocs.indexOf(currdoc);
      if (currdocix >= 0)
        {
	Vector v = (Vector )(itsDocNotes.elementAt(currdocix));
	if (v != null)
	  {
	  FISTdocSpecNote retT[] = new FISTdocSpecNote[v.size()];
	  v.copyInto(retT);
	  return retT;
	  }
        }
      }
    return null;
    }

  /**
   * Unlike addDocSpecNote, does not bump the revision.
   */
  public synchronized void addCurrentDocSpecNote(FISTdocSpecNote note)
    {
    if (itsDocs == null) return;
    FISTdoc currdoc = getCurrentDoc();
    if (currdoc != null
	&& addDocNote(currdoc,note))
      updateDocState(currdoc,DOCSTATE_NOTES_CHANGED);
    }

  /**
   * An earlier parked spec for the document is released first, so the newest spec wins. For a
   * pending document the spec is ref'd and parked; otherwise each part and page spec is applied
   * with reset at its index, and the display is refreshed if it shows one of them. Indexes that
   * resolve to nothing are skipped.
   */
  public synchronized void applyDocSpec(
			FISTdoc doc,
			FISTdocSpec spec,
			int flags)
    //Applies or holds pending spec for view, after docpart prepared.
    //flags: passed on to doSpec, or -1 for default.
    {
    if (itsDocs == null) return;
    if (doc == null || spec == null) return;
    if (itsPendingDocSpecs != null)
      {
      DocviewFISTclientS foundspec =
        (DocviewFISTclientS )(itsPendingDocSpecs.remove(doc));
      if (foundspec != null && foundspec.spec != null)
        deref(foundspec.spec); //no longer using its references.
      }
    if (docIsPending(doc))
      {
      //Save until docparts are ready:
      ref(spec); //using spec refs
      if (itsPendingDocSpecs == null)
	itsPendingDocSpecs = new Hashtable();
      itsPendingDocSpecs.put(doc,
	new DocviewFISTclientS(spec,flags));
      return;
      }
    boolean currviewvisible = false;    
    DisplayFISTclient display = getDisplayClient();
    Object currview = null;
    if (display != null)
      currview = display.getRef();
    int i;
    for (i = 0; i < spec.getNumPartSpecs(); i++)
      {
      FISTdocPartSpec partspec = spec.getPartSpec(i);
      if (partspec != null)
        {
        FISTdocPart part = doc.getDocPart(partspec.getIndex());
        if (part != null)
	  {
	  doSpec(part,partspec,true,flags);
	  if (part == currview)
	    currviewvisible = true;
	  }
        }
      }
    for (i = 0; i < spec.getNumViewSpecs(); i++)
      {
      FISTdocViewSpec viewspec = spec.getViewSpec(i);
      if (viewspec != null)
        {
	FISTdocView view = doc.getDocView(viewspec.getIndex());
	if (view != null)
	  {
	  for (int j = 0; j < viewspec.getNumPageSpecs(); j++)
	    {
	    FISTdocViewPageSpec pagespec = viewspec.getPageSpec(j);
	    if (pagespec != null)
	      {
	      FISTdocViewPage page
		= view.getViewPage(pagespec.getIndex());
	      if (page != null)
		{
		doSpec(page,pagespec,true,flags);
		if (page == currview)
		  currviewvisible = true;
		}
	      }
	    }
	  }
        }
      }
    if (currviewvisible && currview != null)
      {
      //We were applying a spec to the currently visible view.
      //Refresh it:
      displayRef(currview,false);
      }
    }

  /**
   * flags -1 lets doSpec apply every element of the spec.
   */
  public synchronized void applyDocSpec(
			FISTdoc doc,
			FISTdocSpec spec)
    {applyDocSpec(doc,spec,-1);}

  /**
   * Applies view settings only (spec_map 1) without reset: to every view page when the first view
   * has pages, otherwise to every part. Pending documents are skipped.
   */
  public synchronized void applyDocViewSpec(
			FISTdoc doc,
			FISTdocViewableSpec spec)
    //Applies to every part or viewpage of the doc.
    //Ignores pending, completely.
    {
    if (itsDocs == null) return;
    if (doc == null || spec == null) return;
    if (docIsPending(doc)) return;
    boolean currviewvisible = false;    
    DisplayFISTclient display = getDisplayClient();
    Object currview = null;
    if (display != null)
      currview = display.getRef();
    int i;
    FISTdocView firstview = null;
    if (doc.getNumDocViews() > 0) firstview = doc.getDocView(0);
    if (firstview != null
	&& firstview.getNumViewPages() > 0)
      {
      for (i = 0; i < doc.getNumDocViews(); i++)
	{
	FISTdocView view = doc.getDocView(i);
	if (view != null)
	  {
	  for (int j = 0; j < view.getNumViewPages(); j++)
	    {
	    FISTdocViewPage page = view.getViewPage(j);
	    if (page != null)
	      {
	      doSpec(page,spec,false,1);
	      if (page == currview)
	        currviewvisible = true;
	      }
	    }
	  }
	}
      }
    else
      {
      for (i = 0; i < doc.getNumDocParts(); i++)
	{
	FISTdocPart part = doc.getDocPart(i);
	if (part != null)
	  {
	  doSpec(part,spec,false,1);
	  if (part == currview)
	    currviewvisible = true;
	  }
	}
      }
    if (currviewvisible && currview != null)
      {
      //We were applying a spec to the currently visible view.
      //Refresh it:
      displayRef(currview,false);
      }
    }

  /**
   * Index i means a page of the first view when the document has one, otherwise a part; pages of
   * other views are not touched.
   */
  public synchronized void applyDocExtNotes(
			FISTdoc doc,
			FISTranges extnotes)
    //Sets the ext notes flag on all parts or viewpages of doc as
    //specified by 'extNotes'. An index within 'extnotes' turns the flag
    //on. 
    //extNotes null turns all flags off.
    {
    if (itsDocs == null) return;
    if (doc == null) return;
    FISTdocView firstview = doc.getDocView(0);
    if (firstview != null)
      {
      for (int i = 0; i < firstview.getNumViewPages(); i++)
        {
	FISTdocViewPage page = firstview.getViewPage(i);
	if (page != null)
	  setExtNotes(page,(extnotes != null
				&& extnotes.includes(i)));
        }
      }
    else
      {
      for (int i = 0; i < doc.getNumDocParts(); i++)
        {
	FISTdocPart part = doc.getDocPart(i);
	if (part != null)
	  setExtNotes(part,(extnotes != null
				&& extnotes.includes(i)));
        }
      }
    }

  /**
   * Resource documents are included; they have no views, so nothing changes for them.
   */
  public synchronized void clearAllDocsExtNotes()
    //Clears the ext notes flag on all parts or viewpages of all docs.
    {
    if (itsDocs == null) return;
    for (int i = 0; i < itsDocs.size(); i++)
      {
      FISTdoc doc = (FISTdoc )(itsDocs.elementAt(i));
      clearDocExtNotes(doc);
      }
    }

  public synchronized void clearCurrentDocExtNotes()
    //Clears the ext notes flag on all parts or viewpages of current doc.
    {
    clearDocExtNotes(getCurrentDoc());
    }

  public synchronized void clearDocExtNotes(FISTdoc doc)
    //Clears the ext notes flag on all parts or viewpages of doc
    {
    if (itsDocs == null) return;
    if (doc == null) return;
    FISTdocView firstview = doc.getDocView(0);
    if (firstview != null)
      {
      for (int j = 0; j < firstview.getNumViewPages(); j++)
	{
	FISTdocViewPage page = firstview.getViewPage(j);
	if (page != null)
	  clearExtNotes(page);
	}
      }
    else
      {
      for (int j = 0; j < doc.getNumDocParts(); j++)
	{
	FISTdocPart part = doc.getDocPart(j);
	if (part != null)
	  clearExtNotes(part);
	}
      }
    }

  /**
   * ix addresses pages of the first view, or parts when there is no first view.
   */
  public synchronized boolean getDocPageExtNotes(FISTdoc doc, int ix)
    //Returns ext notes flag on part or viewpage ix of doc
    {
    if (itsDocs == null || doc == null) return false;
    FISTdocView firstview = doc.getDocView(0);
    if (firstview != null)
      {
      FISTdocViewPage page = firstview.getViewPage(ix);
      if (page != null) return getExtNotes(page);
      }
    else
      {
      FISTdocPart part = doc.getDocPart(ix);
      if (part != null) return getExtNotes(part);
      }
    return false;
    }

  public synchronized void setDocPageExtNotes(FISTdoc doc, int ix,
					      boolean onornot)
    //Sets ext notes flag on part or viewpage ix of doc to boolean onornot.
    {
    if (itsDocs == null || doc == null) return;
    FISTdocView firstview = doc.getDocView(0);
    if (firstview != null)
      {
      FISTdocViewPage page = firstview.getViewPage(ix);
      if (page != null) setExtNotes(page,onornot);
      }
    else
      {
      FISTdocPart part = doc.getDocPart(ix);
      if (part != null) setExtNotes(part,onornot);
      }
    }

  /**
   * Sums the parts of documents before the one owning the selected part; documents of 3 and 4
   * parts with the second's part selected give 3.
   */
  public synchronized int getPriorDocsNumParts()
    //CAVEAT: Returns 0 for either the first doc, or if no doc selected.
    {
    if (itsDocs == null || itsUiList == null) return 0;
    FISTuiListItem currselected =
	itsUiList.getSelectedItem();
    if (currselected == null) return 0;
    Object obj = currselected.getRefObj();
    if (obj == null) return 0;
    if (!(obj instanceof FISTdocPart)) return 0;
    FISTdocPart spart = (FISTdocPart )obj;
    int retT = 0;
    for (int i = 0; i < itsDocs.size(); i++)
      {
      FISTdoc tdoc = (FISTdoc )(itsDocs.elementAt(i));
      int np = tdoc.getNumDocParts();
      for (int j = 0; j < np; j++)
        {
	if (spart == tdoc.getDocPart(j)) return retT;
        }
      retT += np;
      }
    return 0;
    }

  /**
   * Null unless the selection is a part (pasted copies included).
   */
  public synchronized FISTdocPart getCurrentDocPart()
    {
    if (itsDocs == null) return null;
    if (itsUiList == null) return null;
    FISTuiListItem currselected =
	itsUiList.getSelectedItem();
    if (currselected == null) return null;
    Object obj = currselected.getRefObj();
    if (obj == null) return null;
    if (!(obj instanceof FISTdocPart)) return null;
    return (FISTdocPart )obj;
    }

  /**
   * The index is the part's position in its own document, found by scanning all documents; the
   * spec is then finished as makeSpec would finish it, copies included.
   */
  public synchronized FISTdocPartSpec getCurrentDocPartSpec()
    {
    if (itsDocs == null) return null;
    if (itsUiList == null) return null;
    preSpec();
    FISTdocPart partT = null;
    int partIdx = -1;
    FISTuiListItem 
	currselected = itsUiList.getSelectedItem();
    if (currselected != null)
      {
      Object refobj = currselected.getRefObj();
      if (refobj != null && refobj instanceof FISTdocPart)
        {
        partT = (FISTdocPart )refobj;
	TOUT:
	for (int i = 0; i < itsDocs.size(); i++)
	  {
	  FISTdoc tdoc = (FISTdoc )(itsDocs.elementAt(i));
	  for (int j = 0; j < tdoc.getNumDocParts(); j++)
	    {
	    if (partT == tdoc.getDocPart(j))
	      {
	      partIdx = j;
	      break TOUT;
	      }
	    }
	  }
        }
      }
    if (partT != null)
      {
      FISTdocPartSpec retspec =
	FISTdocSpecUtils.makePartSpec(partT);
      if (retspec != null)
        {
	if (partIdx >= 0) retspec.setIndex(partIdx);
	finishDocPartSpec(partT,retspec);
        }
      return retspec;
      }
    return null;
    }

  /**
   * 0 for an unset rotation and -1 for a part without a view.
   */
  public synchronized int getDocPartSpecViewRot(FISTdocPart part)
    //Returns the given part's current view orientation.
    {
    if (part == null) return -1;
    preSpec();
    return getRefRot0(part);
    }

  /**
   * preSpec runs first, so annotations just edited on the display are included.
   */
  private Vector retRefSpecAnnots(Object ref)
    //Returns Vector of FISTannotElem's, null if none.
    //Filters out permanent annots.
    {
    if (ref == null) return null;
    preSpec();
    Vector retT = null;
    Vector allannots = getRefAnnots(ref);
    if (allannots != null)
      for (int i = 0; i < allannots.size(); i++)
        {
	FISTannotElem annot = (FISTannotElem )(allannots.elementAt(i));
	if (!(annot.getPermanent()))
	  {
	  if (retT == null) retT = new Vector();
	  retT.addElement(annot);
	  }
        }
    return retT;
    }

  public synchronized Vector getDocPartSpecAnnots(FISTdocPart part)
    //Returns Vector of FISTannotElem's, null if none.
    {
    return retRefSpecAnnots(part);
    }

  /**
   * Returns a new array so callers cannot change the stored notes.
   */
  public synchronized FISTdocSpecNote[] getDocPartSpecNotes(FISTdocPart part)
    //Returns docspecnotes of the given part, null if none.
    {
    if (part == null) return null;
    preSpec();
    Vector v = getRefNotes(part);
    if (v != null)
      {
      FISTdocSpecNote[] retT = new FISTdocSpecNote[v.size()];
      v.copyInto(retT);
      return retT;
      }
    return null;
    }

  /**
   * Does not mark the document state or bump the revision.
   */
  public synchronized void addDocPartSpecNote(FISTdocPart part,
					 FISTdocSpecNote note)
    {
    if (part == null || note == null) return;
    addRefNote(part,note);
    }

  /**
   * For each item with a view, a pasted copy is mapped back to its original's document and index,
   * so the spec addresses the original slot while finishing still reads the copy's own view state.
   * Items without a view or document are skipped, and copy specs are not added.
   */
  private boolean retDocsAndViewableSpecs(
				FISTuiListItem[] list,
				Vector docsV,
				Vector viewspecsV)
    //Returns list's doc/viewablespec pairs in returned vectors.
    //Return true if at least one pair.
    {
    if (list == null
      || docsV == null || viewspecsV == null)
      return false;
    boolean gotone = false;
    for (int i = 0; i < list.length; i++)
      {
      FISTdoc	doc = null;
      FISTdocPart part = null;
      FISTdocPart ppart = null;
      FISTdocViewPage page = null;
      FISTdocViewPage ppage = null;
      int		idx = -1;
      FISTuiListItem item = list[i];
      if (item != null)
        {
	Object obj = item.getRefObj();
	DocviewFISTclientRefView refview = getRefView(obj);
	if (refview == null) continue;
	if (refview.orig != null) refview = refview.orig;
	doc = refview.doc;
	idx = refview.index;
	if (doc == null) continue;
	if (obj instanceof FISTdocPart)
	  {
	  part = (FISTdocPart )obj;
	  ppart = doc.getDocPart(idx);
	  // Falls back to the item's own part when the stored index no longer resolves.
	  if (ppart == null) ppart = part;
	  }
	else if (obj instanceof FISTdocViewPage)
	  {
	  page = (FISTdocViewPage )obj;
	  FISTdocView view = doc.getDocView(refview.view);
	  if (view != null) ppage = view.getViewPage(idx);
	  if (ppage == null) ppage = page;
	  }
        }
      FISTdocViewableSpec spec = null;
      if (part != null)
        {
	FISTdocPartSpec partspec = FISTdocSpecUtils.makePartSpec(ppart);
	if (partspec != null)
	  {
	  if (idx >= 0) partspec.setIndex(idx);
	  sharedFinishSpec(part,partspec,false);
	  spec = partspec;
	  }
        }
      else if (page != null)
        {
	FISTdocViewPageSpec pagespec =
	  FISTdocSpecUtils.makePartialPageSpec(ppage);
	if (pagespec != null)
	  {
	  if (idx >= 0) pagespec.setIndex(idx);
	  sharedFinishSpec(page,pagespec,false);
	  spec = pagespec;
	  }
        }
      if (spec != null)
        {
	docsV.addElement(doc);
	viewspecsV.addElement(spec);
	gotone = true;
        }
      }
    return gotone;
    }

  public synchronized boolean getAllDocsAndViewableSpecs(Vector docsV,
						   Vector viewspecsV)
    //Returns all doc/viewablespec pairs in parallel returned vectors.
    //Return true if at least one pair.
    {
    if (itsDocs == null) return false;
    if (itsUiList == null) return false;
    preSpec();
    return retDocsAndViewableSpecs(
		itsUiList.getVisibleItems(true),
		docsV,viewspecsV);    
    }

  public synchronized boolean getSelectedDocsAndViewableSpecs(Vector docsV,
						   Vector viewspecsV)
    //Returns selected doc/viewablespec pairs in parallel returned vectors.
    //Return true if at least one pair.
    {
    if (itsDocs == null) return false;
    if (itsUiList == null) return false;
    preSpec();
    return retDocsAndViewableSpecs(
		itsUiList.getSelectedItems(),
		docsV,viewspecsV);    
    }

  /**
   * Counts part and page items, pasted copies included.
   */
  private int retNumViewableSpecs(FISTuiListItem list[])
    //Returns number of viewable spec capable items in list.
    {
    int retT = 0;
    if (list != null)
      {
      for (int i = 0; i < list.length; i++)
	{
	Object obj = list[i].getRefObj();
	if (obj != null)
	  {
	  if (obj instanceof FISTdocPart)
	    retT++;
	  else if (obj instanceof FISTdocViewPage)
	    retT++;
	  }
	}
      }
    return retT;    
    }

  public synchronized int getNumBookmarkedViewableSpecs()
    //Returns number of viewable spec capable bookmarked items.
    {
    if (itsDocs == null) return 0;
    if (itsUiList == null) return 0;
    preSpec();
    return retNumViewableSpecs(itsUiList.getBookmarkedItems());
    }

  public synchronized boolean getBookmarkedDocsAndViewableSpecs(Vector docsV,
						   Vector viewspecsV)
    //Returns bookmarked doc/viewablespec pairs in parallel returned vectors.
    //Return true if at least one pair.
    {
    if (itsDocs == null) return false;
    if (itsUiList == null) return false;
    preSpec();
    return retDocsAndViewableSpecs(
		itsUiList.getBookmarkedItems(),
		docsV,viewspecsV);    
    }

  /**
   * Detects list edits by comparing the item tree with the document: with no parts or views any
   * child counts as a change; otherwise the parts parent must hold exactly the document's parts in
   * order, and each view's item (or the document item, after the parts label when there is one)
   * must hold exactly its pages in order.
   */
  protected boolean docIsModifiedInList(FISTdoc doc)
    {
    if (itsUiList == null) return false;
    FISTuiListItem item = itsUiList.getItem(doc);
    if (item == null) return false;
    int nparts = doc.getNumDocParts();
    boolean hasviews = (doc.getNumDocViews() > 0);
    if (nparts <= 0 && !hasviews)
      {
      //No parts or views at all:
      FISTuiListItem docitems[] = itsUiList.getItemChildren(item);
      if (docitems != null && docitems.length > 0) return true;
      return false;
      }
    //The doc has either parts or viewpages, or both.
    boolean hasparts = false;
    if (nparts > 0)
      {
      FISTcombo plabel = new FISTcombo(doc,"parts");
      FISTuiListItem pitem = itsUiList.getItem(plabel);
      if (pitem == null)
	//There is no separate parts item:
        pitem = item;
      else
        hasparts = true;
      FISTuiListItem parts[] = itsUiList.getItemChildren(pitem);
      if (parts == null || parts.length != nparts)
        return true;
      for (int i = 0; i < nparts; i++)
        {
	FISTdocPart part = doc.getDocPart(i);
	if (itsUiList.getItem(part) != parts[i]) return true;
        }
      }
    if (hasviews)
      {
      int nviews = doc.getNumDocViews();
      for (int i = 0; i < nviews; i++)
        {
	int viewoffset = 0;
	FISTdocView view = doc.getDocView(i);
	FISTuiListItem vitem = itsUiList.getItem(view);
	if (vitem == null)
	  {
	  //There is no separate viewN item:
	  vitem = item;
	  // Without its own view item, pages share the document item with the parts label, which comes
	  // first: a document with a label and one unnamed view expects the label, then its pages.
	  if (hasparts) viewoffset++;
	  }
	int npages = view.getNumViewPages();
	FISTuiListItem viewpages[] = itsUiList.getItemChildren(vitem);
	if (viewpages == null)
          {if (npages > 0) return true;}
        else if (viewpages.length != viewoffset + npages) return true;
	for (int j = 0; j < npages; j++)
	  {
	  FISTdocViewPage page = view.getViewPage(j);
	  if (itsUiList.getItem(page) != viewpages[viewoffset + j])
	    return true;
	  }
        }
      }
    return false;
    }

  /**
   * Resource documents are skipped; null when no listed document was changed through the list.
   */
  public synchronized FISTdoc[] getModifiedDocs()
    {
    if (itsDocs == null) return null;
    if (itsUiList == null) return null;
    preSpec();
    Vector retV = null;
    for (int i = 0; i < itsDocs.size(); i++)
      if (itsDocStates.elementAt(i) >= 0)
        {
	FISTdoc doc = (FISTdoc )(itsDocs.elementAt(i));
        if (docIsModifiedInList(doc))
	  {
          if (retV == null)
	    retV = new Vector();
	  retV.addElement(doc);
	  }
        }
    if (retV == null) return null;
    FISTdoc[] retT = new FISTdoc[retV.size()];
    retV.copyInto(retT);
    return retT;
    }


   /**
    * Specs for the visible children of the document's item, mapped back to originals like the
    * other spec queries.
    */
   public synchronized boolean getDocDocsAndViewableSpecs(FISTdoc doc, Vector fdocs, Vector specs)
    {
      if (itsDocs == null) return(false);
      if (itsUiList == null) return(false);
      preSpec();
      FISTuiListItem item = itsUiList.getItem(doc);
      if (item == null) return(false);
      FISTuiListItem uiobjs[] = itsUiList.getVisibleChildren(item, true);
      return(retDocsAndViewableSpecs(uiobjs, fdocs, specs));
    }

   /**
    * Like getPriorDocsNumParts for view pages, summing pages over all views of earlier documents;
    * 0 when the selection is not a page.
    */
   public synchronized int getPriorDocsNumPages()
    {
      int ret = 0;

      if (itsDocs == null) return(ret);
      if (itsUiList == null) return(ret);
      FISTuiListItem item = itsUiList.getSelectedItem();
      if (item != null)
       {
         Object ref = item.getRefObj();
         if (ref != null && ref instanceof FISTdocViewPage)
          {
            FISTdocViewPage vpage = (FISTdocViewPage)ref;
            FISTdocView dview;
            FISTdoc doc;

            for (int i1=0; i1<itsDocs.size(); i1++)
             {
               doc = (FISTdoc)(itsDocs.elementAt(i1));
               int dvnp = 0;
               for (int i2=0; i2<doc.getNumDocViews(); i2++)
                {
                  dview = doc.getDocView(i2);
                  if (dview != null)
                   {
                     int np = dview.getNumViewPages();
                     for (int i3=0; i3<np; i3++)
                      {
                        FISTdocViewPage vp = dview.getViewPage(i3);
                        if (vpage == vp) return(ret);
                      }
                     dvnp += np;
                   }
                }
               ret += dvnp;
             }
          }
       }
      return(0);
    }

   public synchronized FISTdocViewPage getCurrentDocViewPage()
    {
      if (itsDocs == null) return(null);
      if (itsUiList == null) return(null);
      FISTuiListItem item = itsUiList.getSelectedItem();
      if (item != null)
       {
         Object ref = item.getRefObj();
         if (ref != null && ref instanceof FISTdocViewPage)
          {
            return((FISTdocViewPage)ref);
          }
       }
      return(null);
    }

   /**
    * The index is the page's position within its own view; the view's index is not set here.
    */
   public synchronized FISTdocViewPageSpec getCurrentDocViewPageSpec()
    {
      if (itsDocs == null) return(null);
      if (itsUiList == null) return(null);
      preSpec();
      FISTdocViewPage vpage = null;
      int vpno = -1;
      FISTuiListItem item = itsUiList.getSelectedItem();
      if (item != null)
       {
         Object ref = item.getRefObj();
         if (ref != null && ref instanceof FISTdocViewPage)
          {
            vpage = (FISTdocViewPage)ref;
            FISTdocView dview;
            FISTdoc doc;
            for (int i1=0; i1<itsDocs.size(); i1++)
             {
               doc = (FISTdoc)(itsDocs.elementAt(i1));
               for (int i2=0; i2<doc.getNumDocViews(); i2++)
                {
                  dview = doc.getDocView(i2);
                  if (dview != null)
                   {
                     for (int i3=0; i3<dview.getNumViewPages(); i3++)
                      {
                        if (vpage == dview.getViewPage(i3))
                         {
                           vpno = i3;
                           break;
                         }
                      }
                     if (vpno >= 0) break;
                   }
                }
               if (vpno >= 0) break;
             }
          }
       }
      if (vpage != null)
       {
         FISTdocViewPageSpec ret = FISTdocSpecUtils.makePartialPageSpec(vpage);
         if (ret != null)
          {
            if (vpno >= 0) ret.setIndex(vpno);
            finishDocViewPageSpec(vpage, ret);
          }
         return(ret);
       }
      else return(null);
    }

   /**
    * 0 for an unset rotation and -1 for a page without a view.
    */
   public synchronized int getDocViewPageSpecViewRot(FISTdocViewPage vpage)
    {
      if (vpage == null) return(-1);
      preSpec();
      return(getRefRot0(vpage));
    }

   public synchronized Vector getDocViewPageSpecAnnots(FISTdocViewPage vpage)
    {
      return(retRefSpecAnnots(vpage));
    }

   public synchronized FISTdocSpecNote[] getDocViewPageSpecNotes(FISTdocViewPage vpage)
    {
      if (vpage == null) return(null);
      preSpec();
      Vector v = getRefNotes(vpage);
      if (v != null)
       {
         FISTdocSpecNote ret[] = new FISTdocSpecNote[v.size()];
         v.copyInto(ret);
         return(ret);
       }
      else return(null);
    }

   public synchronized void addDocViewPageSpecNote(FISTdocViewPage vpage, FISTdocSpecNote note)
    {
      if (vpage == null || note == null) return;
      addRefNote(vpage, note);
    }

   /**
    * ORs the states of listed documents, or -1 when there are none; resource documents are left
    * out.
    */
   public synchronized int getAllDocsState()
    {
      if (itsDocStates == null) return(-1);
      preSpec();
      int ret = -1;
      for (int i=0; i<itsDocStates.size(); i++)
       {
         int state = itsDocStates.elementAt(i);
         if (state >= 0)
          {
            if (ret < 0) ret = state;
            else ret |= state;
          }
       }
      return(ret);
    }

   public synchronized int getCurrentDocState()
    {
      return(getDocState(getCurrentDoc()));
    }

   /**
    * Returns the raw state, so resource documents come back negative.
    */
   public synchronized int getDocState(FISTdoc doc)
    {
      if (itsDocs == null || itsDocStates == null || doc == null) return(-1);
      preSpec();
      int ix = itsDocs.indexOf(doc);
      if (ix >= 0) return(itsDocStates.elementAt(ix));
      else return(-1);
    }

   public synchronized void resetAllDocStates()
    {
      resetAllDocStates(-1);
    }

   /**
    * Clears the mask bits on listed documents; -1 clears all. Resource documents are skipped,
    * keeping their sign bit.
    */
   public synchronized void resetAllDocStates(int mask)
    {
      if (itsDocStates == null) return;
      preSpec();
      boolean update = false;
      for (int i=0; i<itsDocStates.size(); i++)
       {
         int state = itsDocStates.elementAt(i);
         if (state >= 0)
          {
            int nstate = state & ~mask;
            if (nstate != state)
             {
               itsDocStates.setElementAt(nstate, i);
               update = true;
             }
          }
       }
      if (update) incRevision();
    }

   public synchronized void resetCurrentDocState()
    {
      resetDocState(getCurrentDoc());
    }

   public synchronized void resetDocState(FISTdoc doc)
    {
      resetDocState(doc, -1);
    }

   /**
    * Same rule for one document; resource documents are left unchanged.
    */
   public synchronized void resetDocState(FISTdoc doc, int mask)
    {
      if (itsDocs == null || itsDocStates == null || doc == null) return;
      preSpec();
      int ix = itsDocs.indexOf(doc);
      if (ix >= 0)
       {
         int state = itsDocStates.elementAt(ix);
         if (state >= 0)
          {
            int nstate = state & ~mask;
            if (nstate != state)
             {
               itsDocStates.setElementAt(nstate, ix);
               incRevision();
             }
          }
       }
    }

   public synchronized boolean getDocPartDisplayed(FISTdocPart part)
    {
      if (itsDocs == null || part == null) return(false);
      return(getRefDisplayed(part));
    }

   public synchronized boolean getDocViewPageDisplayed(FISTdocViewPage vpage)
    {
      if (itsDocs == null || vpage == null) return(false);
      return(getRefDisplayed(vpage));
    }

   /**
    * True only when the selected item's ref is this exact object.
    */
   private boolean retRefCur(Object ref)
    {
      if (itsUiList != null)
       {
         FISTuiListItem item = itsUiList.getSelectedItem();
         if (item != null) return(item.getRefObj() == ref);
       }
      return(false);
    }

   public synchronized boolean getDocPartCur(FISTdocPart part)
    {
      if (itsDocs == null || part == null) return(false);
      return(retRefCur(part));
    }

   public synchronized boolean getDocViewPageCur(FISTdocViewPage vpage)
    {
      if (itsDocs == null || vpage == null) return(false);
      return(retRefCur(vpage));
    }

   public synchronized FISTgraphic getDocViewPageGraphic(FISTdocViewPage vpage)
    {
      if (itsDocs == null || vpage == null) return(null);
      return(getPageGraphic(vpage));
    }

   /**
    * Returns the current number then advances, so the first group is 1 and 0 stays free for
    * ungrouped markers.
    */
   public synchronized int newMarkerGroup()
    {
      return(itsNewMarkerGroup++);
    }

   /**
    * Adds a marker to one ref's view. A shaped marker invalidates the cached marker graphic and,
    * when that ref is on display, redisplays it after saving state; a region is ref'd for the
    * marker's lifetime. The first marker of a view colours its list item.
    */
   private FISTclientMarker doAddMarker(Object ref, int pt[], FISTregion rgn, int propix, String title, int group)
    {
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null)
       {
         DocviewFISTclientMarker m = new DocviewFISTclientMarker(pt, rgn, propix, title, group, rv);
         boolean nom = false;
         if (rv.markers == null)
          {
            rv.markers = new Vector();
            nom = true;
          }
         rv.markers.addElement(m);
         if (rgn != null) ref(rgn);
         if ((pt != null || rgn != null) && rv.markers_gr != null)
          {
            deref(rv.markers_gr);
            rv.markers_gr = null;
          }
         if (nom && itsUiList != null)
          {
            FISTuiListItem item = findMarkerItem(m);
            if (item != null) itsUiList.setItemColor(item, itsMarkerColor);
          }
         if (pt != null || rgn != null)
          {
            DisplayFISTclient disp = getDisplayClient();
            if (disp != null && disp.getRef() == ref) displayRef(ref, true);
          }
         return(m);
       }
      else return(null);
    }

   /**
    * Adds the same marker data to every pasted copy, returns only the original's marker and bumps
    * the markers revision once.
    */
   public synchronized FISTclientMarker addMarker(FISTdoc doc, Object ref, int pt[], String title, int group)
    {
      if (itsDocs == null || pt == null) return(null);
      FISTclientMarker ret = doAddMarker(ref, pt, null, -1, title, group);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doAddMarker(copies[i], pt, null, -1, title, group);
       }
      itsMarkersListRev++;
      return(ret);
    }

   public synchronized FISTclientMarker addMarker(FISTdoc doc, Object ref, FISTregion rgn, String title, int group)
    {
      if (itsDocs == null || rgn == null) return(null);
      FISTclientMarker ret = doAddMarker(ref, null, rgn, -1, title, group);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doAddMarker(copies[i], null, rgn, -1, title, group);
       }
      itsMarkersListRev++;
      return(ret);
    }

   public synchronized FISTclientMarker addMarker(FISTdoc doc, Object ref, int propix, String title, int group)
    {
      if (itsDocs == null || propix < 0) return(null);
      FISTclientMarker ret = doAddMarker(ref, null, null, propix, title, group);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doAddMarker(copies[i], null, null, propix, title, group);
       }
      itsMarkersListRev++;
      return(ret);
    }

   /**
    * Sets the flag and colour only; an existing markers vector is left as it is.
    */
   private void doNoMarkers(Object ref)
    {
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null)
       {
         rv.no_markers = true;
         if (itsUiList != null)
          {
            FISTuiListItem item = itsUiList.getItem(ref);
            if (item != null) itsUiList.setItemColor(item, itsNoMarkersColor);
          }
       }
    }

   /**
    * Applied to the ref and each pasted copy.
    */
   public synchronized void noMarkers(FISTdoc doc, Object ref)
    {
      if (itsDocs == null) return;
      doNoMarkers(ref);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doNoMarkers(copies[i]);
       }
    }

   /**
    * Scans all views, including items not currently in the list.
    */
   public synchronized boolean hasAnyMarkers()
    {
      if (itsDocs == null) return(false);
      DocviewFISTclientRefView rv;
      for (Enumeration e = itsRefViews.elements(); e.hasMoreElements(); )
       {
         rv = (DocviewFISTclientRefView)(e.nextElement());
         if (rv.markers != null) return(true);
       }
      return(false);
    }

   /**
    * Distance in visible items from the selected item to the marker's item: 3 when the selection
    * is at index 2 and the marker at 5. With no selected item found, the marker's absolute index
    * is returned; -2147483647 means no list, a foreign marker type or a marker not found.
    */
   public synchronized int getMarkerDelta(FISTclientMarker marker)
    {
      if (itsUiList == null || !(marker instanceof DocviewFISTclientMarker)) return(-2147483647);
      DocviewFISTclientMarker dmarker = (DocviewFISTclientMarker)marker;
      FISTuiListItem items[] = itsUiList.getVisibleItems(true);
      if (items != null)
       {
         FISTuiListItem tbi = itsUiList.getSelectedItem();
         int posTbi = -1, posMarker = -1;
         for (int i=0; i<items.length; i++)
          {
            if (posTbi < 0 && items[i] == tbi) posTbi = i;
            if (posMarker < 0)
             {
               Object ref = items[i].getRefObj();
               DocviewFISTclientRefView rv = getRefView(ref);
               if (rv != null && rv.markers != null)
                {
                  if (rv.markers.contains(dmarker)) posMarker = i;
                }
             }
            if (posTbi >= 0 && posMarker >= 0) return(posMarker - posTbi);
          }
         if (posMarker >= 0) return(posMarker);
       }
      return(-2147483647);
    }

   /**
    * Raises the display's fixed overlay opacity to full whenever a marker is shown.
    */
   private void unhideMarkersIfNecessary()
    {
      DisplayFISTclient disp = getDisplayClient();
      if (disp != null) disp.setFixedOverlayOpacity(1.0);
    }

   /**
    * Other marker types become null, which clears the shown marker. On change, the marker's item
    * is selected and displayed, rebuilding the marker graphic with the new highlight, and the view
    * is centered on the marker.
    */
   public synchronized void showMarker(FISTclientMarker marker)
    {
      DocviewFISTclientMarker dmarker = null;

      if (marker instanceof DocviewFISTclientMarker) dmarker = (DocviewFISTclientMarker)marker;
      if (dmarker != itsShownMarker)
       {
         itsShownMarker = dmarker;
         FISTuiListItem item = findMarkerItem(dmarker);
         if (item != null) show(item, dmarker);
         incRevision();
       }
      unhideMarkersIfNecessary();
    }

   /**
    * Navigation needs a shown marker to start from.
    */
   public synchronized boolean canPrevMarker()
    {
      return(itsShownMarker != null);
    }

   public synchronized boolean canNextMarker()
    {
      return(itsShownMarker != null);
    }

   public synchronized void prevMarker()
    {
      DocviewFISTclientMarker m = getPrev(itsShownMarker);
      if (m != null) showMarker(m);
    }

   public synchronized void nextMarker()
    {
      DocviewFISTclientMarker m = getNext(itsShownMarker);
      if (m != null) showMarker(m);
    }

   /**
    * Bumped on every change to the set of markers, so callers of getAllMarkers can tell when to
    * refresh.
    */
   public synchronized int getMarkersListRev()
    {
      return(itsMarkersListRev);
    }

   /**
    * Walks all list items in list order, so markers of views without an item are not returned.
    */
   public synchronized FISTclientMarker[] getAllMarkers()
    {
      Vector ret = null;
      if (itsUiList != null)
       {
         FISTuiListItem items[] = itsUiList.getAllItems();
         if (items != null) for (int i1=0; i1<items.length; i1++)
          {
            Vector markers = getRefMarkers(items[i1].getRefObj());
            if (markers != null) for (int i2=0; i2<markers.size(); i2++)
             {
               FISTclientMarker marker = (FISTclientMarker)(markers.elementAt(i2));
               if (marker != null)
                {
                  if (ret == null) ret = new Vector();
                  ret.addElement(marker);
                }
             }
          }
       }
      if (ret != null)
       {
         FISTclientMarker cls[] = new FISTclientMarker[ret.size()];
         ret.copyInto(cls);
         return(cls);
       }
      else return(null);
    }

   public synchronized FISTclientMarker getCurrentMarker()
    {
      return(itsShownMarker);
    }

   /**
    * Removes the shown marker with the group members that directly follow it in its view,
    * releasing their regions and the cached graphic. The next marker is found before removal and
    * shown afterwards; with no other marker, the display is redrawn if it shows the affected ref.
    */
   public synchronized void removeCurrentMarker()
    {
      if (itsShownMarker != null)
       {
         Object reshow = null;
         DocviewFISTclientMarker nmarker = getNext(itsShownMarker);
         // getNext returns the same marker when there is nothing else to move to.
         if (nmarker == itsShownMarker) nmarker = null;
         DocviewFISTclientRefView rv = itsShownMarker.ref_view;
         if (rv != null && rv.markers != null)
          {
            DisplayFISTclient disp = getDisplayClient();
            if (disp != null)
             {
               Object ref = disp.getRef();
               DocviewFISTclientRefView rv2 = getRefView(ref);
               if (rv2 == rv) reshow = ref;
             }
            int pos = rv.markers.indexOf(itsShownMarker);
            if (pos >= 0)
             {
               rv.markers.removeElementAt(pos);
               // Only members right after the marker are removed; earlier members of the same
               // group stay.
               for (;;)
                {
                  if (pos < rv.markers.size())
                   {
                     DocviewFISTclientMarker m2 = (DocviewFISTclientMarker)(rv.markers.elementAt(pos));
                     if (sameGroup(m2, itsShownMarker))
                      {
                        rv.markers.removeElementAt(pos);
                        if (m2.rgn != null) deref(m2.rgn);
                      }
                     else break;
                  }
                 else break;
                }
               if (itsShownMarker.rgn != null) deref(itsShownMarker.rgn);
               itsShownMarker = null;
               if (rv.markers.size() <= 0) rv.markers = null;
               if (rv.markers_gr != null)
                {
                  deref(rv.markers_gr);
                  rv.markers_gr = null;
                }
               rv.current_marker = null;
             }
          }
         itsMarkersListRev++;
         if (nmarker != null) showMarker(nmarker);
         else if (reshow != null) displayRef(reshow, false);
         incRevision();
       }
    }

   /**
    * Clears markers and no-marker flags on every view, including items not in the list, and resets
    * all list item colours. The shown ref is redisplayed, with a save, only if it had markers.
    */
   public synchronized void removeAllMarkers()
    {
      if (itsDocs == null) return;
      Object reshow = null;
      DisplayFISTclient disp = getDisplayClient();
      if (disp != null)
       {
         Object ref = disp.getRef();
         DocviewFISTclientRefView rv = getRefView(ref);
         if (rv != null && rv.markers != null) reshow = ref;
       }
      DocviewFISTclientRefView rv;
      boolean mcr = false;
      boolean any = false;
      for (Enumeration e = itsRefViews.elements(); e.hasMoreElements(); )
       {
         rv = (DocviewFISTclientRefView)(e.nextElement());
         if (rv.markers != null)
          {
            DocviewFISTclientMarker dm;
            for (int i=0; i<rv.markers.size(); i++)
             {
               dm = (DocviewFISTclientMarker)(rv.markers.elementAt(i));
               if (dm.rgn != null) deref(dm.rgn);
             }
            rv.markers.removeAllElements();
            rv.markers = null;
            any = true;
          }
         if (rv.markers_gr != null)
          {
            deref(rv.markers_gr);
            rv.markers_gr = null;
          }
         rv.no_markers = false;
       }
      if (any)
       {
         itsMarkersListRev++;
         mcr = true;
       }
      if (itsUiList != null) itsUiList.resetAllItemColors();
      if (reshow != null) displayRef(reshow, true);
      if (itsShownMarker != null)
       {
         itsShownMarker = null;
         mcr = true;
       }
      itsMarkersTitle = null;
      if (mcr) incRevision();
    }

   public synchronized void setMarkersTitle(String title)
    {
      itsMarkersTitle = title;
    }

   public synchronized String getMarkersTitle()
    {
      return(itsMarkersTitle);
    }

   /**
    * Collects property indexes of markers added through the propix form; shaped markers carry -1
    * and are skipped.
    */
   public synchronized IntFISTvector getMarkerPropIndexes(Object ref)
    {
      if (itsDocs == null) return(null);
      IntFISTvector ret = null;
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null && rv.markers != null)
       {
         DocviewFISTclientMarker m;
         for (int i=0; i<rv.markers.size(); i++)
          {
            m = (DocviewFISTclientMarker)(rv.markers.elementAt(i));
            if (m.prop_index >= 0)
             {
               if (ret == null) ret = new IntFISTvector();
               ret.addElement(m.prop_index);
             }
          }
       }
      return(ret);
    }

   public synchronized boolean getThumbnailsShowAnnots()
    {
      return(itsThumbnailsShowAnnots);
    }

   /**
    * Existing thumbnails are not redrawn; only later requests and redraws caused by saveExisting
    * follow the new setting.
    */
   public synchronized void setThumbnailsShowAnnots(boolean flag)
    {
      if (flag != itsThumbnailsShowAnnots)
       {
         itsThumbnailsShowAnnots = flag;
       }
    }

   public synchronized boolean getAnnotsHidden()
    {
      return(itsAnnotsHidden);
    }

   /**
    * Saves the display first, while annotations are still read back, then redisplays the same ref
    * under the new setting.
    */
   public synchronized void setAnnotsHidden(boolean flag)
    {
      if (flag != itsAnnotsHidden)
       {
         DisplayFISTclient disp = getDisplayClient();
         if (disp != null) saveExisting(disp);
         itsAnnotsHidden = flag;
         if (disp != null)
          {
            Object ref = disp.getRef();
            if (ref != null) displayRef(ref, false);
          }
       }
    }

   /**
    * Without a filter every ref is shown. The view flag and document state change only when
    * visibility actually flips.
    */
   private void doShowRef(Object ref, DocviewFISTclientFilter filter)
    {
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null)
       {
         boolean show;
         if (filter != null)
          {
            // the filter returns true for refs that are to be hidden
            show = !filter.filter(this, rv.doc, ref, rv.markers, rv.annots);
          }
         else show = true;
         if (itsUiList != null)
          {
            FISTuiListItem item = itsUiList.getItem(ref);
            if (item != null)
             {
               if (show) itsUiList.showItem(item, false);
               else itsUiList.hideItem(item);
             }
          }
         if (rv.hidden == show)
          {
            rv.hidden = !show;
            updateDocState(rv.doc, DOCSTATE_HIDDENS_CHANGED);
          }
       }
    }


    /**
     * Refs without a view are skipped; auto display then fills an empty display.
     */
    public synchronized void showAllPartsAndPagesExcept(DocviewFISTclientFilter filter) {
        if(itsDocs == null)
            return;
        for(int d = 0; d < itsDocs.size(); d++) {
            FISTdoc doc = (FISTdoc)itsDocs.elementAt(d);
            for(int i = 0; i < doc.getNumDocParts(); i++)
                doShowRef(doc.getDocPart(i), filter);
            for(int v = 0; v < doc.getNumDocViews(); v++) {
                FISTdocView view = doc.getDocView(v);
                if(view != null) {
                    for(int vp = 0; vp < view.getNumViewPages(); vp++)
                        doShowRef(view.getViewPage(vp), filter);
                }
            }
        }
        autoDisplay();
    }

    /**
     * A ref counts when it has a view, the filter, if given, returns true for it, and it is not
     * hidden.
     */
    private boolean doNotHidden(Object ref, DocviewFISTclientFilter filter) {
        DocviewFISTclientRefView rv = getRefView(ref);
        if(rv != null) {
            boolean f = true;
            if(filter != null
            && !filter.filter(this, rv.doc, ref, rv.markers, rv.annots))
                f = false;
            if(f && !rv.hidden)
                return true;
        }
        return false;
    }

    /**
     * preSpec runs first so hidden flags reflect the display's saved state.
     */
    public synchronized boolean anyPartsOrPagesNotHidden(DocviewFISTclientFilter filter) {
        if(itsDocs == null)
            return false;
        preSpec();
        for(int d = 0; d < itsDocs.size(); d++) {
            FISTdoc doc = (FISTdoc)itsDocs.elementAt(d);
            for(int i = 0; i < doc.getNumDocParts(); i++)
                if(doNotHidden(doc.getDocPart(i), filter))
                    return true;
            for(int v = 0; v < doc.getNumDocViews(); v++) {
                FISTdocView view = doc.getDocView(v);
                if(view != null) {
                    for(int vp = 0; vp < view.getNumViewPages(); vp++)
                        if(doNotHidden(view.getViewPage(vp), filter))
                            return true;
                }
            }
        }
        return false;
    }

    public synchronized FISTclientPrintSpec getDefaultPrintSpec() {
        return itsDefaultPrintSpec;
    }

    public synchronized void setDefaultPrintSpec(FISTclientPrintSpec spec) {
        itsDefaultPrintSpec = spec;
    }

    /**
     * Saves the display into its view before printing queries, so prints use current rotation,
     * filters and annotations.
     */
    private void prePrint() {
        DisplayFISTclient client = getDisplayClient();
        if(client != null)
            saveExisting(client);
    }

    /**
     * Counts part and page items, matching what retPrintPages returns.
     */
    private int retNumPrintPages(FISTuiListItem[] items) {
        int numpages = 0;
        if(items != null) {
            for(int i = 0; i < items.length; i++) {
                Object ref = items[i].getRefObj();
                if(ref != null) {
                    if(ref instanceof FISTdocPart) {
                        numpages++;
                    } else if(ref instanceof FISTdocViewPage) {
                        numpages++;
                    }
                }
            }
        }
        return numpages;
    }

    private Object[] retPrintPages(FISTuiListItem[] items) {
        if(items == null)
            return null;
        java.util.Vector printpages = new java.util.Vector();
        for(int i = 0; i < items.length; i++) {
            Object ref = items[i].getRefObj();
            if(ref != null) {
                if(ref instanceof FISTdocPart) {
                    printpages.addElement((FISTdocPart)ref);
                } else if(ref instanceof FISTdocViewPage) {
                    printpages.addElement((FISTdocViewPage)ref);
                }
            }
        }
        if(printpages.size() > 0) {
            Object[] ppages = new Object[printpages.size()];
            printpages.copyInto(ppages);
            return ppages;
        }
        return null;
    }

    /**
     * Forces an unresolved proxy to resolve (passing 10 and true) and, if its revision changed,
     * calls syncMon, builds its items, applies initial and parked specs, and returns true so
     * callers resolve links once for all documents.
     */
    private boolean resolveDoc(FISTdoc doc) {
        if(doc instanceof ProxyFISTdoc) {
            if(!((ProxyFISTdoc)doc).isDocProxyResolved()) {
                int revisionbefore = doc.getRevision();
                ((ProxyFISTdoc)doc).resolveDocProxy(10, true);
                if(doc.getRevision() != revisionbefore) {
                    syncMon(doc);
                    addDocToList(doc, getDocGroup(doc), null, false);
                    if(doc instanceof InitFISTdocSpecs)
                        addInitDocSpecs(doc, (InitFISTdocSpecs)doc);
                    if(itsPendingDocSpecs != null) {
                        DocviewFISTclientS clientspec = (DocviewFISTclientS)itsPendingDocSpecs.remove(doc);
                        if(clientspec != null
                        && clientspec.spec != null) {
                            applyDocSpec(
                                doc,
                                clientspec.spec,
                                clientspec.states);
                            deref(clientspec.spec);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves every proxy document first so their pages exist, then returns the visible items.
     */
    private FISTuiListItem[] getAllPPI() {
        if(itsUiList == null)
            return null;
        prePrint();
        if(itsDocs != null) {
            boolean anyres = false;
            for(int d = 0; d < itsDocs.size(); d++) {
                FISTdoc doc = (FISTdoc)itsDocs.elementAt(d);
                if(resolveDoc(doc))
                    anyres = true;
            }
            if(anyres) {
                resolveLinks();
                incRevision();
            }
        }
        return itsUiList.getVisibleItems(true);
    }

    public synchronized int getNumPrintPages() {
        return retNumPrintPages(getAllPPI());
    }

    public synchronized Object[] getAllPrintPages() {
        return retPrintPages(getAllPPI());
    }

    /**
     * Resolves this one document if needed, then returns its item's visible children.
     */
    private FISTuiListItem[] getDocPPI(FISTdoc doc) {
        if(itsUiList == null)
            return null;
        prePrint();
        if(itsDocs != null
        && doc != null
        && itsDocs.contains(doc)) {
            if(resolveDoc(doc)) {
                resolveLinks();
                incRevision();
            }
            return itsUiList.getVisibleChildren(
                itsUiList.getItem(doc),
                true);
        }
        return null;
    }

    public synchronized int getNumDocPrintPages(FISTdoc doc) {
        return retNumPrintPages(getDocPPI(doc));
    }
    
    public synchronized Object[] getDocPrintPages(FISTdoc doc) {
        return retPrintPages(getDocPPI(doc));
    }

    public synchronized Object getCurrentPrintPage() {
        if(itsUiList == null)
            return null;
        prePrint();
        FISTuiListItem item = itsUiList.getSelectedItem();
        if(item != null) {
            Object ref = item.getRefObj();
            if(ref != null) {
                if(ref instanceof FISTdocPart) {
                    return (FISTdocPart)ref;
                } else if(ref instanceof FISTdocViewPage) {
                    return (FISTdocViewPage)ref;
                }
            }
        }
        return null;
    }

    /**
     * Returns the string "DISPLAY" rather than a ref; realPrintPage and printPageTo map it back to
     * the selected part or page, and printPageTo also clips to the display's image rect.
     */
    public synchronized Object getCurrentPrintDisplay() {
        if(itsUiList == null)
            return null;
        prePrint();
        FISTuiListItem item = itsUiList.getSelectedItem();
        if(item != null
        && itsDisplayClient != null) {
            Object ref = item.getRefObj();
            if(ref instanceof FISTdocPart
            || ref instanceof FISTdocViewPage)
                return "DISPLAY";
        }
        return null;
    }

    private FISTuiListItem[] getSelPPI() {
        if(itsUiList == null)
            return null;
        prePrint();
        return itsUiList.getSelectedItems();
    }

    public synchronized int getNumSelectedPrintPages() {
        return retNumPrintPages(getSelPPI());
    }
    
    public synchronized Object[] getSelectedPrintPages() {
        return retPrintPages(getSelPPI());
    }

    private FISTuiListItem[] getBookmarkedPPI() {
        if(itsUiList == null)
            return null;
        prePrint();
        return itsUiList.getBookmarkedItems();
    }

    public synchronized int getNumBookmarkedPrintPages() {
        return retNumPrintPages(getBookmarkedPPI());
    }
    
    public synchronized Object[] getBookmarkedPrintPages() {
        return retPrintPages(getBookmarkedPPI());
    }

    /**
     * Maps "DISPLAY" to the selected part or page, or null; any other value passes through.
     */
    private Object realPrintPage(Object ppage) {
        if("DISPLAY".equals(ppage)) {
            ppage = null;
            if(itsUiList != null) {
                FISTuiListItem item = itsUiList.getSelectedItem();
                if(item != null) {
                    Object ref = item.getRefObj();
                    if(ref instanceof FISTdocPart
                    || ref instanceof FISTdocViewPage)
                        ppage = ref;
                }
            }
        }
        return ppage;
    }

    public synchronized FISTdoc getPrintPageDoc(Object ppage) {
        if(itsDocs == null)
            return null;
        return getRefDoc(realPrintPage(ppage));
    }

    /**
     * Only pictures and view pages are tested; images and anything else give false for every test.
     * Test 0 is true when the graphic has none of the listed non-text features.
     */
    private boolean retPrintPageHas(Object ppage, int test) {
        if(itsDocs != null) {
            ppage = realPrintPage(ppage);
            FISTgraphic graphic = null;
            if(ppage instanceof FISTdocPicture) {
                graphic = ((FISTdocPicture)ppage).getPictureGraphic();
            } else if(ppage instanceof FISTdocViewPage) {
                graphic = getPageGraphic((FISTdocViewPage)ppage);
            }
            if(graphic != null) {
                switch(test) {
                case 0: // only plain text
                    return (!graphic.hasPenBrushPatterns()
                         && !graphic.hasGraphics()
                         && !graphic.hasTextEffects()
                         && !graphic.hasRegions()
                         && !graphic.hasRasters()
                         && !graphic.hasClips());
                case 1: // hasfonts
                    return graphic.hasFonts();
                case 2: // allsystemfonts
                    return graphic.allFontsAreSystem();
                case 3: // hasvisiblefontstext
                    return graphic.hasVisibleFontsText();
                case 4: // hasregions
                    return graphic.hasRegions();
                case 5: // hasbrushpenimages
                    return graphic.hasPenBrushImages();
                case 6: // haslayers
                    return graphic.hasLayers();
                }
            }
        }
        return false;
    }

    public synchronized boolean getPrintPageOnlyPlainText(Object ppage) {
        return retPrintPageHas(ppage, 0);
    }

    public synchronized boolean getPrintPageHasFonts(Object ppage) {
        return retPrintPageHas(ppage, 1);
    }

    public synchronized boolean getPrintPageAllFontsAreSystem(Object ppage) {
        return retPrintPageHas(ppage, 2);
    }

    public synchronized boolean getPrintPageHasVisibleFontsText(Object ppage) {
        return retPrintPageHas(ppage, 3);
    }

    public synchronized boolean getPrintPageHasRegions(Object ppage) {
        return retPrintPageHas(ppage, 4);
    }

    public synchronized boolean getPrintPageHasPenBrushImages(Object ppage) {
        return retPrintPageHas(ppage, 5);
    }

    public synchronized boolean getPrintPageHasLayers(Object ppage) {
        return retPrintPageHas(ppage, 6);
    }

    public synchronized java.util.Hashtable getPrintPageLayerFilters(Object ppage) {
        return getRefLayerFilters(ppage);
    }

    // grows dims {width, height, dpi} to cover ppage; false if its dpi differs from a set one
    public synchronized boolean getPrintPageMaxDims(Object ppage, int[] dims) {
        FISTraster  raster  = null;
        FISTgraphic graphic = null;
        if(ppage instanceof FISTdocImage) {
            raster = ((FISTdocImage)ppage).getImageRaster();
        } else if(ppage instanceof FISTdocPicture) {
            graphic = ((FISTdocPicture)ppage).getPictureGraphic();
        } else if(ppage instanceof FISTdocViewPage) {
            graphic = getPageGraphic((FISTdocViewPage)ppage);
        }
        int lwidth = 0;
        int lheight = 0;
        double ldpi = 0.0;
        if(raster != null) {
            lwidth = raster.getWidth();
            lheight = raster.getHeight();
            ldpi = raster.getDPI();
            raster.getPixelAspectRatio();
        } else if(graphic != null) {
            lwidth = graphic.getWidth();
            lheight = graphic.getHeight();
            ldpi = graphic.getDPI();
        }
        int lresolution = (int)ldpi;
        if(lresolution > 0) {
            if(lresolution != dims[2]) {
                if(dims[2] != 0)
                    return false;
                dims[2] = lresolution;
            }
        }
        if(lwidth > dims[0])
            dims[0] = lwidth;
        if(lheight > dims[1])
            dims[1] = lheight;
        return true;
    }

    /**
     * Set from specs by doSpec; null when no spec named one.
     */
    public synchronized String getPrintPageDefaultOrientation(Object ppage) {
        if(ppage != null) {
            if(itsRefViews != null) {
                DocviewFISTclientRefView rv = (DocviewFISTclientRefView)itsRefViews.get(ppage);
                if(rv != null)
                    return rv.default_print_orientation;
            }
        }
        return null;
    }

    /**
     * For "DISPLAY" the selected part or page is printed clipped to the image rect currently
     * shown, and dims is dropped so the active page size does not enlarge it. Other refs print
     * whole, grown to dims.
     */
    public synchronized void printPageTo(Object ppage,
                                         int[] dims,
                                         int poffsetX,
                                         int poffsetY,
				         int ppageWidth,
				         int ppageHeight,
				         double pdpi,
                                         FISTclientPrintSpec spec,
                                         FISTgraphicDest imagedest) {
        if(itsDocs == null)
            return;
        int[]   imageclip = null;
        if("DISPLAY".equals(ppage)) {
            ppage = null;
            if(itsUiList != null) {
                FISTuiListItem item = itsUiList.getSelectedItem();
                if(item != null) {
                    Object ref = item.getRefObj();
                    if(ref instanceof FISTdocPart
                    || ref instanceof FISTdocViewPage)
                        ppage = ref;
                }
            }
            if(ppage == null)
                return;
            if(itsDisplayClient != null)
                imageclip = itsDisplayClient.getImageRect();
            dims = null; // skip dimensions from ref'd view
        }
        doPrint(ppage, dims, imageclip, imagedest,
                poffsetX, poffsetY, ppageWidth, ppageHeight,
                pdpi, spec);
    }

    /**
     * isBusy is true while increments outnumber decrements.
     */
    public synchronized void incExtBusy() {
        itsExtBusy++;
    }
    public synchronized void decExtBusy() {
        itsExtBusy--;
    }
    public synchronized boolean isBusy() {
        return (itsExtBusy > 0);
    }

    /**
     * Its entries are appended to later right-click menus, and menuChoice routes picks of them
     * back to this menu.
     */
    public synchronized void addPopup(FISTmenu menu) {
        itsAddedPopupMenu = menu;
    }

    /**
     * Bumps the revision only when some label actually changed.
     */
    public synchronized void languageChanged(FISTuiList uilist) {
        if(uilist != null && uilist == itsUiList) {
            if(reTranslateList())
                incRevision();
            return;
        }
    }

                /* resolve a clicked proxy doc */
    public synchronized void itemClicked(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            if(item != null) {
                Object ref = item.getRefObj();
                if(ref instanceof ProxyFISTdoc) {
                    if(!((ProxyFISTdoc)ref).isDocProxyResolved()) {
                        ((ProxyFISTdoc)ref).resolveDocProxy(1, false);
                    }
                }
            }
            return;
        }
    }

    public synchronized void itemSelected(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            displayItem(item);
            return;
        }
    }

    public synchronized void itemCollapsedOrExpanded(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            listChanged();
            incRevision();
            autoDisplay();
            return;
        }
    }

    /**
     * Null for other lists or a null item; otherwise the owning document of the item's ref.
     */
    public synchronized Object getItemReclaim(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList
        && item != null) {
            return getRefDoc(item.getRefObj());
        }
        return null;
    }

    /**
     * Mirrors list-side edits into the views: hide and unhide mark the document, delete and
     * undelete change only the view flag. Any reason refreshes selectables, revision and auto
     * display.
     */
    public synchronized void itemsChanged(FISTuiList uilist, int reason, FISTuiListItem[] items) {
        if(uilist != null
        && uilist == itsUiList) {
            if(items != null
            && itsRefViews != null) {
                for(int i = 0; i < items.length; i++) {
                    Object ref = items[i].getRefObj();
                    DocviewFISTclientRefView rv = getRefView(ref);
                    if(rv != null) {
                        int change = 0;
                        switch(reason) {
                        case 1: // hide
                            rv.hidden = true;
                            change |= DOCSTATE_HIDDENS_CHANGED; // hidden state changed
                            break;
                        case 2: // unhide
                            rv.hidden = false;
                            change |= DOCSTATE_HIDDENS_CHANGED;
                            break;
                        case 3: // delete
                            rv.deleted = true;
                            break;
                        case 4: // undelete
                            rv.deleted = false;
                            break;
                        }
                        if(change != 0)
                            updateDocState(rv.doc, change);
                    }
                }
            }
            listChanged();
            incRevision();
            autoDisplay();
            return;
        }
    }

    /**
     * Called by the list for items needing a thumbnail. A pending ticket only gets its priority
     * changed; otherwise a request is built from the source with rotation, invert, filters and,
     * when enabled, annotations, submitted at priority -256 (doubled for maxbpp 1), tracked and
     * monitored until monitoredObjRevised delivers the raster. Returns maxbpp while a request is
     * pending, 0 when none could be made, -1 for a foreign list.
     */
    public synchronized int generateItemImage(FISTuiList uilist, FISTuiListItem item, int maxw, int maxh, int maxbpp) {
        if(uilist != null
        && uilist == itsUiList) {
            Object ref = item.getRefObj();
            int thumbprio = -256;
            if(maxbpp == 1)
                thumbprio *= 2;
            FISTengineTicket oldticket = getRefThumbnailTicket(ref);
            if(oldticket != null) {
                FISTengine engine = oldticket.getEngine();
                if(engine != null) {
                    engine.changeTicketPriority(oldticket, thumbprio);
                    return maxbpp;
                }
            }
            FISTraster                          thumbsrc = null;
            FISTgraphic                      thumbgsrc = null;
            java.util.Hashtable thumbfilters = null;
            int                                 thumbrot = 0;
            boolean                             thumbinvert = false;
            java.util.Vector thumbannots = null;
            if(ref != null) {
                thumbfilters = getRefLayerFilters(ref);
                int lreqrot = getRefRot(ref);
                if(lreqrot >= 0)
                    thumbrot = lreqrot;
                thumbinvert = getRefInvert(ref);
                thumbannots = getRefAnnots(ref);
                if(ref instanceof FISTdocImage) {
                    thumbsrc = ((FISTdocImage)ref).getImageRaster();
                } else if(ref instanceof FISTdocPicture) {
                    thumbgsrc = ((FISTdocPicture)ref).getPictureGraphic();
                } else if(ref instanceof FISTdocViewPage) {
                    thumbgsrc = getPageGraphic((FISTdocViewPage)ref);
                }
            }
            FISTgraphic                       thumbannotsg = null;
            if(itsThumbnailsShowAnnots
            && thumbannots != null) {
                double refdpi = 0.0;
                if(thumbsrc != null) {
                    refdpi = thumbsrc.getDPI();
                } else if(thumbgsrc != null) {
                    refdpi = thumbgsrc.getDPI();
                }
                thumbannotsg = makeAnnotsGraphic(thumbannots, refdpi);
            }
            DisplayFISTengineRequest request = null;
            if(thumbsrc != null) {
                request = generateThumbnail(
                    thumbsrc, maxw, maxh, thumbrot, thumbinvert, thumbannotsg);
            } else if(thumbgsrc != null) {
                request = generateThumbnail(
                    thumbgsrc, thumbfilters, maxw, maxh, thumbrot, thumbinvert, thumbannotsg);
            }
            if(request != null) {
                if(itsDisplayEngine != null) {
                    FISTengineTicket newticket
                        = itsDisplayEngine.submitRequest(
                            request.priority(thumbprio));
                    if(newticket != null) {
                        itsThumbnailTickets.put(newticket, item);
                        setRefThumbnailTicket(ref, newticket);
                        monitor(newticket);
                        itsDisplayEngine.notifyOnResponseReady(newticket);
                        return maxbpp;
                    }
                }
            } else {
                // A ref with no raster or graphic marks the item as having no image.
                uilist.setItemNoImage(item);
            }
            return 0;
        }
        return -1; // unhandled
    }

    /**
     * Takes the pending ticket off the item's view and releases it through dump, which also
     * detaches it from monitoring.
     */
    public void cancelImageGeneration(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            FISTengineTicket oldticket = takeRefThumbnailTicket(item.getRefObj());
            dump(oldticket, true);
            return;
        }
    }

    // scales the shown rect from list image to page coordinates for the display
    public synchronized void itemImageRect(FISTuiList uilist, FISTuiListItem item,
                                           int listpagew, int listpageh,
                                           int showx, int showy, int showw, int showh,
                                           boolean autoz) {
        // Example: a 2000x1000 image shown as a 200x100 list page maps a shown rect 50,25,100,50
        // to 500,250,1000,500 before fitting the display to it.
        if(uilist != null
        && uilist == itsUiList) {
            int iw = -1;
            int ih = -1;
            Object ref = item.getRefObj();
            if(ref instanceof FISTdocPart) {
                FISTdocPart part = (FISTdocPart)ref;
                if(part instanceof FISTdocImage) {
                    FISTraster raster = ((FISTdocImage)part).getImageRaster();
                    if(raster != null) {
                        iw = raster.getWidth();
                        ih = raster.getHeight();
                    }
                } else if(part instanceof FISTdocPicture) {
                    FISTgraphic graphic = ((FISTdocPicture)part).getPictureGraphic();
                    if(graphic != null) {
                        iw = graphic.getWidth();
                        ih = graphic.getHeight();
                    }
                } else {
                    System.out.println("UNKNOWN PART TYPE");
                }
            } else if(ref instanceof FISTdocViewPage) {
                FISTgraphic pagegraphic = getPageGraphic((FISTdocViewPage)ref);
                if(pagegraphic != null) {
                    iw = pagegraphic.getWidth();
                    ih = pagegraphic.getHeight();
                }
            }
            if(iw > 0 && ih > 0 && listpagew > 0 && listpageh > 0) {
                DisplayFISTclient displayclient = getDisplayClient();
                if(displayclient != null) {
                    int nx = (showx * iw) / listpagew;
                    int ny = (showy * ih) / listpageh;
                    int nw = (showw * iw) / listpagew;
                    int nh = (showh * ih) / listpageh;
                    displayclient.fitImageRect(nx, ny, nw, nh);
                }
            }
            return;
        }
    }

    /**
     * Records the owning document and the clicked ref for takeClickedNotesDoc, then announces it.
     */
    public synchronized void itemNotesClicked(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            if(item != null) {
                Object ref = item.getRefObj();
                FISTdoc doc = getRefDoc(ref);
                if(doc != null) {
                    itsClickedNotesDoc = doc;
                    itsClickedNotesRef = ref;
                    incRevision();
                }
            }
            return;
        }
    }


    ///////////////////////////////////////////
    // variables for what is hideable etc
    ///////////////////////////////////////////

    ////////////////////////////////////////////
    // shared fonts
    ////////////////////////////////////////////

    ////////////////////////////////////////////
    // uilist and progress panel
    ////////////////////////////////////////////

    ////////////////////////////////////////////
    // locl db
    ////////////////////////////////////////////

    //////////////////////////////////////////
    // aux'y
    //////////////////////////////////////////

    ///////////////////////////////////////////////
    // variables for remembered selection
    ///////////////////////////////////////////////

    ////////////////////////////////////////////
    // pending
    ////////////////////////////////////////////

    ////////////////////////////////////////////
    // markers
    ////////////////////////////////////////////

    ////////////////////////////////////////////
    // cacheing and processing of thumbnails
    ////////////////////////////////////////////

    ////////////////////////////////////////////
    // default printspec
    ////////////////////////////////////////////

    ////////////////////////////////////////////
    // other misc aux'y
    ////////////////////////////////////////////

    //////////////////////////////////////////
    // implementation of FISTuiListController
    //////////////////////////////////////////

    @Override
    public synchronized void itemWarningErrorClicked (FISTuiList theList, FISTuiListItem theItem) {
        // Records the clicked ref for takeClickedWarningErrorItem, then announces it.
        if (theList == null)
            return;
        if (theList != itsUiList)
            return;
        if (theItem != null) {
            Object aRefObj = theItem.getRefObj();
            if (aRefObj != null) {
                itsClickedWarningErrorItem = aRefObj;
                incRevision();
            }
        }
    }

    @Override
    public synchronized void itemBookmarkClicked (FISTuiList theList, FISTuiListItem theItem) {
    }

    /**
     * Records the ref for takeDoubleClickedItem, then announces it.
     */
    @Override
    public synchronized void itemDoubleClicked (FISTuiList theList, FISTuiListItem theItem) {
        if (theList == null)
            return;
        if (theList != itsUiList)
            return;
        if (theItem != null) {
            Object aRefObj = theItem.getRefObj();
            if (aRefObj != null) {
                itsDoubleClickedItem = aRefObj;
                incRevision();
            }
        }
    }

    // Ret't: if theItem could be moved
    //	(to after/before theAfter/theBefore (done elsewhere))

    @Override
    public synchronized boolean canReorder (FISTuiList theList,
                                            FISTuiListItem theItem, FISTuiListItem theAfter, FISTuiListItem theBefore) {
        // Parts may move after a part, into a created document, or before a part; pages likewise
        // with pages. Items of any other kind are never reorderable here.
        if (theList == null)
            return (false);
        if (theList != itsUiList)
            return (false);
        if (theItem == theAfter || theItem == theBefore) // presumably not null
            return (false);
        Object aRefObj = theItem.getRefObj();
        if (aRefObj instanceof FISTdocPart) {
            FISTdocPart aDocPart = (FISTdocPart) aRefObj;
            if (itsDocPartsReorderable) {
                if (theAfter != null) {
                    Object aRefObj2 = theAfter.getRefObj();
                    if (aRefObj2 instanceof FISTdocPart) {
                        return (true);
                    } else if (aRefObj2 instanceof CreatedFISTdoc) {
                        return (true);
                    }
                }
                if (theBefore != null) {
                    Object aRefObj2 = theBefore.getRefObj();
                    if (aRefObj2 instanceof FISTdocPart) {
                        return (true);
                    }
                }
            }
        } else if (aRefObj instanceof FISTdocViewPage) {
            FISTdocViewPage aDocViewPage = (FISTdocViewPage) aRefObj;
            if (itsDocPagesReorderable) {
                if (theAfter != null) {
                    Object aRefObj2 = theAfter.getRefObj();
                    if (aRefObj2 instanceof FISTdocViewPage) {
                        return (true);
                    } else if (aRefObj2 instanceof CreatedFISTdoc) {
                        return (true);
                    }
                }
                if (theBefore != null) {
                    Object aRefObj2 = theBefore.getRefObj();
                    if (aRefObj2 instanceof FISTdocViewPage) {
                        return (true);
                    }
                }
            }
        }
        return (false);
    }

    /**
     * Performs the move canReorder allows, trying the after target first and the before target
     * only if that did not apply.
     */
    private void doReorder (FISTuiList theList,
                            FISTuiListItem theItem, FISTuiListItem theAfter, FISTuiListItem theBefore) {
        if (theList == null)
            return;
        if (theList != itsUiList)
            return;
        if (theItem == theAfter || theItem == theBefore)
            // should not be called with null params
            return;
        boolean aChangedFlag = false;
        Object aRefObj = theItem.getRefObj();
        if (aRefObj instanceof FISTdocPart) {
            FISTdocPart aDocPart = (FISTdocPart) aRefObj;
            if (itsDocPartsReorderable) {
                if (! aChangedFlag) {
                    if (theAfter != null) {
                        Object aRefObj2 = theAfter.getRefObj();
                        if (aRefObj2 instanceof FISTdocPart) {
                            theList.moveItemAfter(theItem, theAfter);
                            aChangedFlag = true;
                        } else if (aRefObj2 instanceof CreatedFISTdoc) {
                            theList.moveItemInto(theItem, theAfter, true);
                            aChangedFlag = true;
                        }
                    }
                }
                if (! aChangedFlag) {
                    if (theBefore != null) {
                        Object aRefObj2 = theBefore.getRefObj();
                        if (aRefObj2 instanceof FISTdocPart) {
                            theList.moveItemBefore(theItem, theBefore);
                            aChangedFlag = true;
                        }
                    }
                }
            }
        } else if (aRefObj instanceof FISTdocViewPage) {
            FISTdocViewPage aDocViewPage = (FISTdocViewPage) aRefObj;
            if (itsDocPagesReorderable) {
                if (! aChangedFlag) {
                    if (theAfter != null) {
                        Object aRefObj2 = theAfter.getRefObj();
                        if (aRefObj2 instanceof FISTdocViewPage) {
                            theList.moveItemAfter(theItem, theAfter);
                            aChangedFlag = true;
                        } else if (aRefObj2 instanceof CreatedFISTdoc) {
                            theList.moveItemInto(theItem, theAfter, true);
                            aChangedFlag = true;
                        }
                    }
                }
                if (! aChangedFlag) {
                    if (theBefore != null) {
                        Object aRefObj2 = theBefore.getRefObj();
                        if (aRefObj2 instanceof FISTdocViewPage) {
                            theList.moveItemBefore(theItem, theBefore);
                            aChangedFlag = true;
                        }
                    }
                }
            }
        }
        if (aChangedFlag) {
            listChanged();
            incRevision();
        }
    }

    /**
     * With thePopupFlag the move is not done; instead "Move Here" and/or "Copy Here" are offered
     * and the targets remembered for menuChoice. Entries that cannot apply get the "[dis]" prefix.
     */
    @Override
    public synchronized void reorder (FISTuiList theList,
                                      FISTuiListItem theItem, FISTuiListItem theAfter, FISTuiListItem theBefore,
                                      boolean thePopupFlag) {
        if (theList == null)
            return;
        if (theList != itsUiList)
            return;
        if (theItem == theAfter || theItem == theBefore)
            return;
        if (thePopupFlag) {
            if (! canReorder(theList, theItem, theAfter, theBefore))
                return;

            // unavailable entries get the [dis] prefix

            int aMaxEntries = 0;
            boolean aHasReorderable =
                    itsDocPartsReorderable || itsDocPagesReorderable;
            boolean aHasCopyable =
                    itsDocPartsCopyPasteable || itsDocPagesCopyPasteable;
            if (aHasReorderable) ++aMaxEntries;
            if (aHasCopyable) ++aMaxEntries;
            if (aMaxEntries > 0) {
                String [ ] theItems = new String [aMaxEntries];
                String aPrefixItemImplemented = "";
                String aPrefixItemNotImplemented = "[dis]";
                int aLastItem = 0;
                if (aHasReorderable) {
                    theItems[aLastItem++] =
                            (theItem != null ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                    + "Move Here";
                }
                if (aHasCopyable) {
                    theItems[aLastItem++] =
                            ((theItem != null && theItem.getCopyable()) ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                    + "Copy Here";
                }
                itsRightClickedItem = theItem;
                itsRightClickedAfterItem = theAfter;
                itsRightClickedBeforeItem = theBefore;
                itsRightClickAddedMenu = null;
                theList.listPopupMenu(theItems);
            }
        } else {
            doReorder(theList, theItem, theAfter, theBefore);
        }
    }

    @Override
    public synchronized void rightClick (FISTuiList theList,
                                         FISTuiListItem theItem, FISTuiListItem theAfter, FISTuiListItem theBefore) {
        // Builds the context menu. Document items get Restore, Remove and Properties, plus Paste
        // with copy-paste on; other items get Bookmark or Remove Bookmark, then Cut/Copy/Paste or
        // Delete, Hide and any added entries, with null entries as separators. For a part with
        // copy-paste, delete and hide on that is 1 + 1 + 3 + 1 + 1 = 7 entries.
        String [ ] theItems = null;
        String aPrefixItemImplemented = "";
        String aPrefixItemNotImplemented = "[dis]";
        String [ ] theAddedItems = null;
        if (itsAddedPopupMenu != null)
            theAddedItems = itsAddedPopupMenu.getMenuItems();
        boolean aCopyPasteableFlag =
                itsDocPartsCopyPasteable || itsDocPagesCopyPasteable;
        boolean aPastableFlag = aCopyPasteableFlag &&
                canPaste(itsCopiedRef, theItem, theAfter, theBefore);
        if (theItem != null && theItem.getRefObj() instanceof FISTdoc) {
            // 7 entries are Restore, separator, Remove, separator, Properties, separator, Paste;
            // without copy-paste the last two are dropped.
            int aNItems = (aCopyPasteableFlag ? 7 : 5);
            if (theAddedItems != null)
                aNItems += 1 + theAddedItems.length;
            theItems = new String [aNItems];
            int aLastIndex = 0;
            theItems[aLastIndex++] = "Restore Document";
            theItems[aLastIndex++] = null;
            theItems[aLastIndex++] = "Remove Document";
            theItems[aLastIndex++] = null;
            theItems[aLastIndex++] = "Document Properties";
            if (aCopyPasteableFlag) {
                theItems[aLastIndex++] = null;
                theItems[aLastIndex++] = (aPastableFlag ? aPrefixItemImplemented : aPrefixItemNotImplemented) + "Paste";
            }
            if (theAddedItems != null) {
                theItems[aLastIndex++] = null;
                for (int i = 0; i < theAddedItems.length; ++i) {
                    theItems[aLastIndex + i] = theAddedItems[i];
                }
            }
        } else {
            int aNItems = 0;
            boolean aCanDelete =
                    itsDocPartsDeleteable || itsDocPagesDeleteable;
            ++aNItems;
            if (aCopyPasteableFlag) {
                if (aNItems > 0) ++aNItems;
                if (aCanDelete) ++aNItems;
                aNItems += 2;
            } else if (aCanDelete) {
                if (aNItems > 0) ++aNItems;
                ++aNItems;
            }
            if (itsDocPartsHideable || itsDocPagesHideable) {
                if (aNItems > 0) ++aNItems;
                ++aNItems;
            }
            if (theAddedItems != null) {
                if (aNItems > 0) ++aNItems;
                aNItems += theAddedItems.length;
            }
            if (aNItems > 0) {
                theItems = new String [aNItems];
                int aLastIndex = 0;
                theItems[aLastIndex++] =
                        (theItem != null ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                + ((theItem != null && getRefBookmarked(theItem.getRefObj())) ? "Remove Bookmark" : "Bookmark");
                if (aCopyPasteableFlag) {
                    if (aLastIndex > 0) theItems[aLastIndex++] = null;
                    if (aCanDelete) {
                        theItems[aLastIndex++] =
                                ((theItem != null && theItem.getDeleteable()) ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                        + "Cut";
                    }
                    theItems[aLastIndex++] =
                            ((theItem != null && theItem.getCopyable()) ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                    + "Copy";
                    theItems[aLastIndex++] =
                            (aPastableFlag ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                    + "Paste";
                } else if (aCanDelete) {
                    if (aLastIndex > 0) theItems[aLastIndex++] = null;
                    theItems[aLastIndex++] =
                            ((theItem != null && theItem.getDeleteable()) ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                    + "Delete";
                }
                if (itsDocPartsHideable || itsDocPagesHideable) {
                    if (aLastIndex > 0) theItems[aLastIndex++] = null;
                    theItems[aLastIndex++] =
                            ((theItem != null && theItem.getHideable()) ? aPrefixItemImplemented : aPrefixItemNotImplemented)
                                    + "Hide";
                }
                if (theAddedItems != null) {
                    if (aLastIndex > 0) theItems[aLastIndex++] = null;
                    for (int i = 0; i < theAddedItems.length; ++i) {
                        theItems[aLastIndex++] = theAddedItems[i];
                    }
                }
            }
        }
        if (theItems != null) {
            itsRightClickedItem = theItem;
            itsRightClickedAfterItem = theAfter;
            itsRightClickedBeforeItem = theBefore;
            itsRightClickAddedMenu = itsAddedPopupMenu;
            theList.listPopupMenu(theItems);
        }
    }

    // popup menu item choice

    @Override
    public synchronized void menuChoice (FISTuiList theList, String [ ] theItems, int thePos) {
        if (theItems == null || thePos < 0)
            return;
        String anItem = theItems[thePos];
        if (itsRightClickAddedMenu != null) {
            String [ ] theAddedItems = itsRightClickAddedMenu.getMenuItems();
            if (theAddedItems != null) {
                // Added entries sit at the end, so positions from theItems.length minus their
                // count address the added menu; the text must also match before the pick goes to
                // it.
                int aSrchFltr = theItems.length - theAddedItems.length;
                int anAddedIndex = thePos - aSrchFltr;
                if (anAddedIndex >= 0 && anAddedIndex < theAddedItems.length) {
                    if (FISTsysUtils.equal(anItem, theAddedItems[anAddedIndex])) {
                        itsRightClickAddedMenu.select(anItem, anAddedIndex);
                        return;
                    }
                }
            }
        }
        // Built-in entries are matched by plain text, so entries carrying the "[dis]" prefix match
        // nothing and do nothing.
        if (anItem == null) {
            // nothing
        } else if (anItem.equals("Move Here")) {
            doReorder(theList, itsRightClickedItem,
                    itsRightClickedAfterItem, itsRightClickedBeforeItem);
        } else if (anItem.equals("Copy Here")) {
            copyPasteItem(itsRightClickedItem,
                    itsRightClickedAfterItem, itsRightClickedBeforeItem);
        } else if (anItem.equals("Restore Document")) {
            if (itsRightClickedItem != null) {
                Object aRefObj = itsRightClickedItem.getRefObj();
                if (aRefObj instanceof FISTdoc) {
                    restoreDoc((FISTdoc) aRefObj);
                }
            }
        } else if (anItem.equals("Remove Document")) {
            if (itsRightClickedItem != null) {
                Object aRefObj = itsRightClickedItem.getRefObj();
                if (aRefObj instanceof FISTdoc) {
                    removeDoc((FISTdoc) aRefObj);
                }
            }
        } else if (anItem.equals("Document Properties")) {
            if (itsRightClickedItem != null) {
                Object aRefObj = itsRightClickedItem.getRefObj();
                if (aRefObj instanceof FISTdoc) {
                    itsClickedPropsDoc = (FISTdoc) aRefObj;
                    incRevision();
                }
            }
        } else if (anItem.equals("Bookmark")) {
            bookmarkItem(itsRightClickedItem, true);
        } else if (anItem.equals("Remove Bookmark")) {
            bookmarkItem(itsRightClickedItem, false);
        } else if (anItem.equals("Cut")) {
            // The copy is taken before the item is marked deleted.
            copyItem(itsRightClickedItem);
            deleteItem(itsRightClickedItem);
        } else if (anItem.equals("Delete")) {
            deleteItem(itsRightClickedItem);
        } else if (anItem.equals("Copy")) {
            copyItem(itsRightClickedItem);
        } else if (anItem.equals("Paste")) {
            paste(itsRightClickedItem, itsRightClickedAfterItem, itsRightClickedBeforeItem);
        } else if (anItem.equals("Hide")) {
            hideItem(itsRightClickedItem);
        }
    }

    // focusing to the external dialog box, if any
    @Override
    public void focusToExternal (FISTuiList theList, int theOldIndex) {
    }

    ///////////////////////////////////////////////////////////
    // finish partial spec stuff
    ///////////////////////////////////////////////////////////

    private void sharedFinishSpec (
            Object theRefObj, FISTdocViewableSpec theSpec, boolean theProcViews) {
        // Fills a part or page spec from the ref's current view: layer filters, rotation when set,
        // invert, brightness, contrast, non-permanent annotations, the item's global list index,
        // hidden, deleted, bookmark and notes. With theProcViews each pasted copy adds a
        // FISTdocViewableCopySpec filled the same way.
        if (itsDocs == null)
            return; // destroyed
        Hashtable theLayerFilters = getRefLayerFilters(theRefObj);
        if (theLayerFilters != null) {
            Enumeration anEnum = theLayerFilters.keys();
            while (anEnum.hasMoreElements()) {
                Object aKey = anEnum.nextElement();
                theSpec.addViewLayerFilter(
                        aKey, (FISTgraphicFilter) theLayerFilters.get(aKey));
            }
        }
        int aRot = getRefRot(theRefObj);
        if (aRot >= 0) {
            theSpec.setViewRot(aRot);
        }
        theSpec.setViewInvert(getRefInvert(theRefObj));
        theSpec.setViewBrightness(getRefBrightness(theRefObj));
        theSpec.setViewContrast(getRefContrast(theRefObj));
        Vector theAnnots = getRefAnnots(theRefObj);
        if (theAnnots != null) {
            for (int i = 0; i < theAnnots.size(); ++i) {
                FISTannotElem anElem =
                        (FISTannotElem) theAnnots.elementAt(i);
                if (! anElem.getPermanent()) {
                    // permanent ones are left out
                    theSpec.addAnnot(anElem);
                }
            }
        }
        if (itsUiList != null) {
            FISTuiListItem anItem = itsUiList.getItem(theRefObj);
            if (anItem != null) {
                // The index records where the item now sits in the list, carrying any reordering
                // into the spec.
                theSpec.setSequenceGlobalIndex(
                        itsUiList.getItemIndex(anItem));
            }
        }
        theSpec.setHidden(getRefHidden(theRefObj));
        theSpec.setDeleted(getRefDeleted(theRefObj));
        if (theProcViews) {
            Object [ ] theCopies = getRefCopies(theRefObj);
            if (theCopies != null) {
                for (int i = 0; i < theCopies.length; ++i) {
                    FISTdocViewableCopySpec aCopySpec =
                            new FISTdocViewableCopySpec();
                    // one level only: copies of a copy are not processed
                    sharedFinishSpec(theCopies[i], aCopySpec, false);
                    theSpec.addCopy(aCopySpec);
                }
            }
        }
        theSpec.setBookmarked(getRefBookmarked(theRefObj));
        Vector theNotes = getRefNotes(theRefObj);
        if (theNotes != null) {
            for (int i = 0; i < theNotes.size(); ++i) {
                theSpec.addNote(
                        (FISTdocSpecNote) theNotes.elementAt(i));
            }
        }
    }

    /**
     * Called back by makeSpec for each part; copies are included.
     */
    @Override
    public synchronized void finishDocPartSpec (
            FISTdocPart theDocPart, FISTdocPartSpec theSpec) {
        sharedFinishSpec(theDocPart, theSpec, true);
    }

    /**
     * Called back by makeSpec for each view page; copies are included.
     */
    @Override
    public synchronized void finishDocViewPageSpec (
            FISTdocViewPage theDocViewPage, FISTdocViewPageSpec theSpec) {
        sharedFinishSpec(theDocViewPage, theSpec, true);
    }

    /**
     * Ref views are cleared with full false, nulling their fields and cancelling thumbnail
     * tickets; the list is emptied and detached, then the parallel vectors, pending and ticket
     * tables, click state and copy state are emptied before super.localDestroy runs.
     */
    @Override
    protected void localDestroy() {
        itsSharedFonts = null;
        if (itsRefViews != null) {
            Enumeration anEnum = itsRefViews.elements();
            while (anEnum.hasMoreElements()) {
                DocviewFISTclientRefView aRefView =
                        (DocviewFISTclientRefView) anEnum.nextElement();
                if (aRefView != null) {
                    clear(aRefView, false);
                }
            }
            itsRefViews.clear();
            itsRefViews = null;
        }
        if (itsUiList != null) {
            itsUiList.removeAllItems();
            itsUiList.setListController(null);
            itsUiList = null;
        }
        itsUiProgressPanel = null;
        itsDisplayEngine = null;
        itsDisplayClient = null;
        // Methods that start with an itsDocs == null check treat the client as destroyed from here
        // on.
        if (itsDocs != null) {
            itsDocs.removeAllElements();
            itsDocs = null;
        }
        if (itsDocGroups != null) {
            itsDocGroups.removeAllElements();
            itsDocGroups = null;
        }
        if (itsDocStates != null) {
            itsDocStates.removeAllElements();
            itsDocStates = null;
        }
        if (itsDocNotes != null) {
            itsDocNotes.removeAllElements();
            itsDocNotes = null;
        }
        itsSavedXform = null;
        itsSavedXformRef = null;
        itsSavedLayerFilters = null;
        itsSavedLayerFiltersRef = null;
        if (itsPendingDocs != null) {
            itsPendingDocs.removeAllElements();
            itsPendingDocs = null;
        }
        if (itsPendingDocSpecs != null) {
            itsPendingDocSpecs.clear();
            itsPendingDocSpecs = null;
        }
        itsShownMarker = null;
        itsMarkersTitle = null;
        if (itsThumbnailTickets != null) {
            itsThumbnailTickets.clear();
            itsThumbnailTickets = null;
        }
        if (itsSelectables != null) {
            itsSelectables.removeAllElements();
            itsSelectables = null;
        }
        itsClickedPropsDoc = null;
        itsClickedNotesDoc = null;
        itsClickedNotesRef = null;
        itsClickedWarningErrorItem = null;
        itsDoubleClickedItem = null;
        itsRightClickedItem = null;
        itsRightClickedAfterItem = itsRightClickedBeforeItem = null;
        itsRightClickAddedMenu = null;
        itsCopiedRef = null;
        itsCopiedRefView = null;
        itsDefaultPrintSpec = null;
        itsAddedPopupMenu = null;
        super.localDestroy();
    }
}
