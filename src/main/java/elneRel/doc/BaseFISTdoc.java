package elneRel.doc;

import elneRel.BaseFIST;
import elneRel.FISTobj;
import elneRel.FISTpropsObj;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A base implementation of the FISTdoc interface.
 */
public class BaseFISTdoc extends BaseFIST implements FISTdoc {
	/** The doc's unique ID. */
	private String itsDocUID = null;
	/** The doc's name. */
	private String itsDocName = null;
	/** The doc's URL. */
	private URL itsDocURL = null;
	/** The doc's file extension. */
	private String itsDocFileExt = null;
	/** The doc's parts (FISTdocPart), in order of addition. */
	private Vector itsDocParts = new Vector<Object>();
	/** The doc's parts views (FISTdocPartsView), in order of addition. */
	private Vector itsDocPartsViews = new Vector<Object>();
	/** The doc's views (FISTdocView). */
	private Vector itsDocViews = new Vector<Object>();
	/** The doc's properties (FISTpropsObj). */
	private FISTpropsObj itsDocProps = null;
	/** The doc's resources; (name, value) pairs. */
	private Hashtable itsDocResources = new Hashtable<Object, Object>();
	/** The doc's resource names, in order of addition. */
	private Vector itsDocResourceNames = new Vector<Object>();
	/** Used for caching resource names retrieved as an array of strings. */
	private String[] itsCachedDocResourceNames = null;

	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdoc() {
		// nothing to do
	}

	
	//
	// mutators
	//
	
	/** Sets the doc's unique ID. */
	protected synchronized void setUID(String theUID) {itsDocUID = theUID;}
	/** Sets the doc's name. */
	protected synchronized void setName(String theName) {itsDocName = theName;}
	/** Sets the doc's URL. */
	protected synchronized void setURL(URL theURL) {itsDocURL = theURL;}
	/** Sets the doc's file extension. */
	protected synchronized void setFileExt(String theFileExt) {itsDocFileExt = theFileExt;}
	
	/** 
	 * Adds a doc part, incrementing revision.
	 * Note that the addition of the part is NOT synchronized with retrievals.
	 * Out of order retrievals must be handled by the implementation. 
	 */
	protected void addPart(FISTdocPart docPart){
		// A null part is ignored: no reference is taken and the revision stays unchanged.
		if (docPart == null) return;
		// The reference is taken before the part is stored, so a concurrent reader never sees an
		// unreferenced part in the list.
		ref(docPart); // reference the new part
		// add the new part
		synchronized(this) {
			// After localDestroy the list is null; the part is then still referenced but never
			// stored, and the revision is still incremented.
			if (itsDocParts != null) itsDocParts.addElement(docPart);
		}
		// increment the revision (passes notification)
		incRevision();
	}
	
	/**
	 * Adds a doc parts view, incrementing revision.
	 * Note that the addition of the parts view is NOT synchronized with retrievals.
	 * Out of order retrievals must be handled by the implementation. 
	 */
	protected void addPartsView(FISTdocPartsView docPartsView){
		// A null parts view is ignored: no reference is taken and the revision stays unchanged.
		if (docPartsView == null) return;
		ref(docPartsView); // reference the new parts view
		// add the parts view
		synchronized(this) {
			// After destruction the parts view is referenced but not stored.
			if (itsDocPartsViews != null) itsDocPartsViews.addElement(docPartsView);
		}
		// increment the revision (passes notification)
		incRevision();
	}
	
	/**
	 * Adds a doc view, incrementing revision.
	 * Note that the addition of the view is NOT synchronized with retrievals.
	 * Out of order retrievals must be handled by the implementation. 
	 */
	protected void addView(FISTdocView docView){
		if (docView == null) return;
		// The view is referenced before it is stored and monitored.
		ref(docView); // reference the new view
		// add the new view
		synchronized(this) {
			// After destruction the view is referenced but not stored.
			if (itsDocViews != null) itsDocViews.addElement(docView);
		}
		// monitor the view, then increment the revision (passes notification)
		monitor(docView);
		// Monitoring precedes the revision increment, so later revisions of the view reach
		// monitoredObjRevised.
		incRevision();
	}
	
