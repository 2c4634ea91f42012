package elneRel.client;
import elneRel.FISTmenu;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.ProxyFISTdoc;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.InitFISTdocSpecs;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.engine.FISTengine;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTraster;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;

/**
 ** The <i>DocviewFISTclient</i> class keeps the list of documents
 ** shown in a <i>FISTuiList</i>, generates their thumbnails via a
 ** <i>DisplayFISTengine</i> and offers their parts and view pages
 ** for printing.
 **/

public class DocviewFISTclient
    extends    BaseFISTclient
    implements FISTuiListController,
	       FISTdocSpecFinisher  {

    private FISTuiList              itsUiList  = null;
    private java.util.Vector        itsDocs    = new java.util.Vector();

    private DisplayFISTengine itsDisplayEngine = null;
    private DisplayFISTclient itsDisplayClient = null;

    private java.util.Hashtable     itsRefViews = new java.util.Hashtable();

    private java.util.Hashtable	    itsPendingDocSpecs = null;

    private java.util.Hashtable     itsThumbnailTickets = new java.util.Hashtable();
    private boolean		    itsThumbnailsShowAnnots = false;

    private FISTdoc                 itsClickedNotesDoc  = null;
    private Object                  itsClickedNotesRef  = null;

    private FISTclientPrintSpec     itsDefaultPrintSpec = null;

    private FISTmenu		    itsAddedPopupMenu   = null;

    private int			    itsExtBusy          = 0;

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
        // One autoDisplay runs after all refs are shown, not one per ref.
        autoDisplay();
    }

    private boolean doNotHidden(Object ref, DocviewFISTclientFilter filter) {
        DocviewFISTclientRefView rv = getRefView(ref);
        if(rv != null) {
            boolean f = true;
            // A ref counts when the filter accepts it (or there is no filter) and it is not
            // hidden. A ref with no ref view never counts.
            if(filter != null
            && !filter.filter(this, rv.doc, ref, rv.markers, rv.annots))
                f = false;
            if(f && !rv.hidden)
                return true;
        }
        return false;
    }

    public synchronized boolean anyPartsOrPagesNotHidden(DocviewFISTclientFilter filter) {
        if(itsDocs == null)
            return false;
        // Pending specs are applied first, so the hidden flags they set are in place before they
        // are read.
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

    private void prePrint() {
        DisplayFISTclient client = getDisplayClient();
        if(client != null)
            saveExisting(client);
    }

    private int retNumPrintPages(FISTuiListItem[] items) {
        int numpages = 0;
        if(items != null) {
            for(int i = 0; i < items.length; i++) {
                Object ref = items[i].getRefObj();
                if(ref != null) {
                    if(ref instanceof FISTdocPart) {
                        // Only doc parts and view pages count as printable. Document and group
                        // items are skipped. This must stay in step with retPrintPages so that the
                        // counts match the arrays.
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
        // An empty selection gives null, not an empty array. Callers have to check for null.
        if(printpages.size() > 0) {
            Object[] ppages = new Object[printpages.size()];
            printpages.copyInto(ppages);
            return ppages;
        }
        return null;
    }

    private boolean resolveDoc(FISTdoc doc) {
        if(doc instanceof ProxyFISTdoc) {
            if(!((ProxyFISTdoc)doc).isDocProxyResolved()) {
                // A proxy that is resolved without a revision change is treated as not resolved.
                // No list update or spec application happens for it.
                int revisionbefore = doc.getRevision();
                ((ProxyFISTdoc)doc).resolveDocProxy(10, true);
                if(doc.getRevision() != revisionbefore) {
                    syncMon(doc);
                    addDocToList(doc, getDocGroup(doc), null, false);
                    if(doc instanceof InitFISTdocSpecs)
                        addInitDocSpecs(doc, (InitFISTdocSpecs)doc);
                    // A spec waiting for this doc is applied only once, since it is removed from
                    // the pending table. After that its reference is released.
                    if(itsPendingDocSpecs != null) {
                        // The doc was resolved with the wait-and-block arguments (10, true). Its
                        // content is needed now, so everything that depended on content is redone
                        // here: monitoring, list entry, initial specs and the pending spec.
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

    private FISTuiListItem[] getAllPPI() {
        if(itsUiList == null)
            return null;
        // Any state in the display client is saved before the list is read. This way the printed
        // content matches what was last shown.
        prePrint();
        if(itsDocs != null) {
            boolean anyres = false;
            for(int d = 0; d < itsDocs.size(); d++) {
                FISTdoc doc = (FISTdoc)itsDocs.elementAt(d);
                if(resolveDoc(doc))
                    anyres = true;
            }
            // Links and the revision are refreshed once after the loop, not once per doc. They are
            // refreshed only if some proxy really changed.
            if(anyres) {
                resolveLinks();
                incRevision();
            }
        }
        // Only visible items are printed. Collapsed or hidden entries are left out.
        return itsUiList.getVisibleItems(true);
    }

    public synchronized int getNumPrintPages() {
        return retNumPrintPages(getAllPPI());
    }

    public synchronized Object[] getAllPrintPages() {
        return retPrintPages(getAllPPI());
    }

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
                // The test codes 0 to 6 match the public getPrintPage* methods below. An unknown
                // code, or a page with no graphic (such as an image part), gives false.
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
            // The return value is not used. The aspect ratio plays no part in the dimensions.
            raster.getPixelAspectRatio();
        } else if(graphic != null) {
            lwidth = graphic.getWidth();
            lheight = graphic.getHeight();
            ldpi = graphic.getDPI();
        }
        // The page's dpi is cut to a whole number here, so 299.9 counts as 299. Only a positive
        // dpi takes part. The first positive one is stored in dims[2], and any later page with
        // another dpi makes the call return false. dims[0] and dims[1] are then left as they were.
        int lresolution = (int)ldpi;
        if(lresolution > 0) {
            if(lresolution != dims[2]) {
                if(dims[2] != 0)
                    return false;
                dims[2] = lresolution;
            }
        }
        // Width and height only ever grow, so calling this for every page gives the largest of
        // each. For pages of 800x600 and 600x900 the result is 800x900. A page with neither raster
        // nor graphic adds 0x0, which changes nothing, and still returns true.
        if(lwidth > dims[0])
            dims[0] = lwidth;
        if(lheight > dims[1])
            dims[1] = lheight;
        return true;
    }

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

    public synchronized void printPageTo(Object ppage,
                                         int[] dims,
                                         int pwidth,
                                         int pheight,
				         int paloffset,
				         int patoffset,
				         double pdpi,
                                         FISTclientPrintSpec spec,
                                         FISTgraphicDest imagedest) {
        if(itsDocs == null)
            return;
        int[]   imageclip = null;
        // "DISPLAY" is the token given out by getCurrentPrintDisplay. It stands for whatever item
        // is selected at print time, not when the token was handed out. If nothing printable is
        // selected any more, nothing is printed.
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
            // Printing the display uses the display client's visible image rect as the clip, so
            // the page dimensions gathered by the caller are dropped.
            dims = null; // skip dimensions from ref'd view
        }
        doPrint(ppage, dims, imageclip, imagedest,
                pwidth, pheight, paloffset, patoffset,
                pdpi, spec);
    }

    public synchronized void incExtBusy() {
        // External busy marks nest. Each incExtBusy needs a matching decExtBusy, or isBusy stays
        // true.
        itsExtBusy++;
    }
    public synchronized void decExtBusy() {
        itsExtBusy--;
    }
    public synchronized boolean isBusy() {
        return (itsExtBusy > 0);
    }

    public synchronized void addPopup(FISTmenu menu) {
        itsAddedPopupMenu = menu;
    }

    public synchronized void languageChanged(FISTuiList uilist) {
        // The list is rebuilt only for its own list, and the revision goes up only when some text
        // really changed.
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
                // A click starts resolving with (1, false), unlike the print path. Nothing is
                // refreshed here; the list is updated later, through other code.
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

    public synchronized Object getItemReclaim(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList
        && item != null) {
            return getRefDoc(item.getRefObj());
        }
        return null;
    }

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
                        // Only hide and unhide set change bit 0x10, so only they update the doc
                        // state. Delete and undelete just mark the ref view.
                        case 1: // hide
                            rv.hidden = true;
                            change |= 0x10; // hidden state changed
                            break;
                        case 2: // unhide
                            rv.hidden = false;
                            change |= 0x10;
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
            // The list, revision and display are refreshed even when no ref view was found,
            // because the list itself has changed.
            listChanged();
            incRevision();
            autoDisplay();
            return;
        }
    }

    public synchronized int generateItemImage(FISTuiList uilist, FISTuiListItem item, int maxw, int maxh, int maxbpp) {
        if(uilist != null
        && uilist == itsUiList) {
            Object ref = item.getRefObj();
            // Thumbnail requests get a negative priority so they rank behind other engine work.
            // 1-bit thumbnails are pushed further back, to -512.
            int thumbprio = -256;
            if(maxbpp == 1)
                thumbprio *= 2;
            // A request already in flight for this ref is only re-prioritised, not sent again.
            // Reporting maxbpp tells the list an image is coming.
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
                        // Both maps are filled before the engine is asked to notify. This way the
                        // response handler can find the item and the ref for the ticket when the
                        // answer arrives.
                        itsThumbnailTickets.put(newticket, item);
                        setRefThumbnailTicket(ref, newticket);
                        monitor(newticket);
                        itsDisplayEngine.notifyOnResponseReady(newticket);
                        return maxbpp;
                    }
                }
            } else {
                uilist.setItemNoImage(item);
            }
            // 0 means no image will come (no source, no engine, or the submit was refused). -1
            // below means the list does not belong to this client.
            return 0;
        }
        return -1; // unhandled
    }

    public void cancelImageGeneration(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            // The ticket is taken out of the ref, so a later generateItemImage submits a fresh
            // request. This method is not synchronized, unlike the other callbacks.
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
                    // Parts that are neither image nor picture keep iw and ih at -1, so no rect is
                    // sent to the display.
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
                    // This scales from list image coordinates to page pixels, one axis at a time.
                    // With a list page 200 wide, a page 1600 wide and showx 50, nx is 50*1600/200
                    // = 400. The product is taken before dividing so small rects keep their
                    // precision. Nothing is sent unless all four sizes are positive.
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

    public synchronized void itemNotesClicked(FISTuiList uilist, FISTuiListItem item) {
        if(uilist != null
        && uilist == itsUiList) {
            if(item != null) {
                Object ref = item.getRefObj();
                FISTdoc doc = getRefDoc(ref);
                if(doc != null) {
                    // The doc and ref are kept together. The revision bump lets observers pick up
                    // the new notes target.
                    itsClickedNotesDoc = doc;
                    itsClickedNotesRef = ref;
                    incRevision();
                }
            }
            return;
        }
    }
}
