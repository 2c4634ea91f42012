package elneRel.client;

import elneRel.FISTcombo;
import elneRel.FISTobj;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocView;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.InitFISTdocSpecs;
import elneRel.engine.DisplayFISTengineResponse;
import elneRel.engine.FISTengine;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.SharedFISTfonts;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiProgressPanel;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Manages a list of documents shown in a display client: adding, removing,
 * restoring and reacting to changes in the documents, their notes and their
 * thumbnails, plus the setters for its options.
 */
public class DocviewFISTclient extends BaseFISTclient
    implements FISTuiListController, FISTdocSpecFinisher {

  // Image-related objects:
  private SharedFISTfonts itsSharedFonts;
  private boolean itsRGB565;

  // Document and part names:
  private String itsDocNamePrefix = "Doc: ";
  private String itsDocNameSuffix = null;
  private String itsGenericImagePartBaseName = "Image";
  private String itsGenericPicturePartBaseName = "Picture";
  private String itsGenericPartBaseName = "Part";
  private String itsGenericViewBaseName = "View";
  private String itsGenericPageBaseName = "Page";
  private boolean itsSingleNumbering = false;
  private boolean itsHideDocNames = false;
  private boolean itsWrapDocNames = false;
  private boolean itsHideDocPartsIfHaveViews = false;
  private boolean itsDocSingletonDefaultNaming = false;

  // Marker colors:
  private int itsMarkerColor = 2650320;
  private int itsCurrentMarkerColor = 1061119;
  private int itsNoMarkersColor = 6316128;

  // Initial miscellaneous view configuration:
  private boolean itsShowPlaceholders = false;
  private boolean itsShowWarningErrors = false;
  private boolean itsDocPartsHideable = false;
  private boolean itsDocPagesHideable = false;
  private boolean itsDocPartsReorderable = false;
  private boolean itsDocPagesReorderable = false;
  private boolean itsDocPartsCopyPasteable = false;
  private boolean itsDocPagesCopyPasteable = false;
  private boolean itsDocPartsDeleteable = false;
  private boolean itsDocPagesDeleteable = false;
  private boolean itsAutoDisplay = false;

  // Initial zooming configuration:
  private double itsMinZoom = 0.0;
  private double itsMaxZoom = 0.0;
  private boolean itsDefaultFitW = true;
  private boolean itsDefaultFitH = true;
  private double itsDefaultZoom = 0.0;
  private int itsDefaultAlign = 5;

  // View state persistence configuration:
  private int itsDisplayXformPersistence = 0;
  private int itsDisplayLayerFiltersPersistence = 0;

  // List UI:
  private FISTuiList itsUiList = null;
  private double itsListDPI = 0.0;
  private double itsListPixelAspectRatio = 1.0;
  // (Keep a reference to the selection while temporarily
  // disconnected from the display list.)
  private Object itsSavedListSelRef;
  // Additional UI:
  private FISTuiProgressPanel itsUiProgressPanel = null;
  // Major internal data structures:
  private Vector itsDocs = new Vector();
  private int itsDocsIter = 0;
  private boolean itsDocsHaveText = false;
  private Vector itsDocGroups = new Vector();
  private IntFISTvector itsDocStates = new IntFISTvector();
  private Vector itsDocNotes = new Vector();
  // (Doc-specs waiting for their documents.)
  private Hashtable itsPendingDocSpecs = null;

  // Other internal data:
  // (Thumbnail ticket references.)
  private Hashtable itsThumbnailTickets = new Hashtable();
  // (Markers list revision number.)
  private int itsMarkersListRev = 1;

  public synchronized void setSharedFonts(SharedFISTfonts sf) {
    itsSharedFonts = sf;
  }

  public synchronized SharedFISTfonts getSharedFonts() {
    return itsSharedFonts;
  }

  public synchronized void setRGB565(boolean rgb565) {
    itsRGB565 = rgb565;
  }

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

  public synchronized void setSingleNumbering(boolean singled) {
    itsSingleNumbering = singled;
  }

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

  public synchronized void setShowPlaceholders(boolean showph) {
    itsShowPlaceholders = showph;
    // Images for items above the visible area are made only when placeholders are not shown.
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
   * The value is kept for later display clients and is also pushed at once to the current one, if
   * any.
   */
  public synchronized void setMinZoom(double minz) {
    itsMinZoom = minz;
    DisplayFISTclient dc = getDisplayClient();
    if (dc != null)
      dc.setMinZoom(itsMinZoom);
  }

  /**
   * The value is kept for later display clients and is also pushed at once to the current one, if
   * any.
   */
  public synchronized void setMaxZoom(double maxz) {
    itsMaxZoom = maxz;
    DisplayFISTclient dc = getDisplayClient();
    if (dc != null)
      dc.setMaxZoom(itsMaxZoom);
  }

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
   * The revision is bumped only on a real change, so setting the same value twice causes no
   * refresh.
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
   * The revision is bumped only on a real change, as for the transform persistence.
   */
  public synchronized void setDisplayLayerFiltersPersistence(int lfp) {
    if (lfp != itsDisplayLayerFiltersPersistence) {
      itsDisplayLayerFiltersPersistence = lfp;
      incRevision();
    }
  }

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
  protected Object loadXformAndAnnotsGetRefFrom(DisplayFISTclient dc,
                                                FISTrasterTransformWriter bkgxf) {
    return dc.loadXformGetRef(bkgxf);
  }
  protected Vector getLoadAnnotations() {
    return null;
  }
  protected Hashtable getLoadIconPoses() {
    return null;
  }
  protected double getLoadIconScale() {
    return -1.0;
  }
  protected FISTgraphic makeAnnotsGraphic(Vector annots,
                                          double iconScale) {
    return null;
  }

  /** Reacts to revised thumbnail tickets, documents and document notes. */
  @Override
  protected void monitoredObjRevised(FISTobj obj) {
    if (obj instanceof FISTengineTicket) {
      FISTengineTicket ht = (FISTengineTicket)obj;
      FISTengine e;
      FISTengineResponse rsp = null;
      // Detach the ticket anyway:
      unmonitor(ht);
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
        // The response is destroyed after its raster is passed to the list, so the list is the
        // only holder left of the image.
        if (rsp != null)
          rsp.destroy();
      }
    } else if (obj instanceof FISTdoc) {
      FISTdoc doc = (FISTdoc)obj;
      if (itsDocs != null) {
        int i = itsDocs.indexOf(doc);
        if (i >= 0) {
          // A non-negative state marks a list document; resource documents are stored with the
          // sign bit set, so they are never re-added to the list or auto-displayed when revised.
          boolean dng = (itsDocStates.elementAt(i) >= 0);
          if (dng) {
            addDocToList(doc, (FISTdocGroup)itsDocGroups.elementAt(i),
                         null, true);
            if (doc instanceof InitFISTdocSpecs)
              addInitDocSpecs(doc, (InitFISTdocSpecs)doc);
          }
          resolveLinks();
          incRevision();
          if (dng) {
            autoDisplay();
            // Doc-specs left waiting for this document are applied once, on its first revision as
            // a list document, then released.
            if (itsPendingDocSpecs != null) {
              DocviewFISTclientS ds = (DocviewFISTclientS)
                itsPendingDocSpecs.remove(doc);
              if (ds != null && ds.spec != null) {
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
        for (int i = 0; i < itsDocStates.size(); i++)
          if ((dv = (Vector)itsDocNotes.elementAt(i)) != null &&
              dv.contains(obj)) {
            s = itsDocStates.elementAt(i);
            // Mark the document as having notes:
            int ns = s | 4;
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
    // Returns false while document names are hidden, true otherwise.
    if (itsHideDocNames)
      return false;
    return true;
  }

  /**
   * Setting the same list again does nothing; switching lists moves the selection across by its
   * reference object, and with no list the selection is saved for the next one.
   */
  public synchronized void setUiList(FISTuiList uiList) {
    if (uiList == itsUiList)
      return;
    Object selref = null;
    if (itsUiList != null) {
      FISTuiListItem selitem = itsUiList.getSelectedItem();
      if (selitem != null)
        selref = selitem.getRefObj();
      emptyList();
      itsUiList.setListController(null);
    } else
      selref = itsSavedListSelRef;
    itsUiList = uiList;
    if (itsUiList != null) {
      itsUiList.setListController(this);
      itsUiList.setListGenerateImagesForAboveItems(!itsShowPlaceholders);
      // The new list is emptied before it is filled, so it shows only documents with a
      // non-negative state, in list order.
      emptyList();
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
      // With no list, the DPI and aspect ratio go back to the defaults 0.0 and 1.0.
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
    // An absent beforeDoc gives -1, which addDocAt takes as the end of the list.
    int i = -1;
    if (itsDocs != null)
      i = itsDocs.indexOf(beforeDoc);
    addDocAt(doc, group, i);
  }
  /** Inserts a document just after another that's in the list,
      or at the end if that one isn't. */
  public synchronized void addDocAfter(FISTdoc doc, FISTdocGroup group,
                                       FISTdoc afterDoc) {
    // An absent afterDoc stays -1 and is not incremented, so the document goes at the end rather
    // than at index 0.
    int i = -1;
    if (itsDocs != null) {
      i = itsDocs.indexOf(afterDoc);
      if (i >= 0)
        i++;
    }
    addDocAt(doc, group, i);
  }
  public synchronized void addDocAt(FISTdoc doc, FISTdocGroup group,
                                    int at) {
    if (itsDocs == null || doc == null)
      return;
    // Adding a document twice is ignored, so each document is referenced and monitored at most
    // once.
    if (itsDocs.contains(doc))
      return;
    // Prepare for adding:
    FISTdoc beforeDoc = null;
    // itsDocs, itsDocGroups, itsDocStates and itsDocNotes are parallel: every insert and removal
    // must touch all four at the same index, or lookups by index read another document's group,
    // state or notes.
    if (at >= 0 && at < itsDocs.size()) {
      beforeDoc = (FISTdoc)itsDocs.elementAt(at);
      itsDocs.insertElementAt(doc, at);
      itsDocGroups.insertElementAt(group, at);
      // A new list document starts at state 0: non-negative, so it is shown, and with no flag bits
      // set.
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
    if (itsDocs == null || doc == null)
      return;
    int i = itsDocs.indexOf(doc);
    if (i >= 0) {
      if (resched) {
        int s = itsDocStates.elementAt(i);
        // Resource state keeps the sign bit set; 0x40000000 is added only once, and only to an
        // entry that is already a resource, never to a list document found under the same
        // reference.
        if ((s & 0x80000000) != 0 && (s & 0x40000000) == 0)
          itsDocStates.setElementAt(s | 0x40000000, i);
      }
    } else {
      // Integer.MIN_VALUE is 0x80000000, the sign bit alone, so the state reads as negative and
      // the document is kept out of the list; with resched it becomes 0xC0000000.
      int s = Integer.MIN_VALUE;
      if (resched)
        s |= 0x40000000;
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
    if (itsDocs == null || doc == null)
      return;
    if (itsDocs.contains(doc))
      restoreDocInList(doc);
  }
  /** Brings back documents in a group from being not shown. */
  public synchronized void restoreDocs(FISTdocGroup group) {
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
    FISTdoc doc = (FISTdoc)itsDocs.elementAt(i);
    if (doc == null)
      return false;
    FISTuiList uilist = itsUiList;
    // When no piecewise edit of parts or pages is allowed, the whole document item and its
    // children are dropped from the list in one call, and the per-reference removals below are
    // given no list.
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
    // Parts and view pages are removed before their containers, and the document itself last, so
    // no child entry outlives its parent.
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
    // The state is read before the vectors shrink, since after removal index i belongs to the next
    // document.
    boolean wasRemoved = (itsDocStates.elementAt(i) >= 0);
    itsDocs.removeElementAt(i);
    itsDocGroups.removeElementAt(i);
    itsDocStates.removeElementAt(i);
    itsDocNotes.removeElementAt(i);
    return wasRemoved;
  }
  /**
   * Releases the group if it is no longer used, then refreshes text presence, links, the markers
   * revision and the display after a removal.
   */
  private void postRemove(boolean wasRemoved, FISTdocGroup seenGrp) {
    if (seenGrp != null) {
      removeRef(seenGrp, false, false, itsUiList);
      unmonitor(seenGrp);
      deref(seenGrp);
    }
    if (wasRemoved)
      itsDocsIter++;
    // The removed document may have been the only one with text, so the flag is recomputed only
    // when it was set.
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
    FISTdocGroup seenGrp = null;
    int i = itsDocs.indexOf(doc);
    if (i >= 0) {
      seenGrp = (FISTdocGroup)itsDocGroups.elementAt(i);
      // A group shared with another document must stay referenced and monitored; in that case only
      // this document's reference to it is dropped, and seenGrp is cleared so postRemove leaves
      // the group in place.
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
}
