package elneRel.client;
import elneRel.FISTmenu;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewUtils;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.FISTengine;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiProgressPanel;
import java.util.Hashtable;
import java.util.Vector;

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
private String itsDocNameSuffix=null;
private String itsGenericImagePartBaseName="Image";
private String itsGenericPicturePartBaseName="Picture";
private String itsGenericPartBaseName="Part";
private String itsGenericViewBaseName="View";
private String itsGenericPageBaseName="Page";
private boolean itsSingleNumbering=false;
private boolean itsHideDocNames=false;
private boolean itsWrapDocNames=false;
private boolean itsHideDocPartsIfHaveViews=false;
private boolean itsDocSingletonDefaultNaming=false;

// (Marker) color controls
private int itsMarkerColor=0x2870d0,
			itsCurrentMarkerColor=0x1030ff,
			itsNoMarkersColor=0x606060;

// Warning/Error controls
private boolean itsShowPlaceholders=false;
private boolean itsShowWarningErrors=false;

// Control over list permissions
private boolean itsDocPartsHideable=false;
private boolean itsDocPagesHideable=false;
private boolean itsDocPartsReorderable=false;
private boolean itsDocPagesReorderable=false;
private boolean itsDocPartsCopyPasteable=false;
private boolean itsDocPagesCopyPasteable=false;
private boolean itsDocPartsDeleteable=false;
private boolean itsDocPagesDeleteable=false;

// Initial view control
private boolean itsAutoDisplay=false;

// Zoom controls
private double itsMinZoom=0.0, itsMaxZoom=0.0;		// Control display zoomlims
private boolean itsDefaultFitW=true, itsDefaultFitH=true;
private double itsDefaultZoom=0.0;
private int itsDefaultAlign=5;

// Persistence controls
private int itsDisplayXformPersistence=0;
private int itsDisplayLayerFiltersPersistence=0;

// The list
private FISTuiList itsUiList=null;

// Display resolution and pixel aspect ratio of the list
private double itsListDPI=0.0;
private double itsListPixelAspectRatio=1.0;

// Saved list selection reference
private Object itsSavedListSelRef;

// Totals of parts, views and pages in the list
private int itsListTotalParts=0;
private int itsListTotalViews=0;
private int itsListTotalPages=0;

// Progress panel shown while loading
private FISTuiProgressPanel itsUiProgressPanel=null;

// The vector of docs being displayed
private Vector itsDocs=new Vector();
private int itsDocsIter=0;

// Per-document groups and state bits
private Vector itsDocGroups=new Vector();
private IntFISTvector itsDocStates=new IntFISTvector();

// Document notes
private Vector itsDocNotes=new Vector();

// The display engine
private DisplayFISTengine itsDisplayEngine=null;
// The client that connects to that engine.
private DisplayFISTclient itsDisplayClient=null;

private Hashtable itsRefViews=new Hashtable();

// The saved transform, its reference and image resolution
private FISTrasterTransform itsSavedXform=null;
private Object itsSavedXformRef=null;
private double itsSavedXformImageDPI=0.0;

// Similarly for any saved layerfilters object
private Hashtable itsSavedLayerFilters=null;
private Object itsSavedLayerFiltersRef=null;

// Docs still pending, and their specs
private Vector itsPendingDocs=null;
private Hashtable itsPendingDocSpecs=null;

// The next new marker group number
private int itsNewMarkerGroup=1;

// The shown marker
private DocviewFISTclientMarker itsShownMarker=null;
private String itsMarkersTitle=null;

// Pending thumbnail tickets
private Hashtable itsThumbnailTickets=new Hashtable();

// Whether thumbnails show annotations, and whether annotations are hidden
private boolean itsThumbnailsShowAnnots=false;
private boolean itsAnnotsHidden=false;

// Stepping through the selectable objects.
private Vector itsSelectables=null;
private int itsSelectablesIter=0;
private boolean itsRedoSelectables=true;

// For control over the markerslist
private int itsMarkersListRev=1;

// Targets of the last properties/notes click
private FISTdoc itsClickedPropsDoc=null;
private FISTdoc itsClickedNotesDoc=null;
private Object itsClickedNotesRef=null;

// The clicked warnerr item ref
private Object itsClickedWarningErrorItem=null;

// The item that was just double-clicked
private Object itsDoubleClickedItem=null;

// The right-clicked item and its neighbours
private FISTuiListItem itsRightClickedItem=null;
private FISTuiListItem itsRightClickedAfterItem=null;
private FISTuiListItem itsRightClickedBeforeItem=null;

// Menu added on right-click
private FISTmenu itsRightClickAddedMenu=null;

// The copied item
private Object itsCopiedRef=null;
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



public DocviewFISTclient()
{
	itsRGB565=getEnvPropBooleanF("imaging.rgb565_display");
}



/**
 * Sets itsDocsHaveText when any picture part of any displayed doc has a graphic containing text.
 * An empty doc list leaves it false.
 */
