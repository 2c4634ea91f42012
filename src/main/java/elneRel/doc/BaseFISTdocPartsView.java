package elneRel.doc;

import java.util.Vector;

/**
 * A base implementation of a view of doc parts.
 */
public class BaseFISTdocPartsView extends BaseFISTdocPart implements FISTdocPartsView {
	/** The view's parts (FISTdocPart). */
	private Vector itsViewParts = new Vector<Object>();
	/** The view's part placements (FISTdocViewPlacement). */
	private Vector itsViewPartPlacements = new Vector<Object>();
	
	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdocPartsView() {
		// nothing to do
	}
	
	
	//
	// mutators
	//

	/** 
	 * Adds a part to the view, incrementing revision.
	 * The part's placement within the view is specified by a view placement instance.
	 * Note that the addition of the part is NOT synchronized with retrievals.
	 * Out of order retrievals must be handled by the implementation. 
	 */
	protected void addPart(FISTdocPart part, FISTdocViewPlacement placement){
		// A null part is ignored; a null placement is still accepted and stored, so index i of
		// each list stays aligned.
		if (part == null) return;
		ref(part); // reference the new part
		ref(placement); // reference the new part placement
		// add the new part and placement as a correlated pair
		synchronized(this) {
			// Both lists are appended together under one lock, keeping placement i paired with
			// part i.
			if (itsViewParts != null && itsViewPartPlacements != null) {
				itsViewParts.addElement(part);
				itsViewPartPlacements.addElement(placement);
			}
		}
		// increment the revision
		incRevision();
	}
	
	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the number of view parts. */
	public synchronized int getNumViewParts() {
		// A count of -1 means the view has been destroyed. The placement count always equals the
		// part count.
		return itsViewParts != null? itsViewParts.size() : -1;}
	/** Returns the ith (0..n-1) view part or null if the i does not specify a part. */
	public synchronized FISTdocPart getViewPart(int i) {
		return (itsViewParts != null && i >= 0 && i < itsViewParts.size())?
			(FISTdocPart)itsViewParts.elementAt(i) : null;
	}
	/** Returns the ith (0..n-1) parts view placement or null if the i does not specify a placement. */
	public synchronized FISTdocViewPlacement getViewPartPlacement(int i) {
		return (itsViewPartPlacements != null && i >= 0 && i < itsViewPartPlacements.size())?
			(FISTdocViewPlacement)itsViewPartPlacements.elementAt(i) : null;
	}
	
	
	//
	// destruction
	//
	
	/** 
	 * Destroys the view by nulling instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		if (itsViewParts != null) {
			// The parts and placements are emptied without deref.
			itsViewParts.removeAllElements(); // does NOT deref the parts
			itsViewParts = null;
		}
		if (itsViewPartPlacements != null) {
			itsViewPartPlacements.removeAllElements(); // does NOT deref the placements
			itsViewPartPlacements = null;
		}
		// call inherited method
		super.localDestroy();
	}

}
