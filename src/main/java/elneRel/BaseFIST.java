/*
 * Gives objects a reference count, a revision number, a set of watchers and an array allocator
 * backed by an environment memory manager. Other objects call incRef and decRef; when a decrement
 * takes the count to zero or below, when destroy() runs with a count of exactly zero, or when the
 * finalizer runs, doDestroy tears the object down once. ref/deref count the references this object
 * holds on others, and monitor/unmonitor record the objects it watches along with the last
 * revision it saw; destruction releases both. incRevision bumps the revision and sends a revised
 * notification through the environment's message router to a cached array of monitors.
 */
package elneRel;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*************************************************************************************************************
PURPOSE:

	A base class for defining FIST objects.

ASSUMES:

	Iff ever the object is destroyed:
		localDestroy()
		references (via ref()) are automatically decRef'd
		monitor references (via monitor()) are automatically removed
		monitors are told obj's destroyed

/**/

public class BaseFIST implements
	FISTobj,
	FISTobjMonitor,
	FISTmemoryClient,
	LocalFISTenvDestroyable
{
	/********************************************************************************************************
	DATA
	/**/
	private FISTmsgRouter					itsLocalRouter = null;

		/* how to send this base's monitor notifications */

	private FISTmemoryManager		itsMemoryManager = null;
	/**
	 * Set by the first checkMemMgr call, so the environment is asked once even if it has no
	 * manager; arrays then come from plain new.
	 */
	private boolean							itsInitedMemMgr = false;

		/* memory manager for newxxxArray(...) and deleteArray(...)'s */

	private FISTmemoryPolicy		itsMemoryPolicy = null;
	/**
	 * Set when an allocator returns null or by setMemFailed; nothing in this class clears it.
	 */
	private boolean							itsMemoryFailed = false;

		/* the memory policy */

	private Vector							itsMonitors = null;
	/**
	 * Array copy of itsMonitors handed to the router; any monitor change sets it to null, and the
	 * next notification rebuilds it.
	 */
	private FISTobjMonitor[]		itsCachedMonitors = null;

		/* the monitors of this object */

	private int									itsRevision = 1;

		/* the revision number of this object */

	private BaseFIST						itsRevMaster = null;

		/* if != null, this BaseFIST's delegate who will increment itsRevisions */

	private Hashtable						itsRefObjs = null;
	/**
	 * Values in both tables are one-element int arrays, so counts and revisions are updated in
	 * place without another put.
	 */
	private Hashtable						itsMonObjs = null;

		/* the references that have been count-incremented (and the monitor references) */

		/* the reference and monitoring keys are of class FISTobj.  The references
			 have integer values.  The monitors have revision number equivalents */

	private int									itsRefs = 0;

		/* the number of times this object has been "inc'ed" less the number of
			 times it's been "dec'ed" */

	private boolean							itsDestroyed = false;

		/* iff true, this object has been (or is being) destroyed: its references and
			 monitors are released, its monitors notified and localDestroy() called */

	private boolean							itsFinalized = false;

		/* true iff the JVM "finalize()" method has been called for this object */

	/********************************************************************************************************
	INTERNAL METHODS
	/**/

	protected BaseFIST() {}

	/**
	 * Teardown runs at most once, because the itsDestroyed test and set happen under the lock.
	 * Fields are moved to locals and nulled under the lock, then arrays, monitors and held
	 * references are released outside it, so calls into other objects don't hold this object's
	 * lock.
	 */
	private void doDestroy() {

		FISTmsgRouter	theLocalRouter;
		FISTmemoryManager	theMemoryManager;
		Vector				theMonitors;
		FISTobjMonitor[]	theCachedMonitors;
		Hashtable			theRefObjs;
		Hashtable			theMonObjs;

		synchronized(this) {

			if (itsDestroyed)
				return;
			itsDestroyed = true;

			// Runs before any reference or watched object is released, so a subclass can still use
			// them here.
			localDestroy();

			theLocalRouter = itsLocalRouter;
			itsLocalRouter = null;
			theMemoryManager = itsMemoryManager;
			itsMemoryManager = null;
			theMonitors = itsMonitors;
			itsMonitors = null;
			theCachedMonitors = itsCachedMonitors;
			itsCachedMonitors = null;
			itsRevMaster = null;

			theRefObjs = itsRefObjs;
			itsRefObjs = null;
			theMonObjs = itsMonObjs;
			itsMonObjs = null;

		}

		// Frees the arrays allocated for this owner through newXxxArray.
		if (theMemoryManager != null)
			theMemoryManager.deleteAllArrays(this);

		if (theMonitors != null) {
			// getLocalRouter would return null now that itsDestroyed is true, so the router is
			// taken from the environment directly.
			if (theLocalRouter == null)
				theLocalRouter = LocalFISTenvironment.getMsgRouter();
			if (theLocalRouter != null) {
				// The cache is null if the monitor list changed since the last notification; it is
				// rebuilt from the list.
				if (theCachedMonitors == null) {
					theCachedMonitors = new FISTobjMonitor[theMonitors.size()];
					theMonitors.copyInto(theCachedMonitors);
				}
				theLocalRouter.sendObjectDestroyed(this, theCachedMonitors);
			}
			theMonitors.removeAllElements();
		}

		// Each held object is decremented by as many counts as ref() recorded; two ref(x) calls
		// give one decRef(2).
		if (theRefObjs != null) {
			Enumeration e = theRefObjs.keys();
			while (e.hasMoreElements()) {
				FISTobj theRef = (FISTobj)e.nextElement();
				int[] theRefCount = (int[])theRefObjs.get(theRef);
				if (theRefCount != null) {
					if (theRefCount[0] > 0)
						theRef.decRef(theRefCount[0]);
				}
			}
			theRefObjs.clear();
		}
		// Unregisters this object from every object it watched through monitor().
		if (theMonObjs != null) {
			Enumeration e = theMonObjs.keys();
			while (e.hasMoreElements()) {
				FISTobj theMon = (FISTobj)e.nextElement();
				theMon.removeMonitor(this);
			}
			theMonObjs.clear();
		}

	}

	/********************************************************************************************************
	PROTECTED METHODS
	/**/

	protected void errorMsg(String aMsg) {
		System.err.println(aMsg);
	}

	protected PrintStream getErrorPrintStream() {
		return System.err;
	}

	protected void logMsg(String aMsg) {
		System.out.println(aMsg);
	}

	protected PrintStream getLogPrintStream() {
		return System.out;
	}

	protected void exception(Exception e, String aTask, Object aRef) {
		System.err.println("EXCEPTION: " + e + ", TASK=" + aTask + ", REF=" + aRef);
	}

	protected void clear(Object[] anObjArray) {
		if (anObjArray != null)
			for (int l=0; l<anObjArray.length; l++)
				anObjArray[l] = null;
	}

	/**
	 * Nested Object arrays are cleared depth-first before the slot holding them is nulled.
	 */
	protected void clearR(Object[] anObjArray) {
		if (anObjArray != null)
			for (int l=0; l<anObjArray.length; l++) {
				if (anObjArray[l] instanceof Object[])
					clearR((Object[])anObjArray[l]);
				anObjArray[l] = null;
			}
	}

	protected String getEnvProp(String aPropName) {
		return LocalFISTenvironment.getProp(aPropName);
	}

	/**
	 * True only for "true" or "yes" in any case; a missing property or any other text gives false.
	 */
	protected boolean getEnvPropBooleanF(String aPropName) {
		String theVal = getEnvProp(aPropName);
		if (theVal != null)
			return (theVal.equalsIgnoreCase("true") || theVal.equalsIgnoreCase("yes"));
		else
			return false;
	}

	/**
	 * False only for "false" or "no" in any case; a missing property or text such as "maybe" gives
	 * true.
	 */
	protected boolean getEnvPropBooleanT(String aPropName) {
		String theVal = getEnvProp(aPropName);
		if (theVal != null)
			return !(theVal.equalsIgnoreCase("false") || theVal.equalsIgnoreCase("no"));
		else
			return true;
	}

	/**
	 * A missing or unparsable value, such as "12x" or " 12" with a space, returns aDefaultVal.
	 */
	protected int getEnvPropInt(String aPropName, int aDefaultVal) {
		String theVal = getEnvProp(aPropName);
		if (theVal != null) {
			try {
				return Integer.parseInt(theVal);
			} catch (NumberFormatException e) {
				return aDefaultVal;
			}
		} else
			return aDefaultVal;
	}

	protected double getEnvPropDouble(String aPropName, double aDefaultVal) {
		String theVal = getEnvProp(aPropName);
		if (theVal != null) {
			try {
				// Double.valueOf trims surrounding whitespace and accepts forms such as "1e3"; the
				// result is unboxed to double.
				return Double.valueOf(theVal);
			} catch (NumberFormatException e) {
				return aDefaultVal;
			}
		} else
			return aDefaultVal;
	}

	/**
	 * removeMonitor nulls the list once it is empty, so a non-null list means at least one
	 * monitor.
	 */
	protected synchronized boolean hasMonitors() {
		return (itsMonitors != null);
	}

	protected synchronized void setRevMaster(BaseFIST aRevMaster) {

		itsRevMaster = aRevMaster;

		if (itsRevMaster != null) {
		}

	}

	/**
	 * With a rev master, the revision is copied from the master's incremented counter, so objects
	 * sharing a master draw from one sequence: master at 5, this at 1, both become 6. The master's
	 * lock is taken while this one is held.
	 */
	private synchronized int doIncRevision() {
		if (itsRevMaster != null)
			itsRevision = itsRevMaster.doIncRevision();
		else
			itsRevision++;
		return itsRevision;
	}

	/**
	 * Caches the environment router on first use; returns null once destroyed.
	 */
	private FISTmsgRouter getLocalRouter() {
		if (itsDestroyed)
			return null;
		if (itsLocalRouter == null)
			itsLocalRouter = LocalFISTenvironment.getMsgRouter();
		return itsLocalRouter;
	}

	protected void incRevision() {
		incRevision(true, true);
	}

	/**
	 * With aDoIt false and aNotifyMonitors true the current revision is resent; objectRevised
	 * ignores a revision not above the one it recorded.
	 */
	protected synchronized void incRevision(boolean aDoIt, boolean aNotifyMonitors) {

		if (aDoIt)
			doIncRevision();

		if ( (aNotifyMonitors) && (itsMonitors != null) ) {
			FISTmsgRouter theLocalRouter = getLocalRouter();
			if (theLocalRouter != null) {
				if (itsCachedMonitors == null) {
					itsCachedMonitors = new FISTobjMonitor[itsMonitors.size()];
					itsMonitors.copyInto(itsCachedMonitors);
				}
				theLocalRouter.sendObjectRevised(this, itsCachedMonitors);
			}
		}

	}

	protected synchronized void setMemPolicy(FISTmemoryPolicy aPolicy) {
		itsMemoryPolicy = aPolicy;
	}

	protected synchronized FISTmemoryPolicy getMemPolicy() {
		return itsMemoryPolicy;
	}

	/**
	 * Returns false only after destruction; the first call fetches the environment's manager,
	 * which may be null.
	 */
	private boolean checkMemMgr() {

		/* doesn't synchronize by itself; callers hold the lock on this object */

		if (itsDestroyed)
			return false;
		if (!itsInitedMemMgr) {
			itsMemoryManager = LocalFISTenvironment.getMemoryManager();
			itsInitedMemMgr = true;
		}

		return true;

	}

	/**
	 * The lock is held only to read the manager and policy; allocation happens outside it. Returns
	 * null after destruction or when the manager returns null, and in the latter case marks memory
	 * as failed.
	 */
	protected byte[] newByteArray(int aLen) {
		byte[] theArray;
		FISTmemoryManager theMemMgr;
		FISTmemoryPolicy theMemPolicy = null;
		synchronized(this) {
			if (!checkMemMgr())
				return null;
			theMemMgr = itsMemoryManager;
			theMemPolicy = itsMemoryPolicy;
		}
		if (theMemMgr != null)
			theArray = theMemMgr.newByteArray(this, aLen, theMemPolicy);
		else
			theArray = new byte[aLen];
		if (theArray == null)
			itsMemoryFailed = true;
		return theArray;
	}

	/**
	 * Same steps as newByteArray, for char elements.
	 */
	protected char[] newCharArray(int aLen) {
		char[] theArray;
		FISTmemoryManager theMemMgr;
		FISTmemoryPolicy theMemPolicy = null;
		synchronized(this) {
			if (!checkMemMgr())
				return null;
			theMemMgr = itsMemoryManager;
			theMemPolicy = itsMemoryPolicy;
		}
		if (theMemMgr != null)
			theArray = theMemMgr.newCharArray(this, aLen, theMemPolicy);
		else
			theArray = new char[aLen];
		if (theArray == null)
			itsMemoryFailed = true;
		return theArray;
	}

	/**
	 * Same steps as newByteArray, for short elements.
	 */
	protected short[] newShortArray(int aLen) {
		short[] theArray;
		FISTmemoryManager theMemMgr;
		FISTmemoryPolicy theMemPolicy = null;
		synchronized(this) {
			if (!checkMemMgr())
				return null;
			theMemMgr = itsMemoryManager;
			theMemPolicy = itsMemoryPolicy;
		}
		if (theMemMgr != null)
			theArray = theMemMgr.newShortArray(this, aLen, theMemPolicy);
		else
			theArray = new short[aLen];
		if (theArray == null)
			itsMemoryFailed = true;
		return theArray;
	}

	/**
	 * Same steps as newByteArray, for int elements.
	 */
	protected int[] newIntArray(int aLen) {
		int[] theArray;
		FISTmemoryManager theMemMgr;
		FISTmemoryPolicy theMemPolicy = null;
		synchronized(this) {
			if (!checkMemMgr())
				return null;
			theMemMgr = itsMemoryManager;
			theMemPolicy = itsMemoryPolicy;
		}
		if (theMemMgr != null)
			theArray = theMemMgr.newIntArray(this, aLen, theMemPolicy);
		else
			theArray = new int[aLen];
		if (theArray == null)
			itsMemoryFailed = true;
		return theArray;
	}

	/**
	 * Same steps as newByteArray, for float elements.
	 */
	protected float[] newFloatArray(int aLen) {
		float[] theArray;
		FISTmemoryManager theMemMgr;
		FISTmemoryPolicy theMemPolicy = null;
		synchronized(this) {
			if (!checkMemMgr())
				return null;
			theMemMgr = itsMemoryManager;
			theMemPolicy = itsMemoryPolicy;
		}
		if (theMemMgr != null)
			theArray = theMemMgr.newFloatArray(this, aLen, theMemPolicy);
		else
			theArray = new float[aLen];
		if (theArray == null)
			itsMemoryFailed = true;
		return theArray;
	}

	/**
	 * Same steps as newByteArray, for double elements.
	 */
	protected double[] newDoubleArray(int aLen) {
		double[] theArray;
		FISTmemoryManager theMemMgr;
		FISTmemoryPolicy theMemPolicy = null;
		synchronized(this) {
			if (!checkMemMgr())
				return null;
			theMemMgr = itsMemoryManager;
			theMemPolicy = itsMemoryPolicy;
		}
		if (theMemMgr != null)
			theArray = theMemMgr.newDoubleArray(this, aLen, theMemPolicy);
		else
			theArray = new double[aLen];
		if (theArray == null)
			itsMemoryFailed = true;
		return theArray;
	}

	/**
	 * Does nothing without a manager, and doesn't call checkMemMgr, so before the first allocation
	 * the manager field is still null here.
	 */
	protected void deleteArray(Object anArray) {
		FISTmemoryManager theMemMgr;
		synchronized(this) {
			theMemMgr = itsMemoryManager;
		}
		if (theMemMgr != null)
			theMemMgr.deleteArray(this, anArray);
	}

	protected void setMemFailed() {
		itsMemoryFailed = true;
	}

	protected boolean getMemFailed() {
		return itsMemoryFailed;
	}

	protected void ref(FISTobj aRef) {

		/* the increment occurs outside the synchronized region -- no reason to hold
			 locks longer than needed. */

		if (aRef == null)
			return;

		boolean theFinalOkay = false;

		// The referenced object is incremented before this object records it; if this object is
		// found destroyed, the increment is undone below.
		aRef.incRef();

		synchronized(this) {
			if (!itsDestroyed) {

				theFinalOkay = true;

				int[] theRefCount = null;
				if (itsRefObjs == null)
					itsRefObjs = new Hashtable();
				else
					theRefCount = (int[])itsRefObjs.get(aRef);

				// First ref of an object stores count 1; each later ref of the same object adds 1.
				if (theRefCount == null) {
					theRefCount = new int[1];
					theRefCount[0] = 1;
					itsRefObjs.put(aRef, theRefCount);
				} else {
					theRefCount[0]++;
				}

			}
		}

		/* the inc/dec calls on "aRef" are made OUTSIDE the synchronized block to
			 avoid deadlocks.  If this object was already destroyed, undo the
			 increment and report it.
		*/

		if (!theFinalOkay) {
			errorMsg("ref failed (post-destroy)");
			aRef.decRef(1);
		}

	}

	/**
	 * An object that was never ref'ed here returns quietly with no decRef. After two refs, one
	 * deref leaves the entry with count 1.
	 */
	protected void deref(FISTobj aRef) {

		/* sort of like ref(...) function */

		if (aRef == null)
			return;

		boolean theFinalOkay = false;

		synchronized(this) {
			if (!itsDestroyed) {

				int[] theRefCount = null;
				if (itsRefObjs != null)
					theRefCount = (int[])itsRefObjs.get(aRef);

				if (theRefCount == null) {
					return;
				}

				// The entry is removed once its count reaches zero, so getRefs stops listing it.
				if (--theRefCount[0] <= 0) {
					itsRefObjs.remove(aRef);
				}

				theFinalOkay = true;

			}
		}

		if (theFinalOkay)
			aRef.decRef(1);
		else
			errorMsg("deref failed (post-destroy)");

	}

	/**
	 * Snapshot of the held objects taken under the lock; null when destroyed or when nothing is
	 * held.
	 */
	private synchronized FISTobj[] getRefs() {

		FISTobj[] theRefObjs = null;

		if (!itsDestroyed)
			if (itsRefObjs != null) {
				int theLen = itsRefObjs.size();
				if (theLen > 0) {
					theRefObjs = new FISTobj[theLen];
					Enumeration e = itsRefObjs.keys();
					for (int l=0; (e.hasMoreElements()) && (l<theLen); l++) {
						FISTobj theRef = (FISTobj)e.nextElement();
						theRefObjs[l] = theRef;
					}
				}
			}

		return theRefObjs;

	}

	/**
	 * aUsed serves as the visited list so shared or cyclic references are counted once; held
	 * objects that aren't BaseFIST add nothing. Vector.contains is a linear scan.
	 */
	protected int totalBytesUsed(boolean aRecurse, Vector aUsed) {

		FISTmemoryManager theMemMgr;
		synchronized(this) {
			if (!checkMemMgr())
				return 0;
			theMemMgr = itsMemoryManager;
		}
		int theSum = (theMemMgr != null) ? theMemMgr.totalBytesUsed(this) : 0;

		if (aUsed != null)
			aUsed.addElement(this);

		/* getRefs() takes a snapshot of the references under this object's lock;
			 the recursion into them is done without holding it
		*/

		if (aRecurse) {

			FISTobj[] theRefs = getRefs();
			if (theRefs != null)
				for (int l=0; l<theRefs.length; l++) {
					FISTobj theRef = theRefs[l];
					if (aUsed != null)
						if (aUsed.contains(theRef))
							continue;
					if (theRef instanceof BaseFIST)
						theSum += ((BaseFIST)theRef).totalBytesUsed(aRecurse, aUsed);
				}

		}

		return theSum;

	}

	/**
	 * Collects this object and everything reachable through ref(); objects that aren't BaseFIST
	 * are added as leaves without recursion.
	 */
	private void recurseRefs(Vector anAggregate) {

		anAggregate.addElement(this);

		FISTobj[] theRefs = getRefs();

		if (theRefs != null)
			for (int l=0; l<theRefs.length; l++) {
				FISTobj theObj = theRefs[l];
				if (anAggregate.contains(theObj))
					continue;
				if (theObj instanceof BaseFIST)
					((BaseFIST)theObj).recurseRefs(anAggregate);
				else
					anAggregate.addElement(theObj);
			}

	}

	/**
	 * Pre-filling the visited list with everything reachable from aCompound makes the count skip
	 * those objects: the result is this object's own bytes plus the bytes of its references that
	 * aCompound doesn't reach.
	 */
	protected int totalBytesUsed(FISTobj aCompound) {

		Vector theRefs = new Vector();
		if (aCompound instanceof BaseFIST)
			((BaseFIST)aCompound).recurseRefs(theRefs);
		else
			theRefs.addElement(aCompound);

		int theSize = totalBytesUsed(true, theRefs);

		theRefs.removeAllElements();

		return theSize;

	}

	/**
	 * The watched object's revision is read outside the lock and stored as the baseline, so a
	 * revised notice at that same revision is ignored. Watching an object twice is a no-op.
	 */
	protected void monitor(FISTobj aMon) {	
		if (aMon == null)
			return;
		int[] theMonRev = new int[1];
		theMonRev[0] = aMon.getRevision();
		boolean theFinalOkay = false;
		synchronized(this) {
			if (!itsDestroyed) {
				if (itsMonObjs == null)
					itsMonObjs = new Hashtable();
				else
					if (itsMonObjs.containsKey(aMon))
						return;
				itsMonObjs.put(aMon, theMonRev);
				theFinalOkay = true;
			}
		}
		if (theFinalOkay)
			aMon.addMonitor(this);
		else
			errorMsg("monitor failed (post-destroy)");
	}

	/**
	 * Only raises the recorded revision, never lowers it; an object not being watched is ignored.
	 */
	protected void syncMon(FISTobj aMon) {
		if (aMon == null)
			return;
		int theRev = aMon.getRevision();
		boolean theFinalOkay = false;
		synchronized(this) {
			if (!itsDestroyed) {
				int[] theMonRev = null;
				if (itsMonObjs != null)
					theMonRev = (int[])itsMonObjs.get(aMon);
				if (theMonRev != null)
					if (theMonRev[0] < theRev)
						theMonRev[0] = theRev;
				theFinalOkay = true;
			}
		}
		if (!theFinalOkay)
			errorMsg("syncMon failed (post-destroy)");
	}

	/**
	 * Unregisters from the watched object first, outside the lock, then drops the local entry.
	 */
	protected void unmonitor(FISTobj aMon) {

		if (aMon == null)
			return;

		aMon.removeMonitor(this);

		boolean theFinalOkay = false;

		synchronized(this) {
			if (!itsDestroyed) {
				if (itsMonObjs != null)
					itsMonObjs.remove(aMon);
				theFinalOkay = true;
			}
		}

		if (!theFinalOkay)
			errorMsg("unmonitor failed (post-destroy)");

	}

	/**
	 * Subclass hook, called under this object's lock when a watched object reaches a newer
	 * revision.
	 */
	protected void monitoredObjRevised(FISTobj aMon) {
	}

	/**
	 * Subclass hook, called under this object's lock when a watched object reports destruction.
	 */
	protected void monitoredObjDestroyed(FISTobj aMon) {
	}

	/**
	 * Subclass hook called once, under the lock, at the start of teardown.
	 */
	protected void localDestroy() {
	}

	/********************************************************************************************************
	METHODS: FISTobj INTERFACE
	/**/

	public synchronized void incRef() {
		// Increments made after destruction are reported and not counted.
		if (itsDestroyed)
			errorMsg("post-destroy inc");
		else
			itsRefs++;
	}

	/**
	 * Returns true only when this call takes the count to zero or below, which tells decRef to
	 * destroy. With itsRefs at 2, decRef(3) leaves -1, prints "excess decs" and destroys.
	 * Decrements after finalization are silent.
	 */
	private synchronized boolean doDecRef(int aCount) {
		if (itsDestroyed) {
			if (!itsFinalized)
				errorMsg("post-destroy dec");
			return false;
		} else if (itsRefs <= 0) {
			errorMsg("too many decs");
			return false;
		} else {
			itsRefs -= aCount;
			if (itsRefs <= 0) {
				if (itsRefs < 0)
					errorMsg("excess decs");
				return true;
			} else
				return false;
		}
	}

	public void decRef(int aCount) {
		if (doDecRef(aCount))
			doDestroy();
	}

	/**
	 * The count may reach zero here without destruction; a later destroy() then tears down if the
	 * count is exactly zero.
	 */
	public void decRefNoDestroy(int aCount) {
		doDecRef(aCount);
	}

	/**
	 * Duplicates are ignored; any addition drops the cached array.
	 */
	public synchronized void addMonitor(FISTobjMonitor aMon) {
		if (aMon == null)
			return;
		if (itsMonitors == null)
			itsMonitors = new Vector();
		else if (itsMonitors.contains(aMon))
			return;
		itsMonitors.addElement(aMon);
		itsCachedMonitors = null;
	}

	/**
	 * The list is set to null when its last monitor is removed, making hasMonitors false.
	 */
	public synchronized void removeMonitor(FISTobjMonitor aMon) {
		if ( (aMon == null) || (itsMonitors == null) )
			return;

		if (itsMonitors.removeElement(aMon))
		 if (itsMonitors.size() <= 0)
			itsMonitors = null;	
		itsCachedMonitors = null;
	}

	/**
	 * Starts a recursive count with a fresh visited list.
	 */
	public int totalBytesUsed(boolean aRecurse) {
		return totalBytesUsed(aRecurse, new Vector());
	}

	public synchronized int getRevision() {
		return itsRevision;
	}

	/**
	 * A count that went below zero through decRefNoDestroy doesn't satisfy this test, so no
	 * teardown happens.
	 */
	public void destroy() {

		/* only destroys an object that is no longer referenced */

		boolean doIt = false;

		synchronized(this) {
			doIt = (itsRefs == 0 && !itsDestroyed);
		}

		if (doIt) {
			doDestroy();
		}

	}

	/********************************************************************************************************
	METHODS: FISTobjMonitor INTERFACE
	/**/

	public synchronized void objectRevised(FISTobj anObj) {	

		// Ignores objects not being watched and stale revisions: with 3 recorded, a notice at
		// revision 3 is dropped, while at 4 it records 4 and calls the hook.
		if ( (anObj == null) || (itsMonObjs == null) )
			return;

		int[] theMonRev = (int[])itsMonObjs.get(anObj);
		if (theMonRev == null)
			return;

		int theRev = anObj.getRevision();
		if (theRev <= theMonRev[0])
			return;
		else
			theMonRev[0] = theRev;

		monitoredObjRevised(anObj);

	}

	/**
	 * The watched entry stays in itsMonObjs; it is removed by unmonitor or by this object's own
	 * destruction.
	 */
	public synchronized void objectDestroyed(FISTobj anObj) {	
		if ( (anObj == null) || (itsMonObjs == null) )
			return;
		int[] theMonRev = (int[])itsMonObjs.get(anObj);
		if (theMonRev == null)
			return;
		monitoredObjDestroyed(anObj);
	}

	/********************************************************************************************************
	METHODS: LocalFISTenvDestroyable INTERFACE
	/**/

	public void localFISTenvDestroy() {
		// Goes through destroy(), so environment teardown skips objects that are still referenced.
		destroy();
	}

	/********************************************************************************************************
	METHODS: OBJECT INTERFACE
	/**/

	protected void finalize() {

		// Marks the object finalized so later decrements from objects being torn down don't print
		// errors, then destroys it if it wasn't already, releasing its references and watched
		// objects.
		boolean theDestroyed = false;

		synchronized(this) {

			/* this is the only place where we set itsFinalized=true */

			itsFinalized = true;

			theDestroyed = itsDestroyed;

		}

		if (!theDestroyed)
			doDestroy();

	}

};