protected void checkDocsText()
{
	itsDocsHaveText=false;
	// The outer loop stops at the first doc found to have text, and the break ends the scan of
	// that doc's parts.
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
	if (tix!=null)
	{
		// Only thumbnail tickets are monitored and kept in itsThumbnailTickets, so only they are
		// unmonitored and removed here.
		if (isthumb)
		{
			unmonitor(tix);
			itsThumbnailTickets.remove(tix);
		}

		FISTengine eng=tix.getEngine();
		if (eng!=null)
		{
			eng.cancelTicket(tix);
			// The response is fetched and destroyed only if cancelling did not take effect, so its
			// resources are still released.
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
 * Detaches all state held by a ref view. When full is true, the graphic, marker regions, marker
 * graphic and annotations are also dereferenced, and a thumbnail ticket is also unmonitored and
 * removed from the pending table. It is cancelled in both cases. When full is false, the
 * references are only dropped, which suits a view whose objects are still shared.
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
			for (int i=0;i < ref.markers.size();i++)
			{
				DocviewFISTclientMarker mark=(DocviewFISTclientMarker)(ref.markers.elementAt(i));
				// Markers may have no region, so only existing regions are dereferenced.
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
	dump(ref.thumbnail_ticket,full);
	ref.thumbnail_ticket=null;
	ref.removeAllCopies();
}

/**
 * Adding a doc that is already pending does nothing, so each doc appears at most once. Removing a
 * doc when no pending vector exists also does nothing.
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

protected boolean docIsPending(FISTdoc doc)
{
	return (itsPendingDocs!=null && itsPendingDocs.contains(doc));
}

/**
 * Forces the selectable-object list to be rebuilt the next time it is needed.
 */
protected void listChanged()
{
	itsRedoSelectables=true;
}

/**
 * The part, view and page totals are reset together with the list items so they stay consistent
 * with the list contents.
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

private void doItemPlaceholder(FISTuiListItem item,boolean doreset)
{
	int dx=-1,dy=-1;
	FISTraster r=null;
	FISTgraphic g=null;
	int rot=0;
	Object ref=item.getRefObj();
	if (ref!=null)
	{
		// A negative rotation from getRefRot is treated as no rotation.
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
		double par=r.getPixelAspectRatio();
		// A non-positive pixel aspect ratio is treated as unknown and leaves the size unscaled.
		// Otherwise the short side is stretched so both sides end up in square display pixels. For
		// example, 100x100 at ratio 0.5 gives 100x200, and at ratio 2.0 gives 200x100.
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
	// With no usable size, the item image is only reset when requested, and no placeholder is set.
	if (dx<=0 || dy<=0)
	{
		if (doreset)
			itsUiList.resetItemImage(item);
		return;
	}

	// At a quarter-turn rotation the displayed width and height swap, so they are exchanged before
	// fitting.
	if (rot==90 || rot==270)
	{
		int tmp=dx;
		dx=dy;
		dy=tmp;
	}

	// Scale to fit inside the preferred placeholder box while keeping the aspect ratio, using the
	// smaller of the two percentages. For example, with a 64x64 box and a 200x100 source, pctw=32
	// and pcth=64, so 32% is used and the result is 64x32.
	double pctw=(100.0*itsUiList.getPrefPlaceholderW())/dx;
	double pcth=(100.0*itsUiList.getPrefPlaceholderH())/dy;
	if (pcth<pctw)
		pctw=pcth;
	int newdx=(int)((dx*pctw)/100.0);
	int newdy=(int)((dy*pctw)/100.0);
	// Truncation can reduce a very thin side to zero, so each side is kept at least 1 pixel.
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
	boolean links[]=new boolean[2];
	// The view's link flags are only updated when checkPage reports success. Otherwise the earlier
	// values stay.
	if (FISTdocViewUtils.checkPage(tpage,links))
	{
		ref.has_links=links[0];
		ref.has_unsatisfied_links=links[1];
	}
}

// Return: 0 none, 1 warnings, 2 errors or unsatisfied links
private int getPageWarnErr(FISTdocViewPage tpage,DocviewFISTclientRefView ref)
{
	int bits=0;

	if (tpage.getPageErrors()!=null)
		bits=2;
	else if (tpage.getPageWarnings()!=null)
		bits=1;
	else
	{
		// Any part warning or error counts only as a warning (1). The page's own errors or
		// warnings take priority above.
		for (int l=0;l < tpage.getNumPageParts();l++)
		{
			FISTdocPart part2=tpage.getPagePart(l);
			if (part2!=null && (part2.getPartErrors()!=null ||
								part2.getPartWarnings()!=null) && bits==0)
				bits=1;
		}
	}
	if (ref!=null)
	{
		// Unsatisfied links always raise the result to 2, even when the page has only warnings or
		// nothing at all.
		if (ref.has_unsatisfied_links)
			bits=2;
	}
	return (bits);
}

/**
 * Inserts at pos under parent when pos is given. Otherwise it appends, at the top level when
 * parent is null.
 */
private FISTuiListItem doListAdd(FISTuiListItem parent,String name,FISTuiListItem pos)
{
	if (pos!=null)
		return (itsUiList.insertItem(parent,pos,name));
	if (parent==null)
		return (itsUiList.addItem(name));
	return (itsUiList.addItem(parent,name));
}



}
