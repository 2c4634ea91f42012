package elneRel.doc;

/**
 * A model specification of a doc object link.
 * A doc link references an object specified by type and name.
 */
public class BaseFISTdocLink extends BaseFISTdocPart implements FISTdocLink {
	/** The link's ref type. */
	private String itsRefType;
	/** The link's ref name. */
	private String itsRefName;
	/** The link's linked part. */
	private FISTdocPart itsLinkedPart;
	
	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdocLink() {}

	
	//
	// mutators
	//
	
	/** Sets the link's ref type. */
	protected synchronized void setRefType(String refType) {itsRefType = refType;}
	/** Sets the link's ref name. */
	protected synchronized void setRefName(String refName) {itsRefName = refName;}
	
	/** Sets the link's linked part. */
	protected void setPart(FISTdocPart linkedPart) {
		// The new part is referenced before the swap, and the old one is released after it,
		// outside the lock.
		ref(linkedPart); // reference the new part
		// install the new part
		FISTdocPart oldPart;
		synchronized(this) {
			oldPart = itsLinkedPart;
			itsLinkedPart = linkedPart;
		}
		// On the first call the old part is null, and that null is passed to deref.
		deref(oldPart); // deref the old part
	}

	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the link's ref type. */
	public synchronized String getLinkRefType() {return itsRefType;}
	/** Returns the link's ref name. */
	public synchronized String getLinkRefName() {return itsRefName;}
	/** Returns the link's linked part. */
	public synchronized FISTdocPart getLinkedPart() {return itsLinkedPart;}
	
	
	//
	// destruction
	//
	
	/** 
	 * Destroys by clearing instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		itsRefType = null;
		itsRefName = null;
		// The linked part is dropped without deref, so the reference taken in setPart stays held.
		itsLinkedPart = null;
		super.localDestroy();
	}

}