	/**
	 * Sets the doc's properties.
	 */
	protected void setProps(FISTpropsObj docProps) {
		// The new props are referenced before the swap, so there is never a moment when neither
		// the old nor the new props are held. A null argument is passed through to ref as it
		// stands.
		ref(docProps); // reference the new props
		// install the new props, saving the old
		FISTpropsObj oldProps;
		// Only the swap runs under the lock; deref runs outside it, so any release callbacks do
		// not hold this doc's monitor.
		synchronized(this) {
			oldProps = itsDocProps;
			itsDocProps = docProps;
		}
		// deref the old props
		deref(oldProps);
	}

	/** 
	 * Adds a resource to the doc, incrementing revision.
	 * The resource is an object indexed by a string; it may be retrieved by that name.
	 * Multiple resources added under the same name are returned in the order they were added.
	 * Null resources are not added.
	 * The name parameter may be null, in which case the doc name is used (or an
	 * empty string if no doc name exists).
	 * Resources that are FISTobjs are referenced.
	 * Note that the addition of the resource is NOT synchronized with retrievals.
	 * Out of order retrievals must be handled by the implementation, for example by
	 * compiling resources after loading.
	 */
	protected void addResource(String resName,Object resource){
		// adding a null resource does nothing
		if (resource == null) return;
		// for null resource names use doc name or empty string
		if (resName == null) resName = (itsDocName != null)? itsDocName : "";
		// reference the new resource (if and only if it is a FISTobj)
		if (resource instanceof FISTobj) ref((FISTobj)resource);
		// add the new resource, allowing multiple resources with the same name
		synchronized(this) {
			// Once the doc is destroyed the table is null. The resource is then referenced but
			// dropped, yet its doc is still set and the revision still increments.
			if (itsDocResources != null) { // not yet destroyed
				// check for existing resource with the name
				Object existingResource = itsDocResources.get(resName);
				// The table holds one object per name, or a Vector once a name has two or more.
				// For example, adding "a", "a", "a" stores a Vector of three, and the name "a"
				// appears only once in the names list.
				if (existingResource == null) {
					// no resource with the name; insert the resource as the only one
					itsDocResources.put(resName, resource);
					// add the name for ordered retrieval
					itsDocResourceNames.addElement(resName);
					// invalidate the cached resource names
					itsCachedDocResourceNames = null; 
				}
				else {
					// existing resource; add the new resource by name (add to vector as needed)
					Vector vec;
					// A resource that is itself a Vector, stored first, is taken as the
					// multi-value holder, so later additions are appended into it.
					if (existingResource instanceof Vector) {
						// existing resources already a vector; use as is
						vec = (Vector)existingResource;
					}
					else {
						// allocate a vector for the multiple resources
						vec = new Vector<Object>();
						// add the previous resource as the first value
						vec.addElement(existingResource);
						// update the resources table to use the vector
						itsDocResources.put(resName,vec);
						// there is no need to update the resource names vector
					}
					// vec is now the vector to add to
					vec.addElement(resource);
				}
			}
		}
		// if the resource is a FISTdocResource, set its doc 
		if (resource instanceof FISTdocResource) ((FISTdocResource)resource).setDoc(this);
		// increment the revision (passes notification)
		incRevision();
	}
	
	//
	// monitoring: for doc views; revise revision as needed
	//
	
