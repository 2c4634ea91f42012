package elneRel.doc;

import elneRel.BaseFIST;

import java.net.URL;
import java.util.Vector;

/**
 * A base implementation of a view on a doc.
 */
public class BaseFISTdocView extends BaseFIST implements FISTdocView {
	/** The view's name. */
	private String itsViewName;
	/** The view's URL. */
	private URL itsViewURL;
	/** The view's pages (FISTdocViewPage). */
	private Vector itsViewPages = new Vector<Object>();
	
	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdocView() {
		// nothing to do
	}

	
	//
	// mutators
	//
	
	/** Sets the view's name. */
	protected synchronized void setName(String name) {itsViewName = name;}
	/** Sets the view's URL. */
	protected synchronized void setURL(URL url) {itsViewURL = url;}
	
	/** 
	 * Adds a page to the view, incrementing revision.
	 * Note that the addition of the page is NOT synchronized with retrievals.
	 * Out of order retrievals must be handled by the implementation. 
	 */
	protected void addPage(FISTdocViewPage page){
		// A null page is ignored, with no reference taken and no revision change.
		if (page == null) return;
		ref(page); // reference the new view page
		// add the page
		synchronized(this) {
			// After destruction the page is still referenced and the revision increments, but the
			// page is not stored.
			if (itsViewPages != null) { itsViewPages.addElement(page); }
		}
		// increment the revision (passes notification)
		incRevision();
	}

	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the view's name. */
	public synchronized String getViewName() {return itsViewName;}
	/** Returns the view's URL. */
	public synchronized URL getViewURL() {return itsViewURL;}
	
	/** Returns the number of pages in the view. */
	public synchronized int getNumViewPages() {
		// A count of -1 means the view has been destroyed.
		return itsViewPages != null? itsViewPages.size() : -1;}
	/** Returns the ith (0..n-1) page in the view or null if the i does not specify a page. */
	public synchronized FISTdocViewPage getViewPage(int i) {
		return (itsViewPages != null && i >= 0 && i < itsViewPages.size())?
			(FISTdocViewPage)itsViewPages.elementAt(i) : null;
	}

	
	//
	// destruction
	//
	
	/** 
	 * Destroys the view by nulling instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		itsViewName = null;
		itsViewURL = null;
		if (itsViewPages != null) {
			// The pages are emptied without deref, so references taken in addPage are not
			// released.
			itsViewPages.removeAllElements(); // does NOT deref the pages
			itsViewPages = null;
		}
		super.localDestroy();
	}

}
