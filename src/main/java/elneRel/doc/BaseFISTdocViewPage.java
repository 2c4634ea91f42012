/*
 * Holds one page of a document view: its name, URL, resolution, dimension, clip flag, the parts
 * drawn on it with one placement for each, message lists and a property object. Subclasses fill it
 * through the protected setters and addPart, while readers use the synchronized FISTdocViewPage
 * getters. Parts and placements live in two vectors kept index-aligned, so entry i of one belongs
 * to entry i of the other. The dimension, props, parts and placements are passed to ref from
 * BaseFIST when stored, and a replaced dimension or props object is passed to deref. localDestroy
 * drops every field before the base teardown.
 */
package elneRel.doc;

import elneRel.BaseFIST;
import elneRel.FISTdimension;
import elneRel.FISTpropsObj;

import java.net.URL;
import java.util.Vector;

public class BaseFISTdocViewPage
  extends BaseFIST
  implements FISTdocViewPage
  {
  //------------------------------------------------------------
  // declarations
  //------------------------------------------------------------

  // --------------------
  // simple properties
  // --------------------

  private String itsPageName;
  private URL  itsPageURL;

  /**
   * Zero until setDPI is called; getPageDPI hands back whatever was last stored, with no range
   * check.
   */
  private double itsPageDPI = 0.0;
  private FISTdimension itsPageDim = null;
  private boolean itsPageClip = false;

  // --------------------
  // contained objects
  // --------------------

  private Vector itsPageParts;  // Vector< (ref)FISTdocPart >
  /**
   * Index-aligned with itsPageParts: entry i is the placement of part i. It may be null, since
   * addPart stores the placement it is given without checking it.
   */
  private Vector itsPagePartPlacements;  // Vector< (ref)FISTdocViewPlacement >

  /**
   * These arrays are stored as passed, and the getters return the same array objects, so a caller
   * that changes an element changes what this page reports.
   */
  private String[] itsPageErrors;
  private String[] itsPageWarnings;
  private String[] itsPageNotifications;

  private FISTpropsObj itsPageProps = null;

  //------------------------------------------------------------
  // construction
  //------------------------------------------------------------

  protected BaseFISTdocViewPage()
    {
    // ensure internals exist

    itsPageParts = new Vector();  // Vector< (ref)FISTdocPart >
    // Both vectors start empty, so getNumPageParts returns 0 from construction until localDestroy
    // clears them.
    itsPagePartPlacements = new Vector(); // Vector< (ref)FISTdocViewPlacement >
    }

  //------------------------------------------------------------
  // property modification
  //------------------------------------------------------------

  protected synchronized void setName( String name ) { itsPageName = name; }
  protected synchronized void setURL( URL url ) { itsPageURL = url; }

  protected synchronized void setDPI( double dpi ) { itsPageDPI = dpi; }
  /**
   * The new dimension is referenced before the swap and the old one dereferenced after the lock is
   * released. Passing the current object again therefore gains a reference before it loses one.
   */
  protected void setDim( FISTdimension dim ) {
    ref(dim);
    FISTdimension oldDim;
    synchronized(this) { oldDim = itsPageDim; itsPageDim = dim; }
    deref(oldDim);
    }
  protected synchronized void setClip( boolean clip ) { itsPageClip = clip; }

  protected void addPart( FISTdocPart part, FISTdocViewPlacement placement )
    {
    // A null part is ignored and the revision is not bumped. The placement is not checked.
    if( part == null ) return;
    ref(part);
    ref(placement);
    // Both elements are added under one lock, so a synchronized reader never sees the two vectors
    // with different sizes.
    synchronized(this) {
      if( itsPageParts != null && itsPagePartPlacements != null ) {
        itsPageParts.addElement(part);
        itsPagePartPlacements.addElement(placement);
        }
      }
    // Bumps the revision inherited from BaseFIST each time a non-null part is offered. This runs
    // outside the lock.
    incRevision();     //  # parts changed
    }

  protected synchronized void setErrors( String[] errors )
    { itsPageErrors = errors; }
  protected synchronized void setWarnings( String[] warnings )
    { itsPageWarnings = warnings; }
  protected synchronized void setNotifications( String[] notifications )
    { itsPageNotifications = notifications; }

  protected void setProps( FISTpropsObj props ) {
    ref(props);
    FISTpropsObj oldProps;
    synchronized(this) { oldProps = itsPageProps; itsPageProps = props; }
    deref(oldProps);
    }

  //------------------------------------------------------------
  // data access -- FISTdocViewPage
  //------------------------------------------------------------

  public synchronized String getPageName() { return( itsPageName ); }
  public synchronized URL getPageURL() { return( itsPageURL ); }

  public synchronized double getPageDPI() { return( itsPageDPI ); }
  public synchronized FISTdimension getPageDim() { return( itsPageDim ); }
  public synchronized boolean getPageClip() { return( itsPageClip ); }

  public synchronized int getNumPageParts()
    {
    // -1 marks a page whose vectors were dropped by localDestroy, which is distinct from the 0 of
    // a page with no parts.
    if( itsPageParts == null ) return(-1);  // not set
    return( itsPageParts.size() );
    }

  public synchronized FISTdocPart getPagePart( int partIndex )
    {
    // A negative or out-of-range index yields null instead of throwing; for example, with 2 parts,
    // index 2 returns null.
    if( itsPageParts == null
        || partIndex < 0 || partIndex >= itsPageParts.size()
        ) return(null);
    return( (FISTdocPart)itsPageParts.elementAt(partIndex) );
    }

  public synchronized FISTdocViewPlacement getPagePartPlacement( int partIndex )
    {
    // Bounds are checked against the placements vector on its own, although addPart keeps it the
    // same size as the parts vector.
    if( itsPagePartPlacements == null
        || partIndex < 0 || partIndex >= itsPagePartPlacements.size()
        ) return(null);
    return( (FISTdocViewPlacement)itsPagePartPlacements.elementAt(partIndex) );
    }

  public synchronized String[] getPageErrors() { return( itsPageErrors ); }
  public synchronized String[] getPageWarnings() { return( itsPageWarnings ); }
  public synchronized String[] getPageNotifications()
    { return( itsPageNotifications ); }

  public synchronized FISTpropsObj getPageProps() { return( itsPageProps ); }

  //------------------------------------------------------------
  // memory management
  //------------------------------------------------------------

  protected void localDestroy()
    { 
    // After this, getNumPageParts reports -1 and every part or placement lookup returns null.
    itsPageName = null;
    itsPageURL = null;

    itsPageDim = null;
 
    if( itsPageParts != null ) {
      itsPageParts.removeAllElements();
      itsPageParts = null;
      }
    if( itsPagePartPlacements != null ) {
      itsPagePartPlacements.removeAllElements();
      itsPagePartPlacements = null;
      }

    itsPageErrors = null;
    itsPageWarnings = null;
    itsPageNotifications = null;

    itsPageProps = null;

    // The base teardown runs only after this class has dropped its own fields.
    super.localDestroy();
    }

  }
