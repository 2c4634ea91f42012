package elneRel.doc;

import elneRel.BaseFIST;
import elneRel.FISTsysUtils;

import java.util.Vector;

/**
 * A base implementation of FISTdocResource.
 */
public class BaseFISTdocResource extends BaseFIST implements FISTdocResource {
	/** The doc itself, set externally. */
	private FISTdoc itsDoc = null;
	/** The names of (external) resource docs (Strings). */
	private Vector itsExtResourceNames = null;
	/** The cached external resource names as an array of strings. */
	private String[] itsCachedExtResourceNames = null;
	/** The resolved (external) resource docs. null if not yet resolved. */
	private FISTdoc[] itsExtDocs = null;
	

	//
	// constructors
	//
	
	/** Constructs a base resource. */
	protected BaseFISTdocResource() {
		// nothing to do
	}


	//
	// resolution
	//
	
	/** 
	 * Returns the doc itself, which may be null.
	 */
	protected synchronized FISTdoc getDoc() {return itsDoc;}
	
	/** Adds a resource doc by name. */
	protected synchronized void addExtResource(String resName) {
		// Names are unique. A duplicate or null name is ignored and keeps the cached array.
		if (resName == null) return;
		// add a new vector of names, if missing
		if (itsExtResourceNames == null) { itsExtResourceNames = new Vector<Object>(); }
		else if (itsExtResourceNames.contains(resName)) return; // already included
		// add the resource name
		itsExtResourceNames.addElement(resName);
		// invalidate the cached array
		itsCachedExtResourceNames = null;
	}
	/** Returns the (external) resource docs. */
	protected synchronized FISTdoc[] getExtDocs(){return itsExtDocs;}
	

	/**
	 * Returns an array of objects matching the specified resource name.
	 * The implementation combines resources from the doc and from external
	 * resources, in that order.
	 * The array is null if no objects are found.
	 */
	protected Object[] resolveResources(String resName){
		// The doc's own resources come first, then each external doc's resources in array order.
		Object[] resolvedResources = null;
		// init with resources retrieved from doc (if one exists)
		FISTdoc doc = getDoc();
		if (doc != null) {
			resolvedResources = doc.getDocResources(resName);
		}
		// gather resources from the external resource docs
		FISTdoc[] extDocs = getExtDocs();
		if (extDocs != null) {
			// the vector to accumulate resource arrays when more than one is found
			Vector resArrVec = null;
			// for each of the resource docs, retrieve the resource
			// add the resource arrays to a vector and construct an internal array from that
			for (int i=0; i < extDocs.length; i++) {
				FISTdoc resDoc = extDocs[i];
				// Null entries in the external array stand for unresolved docs and are skipped.
				if (resDoc == null) continue; // skip unresolved resource docs
				Object[] resources = resDoc.getDocResources(resName);
				if (resources != null) {
					// found objects matching the name
					// first resource; put in initial position
					if (resolvedResources == null) {resolvedResources = resources; continue; }
					// more than one resource array: add to vector of resource arrays
					// allocate the vector if needed, containing any previous resource
					if (resArrVec == null) {
						// The vector is created only when a second array is found. A single source
						// is returned as it stands, with no copy.
						resArrVec = new Vector<Object>();
						resArrVec.addElement(resolvedResources);
					}
					// add the new resource array to the vector
					resArrVec.addElement(resources);
				} // if (resources != null)
			} // for each resource doc
			
			// combine the resources from the vector to build an internal array
			if (resArrVec != null) {
				// get total resources; pre-allocate the needed amount of space
				int total = 0;
				// For example, arrays of 2, 0 and 3 entries give a total of 5.
				for (int i=0; i < resArrVec.size(); i++) total += ((Object[])resArrVec.elementAt(i)).length;
				// combine resources into one array
				resolvedResources = new Object[total];
				int start = 0;
					for (int i=0; i < resArrVec.size(); i++) {
						Object[] arr = (Object[])resArrVec.elementAt(i);
						System.arraycopy(arr, 0, resolvedResources, start, arr.length);
						start += arr.length;
					} // for copying each array
			} //if (resArrVec != null) combining resource arrays into one array
		}
		// return the matching resources
		return resolvedResources;
	}

		
	//
	// FISTdocResource implementation
	//

	//
	// mutators (may be overridden)
	//
	
	/** Sets the doc for resolving resources. */
	public synchronized void setDoc(FISTdoc doc) {itsDoc = doc;}
	
	//
	// accessors (may be overridden)
	//
	
	/** Returns the names of the (external) resource docs. */
	public synchronized String[] getExtResourceNames() {
		// The cached array is returned shared and is cleared when a name is added.
		if (itsCachedExtResourceNames != null) return itsCachedExtResourceNames;
		// An empty names vector cannot occur: it is created only together with its first name.
		if (itsExtResourceNames != null) {
			itsCachedExtResourceNames = new String[itsExtResourceNames.size()];
			itsExtResourceNames.copyInto(itsCachedExtResourceNames);
			return itsCachedExtResourceNames;
		}
		return null;
	}
	/** 
	 * Sets the (external) resource docs for dynamic resolution. 
	 * Returns true if the new docs change the existing docs; false if they are the same.
	 */ 
	public synchronized boolean setExtDocs(FISTdoc[] extDocs){
		// Only the comparison result is reported; the docs are replaced even when they are equal.
		boolean changed = !FISTsysUtils.arraysEqual(extDocs, itsExtDocs);
		itsExtDocs = extDocs;
		return changed;
	}
	

	//
	// destruction
	//
	
	/** 
	 * Destroys this object by nulling instance data and calling the superclass method.
	 */
	protected void localDestroy() {
		// clear instance data (no deref of objects)
		itsDoc = null; // does NOT explicitly deref
		// Neither the doc nor the external docs are dereferenced here.
		if (itsExtResourceNames != null) {itsExtResourceNames.removeAllElements(); itsExtResourceNames = null;}
		itsCachedExtResourceNames = null;
		itsExtDocs = null; // set null instead of deref'ing the individual docs
		// call inherited method
		super.localDestroy();
	}

 
}
