package elneRel.client;

import elneRel.FISTcombo;
import elneRel.FISTranges;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecUtils;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import java.util.Hashtable;
import java.util.Vector;

public class DocviewFISTclient
  extends BaseFISTclient
  implements	FISTuiListController,
		FISTdocSpecFinisher
  {
  private FISTuiList itsUiList	= null;
  private Vector	itsDocs		= new Vector();
  /**
   * Only ever read here. This file never advances it.
   */
  private int 	itsDocsIter	= 0; //For clients to iterate through their docs
  private boolean	itsDocsHaveText	= false; //True if at least one doc has page text.

  //These are indexed up to itsDocs.size().
  private IntFISTvector itsDocStates		= new IntFISTvector();
  private Vector 	itsDocNotes		= new Vector(); //vectors of docspec notes

  //Can have pending specs while waiting for docpart prep/ready.
  private Hashtable	itsPendingDocSpecs	= null;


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

  public synchronized FISTdocSpec[] getAllDocSpecs()
    //Returns the docspec of every current doc.
    //Returns null if none.
    {
    // Counts docs with a non-negative state first, so the array has no null slots. Docs with a
    // negative state are left out.
    if (itsDocs == null) return null;
    preSpec();
    int sz = itsDocs.size();
    int nT = 0;
    int i;
    for (i = 0; i < sz; i++)
      if (itsDocStates.elementAt(i) >= 0) nT++;
    // An empty result is null, never a zero-length array.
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
      // itsDocNotes is indexed in step with itsDocs, so the doc's position picks its notes vector.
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

  public synchronized void addCurrentDocSpecNote(FISTdocSpecNote note)
    {
    if (itsDocs == null) return;
    FISTdoc currdoc = getCurrentDoc();
    // The doc state moves to 4 only when addDocNote reports that the note was added.
    if (currdoc != null
	&& addDocNote(currdoc,note))
      updateDocState(currdoc,4);
    }

  public synchronized void applyDocSpec(
			FISTdoc doc,
			FISTdocSpec spec,
			int flags)
    //Applies or holds pending spec for view, after docpart prepared.
    //flags: passed on to doSpec, or -1 for default.
    {
    if (itsDocs == null) return;
    if (doc == null || spec == null) return;
    // Any spec still pending for this doc is dropped first and its references released, so at most
    // one pending spec is held per doc. This is the spec ref'd when it was queued.
    if (itsPendingDocSpecs != null)
      {
      DocviewFISTclientS foundspec =
        (DocviewFISTclientS )(itsPendingDocSpecs.remove(doc));
      if (foundspec != null && foundspec.spec != null)
        deref(foundspec.spec); //no longer using its references.
      }
    // While the doc's parts are not ready, the spec is ref'd and queued, and nothing is applied
    // now. A later call for the same doc replaces it.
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
    // Part specs and page specs are looked up by their own stored index. Entries whose index finds
    // nothing in the doc are skipped.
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
    // The display is refreshed at most once, and only when a spec touched the object it is
    // showing.
    if (currviewvisible && currview != null)
      {
      //We were applying a spec to the currently visible view.
      //Refresh it:
      displayRef(currview,false);
      }
    }

  public synchronized void applyDocSpec(
			FISTdoc doc,
			FISTdocSpec spec)
    {applyDocSpec(doc,spec,-1);}

  public synchronized void applyDocViewSpec(
			FISTdoc doc,
			FISTdocViewableSpec spec)
    //Applies to every part or viewpage of the doc.
    //Ignores pending, completely.
    {
    if (itsDocs == null) return;
    if (doc == null || spec == null) return;
    // A pending doc is skipped outright and nothing is queued, unlike applyDocSpec.
    if (docIsPending(doc)) return;
    boolean currviewvisible = false;    
    DisplayFISTclient display = getDisplayClient();
    Object currview = null;
    if (display != null)
      currview = display.getRef();
    int i;
    FISTdocView firstview = null;
    // If the first view has pages, the spec goes to every page of every view and not to parts.
    // Otherwise it goes to every part. Flags are fixed at 1 here, unlike applyDocSpec.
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
    // Only the first view's pages are used when that view exists, even if it has no pages; parts
    // are used only when there is no first view. Index i is the page or part index tested against
    // extnotes.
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
    // Uses the same first-view-or-parts choice as applyDocExtNotes.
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

  public synchronized boolean getDocPageExtNotes(FISTdoc doc, int ix)
    //Returns ext notes flag on part or viewpage ix of doc
    {
    if (itsDocs == null || doc == null) return false;
    // ix means a page of the first view when that view exists, otherwise a part index. An index
    // with nothing there reads as false.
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
	// Parts are matched by identity, not equality, so a part shared across docs is counted at the
	// first doc that holds it.
	if (spart == tdoc.getDocPart(j)) return retT;
        }
      retT += np;
      }
    // The result is the sum of part counts of the docs before the one holding the selected part.
    // For example, docs with 3 and 4 parts and a selection in the second doc give 3. A part found
    // in no doc also gives 0.
    return 0;
    }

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
	// The labelled break leaves both loops at the first doc holding the part. partIdx is the index
	// within that doc, not across all docs.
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
	// If the part is in no doc, the spec keeps whatever index makePartSpec gave it.
	if (partIdx >= 0) retspec.setIndex(partIdx);
	finishDocPartSpec(partT,retspec);
        }
      return retspec;
      }
    return null;
    }

  public synchronized int getDocPartSpecViewRot(FISTdocPart part)
    //Returns the given part's current view orientation.
    {
    if (part == null) return -1;
    preSpec();
    return getRefRot0(part);
    }

  /**
   * Permanent annots are left out. An empty result is returned as null, not an empty Vector.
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
	// Assumes every element from getRefAnnots is a FISTannotElem, otherwise the cast throws.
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

  public synchronized void addDocPartSpecNote(FISTdocPart part,
					 FISTdocSpecNote note)
    {
    if (part == null || note == null) return;
    addRefNote(part,note);
    }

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
	// A ref view that has an orig is resolved to it, so the spec is built from the original doc
	// part or page at that index. The listed object is still what gets finished.
	if (refview.orig != null) refview = refview.orig;
	doc = refview.doc;
	idx = refview.index;
	if (doc == null) continue;
	if (obj instanceof FISTdocPart)
	  {
	  part = (FISTdocPart )obj;
	  ppart = doc.getDocPart(idx);
	  // Falls back to the listed object when the doc has nothing at that index.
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
      // Items that give no spec, or have no ref view or doc, add nothing, so both vectors always
      // grow together and stay parallel.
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

  private int retNumViewableSpecs(FISTuiListItem list[])
    //Returns number of viewable spec capable items in list.
    {
    int retT = 0;
    if (list != null)
      {
      for (int i = 0; i < list.length; i++)
	{
	// Assumes every list entry is non-null, unlike retDocsAndViewableSpecs, which skips null
	// items.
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
   * Returns true when the doc's rows in the list no longer match its parts and view pages in count
   * or order, or when a doc with no parts or views has gained child rows. A doc not in the list is
   * never reported as modified.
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
	// When a view has no item of its own, its pages sit under the doc item after the parts label
	// item, so viewoffset skips that one child. For example, two parts and three pages give five
	// doc children only if parts have their own item; then pages are children 1 to 3.
	if (vitem == null)
	  {
	  //There is no separate viewN item:
	  vitem = item;
	  if (hasparts) viewoffset++;
	  }
	int npages = view.getNumViewPages();
	FISTuiListItem viewpages[] = itsUiList.getItemChildren(vitem);
	// A null child list counts as a match only for a view with no pages.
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

  public synchronized FISTdoc[] getModifiedDocs()
    {
    if (itsDocs == null) return null;
    if (itsUiList == null) return null;
    preSpec();
    Vector retV = null;
    // Uses the same non-negative state filter as getAllDocSpecs. The result is null when no doc
    // differs from its list rows.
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

  }