	/** Revise if monitored view is revised. */
	protected void monitoredObjRevised(FISTobj fistObj) {
		// Only revisions of views held in this doc propagate; other monitored objects are ignored.
		// The checks on itsDocViews run without the lock.
		boolean doRevise = fistObj instanceof FISTdocView && itsDocViews != null && itsDocViews.contains(fistObj);
		if (doRevise) incRevision();
	}

	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the doc's unique ID. */
	public synchronized String getDocUID() {return itsDocUID;}
	/** Returns the doc's name. */
	public synchronized String getDocName() {return itsDocName;}
	/** Returns the doc's URL. */
	public synchronized URL getDocURL() {return itsDocURL;}
	/** Returns the doc's file extension. */
	public synchronized String getDocFileExt() {return itsDocFileExt;}
	/** Returns the number of doc parts. */
	public synchronized int getNumDocParts() {
		// A count of -1 means the doc has been destroyed; 0 means it is live with no parts.
		return itsDocParts != null? itsDocParts.size() : -1;}
	/** Returns the ith (0..n-1) doc part or null if the i does not specify a part. */
	public synchronized FISTdocPart getDocPart(int i) {
		return (itsDocParts != null && i >= 0 && i < itsDocParts.size())?
			(FISTdocPart)itsDocParts.elementAt(i) : null;
	}
	/** Returns the number of parts views. */
	public synchronized int getNumDocPartsViews() {
		// A count of -1 means the doc has been destroyed.
		return itsDocPartsViews != null? itsDocPartsViews.size() : -1;}
	/** Returns the ith (0..n-1) parts view or null if the i does not specify a parts view. */
	public synchronized FISTdocPartsView getDocPartsView(int i) {
		return (itsDocPartsViews != null && i >= 0 && i < itsDocPartsViews.size())?
			(FISTdocPartsView)itsDocPartsViews.elementAt(i) : null;
	}
	/** Returns the number of doc views. */
	public synchronized int getNumDocViews() {
		// A count of -1 means the doc has been destroyed.
		return itsDocViews != null? itsDocViews.size() : -1;}
	/** Returns the ith (0..n-1) doc view or null if the i does not specify a view. */
	public synchronized FISTdocView getDocView(int i) {
		return (itsDocViews != null && i >= 0 && i < itsDocViews.size())?
			(FISTdocView)itsDocViews.elementAt(i) : null;
	}
	/** Returns the doc's properties. */
	public synchronized FISTpropsObj getDocProps() {return itsDocProps;}
	
	/**
	 * Returns the names of the resources in the doc as strings or null if there are none.
	 * NOTE: This implementation caches the values to make successive calls fast.
	 */
	public synchronized String[] getDocResourceNames() {
		// The cached array is returned shared, so callers must not modify it. It is cleared only
		// when a new name is added.
		if (itsCachedDocResourceNames != null) return itsCachedDocResourceNames;
		// With no names, null is returned rather than an empty array, and nothing is cached.
		if (itsDocResourceNames != null && itsDocResourceNames.size() > 0) {
			itsCachedDocResourceNames = new String[itsDocResourceNames.size()];
			itsDocResourceNames.copyInto(itsCachedDocResourceNames);
			return itsCachedDocResourceNames;
		}
		return null;
	}
	/**
	 * Returns the array of resources in the doc or null if none.
	 * Individual resources can be indexed by a string name.
	 * NOTE: This implementation returns at least one entry if a resource by that name was previously
	 * added.
	 */
	public synchronized Object[] getDocResources(String resName){
		// A null name gives null here, although addResource stores null names under the doc name.
		if (resName != null && itsDocResources != null) {
			Object oRes = itsDocResources.get(resName);
			if (oRes != null) {
				// A Vector holds multiple values and is copied out in the order they were added.
				if (oRes instanceof Vector) {
					Vector vec = (Vector)oRes;
					Object[] resources = new Object[vec.size()];
					vec.copyInto(resources);
					return resources;
				}
				else {
					// A single stored value is wrapped in an array of length 1.
					Object[] resources = new Object[1];
					resources[0] = oRes;
					return resources;
				}
			}
		}
		// there are no resources by that name
		return null;
	}

	
	//
	// destruction
	//
	
	/** 
	 * Destroys the doc by nulling instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		// The lists are emptied without deref, so references taken by the add methods are not
		// released here.
		itsDocUID = null;
		itsDocName = null;
		itsDocURL = null;
		itsDocFileExt = null;
		if (itsDocViews != null) {
			itsDocViews.removeAllElements(); // does NOT deref the views
			itsDocViews = null;
		}
		if (itsDocPartsViews != null) {
			itsDocPartsViews.removeAllElements(); // does NOT deref the views
			itsDocPartsViews = null;
		}
		if (itsDocParts != null) {
			itsDocParts.removeAllElements(); // does NOT deref the parts
			itsDocParts = null;
		}
		// The props are dropped without deref, unlike setProps, which releases the old props.
		itsDocProps = null;
		// delete resources
		if (itsDocResources != null) {
			// Resources referenced in addResource are not dereferenced here.
			itsDocResources.clear();
			itsDocResources = null;
		}
		if (itsDocResourceNames != null) {
			itsDocResourceNames.removeAllElements();
			itsDocResourceNames = null;
		}
		itsCachedDocResourceNames = null;
		// call inherited method
		super.localDestroy();		
	}

}
