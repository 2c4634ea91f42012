/*
 * Builds one document out of several. Base documents supply the pages in order, overlay documents
 * are laid over them page by page, and annotations and notes are attached to pages. Callers add
 * base docs, overlays, annotations and notes, then call complete. complete pads the annotations
 * and runs reconcile to build a single view in which each page pairs a base page with the current
 * overlay page. Each added doc's parts and resources are merged in as it is added. getInitPageSpec
 * later maps a page of that view back to its base doc to gather its hidden flag, annotations and
 * notes from the parallel vectors.
 */
package elneRel.doc;

import elneRel.FISTpropsObj;
import elneRel.IntFISTvector;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.InitFISTdocSpecs;

import java.net.URL;
import java.util.Vector;

/**
 * Implements InitFISTdocSpecs so that page specs can be looked up for the pages that reconcile
 * creates.
 */
public class CompoundFISTdoc
  extends BaseFISTdoc
  implements InitFISTdocSpecs
  {
  //------------------------------------------------------------
  // declarations
  //------------------------------------------------------------

  // "sources":

  // -- base doc(s)

  private boolean itsDocNameSet = false;
  /**
   * Both flags become true once a name or URL is chosen, either explicitly or from the first base
   * doc, so later base docs never replace it.
   */
  private boolean itsDocURLSet = false;

  private Vector itsBaseDocs = new Vector();        // Vector< (ref)FISTdoc >
  /**
   * Entry i holds the flags for base doc i. Bit 1 marks the doc hidden, and getInitPageSpec turns
   * that bit into a hidden page spec.
   */
  private IntFISTvector itsBaseDocFlags;  // IntFISTvecor< int >

  // -- overlay doc(s)

  private Vector itsOverlayDocs = new Vector();     // Vector< (ref)FISTdoc >
  /**
   * Index-aligned with itsOverlayDocs. Where that entry is an Integer page count, the same Integer
   * is stored here and is never read as a placement.
   */
  private Vector itsOverlayPlacements = new Vector();
  // Vector< (ref)FISTdocViewPlacement > -or- <(ref)Integer> 

  // -- annots 

  private Vector itsDocAnnots = new Vector();
  	// Vector< (ref)Vector< (ref)FISTannotObj > -or- <(ref)Boolean>  >
  private Vector itsDocAnnotsRefURLs =
    new Vector();    // Vector < (ref)URL >

 // -- notes

  private Vector itsNotes = new Vector();     // Vector< (ref)FISTdocSpecNote >

  // -- page notes

  private Vector itsPageNotes = new Vector();  // Vector< (refs)Vector >
                                               // Vector< (ref)FISTdocSpecNote >


  //------------------------------------------------------------
  // construction
  //------------------------------------------------------------

  public CompoundFISTdoc() 
    { 
    super();

    // The flags vector is created and referenced here, while the plain Java vectors are created at
    // their declarations.
    ref( itsBaseDocFlags = new IntFISTvector() );
    }

  //------------------------------------------------------------
  // construction helpers
  //------------------------------------------------------------

  protected void addDoc( FISTdoc doc )
    {
    // The doc is referenced, and then each of its parts and each resource under each of its
    // resource names is added to this doc. A doc that lists no resource names contributes parts
    // only.
    ref(doc);

    int docPartIndex;

    for( docPartIndex = 0; docPartIndex < doc.getNumDocParts(); docPartIndex++ )
      addPart( doc.getDocPart(docPartIndex) );

    // resources

    String[] resourceNames = doc.getDocResourceNames();
    if( resourceNames != null ) {

      int resourceNameIndex;
      for( resourceNameIndex = 0; 
           resourceNameIndex < resourceNames.length;
           resourceNameIndex++
           ) {

        Object[] resources = doc.getDocResources(
          resourceNames[resourceNameIndex] );

        if( resources != null ) {
          int resourceIndex;
          for( resourceIndex = 0; resourceIndex < resources.length;
               resourceIndex++
               ) 
            addResource( resourceNames[resourceNameIndex], 
              resources[resourceIndex] );
          }
        }
      }
    }


  /**
   * The page count comes from the doc's first view when that view exists; otherwise each part
   * counts as one page. A doc with two parts and a first view of five pages counts as five.
   */
  protected int getNumPages( FISTdoc doc )
    {
    // doc already confirmed non-null

    if( doc.getNumDocViews() > 0 ) {
      FISTdocView docView = doc.getDocView(0);
      if( docView != null )
        return( docView.getNumViewPages() );
      }
    return( doc.getNumDocParts() );
    }


  // gets doc part for specified base doc & page area.
  protected FISTdocPart getPage( FISTdoc doc, int pageIndex, 
    StdFISTdocViewPage pageObj
    )
    {
    // doc already confirmed non-null

    // if the doc has a doc view with the page, wrap that page's
    // parts in a parts view; otherwise use the plain doc part.

    if( doc.getNumDocViews() > 0 ) {
      FISTdocView docView  = doc.getDocView(0);
      FISTdocViewPage viewPage;
      if( docView != null 
          && (viewPage = docView.getViewPage(pageIndex)) != null
          ) {
        // DPI and dimension are copied only when a page object is passed. reconcile passes null
        // for overlays, so a compound page takes its size from its base page.
        if( pageObj != null ) {
          pageObj.setPageDPI( viewPage.getPageDPI() );
          pageObj.setPageDim( viewPage.getPageDim() );
          }

        // All parts of the source view page, with their placements, are grouped into one parts
        // view that stands in as a single part of the compound page. addPartsView registers it
        // with this doc.
        StdFISTdocPartsView partsView = new StdFISTdocPartsView();

        int viewIndex;
        for( viewIndex = 0; viewIndex < viewPage.getNumPageParts(); 
             viewIndex++
          )
          partsView.addViewPart( viewPage.getPagePart(viewIndex), 
            viewPage.getPagePartPlacement(viewIndex) );

        addPartsView(partsView);
        return(partsView);
        }
      }

    // choose the simple default... 
    //  get the default part for the default view

    FISTdocPart part;
    // This is also reached when view 0 has no page at this index; the doc part at the same index
    // is then used. A null part is returned as is, leaving pageObj unchanged.
    if( (part = doc.getDocPart(pageIndex)) != null ) {

      if( pageObj != null ) {
        pageObj.setPageDPI( FISTdocViewUtils.getPartDPI(part) );
        pageObj.setPageDim( FISTdocViewUtils.getPartDim(part) );
        }
      }
    return(part);
    }


  /**
   * Adds exactly one view through addView, or none when there are no base docs. When each base doc
   * has at least one page, the view has one page per base page, in the order the base docs were
   * added.
   */
  protected void reconcile()
    {
    // add reconcile docs view.  doc parts already all added.

    if( itsBaseDocs.size() <= 0 ) return;

    int baseDocIndex = 0;
    int basePageIndex = -1;

    int overlayDocIndex = 0;
    int overlayPageIndex = -1;

    // basePageIndex starts at -1 because the loop increments it before each use.
    FISTdoc  baseDoc = (FISTdoc)itsBaseDocs.elementAt(baseDocIndex);

    int numNullOverlayPages = 0;  // page count for null overlay
    FISTdoc overlayDoc = null;
    FISTdocViewPlacement overlayPlacement = null;

    // Finds the first usable overlay entry: an Integer with a positive count, or a non-null doc.
    // Integers of zero or less and null docs are skipped.
    for( ;overlayDocIndex < itsOverlayDocs.size(); overlayDocIndex++ ) {
      Object placeholder = itsOverlayDocs.elementAt(overlayDocIndex);
      if( placeholder instanceof Integer ) {
        // null overlay, count of pages for this overlay (independent of other)
        if( (numNullOverlayPages = ((Integer)placeholder).intValue()) > 0 )
          break;
        }
      else {
        overlayDoc =  (FISTdoc)placeholder;
        overlayPlacement = (FISTdocViewPlacement)
          itsOverlayPlacements.elementAt(overlayDocIndex);

        if( overlayDoc != null ) break;
        }
      }
    // With no usable entry, an overlayDocIndex of -1 turns overlays off, and each page carries
    // only its base part.
    if( numNullOverlayPages <= 0 && overlayDoc == null )
      overlayDocIndex = -1;

    StdFISTdocView pagesView = new StdFISTdocView();
    StdFISTdocViewPage viewPage;

    // Example: base docs A (3 pages) and B (2 pages), with overlays X (2 pages) and then a null
    // overlay of 1. The pages come out as A0+X0, A1+X1, A2 alone, B0+X0 and B1+X1. The null
    // overlay follows X1, and the list then wraps back to X.
    for(;;) {
      viewPage = new StdFISTdocViewPage();

      // advance base page & base doc as necessary

      ++basePageIndex;

      // When the last base doc is exhausted, the view is added, and the page object made in this
      // pass is dropped unused.
      if( basePageIndex >= getNumPages(baseDoc) ) {
        basePageIndex = 0;

        ++baseDocIndex;

        if( baseDocIndex >= itsBaseDocs.size() ) {
          // no more...
          // add the view, i.e. set of pages to the parent compound doc
          addView(pagesView);
          return;
          }
        baseDoc = (FISTdoc)itsBaseDocs.elementAt(baseDocIndex);
        }
      // Each compound page gets its base part first, with a default placement. getPage also copies
      // that base page's DPI and dimension onto viewPage.
      viewPage.addPagePart( getPage(baseDoc,basePageIndex,viewPage),
        new StdFISTdocViewPlacement() );

      if( overlayDocIndex >= 0 ) {
        boolean bNullOverlay = false;
        boolean bAdvanceOverlay = false;
        // A null overlay uses up one page of its count and adds no part, and the entry advances
        // when the count reaches zero. A doc overlay uses its next page and advances after its
        // last page is used.
        if( numNullOverlayPages > 0 ) {
          bNullOverlay = true;
          if( --numNullOverlayPages <= 0 )
            // all null pages now used, move to next doc
            bAdvanceOverlay = true;
          }
        else {
          ++overlayPageIndex;
          // the overlay's last page is used here, then the next entry follows
          if( overlayPageIndex + 1 >= getNumPages(overlayDoc) )
            bAdvanceOverlay = true;
          }

        // Each overlay part gets a new StdFISTdocViewPlacement built from its entry's placement.
        if( ! bNullOverlay )
          viewPage.addPagePart( getPage(overlayDoc,overlayPageIndex,null),
          		new StdFISTdocViewPlacement(overlayPlacement) );

        // advance overlay doc as necessary

        if( bAdvanceOverlay ) {
          // The page index is reset to -1 so the next pre-increment picks page 0 of the next doc.
          // The scan wraps at the end of the list and always stops, because the first scan found
          // at least one usable entry.
          overlayPageIndex = -1;
          for(;;) {
            if( ++overlayDocIndex >= itsOverlayDocs.size() ) 
              overlayDocIndex = 0;  // repeat overlay if base longer

            Object placeholder = itsOverlayDocs.elementAt(overlayDocIndex);
            if( placeholder instanceof Integer ) {
              // null overlay, count of pages for this overlay (independent)
              if( (numNullOverlayPages = ((Integer)placeholder).intValue()) > 0 )
                break;
              }
            else {
              overlayDoc =  (FISTdoc)placeholder;
              overlayPlacement = (FISTdocViewPlacement)
                itsOverlayPlacements.elementAt(overlayDocIndex);

              if( overlayDoc != null ) break;
              }
            }
          }
        }

      pagesView.addViewPage(viewPage);
      }
    }


  //------------------------------------------------------------
  // building
  //------------------------------------------------------------

  public synchronized void setDocUID( String uid )
    { setUID(uid); }

  /**
   * Marks the name as chosen, so addBaseDoc stops copying base doc names. Called after a base doc
   * was added, it replaces the copied name.
   */
  public synchronized void setDocName( String name )
    { setName(name); itsDocNameSet = true; }

  public synchronized void setDocURL( URL url )
    { setURL(url);  itsDocURLSet = true; }

  public synchronized void addBaseDoc( FISTdoc baseDoc )
    { addBaseDoc( baseDoc, false); }

  /**
   * The first base doc added supplies the name and URL unless they were set before. The base doc
   * and flag vectors grow together, so index i refers to the same doc in both.
   */
  public synchronized void addBaseDoc( FISTdoc baseDoc, boolean bHidden )
    { 
    if( ! itsDocNameSet ) { setName( baseDoc.getDocName() );  itsDocNameSet=true; }
    if( ! itsDocURLSet ) { setURL( baseDoc.getDocURL() );  itsDocURLSet=true; }

    addDoc(baseDoc);

    int baseDocFlags = 0;
    if( bHidden ) baseDocFlags |= 1;  // hidden flag

    itsBaseDocs.addElement(baseDoc);
    itsBaseDocFlags.addElement(baseDocFlags); 
    }

  public synchronized void addOverlayDoc( FISTdoc overlayDoc, 
    FISTdocViewPlacement overlayPlacement
    ) {
    // Overlay parts and resources are merged just as a base doc's are. The overlay pages
    // themselves are used only by reconcile.
    addDoc(overlayDoc);
    itsOverlayDocs.addElement(overlayDoc);
    itsOverlayPlacements.addElement(overlayPlacement);
    }

  /**
   * Reserves pages that carry no overlay. A count of zero or less is stored but skipped by
   * reconcile.
   */
  public synchronized void addNullOverlayPages( int numOverlayPages )
    {
    Integer numOverlayPagesInt = new Integer(numOverlayPages);
    itsOverlayDocs.addElement( numOverlayPagesInt );
    itsOverlayPlacements.addElement( numOverlayPagesInt );
    }

  public synchronized void addDocAnnots( Vector annots )
    { addDocAnnots( annots, null ); }

  /**
   * The annotations are matched to base docs by position in getInitPageSpec. refURL, which may be
   * null, is kept alongside for getPageAnnotsRefURL.
   */
  public synchronized void addDocAnnots( Vector annots, URL refURL )
    { 
    itsDocAnnots.addElement(annots); 
    itsDocAnnotsRefURLs.addElement(refURL); 
    }

  /**
   * The Boolean marks a base doc that reuses the annotations of the nearest earlier entry holding
   * a Vector. It also repeats the last reference URL, or null when none has been stored yet.
   */
  public synchronized void extendDocAnnots()
    {
    URL refURL = null;  // most recent annots defines possible ref
    if( itsDocAnnotsRefURLs.size() > 0 ) 
      refURL = (URL)itsDocAnnotsRefURLs.lastElement();

    itsDocAnnots.addElement( new Boolean(true) );
    itsDocAnnotsRefURLs.addElement(refURL); 
    }

  public synchronized void addNote( FISTdocSpecNote note )
     {
     ref(note);
     if( itsNotes == null ) itsNotes = new Vector();
     itsNotes.addElement(note); 
     }

  public synchronized void addPageNote
          ( int pageIndex, FISTdocSpecNote note )
    {
    ref(note);
    if( itsPageNotes == null ) itsPageNotes = new Vector();

    // pageIndex is a page of the compound view, and the vector grows with null gaps, so a first
    // note for page 5 makes six slots with slots 0 to 4 null. A negative index makes elementAt
    // throw.
    if( itsPageNotes.size() <= pageIndex ) // auto sized
      itsPageNotes.setSize( pageIndex + 1 );

    Vector pageNotes = (Vector)itsPageNotes.elementAt(pageIndex);
    if( pageNotes == null ) {
      pageNotes = new Vector();
      itsPageNotes.setElementAt(pageNotes,pageIndex);
      }

    pageNotes.addElement(note); 
    }

  /**
   * Must follow all add calls, because reconcile reads the lists as they stand. With padding on,
   * one annotations entry and three base docs, two placeholders are appended, so bases 1 and 2
   * reuse base 0's annotations.
   */
  public synchronized void complete( boolean bExtendDocAnnots )
    { 
    if( bExtendDocAnnots && itsDocAnnots.size() > 0 )  {
      while( itsDocAnnots.size() < itsBaseDocs.size() )
        extendDocAnnots();
      }
    reconcile(); 
    }

  //------------------------------------------------------------
  // info
  //------------------------------------------------------------

  public synchronized URL getPageAnnotsRefURL( int pageIndex )
    {
    // The page index is stepped through the base docs by their page counts. With bases of 3 and 2
    // pages, page 4 maps to base 1 and returns its URL. Page 5 and beyond, or a base with no
    // stored URL, give null.
    if( pageIndex < 0 ) return(null);
    int baseDocIndex = 0;
    while( baseDocIndex < itsBaseDocs.size() ) {
      FISTdoc baseDoc = (FISTdoc)itsBaseDocs.elementAt(baseDocIndex);

      int numPages = getNumPages(baseDoc);
      if( pageIndex >= numPages ) {
        pageIndex -= numPages;
      	baseDocIndex++;
        continue;
        }

      if( baseDocIndex < itsDocAnnotsRefURLs.size() )
        return( (URL)itsDocAnnotsRefURLs.elementAt(baseDocIndex) );
      return(null);
      }
    return(null);
    }

  public synchronized FISTdoc[] getBaseDocs()
    {
    // Returns a new array of the base docs in the order they were added, or null rather than an
    // empty array when there are none.
    FISTdoc[] baseDocs = null;
    if( itsBaseDocs != null ) {
      int numBaseDocs = itsBaseDocs.size();
      if( numBaseDocs > 0 ) { 

        baseDocs = new FISTdoc[numBaseDocs];
        itsBaseDocs.copyInto(baseDocs);
        }
      }
    return( baseDocs );
    }


  //------------------------------------------------------------
  // access -- InitFISTdocSpecs
  //------------------------------------------------------------

  public synchronized FISTdocPartSpec getInitPartSpec
    ( FISTdocPart part )
    {
    // Always null: no part carries a spec.
    return(null);  // no part specs
    }

  public synchronized FISTdocViewPageSpec getInitPageSpec
    ( FISTdocViewPage page )
    {
    // find page in doc vector

    int docPageIndex = -1;
    // Only pages of view 0 are matched, and they are matched by identity, so a page that is not in
    // that view gives null.
    FISTdocView docView  = getDocView(0);
    if( docView != null ) {
      int viewIndex = 0;  // findit
      while( viewIndex < docView.getNumViewPages() ) {
        if( docView.getViewPage(viewIndex) == page ) {
          docPageIndex = viewIndex;
          break;
          }
      	viewIndex++;
        }
      }

    if( docPageIndex < 0 ) return(null);
    // viewPageIndex keeps the compound page index for page notes. docPageIndex is then reduced to
    // a page index within the matching base doc.
    int viewPageIndex = docPageIndex;  // page index within the compound doc


    // locate base doc specs for view page

    int docViewFlags = 0;
    Vector annots = null;

    int baseDocIndex = 0;
    while( baseDocIndex < itsBaseDocs.size() ) {
      FISTdoc baseDoc = (FISTdoc)itsBaseDocs.elementAt(baseDocIndex);

      int numPages = getNumPages(baseDoc);
      if( docPageIndex >= numPages ) {
        docPageIndex -= numPages;
      	baseDocIndex++;
        continue;
        }

      // Flags are read before any walk back below, so the hidden bit always belongs to the page's
      // own base doc.
      docViewFlags = itsBaseDocFlags.elementAt(baseDocIndex);

      if( baseDocIndex < itsDocAnnots.size() ) {
      	Object annotsObj = itsDocAnnots.elementAt(baseDocIndex);

        // if placeholder for following "same as", find appropriate

        while( annotsObj instanceof Boolean ) {
          // Walking back adds each earlier doc's page count, so the earlier annotations are read
          // as numbering pages past that doc's own end. For example, with A of 3 pages holding
          // annotations and B marked as reusing them, B's page 1 looks for annotations on page 4.
          // If no earlier Vector exists, no annotations are used.
          --baseDocIndex;
          if( baseDocIndex < 0 ) break;  // warning: invalid input

          docPageIndex += getNumPages( (FISTdoc)itsBaseDocs.elementAt(baseDocIndex) );
      	  annotsObj = itsDocAnnots.elementAt(baseDocIndex);
          }
        if( annotsObj instanceof Vector )
          annots = (Vector)annotsObj;
        }
      break;
      }

    // annotations and notes    

    // we already have relevant base doc
    // but yet need notes and underlying annots Vector is all docs...

    Vector relevantAnnots = null;
    Vector relevantNotes = null;

    boolean bHiddenView = (docViewFlags & 1) != 0 ;

    if( annots != null ) {
      for( int annotIndex = 0; annotIndex < annots.size(); annotIndex++ ) {
        Object annotObj = annots.elementAt(annotIndex); 
        // Null entries are skipped. A FISTpropsObj without a non-negative doc.page_index counts as
        // page 0, as does an entry of any other type.
        if( annotObj == null ) continue;

      	// FISTpropsObj based annots carry their page index;
        // others are taken as being on page 0.

        int pageIndex = 0;
        if( annotObj instanceof FISTpropsObj ) {
          int pageIndexProp =
            ((FISTpropsObj)annotObj).getIntegerProp( "doc.page_index" );
          	// validated below...
          if( pageIndexProp >= 0 )
            pageIndex = pageIndexProp;
          }
        if( pageIndex != docPageIndex )
          continue;  // page not relevant

        if( relevantAnnots == null ) relevantAnnots = new Vector();
        relevantAnnots.addElement(annotObj);
        }
      }

    // Uses the page index within the compound doc.
    if( itsPageNotes != null && viewPageIndex < itsPageNotes.size() )
      relevantNotes = (Vector) itsPageNotes.elementAt(viewPageIndex);

    // A spec is built only when there are annotations, notes or a hidden flag to carry.
    if( relevantAnnots == null && relevantNotes == null && ! bHiddenView )
      return(null); // no specs

    FISTdocViewPageSpec pageSpec = new FISTdocViewPageSpec();
    if( relevantAnnots != null )
      pageSpec.addAnnots(relevantAnnots);
    if( relevantNotes != null )
      {
      for( int pageNoteIndex = 0; pageNoteIndex < relevantNotes.size(); 
           pageNoteIndex++
           )
        pageSpec.addNote( 
          (FISTdocSpecNote) relevantNotes.elementAt(pageNoteIndex) );
      }

    if( bHiddenView )
      pageSpec.setHidden( bHiddenView );

    return(pageSpec);
    }

  public synchronized FISTdocSpecNote[] getInitSpecNotes() 
    {
    // Copies the notes into a new array, which is empty when no notes were added; the result is
    // null only after localDestroy has dropped the list.
    FISTdocSpecNote[] notes = null;
    if( itsNotes != null ) {
      notes = new FISTdocSpecNote[itsNotes.size()];
      itsNotes.copyInto(notes);
      }
    return( notes );
    }

  //------------------------------------------------------------
  // memory management
  //------------------------------------------------------------

  protected void localDestroy()
    { 
    // Each list is emptied and dropped before the base class tears down its own state.
    if( itsBaseDocs != null ) {
      itsBaseDocs.removeAllElements();
      itsBaseDocs = null;
      }
    itsBaseDocFlags = null;

    if( itsOverlayDocs != null ) {
      itsOverlayDocs.removeAllElements();
      itsOverlayDocs = null;
      }
    if( itsOverlayPlacements != null ) {
      itsOverlayPlacements.removeAllElements();
      itsOverlayPlacements = null;
      }

    if( itsDocAnnots != null ) {
      itsDocAnnots.removeAllElements();
      itsDocAnnots = null;
      }
    if( itsDocAnnotsRefURLs != null ) {
      itsDocAnnotsRefURLs.removeAllElements();
      itsDocAnnotsRefURLs = null;
      }

    if( itsNotes != null ) {
      itsNotes.removeAllElements();
      itsNotes = null;
      }
    if( itsPageNotes != null ) {
      itsPageNotes.removeAllElements();
      itsPageNotes = null;
      }

    super.localDestroy();
    }
  }
