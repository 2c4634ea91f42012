package elneRel.client;
import elneRel.FISTlanguage;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecUtils;
import elneRel.engine.DisplayFISTengine;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps itsDocs, itsDocGroups, itsDocStates and itsDocNotes as parallel vectors: entry i of each
 * describes the same doc, so every insert or removal must touch all four.
 */
public class DocviewFISTclient extends BaseFISTclient implements FISTuiListController, FISTdocSpecFinisher {
	
	public synchronized void removeDocs(FISTdocGroup theDocGroup) {
		if (theDocGroup == null || itsDocs == null) return;
		boolean changed = false;
		boolean something = false;
		// A group may own several docs, so every index is checked; postRemove runs once, and only
		// if at least one doc matched.
		for (int docno=0; docno<itsDocs.size(); docno++) {
			if (theDocGroup.equals((FISTdocGroup)itsDocGroups.elementAt(docno))) {
				if (doRemove(docno)) changed = true;
				something = true;
			}
		}
		if (something) postRemove(changed, theDocGroup);
	}


	public synchronized void removeAllDocs(boolean theForceFlag) {
		if (itsDocs == null) return;
		// The display and list are cleared before the ref views, whose items the list still points
		// at.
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
			removeDocNotes(df);
			int s = itsDocStates.elementAt(docno);
			// A negative state means the doc is not loaded; only negative states carry the pending
			// bit tested below.
			if (s >= 0) {
				hasLoadedDocs = true;
			} else {
				// pending docs are kept unless forced
				if (!theForceFlag && (s&0x40000000) != 0) {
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
		// When nothing was kept the parallel vectors are simply emptied instead of being trimmed
		// one by one.
		if (hasPendingDocs) {
			// Walks backwards so removeElementAt does not shift entries still to be visited; the
			// four parallel vectors must be trimmed at the same index to stay aligned.
			for (int docno=itsDocs.size()-1; docno>=0; docno--) {
				boolean delpending = true;
				int s = itsDocStates.elementAt(docno);
				if (s < 0) {
					if (!theForceFlag && (s&0x40000000) != 0) delpending = false;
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
		// itsDocsIter only advances when a doc with a non-negative state was dropped, so a list
		// holding only pending docs keeps its iteration count.
		if (hasLoadedDocs) itsDocsIter++;
		itsDocsHaveText = false;
		itsShownMarker = null;
		itsMarkersListRev++;
		itsMarkersTitle = null;
		allResourcesReleased();
		incRevision();
	}

	public synchronized FISTdocGroup getDocGroup(FISTdoc theDoc) {
		if (itsDocs == null || itsDocGroups == null || theDoc == null) return null;
		int docno = itsDocs.indexOf(theDoc);
		if (docno >= 0) return (FISTdocGroup)itsDocGroups.elementAt(docno);
		return null;
	}


	public synchronized void setDisplayEngine(DisplayFISTengine theEngine) {
		// Setting the same engine again returns early so it is not dereferenced and then
		// referenced again.
		if (theEngine == itsDisplayEngine) return;
		// The old engine is released before the field is overwritten, keeping one ref per engine
		// held.
		if (itsDisplayEngine != null) deref(itsDisplayEngine);
		itsDisplayEngine = theEngine;
		ref(itsDisplayEngine);
	}

	public synchronized DisplayFISTengine getDisplayEngine() {
		return itsDisplayEngine;
	}

	public synchronized void setDisplayClient(DisplayFISTclient theClient) {
		itsDisplayClient = theClient;
		if (itsDisplayClient != null) {
			// Zero or negative zoom limits mean unset and are not passed to the display client.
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
	 * Rebuilds the selectable list only when itsRedoSelectables is set; itsSelectables stays null
	 * when no visible item is selectable, and itsSelectablesIter grows each rebuild so callers can
	 * tell the names changed.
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
		// The old vector is emptied before being replaced, so a caller still holding it sees it
		// empty.
		if (itsSelectables != null) itsSelectables.removeAllElements();
		itsSelectables = v;
		itsSelectablesIter++;
	}

	public synchronized int getSelectNamesIter() {
		checkSelectables();
		return itsSelectablesIter;
	}

	/**
	 * theOrder picks the naming style: "docname.i" gives the doc name plus an index, "page i of n"
	 * gives a position label; anything else uses the item text.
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
								// A single part in a doc with no views gets no index, so its name
								// is the bare doc name.
								if (np > 1 || nv > 0) {
									for (int p=0; p<np; p++) {
										if (doc.getDocPart(p) == refobj) {
											indexno = p + 1;
											// Parts are bracketed only when the doc also has
											// views, e.g. part 2 of a doc with views becomes
											// "name.[2]", otherwise "name.2".
											if (nv > 0) isPart = true;
											maxSubNo = np;
											break;
										}
									}
								}
							} else if (refobj instanceof FISTdocViewPage) {
								// The first matching page in each view sets the index; a later
								// view holding the same page would overwrite it.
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
								// With no match found the label falls back to "Page 1 of 1".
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
				// Any name still null becomes "unknown", and bookmarked refs get a trailing "*",
				// e.g. "Page 2 of 5*".
				if (names[i] == null) names[i] = "unknown";
				if (getRefBookmarked(refobj)) names[i] += "*";
			}
			return names;
		}
		return null;
	}

	public synchronized int getSelected() {
		checkSelectables();
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			// The index returned is a position among selectables, the same numbering select(int)
			// takes; it is -1 when the selected item is not selectable.
			if (item != null && itsSelectables != null) return itsSelectables.indexOf(item);
		}
		return -1;
	}


	public synchronized void select(int theSelectIndex) {
		checkSelectables();
		FISTuiListItem item = null;
		// An index out of range selects null, which clears the list selection before displaying.
		if (itsSelectables != null && theSelectIndex >= 0 && theSelectIndex < itsSelectables.size()) {
			item = (FISTuiListItem)itsSelectables.elementAt(theSelectIndex);
		}
		if (itsUiList != null) {
			itsUiList.selectItem(item);
			displaySelectedItem();
		}
	}

	public synchronized void select(FISTdoc theDoc) {
		if (itsDocs == null || theDoc == null || !itsDocs.contains(theDoc)) return;
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getSelectedItem();
			// Nothing happens if the current selection already belongs to this doc, so the view is
			// not redrawn.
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

	public synchronized boolean hasAnyBookmarks() {
		if (itsDocs == null) return false;
		for (Enumeration e=itsRefViews.elements(); e.hasMoreElements(); ) {
			DocviewFISTclientRefView df = (DocviewFISTclientRefView)e.nextElement();
			if (df.bookmarked) return true;
		}
		return false;
	}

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
	 * Returns true only when the flag actually changed, so callers refresh the list only on a real
	 * change.
	 */
	private boolean doBookmark(Object theObj) {
		DocviewFISTclientRefView df = getRefView(theObj);
		if (df != null && !df.bookmarked) {
			df.bookmarked = true;
			if (itsUiList != null) {
				FISTuiListItem item = itsUiList.getItem(theObj);
				if (item != null) itsUiList.setItemBookmarked(item, true);
			}
			// State bit 8 records a bookmark change on the owning doc.
			updateDocState(df.doc, 8);
			return true;
		}
		return false;
	}

	public synchronized void bookmark(FISTdoc theDoc, Object theRefObj) {
		if (itsDocs == null) return;
		boolean changed = doBookmark(theRefObj);
		// Copies of the same ref are bookmarked too so every instance shows the same mark.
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

	private void showHideRef(Object o, boolean theBoolean) {
		DocviewFISTclientRefView df = getRefView(o);
		// Returns early when the ref already has the requested visibility.
		if (df == null || df.hidden == !theBoolean) return;
		if (itsUiList != null) {
			FISTuiListItem item = itsUiList.getItem(o);
			if (item != null) {
				if (theBoolean) itsUiList.showItem(item, false);
				else itsUiList.hideItem(item);
			}
		}
		df.hidden = !theBoolean;
		// State bit 16 records a visibility change on the owning doc.
		updateDocState(df.doc, 16);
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
	 * The take methods hand back the pending click once and clear it, so each click is consumed a
	 * single time.
	 */
	public synchronized FISTdoc takeClickedPropsDoc() {
		FISTdoc result = itsClickedPropsDoc;
		itsClickedPropsDoc = null;
		return result;
	}


	public synchronized FISTdoc takeClickedNotesDoc(Object[] theOutRef) {
		FISTdoc result = itsClickedNotesDoc;
		itsClickedNotesDoc = null;
		// theOutRef, when given, needs at least one slot; it receives the clicked ref.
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


	private void preSpec() {
		DisplayFISTclient client = getDisplayClient();
		if (client != null) saveExisting(client);
	}


	public synchronized FISTdocSpec getDocSpec(FISTdoc theDoc) {
		if (itsDocs == null) return null;
		// preSpec saves the display client's current state first so the spec reflects it.
		preSpec();
		if (theDoc == null || !itsDocs.contains(theDoc)) return null;
		// A pending doc has no spec of its own yet; only one stored in itsPendingDocSpecs is
		// returned.
		if (docIsPending(theDoc)) {
			if (itsPendingDocSpecs != null) {
				DocviewFISTclientS df = (DocviewFISTclientS)itsPendingDocSpecs.get(theDoc);
				if (df != null && df.spec != null) return df.spec;
			}
			return null;
		}
		return FISTdocSpecUtils.makeSpec(theDoc, this);
	}


	public synchronized FISTdocSpecNote[] getDocSpecNotes(FISTdoc theDoc) {
		if (itsDocs == null) return null;
		preSpec();
		if (theDoc == null) return null;
		int docno = itsDocs.indexOf(theDoc);
		if (docno >= 0) {
			Vector v = (Vector)itsDocNotes.elementAt(docno);
			if (v != null) {
				// Notes are copied into a new array, so callers cannot alter the stored vector
				// through it.
				FISTdocSpecNote[] result = new FISTdocSpecNote[v.size()];
				v.copyInto(result);
				return result;
			}
		}
		return null;
	}

	public synchronized void addDocSpecNote(FISTdoc theDoc, FISTdocSpecNote theNote) {
		if (itsDocs == null) return;
		if (theDoc == null) return;
		if (addDocNote(theDoc, theNote)) {
			// State bit 4 records a note being added; nothing is marked when addDocNote reports no
			// change.
			updateDocState(theDoc, 4);
			incRevision();
		}
	}

	public synchronized boolean hasDocs() {
		return itsDocs != null && itsDocs.size() > 0;
	}



		private FISTuiList itsUiList = null;
		private Vector itsDocs = new Vector(); // of FISTdoc entries
		private int itsDocsIter = 0;
		private boolean itsDocsHaveText = false;
		private Vector itsDocGroups = new Vector();
		private IntFISTvector itsDocStates = new IntFISTvector();
		private Vector itsDocNotes = new Vector(); // of Vector of FISTdocSpecNote
		private DisplayFISTengine itsDisplayEngine = null;
		private DisplayFISTclient itsDisplayClient = null;

	private double itsMinZoom = 0 , itsMaxZoom = 0;

	private Hashtable itsRefViews = new Hashtable(); // of DocviewFISTclientRefView instances keyed by refobjs as returned by FISTuiListItem.getRefObj()


	private Hashtable itsPendingDocSpecs = null;



	private DocviewFISTclientMarker itsShownMarker = null;

	private String itsMarkersTitle = null;

	private Vector itsSelectables = null;
	private int itsSelectablesIter = 0;
	private boolean itsRedoSelectables = true;

	private int itsMarkersListRev = 1;

	private FISTdoc itsClickedPropsDoc = null;
	private FISTdoc itsClickedNotesDoc = null;
	private Object itsClickedNotesRef = null;
	private Object itsClickedWarningErrorItem = null;
	private Object itsDoubleClickedItem = null;
}
