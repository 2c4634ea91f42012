package elneRel;

/*************************************************************************************************************
PURPOSE:

	The interface of FIST objects: reference counted, revisioned and monitorable (see BaseFIST).

/**/

public interface FISTobj {

	/**
	 ** Adds one reference to this object.
	 **/
	public void incRef();

	/**
	 ** Removes aCount references; the object is destroyed when none remain.
	 **/
	public void decRef(int aCount);

	/**
	 ** Removes aCount references without destroying the object.
	 **/
	public void decRefNoDestroy(int aCount);

	/**
	 ** Adds a monitor that is told of each revision and of the destruction of this object.
	 **/
	public void addMonitor(FISTobjMonitor aMon);

	/**
	 * Undoes addMonitor(...) for aMon.
	 */
	public void removeMonitor(FISTobjMonitor aMon);

	/**
	 ** Returns the bytes used by this object (and, if aRecurse, by the objects it references).
	 **/
	public int totalBytesUsed(boolean aRecurse);

	/**
	 ** Returns the revision number, which grows each time the object changes.
	 **/
	public int getRevision();

	/**
	 ** Destroys the object if it is no longer referenced.
	 **/
	public void destroy();

}
