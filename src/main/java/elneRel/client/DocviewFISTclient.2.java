package elneRel.client;

import elneRel.FISTcombo;
import elneRel.FISTdimension;
import elneRel.doc.CreatedFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.ProxyFISTdoc;
import elneRel.doc.StdFISTdocImage;
import elneRel.doc.StdFISTdocPicture;
import elneRel.doc.StdFISTdocViewPage;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import java.util.Hashtable;
import java.util.Vector;

// Client to manage a simple list of documents; extends UI client
//----------------------------------------------------------------
public class DocviewFISTclient extends BaseFISTclient
                implements FISTuiListController,
                           FISTdocSpecFinisher {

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

    private int itsMarkerColor = 0x2870D0;
    private int itsNoMarkersColor = 0x606060;
    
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
    
    private FISTuiList itsUiList = null;
    private int itsListTotalParts = 0;
    private int itsListTotalViews = 0;
    private int itsListTotalPages = 0;

    // Keep track of loaded docs and ref views
    private Vector itsDocs = new Vector();
    private Vector itsDocNotes = new Vector();
    
    private Hashtable itsRefViews = new Hashtable();
    private DocviewFISTclientMarker itsShownMarker = null;

    private Object itsCopiedRef = null;
    private DocviewFISTclientRefView itsCopiedRefView = null;

//----------------------------------------------------------------
    protected void addDocToList(FISTdoc doc, FISTdocGroup group, FISTdoc before_doc, boolean add) {
        if (itsUiList == null) {
            // With no list yet the document is only marked pending, so nothing is built here.
            setDocPending(doc, true);
        } 
        else {
            boolean pending = false;
            // The list stays frozen while items are added, and the unfreeze in the finally block
            // runs even if building throws, so the UI is never left frozen.
            itsUiList.freezeUI();
            try {
                //------------> Check if have doc
                FISTuiListItem docItem = itsUiList.getItem(doc);
                // Merge into the existing doc item instead of replacing it
                boolean merge = (docItem != null && add);
                    
                //------------> Pre-resolve
                FISTuiListItem before_docItem = null;
                // An existing document item becomes the insertion anchor, so rebuilt items land
                // where the old ones were. The old item is removed only at the end, after its
                // replacements are in place.
                if (docItem != null) {
                    before_docItem = docItem;
                }
                else if (before_doc != null) {
                    before_docItem = itsUiList.getItem(before_doc);
                    if (before_docItem == null) {
                        // The before document may have no item of its own, for example when
                        // document names are hidden. In that case the first item whose referenced
                        // object resolves to that document is used as the anchor.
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
                boolean has_part_hide = itsHideDocPartsIfHaveViews;
                
                FISTuiListItem groupItem = null;
                if (group != null) {
                    groupItem = itsUiList.getItem(group);
                    if (groupItem == null) {
                        // A group item is created on first use and then reused by every later
                        // document in the group.
                        groupItem = doListAdd(null, group.getGroupName(), before_docItem).setRefObj(group).setReorderable();
                    }
                    // A group that hides document names also hides the parts section, overriding
                    // the client-wide settings.
                    if (group.getGroupHideDocNames()) {
                        has_doc_hide = true;
                        has_part_hide = true;
                    }
                }
                
                //------------> Parse doc
                int partCnt = doc.getNumDocParts();
                int viewCnt = doc.getNumDocViews();
                boolean has_views = (viewCnt > 0);
                
                // An unresolved proxy is still listed, but it is reported pending once the list is
                // unfrozen.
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
                // Notes are kept in itsDocNotes at the same index as the document in itsDocs, so
                // the two vectors must stay the same length and order.
                int itsDocsIndex = itsDocs.indexOf(doc);
                if (itsDocsIndex >= 0) {
                    if (itsDocNotes.elementAt(itsDocsIndex) != null) {
                        has_notes = true;
                    }
                }
                    
                //------------> Add doc to list
                FISTuiListItem docLeafItem = null;
                // With names hidden, leaves hang directly off the group item, or off the top level
                // when there is no group. A pending document always gets its own item so it can be
                // clicked to resolve.
                if (has_doc_hide && !pending) {
                    // no doc parent item
                    docLeafItem = groupItem;
                }
                else {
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
                    // A parts section is created only when the document also has views. Otherwise
                    // parts sit directly under the document item.
                    if (has_views) {
                        FISTcombo parts = new FISTcombo(doc, "parts");
                        if (merge) {
                            partParentItem = itsUiList.getItem(parts);
                        }
                        if (partParentItem == null) {
                            FISTuiListItem partItemAdded = doListAdd(docLeafItem, "<I>" + itsUiList.listTranslate("Parts") + ":</I>", before_docItem);
                            partParentItem = partItemAdded.setRefObj(parts).setCollapsable();
                            // The section starts collapsed, and it is hidden too when parts are
                            // hidden for documents with views.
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
                        // When merging, parts already listed are skipped. The number is still
                        // taken from index i, so a skipped part leaves a gap in the numbering.
                        if (!merge || itsUiList.getItem(part) == null) {
                            // Part name
                            String partName = part.getPartName();
                            // This stays 0 for named parts and is stored that way in the ref view.
                            int partListNum = 0;
                            if (partName == null) { 
                                // The document name is reused only for a lone unnamed part that
                                // hangs directly off the group item. That happens only when
                                // document names are hidden and there are no views.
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
                            // This counts every part ever added, not just the current ones. Single
                            // numbering depends on it.
                            itsListTotalParts++;
                            
                            // Handle part markers, notes, etc.
                            DocviewFISTclientRefView partRefView = (DocviewFISTclientRefView)itsRefViews.get(part);
                            // The first sight of a part creates its ref view. After that, the
                            // stored marker, note, bookmark, hidden and deleted state is replayed
                            // onto the new item.
                            if (partRefView == null) {
                                partRefView = new DocviewFISTclientRefView(doc, -1, i, partListNum);
                                itsRefViews.put(part, partRefView);
                            }
                            else {
                                if (partRefView.markers != null) {
                                    // A part with markers takes the marker colour, which wins over
                                    // the no-markers colour.
                                    itsUiList.setItemColor(partLeafItem, itsMarkerColor);
                                }
                                else if (partRefView.no_markers) {
                                    itsUiList.setItemColor(partLeafItem, itsNoMarkersColor);
                                }
                                // Notes attached to the document mark every one of its parts.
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
                                	itsUiList.deleteItem(partLeafItem, doc);
                                }
                            }
                            
                            // Add placeholders to thumbnail if showing them
                            if (itsShowPlaceholders) {
                                doItemPlaceholder(partLeafItem, false);
                            }
                        }                        
                    }
                }

                //------------> If have views then add view parentage
                if (has_views) {
                    // The view count is read again because it drives the loop below.
                    int viewCnt2 = doc.getNumDocViews();
                    int listGlobalViewNum = 1;
                    if (itsSingleNumbering) {
                        listGlobalViewNum += itsListTotalViews;
                    }
                    for (int v = 0; v < viewCnt2; v++) {
                        FISTdocView view = doc.getDocView(v);
                        String viewName = view.getViewName();
                        FISTuiListItem viewParentItem = null;
                        // A single unnamed view adds no item of its own, and its pages go straight
                        // under the document item.
                        if (viewName == null && viewCnt2 <= 1) {
                            viewParentItem = docLeafItem;
                        }
                        else {
                            if (merge) {
                                // When merging, an existing view item is reused, and its view is
                                // not counted again.
                                viewParentItem = itsUiList.getItem(view);
                            }
                            if (viewParentItem == null) {
                                if (viewName == null) {
                                    String generic_base = itsGenericViewBaseName;
                                    String label = itsUiList.listTranslate(generic_base);
                                    viewName = label + " " + (listGlobalViewNum + v);
                                }
                                FISTuiListItem viewItemAdded = doListAdd(docLeafItem, viewName, before_docItem);
                                viewParentItem = viewItemAdded.setRefObj(view).setReorderable();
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
                                    // Only a newly seen page is checked. Pages already known reuse
                                    // their stored state.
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
                                    // The warning level comes from getPageWarnErr rather than from
                                    // the page, unlike parts.
                                    itsUiList.setItemWarningError(pageLeafItem, getPageWarnErr(vpage, pageRefView));
                                }
                            }
                        }
                    }
                }
                
                // A replaced document item is removed together with all its children, and only
                // after the new items exist.
                if (docItem != null && !merge) {
                    itsUiList.removeItemAndChildren(docItem);
                }
                
                // This runs inside the frozen section, before pending state is updated.
                listChanged();
            } 
            finally {
                itsUiList.unfreezeUI();
            }
            // This is reached only if building did not throw.
            setDocPending(doc, pending);
        }
    }
    
//----------------------------------------------------------------
    private boolean doBookmarkItem(FISTuiListItem item, boolean bookmarked) {
        // The call returns true only when the bookmark state actually changes, so callers skip the
        // revision bump when nothing changed.
        DocviewFISTclientRefView refView = getItemRefView(item);
        if (refView != null && refView.bookmarked != bookmarked) {
            refView.bookmarked = bookmarked;
            if (itsUiList != null) {
                itsUiList.setItemBookmarked(item, bookmarked);
            }
            // The change is reported to the document as state code 8.
            updateDocState(refView.doc, 8);
            return true;
        }
        else {
            return false;
        }
    }
    
//----------------------------------------------------------------
    protected void bookmarkItem(FISTuiListItem item, boolean bookmarked) {
        // The list change and revision bump happen only on a real change.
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
        Object copyObj = null;
        Object itemObj = item.getRefObj();
        if (itemObj instanceof FISTdocPart) {
            copyObj = itemObj;
        }
        else if (itemObj instanceof FISTdocViewPage) {
            copyObj = itemObj;
        }
        // Only parts and view pages can be copied. Other items leave the previous copy in place.
        if (copyObj != null) {
            itsCopiedRef = copyObj;
            // The ref view is copied at copy time, so later edits to the original do not affect
            // what is pasted.
            itsCopiedRefView = new DocviewFISTclientRefView(getRefView(copyObj));
        }
    }

//----------------------------------------------------------------
    protected Object makeRefCopy(Object copyObj) {
        // Returns null for types other than image, picture or view page, and doPaste then refuses
        // them. Unnamed sources stay unnamed, so no "Copy of" prefix is added.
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
            newPage.setPageDPI(copied.getPageDPI());
            // The page dimension is rebuilt as a new object. The page parts and placements are
            // added from the source rather than duplicated, so the copy shares them.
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
        // Pastes a fresh copy of the object and gives it a copy of the source's ref view. Returns
        // false if the type cannot be copied or the list adds no item.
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
        // A copy that has no name is labelled "copy" in the list.
        if (copyName == null) {
            copyName = "copy";
        }
        // Add new standard list item to make copy
        FISTuiListItem added = itsUiList.addItem(copyName);
        // Put add in correct position
        if (added != null) {
            // Add to correct position
            boolean pasted = false;
            // An after target is tried before a before target. If neither fits, the item stays
            // where addItem put it.
            if (add_name) {
                if (after != null) {
                    Object afterObj = after.getRefObj();
                    if (afterObj instanceof FISTdocPart) {
                        itsUiList.moveItemAfter(added, after);
                        pasted = true;
                    }
                    else if (afterObj instanceof CreatedFISTdoc) {
                        // The true flag places the item as the first child of the document,
                        // matching canPaste.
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
                    // Each annotation gains another reference, because it is now also held by the
                    // new view.
                    ref(annot);
                }
            }
            if (newView.orig != null) {
                // Registering the copy on its original lets removeRef later find and remove copies
                // recursively.
                newView.orig.addCopy(copyRef);
            }
            itsRefViews.put(copyRef, newView);
            return true;
        }
        return false;
    }
    
//----------------------------------------------------------------
    protected void paste(FISTuiListItem newItem, FISTuiListItem after, FISTuiListItem before) {
        // The stored copy is pasted, which may be stale if the source was removed since it was
        // copied.
        if (doPaste(itsCopiedRef, itsCopiedRefView, after, before)) {
            listChanged();
            incRevision();
        }
    }
    
//----------------------------------------------------------------
    protected void copyPasteItem(FISTuiListItem item, FISTuiListItem after, FISTuiListItem before) {
        // Get ref obj for item
        Object copyObj = null;
        Object itemObj = item.getRefObj();
        if (itemObj instanceof FISTdocPart) {
            copyObj = itemObj;
        }
        else if (itemObj instanceof FISTdocViewPage) {
            copyObj = itemObj;
        }
        if (copyObj != null) {
            // Unlike paste, this copies the item's current ref view, not a clipboard snapshot.
            if (doPaste(copyObj, getRefView(copyObj), after, before)) {
                listChanged();
                incRevision();
            }
        }
    }
    
//----------------------------------------------------------------
    protected void deleteItem(FISTuiListItem item) {
        if (item == null || itsUiList == null) {
            return;
        }
        DocviewFISTclientRefView refView = getItemRefView(item);
        // The deleted flag is set only if the list accepted the deletion, so the flag and the list
        // stay in step.
        if (refView != null &&
                !refView.deleted &&
                itsUiList.deleteItem(item, getRefDoc(item.getRefObj()))) {
            refView.deleted = true;
        }
    }
    
//----------------------------------------------------------------
    protected void undeleteItems(FISTdoc doc) {
        if (doc == null || itsUiList == null) {
            return;
        }
        // The list decides which items come back. Each of those items has its deleted flag
        // cleared.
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
        if (item == null || itsUiList == null) {
            return;
        }
        DocviewFISTclientRefView refView = getItemRefView(item);
        // Hiding an item that is already hidden does nothing, so the document state is reported
        // only once.
        if (refView != null && !refView.hidden) {
        	itsUiList.hideItem(item);
            refView.hidden = true;
            // The change is reported to the document as state code 16.
            updateDocState(refView.doc, 16);
        }
    }
    
 ////////////////////////////////////////////////////////////////
 // Ref'd obj management
 ////////////////////////////////////////////////////////////////
    
//----------------------------------------------------------------
    private boolean removeRef(Object ref, boolean recurse, boolean demote, FISTuiList uiList) {
    	boolean removed = false;
        if (ref != null) {
            DisplayFISTclient client = getDisplayClient();
            // If the display is showing this ref, it is saved and then cleared before the ref's
            // state goes away.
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
		        	// Copies are removed first with the same flags, so every copy of a copy is
		        	// removed too.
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
	        		// The link back to the original is removed so the original no longer lists
	        		// this ref as a copy.
	        		refView.orig.removeCopy(ref);
	        	}
				// The shown marker is cleared if it belonged to this ref, so no marker of a
				// removed ref stays shown.
				if (refView.markers != null && refView.markers.contains(itsShownMarker)) {
					itsShownMarker = null;
				}
		        clear(refView, true);
	        	itsRefViews.remove(ref);
        	}
        	if (uiList != null) {
                FISTuiListItem item = uiList.getItem(ref);
                if (item != null) {
                    // Unless demoting, the item's children are orphaned before removal. When
                    // demoting, the children go with the item.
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

}
