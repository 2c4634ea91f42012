package elneRel.client;
import elneRel.FISTmenu;
import elneRel.FISTsysUtils;
import elneRel.IntFISTvector;
import elneRel.doc.CreatedFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewableCopySpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.engine.DisplayFISTengine;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiProgressPanel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * FISTclient whose ui displays a doc list
 * in docs to view, choose, & reorder panel
 */
public class DocviewFISTclient
        extends BaseFISTclient
        implements FISTuiListController, FISTdocSpecFinisher {

    ///////////////////////////////////////////
    // variables for what is hideable etc
    ///////////////////////////////////////////

    private boolean itsDocPartsHideable = false;
    private boolean itsDocPagesHideable = false;
    private boolean itsDocPartsReorderable = false;
    private boolean itsDocPagesReorderable = false;
    private boolean itsDocPartsCopyPasteable = false;
    private boolean itsDocPagesCopyPasteable = false;
    private boolean itsDocPartsDeleteable = false;
    private boolean itsDocPagesDeleteable = false;

    ////////////////////////////////////////////
    // shared fonts
    ////////////////////////////////////////////

    private SharedFISTfonts itsSharedFonts;

    ////////////////////////////////////////////
    // uilist and progress panel
    ////////////////////////////////////////////

    private FISTuiList itsUiList = null;
    private FISTuiProgressPanel itsUiProgressPanel = null;

    ////////////////////////////////////////////
    // locl db
    ////////////////////////////////////////////

    private Vector itsDocs = new Vector();
    private Vector itsDocGroups = new Vector();
    private IntFISTvector itsDocStates = new IntFISTvector();
    private Vector itsDocNotes = new Vector();

    //////////////////////////////////////////
    // aux'y
    //////////////////////////////////////////

    private DisplayFISTengine itsDisplayEngine = null;
    private DisplayFISTclient itsDisplayClient = null;

    // ref views (DocviewFISTclientRefView values)
    private Hashtable itsRefViews = new Hashtable();

    ///////////////////////////////////////////////
    // variables for remembered selection
    ///////////////////////////////////////////////

    private FISTrasterTransform itsSavedXform = null;
    private Object itsSavedXformRef = null;
    private Hashtable itsSavedLayerFilters = null;
    private Object itsSavedLayerFiltersRef = null;

    ////////////////////////////////////////////
    // pending
    ////////////////////////////////////////////

    private Vector itsPendingDocs = null;
    private Hashtable itsPendingDocSpecs = null;

    ////////////////////////////////////////////
    // markers
    ////////////////////////////////////////////

    private DocviewFISTclientMarker itsShownMarker = null;
    private String itsMarkersTitle = null;

    ////////////////////////////////////////////
    // cacheing and processing of thumbnails
    ////////////////////////////////////////////

    private Hashtable itsThumbnailTickets = new Hashtable();

    private Vector itsSelectables = null; // of Object

    // click handling
    private FISTdoc itsClickedPropsDoc = null;
    private FISTdoc itsClickedNotesDoc = null;
    private Object itsClickedNotesRef = null;
    private Object itsClickedWarningErrorItem = null;
    private Object itsDoubleClickedItem = null;

    private FISTuiListItem itsRightClickedItem = null;
    private FISTuiListItem itsRightClickedAfterItem = null;
    private FISTuiListItem itsRightClickedBeforeItem = null;
    private FISTmenu itsRightClickAddedMenu = null;

    private Object itsCopiedRef = null;
    private DocviewFISTclientRefView itsCopiedRefView = null;

    ////////////////////////////////////////////
    // default printspec
    ////////////////////////////////////////////

    private FISTclientPrintSpec itsDefaultPrintSpec = null;

    ////////////////////////////////////////////
    // other misc aux'y
    ////////////////////////////////////////////

    private FISTmenu itsAddedPopupMenu = null;

    //////////////////////////////////////////
    // implementation of FISTuiListController
    //////////////////////////////////////////

    @Override
    public synchronized void itemWarningErrorClicked (FISTuiList theList, FISTuiListItem theItem) {
        if (theList == null)
            return;
        if (theList != itsUiList)
            return;
        // Clicks are recorded by their reference object and signalled through the revision count;
        // items without one are ignored.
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
        if (theList == null)
            return (false);
        if (theList != itsUiList)
            return (false);
        // theItem is dereferenced below, so a null theItem is not handled here.
        if (theItem == theAfter || theItem == theBefore) // presumably not null
            return (false);
        Object aRefObj = theItem.getRefObj();
        // Parts may only join other parts or go into a created doc, and pages only join pages or a
        // created doc; mixing kinds is refused.
        if (aRefObj instanceof FISTdocPart) {
            FISTdocPart aDocPart = (FISTdocPart) aRefObj;
            if (itsDocPartsReorderable) {
                // The after-neighbour is tried first; a created doc after the item means the item
                // is moved into it.
                if (theAfter != null) {
                    Object aRefObj2 = theAfter.getRefObj();
                    if (aRefObj2 instanceof FISTdocPart) {
                        return (true);
                    } else if (aRefObj2 instanceof CreatedFISTdoc) {
                        return (true);
                    }
                }
                // A before-neighbour is accepted only if it is the same kind; a created doc before
                // is not a valid target.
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

    private void doReorder (FISTuiList theList,
                            FISTuiListItem theItem, FISTuiListItem theAfter, FISTuiListItem theBefore) {
        if (theList == null)
            return;
        if (theList != itsUiList)
            return;
        if (theItem == theAfter || theItem == theBefore)
            // should not be called with null params
            return;
        // The flag keeps the before-neighbour from being used once the after-neighbour has already
        // placed the item.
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
                            // The true flag is passed to moveItemInto for the created-doc case.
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
        // Listeners are told and the revision bumped only when an item actually moved.
        if (aChangedFlag) {
            listChanged();
            incRevision();
        }
    }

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
        // A popup reorder only offers choices; the move or copy happens later through menuChoice
        // using the recorded items.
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
                // This popup has no added entries, so menuChoice must not try to map its positions
                // to the added menu.
                itsRightClickAddedMenu = null;
                theList.listPopupMenu(theItems);
            }
        } else {
            // A drop without popup moves the item at once, re-checking the same rules canReorder
            // applies.
            doReorder(theList, theItem, theAfter, theBefore);
        }
    }

    @Override
    public synchronized void rightClick (FISTuiList theList,
                                         FISTuiListItem theItem, FISTuiListItem theAfter, FISTuiListItem theBefore) {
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
            // 5 entries are the three document actions with two separators between them;
            // copy/paste adds a separator and Paste for 7.
            int aNItems = (aCopyPasteableFlag ? 7 : 5);
            // One more slot is reserved for the separator ahead of the added entries.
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
                    // aLastIndex is not advanced here; nothing follows the added entries, so the
                    // count stays right.
                    theItems[aLastIndex + i] = theAddedItems[i];
                }
            }
        } else {
            int aNItems = 0;
            boolean aCanDelete =
                    itsDocPartsDeleteable || itsDocPagesDeleteable;
            // The Bookmark entry is always present, so aNItems is at least 1 and each later group
            // also pays for a separator.
            ++aNItems;
            if (aCopyPasteableFlag) {
                if (aNItems > 0) ++aNItems;
                if (aCanDelete) ++aNItems;
                // Copy and Paste always appear together when copy/paste is on; Cut is added only
                // if deleting is also allowed.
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
                // The fill order below must match the counting order above, or the array is
                // overrun or left with trailing nulls.
                theItems = new String [aNItems];
                int aLastIndex = 0;
                // The label becomes Remove Bookmark when the referenced object is already
                // bookmarked.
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
        // Menu state is recorded only when a menu is shown, so menuChoice acts on the same item,
        // neighbours and added menu that built it.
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
        // The added-item range sits at the end of the menu, so its start is theItems.length minus
        // the added count; e.g. 9 entries with 3 added gives start 6, and thePos 7 maps to added
        // index 1.
        String anItem = theItems[thePos];
        // Only the menu from rightClick records an added menu; the reorder popup sets it to null,
        // so its choices never reach this block.
        if (itsRightClickAddedMenu != null) {
            String [ ] theAddedItems = itsRightClickAddedMenu.getMenuItems();
            if (theAddedItems != null) {
                int aSrchFltr = theItems.length - theAddedItems.length;
                int anAddedIndex = thePos - aSrchFltr;
                if (anAddedIndex >= 0 && anAddedIndex < theAddedItems.length) {
                    // The label must also match, so a position that happens to fall in the added
                    // range but holds a built-in entry is not sent to the added menu.
                    if (FISTsysUtils.equal(anItem, theAddedItems[anAddedIndex])) {
                        itsRightClickAddedMenu.select(anItem, anAddedIndex);
                        return;
                    }
                }
            }
        }
        // Null entries are separators, and a choice that lands on one does nothing.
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
        // A null doc list marks this client as destroyed, so specs are left unfinished after
        // localDestroy.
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
        // A negative rotation means none was set, and the spec keeps its own value.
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
                // Only non-permanent annotations go into the spec.
                if (! anElem.getPermanent()) {
                    // permanent ones are left out
                    theSpec.addAnnot(anElem);
                }
            }
        }
        if (itsUiList != null) {
            FISTuiListItem anItem = itsUiList.getItem(theRefObj);
            if (anItem != null) {
                // The spec records the item's place in the whole list, which reflects any reorders
                // made here.
                theSpec.setSequenceGlobalIndex(
                        itsUiList.getItemIndex(anItem));
            }
        }
        theSpec.setHidden(getRefHidden(theRefObj));
        theSpec.setDeleted(getRefDeleted(theRefObj));
        // Copies are finished with theProcViews false, so the recursion goes one level deep.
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

    @Override
    public synchronized void finishDocPartSpec (
            FISTdocPart theDocPart, FISTdocPartSpec theSpec) {
        // Parts and pages share the finishing logic, both including their copies.
        sharedFinishSpec(theDocPart, theSpec, true);
    }

    @Override
    public synchronized void finishDocViewPageSpec (
            FISTdocViewPage theDocViewPage, FISTdocViewPageSpec theSpec) {
        sharedFinishSpec(theDocViewPage, theSpec, true);
    }

    @Override
    protected void localDestroy() {
        // Teardown clears every reference so later calls see null state; itsDocs becomes null last
        // among the doc tables checked by sharedFinishSpec.
        itsSharedFonts = null;
        if (itsRefViews != null) {
            Enumeration anEnum = itsRefViews.elements();
            while (anEnum.hasMoreElements()) {
                DocviewFISTclientRefView aRefView =
                        (DocviewFISTclientRefView) anEnum.nextElement();
                if (aRefView != null) {
                    // Each view is cleared before the table is emptied, while the entries can
                    // still be reached.
                    clear(aRefView, false);
                }
            }
            itsRefViews.clear();
            itsRefViews = null;
        }
        if (itsUiList != null) {
            itsUiList.removeAllItems();
            // The controller is detached so the list stops calling back into this destroyed
            // client.
            itsUiList.setListController(null);
            itsUiList = null;
        }
        itsUiProgressPanel = null;
        itsDisplayEngine = null;
        itsDisplayClient = null;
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
        // The base class is destroyed after local state has been released.
        super.localDestroy();
    }

}
