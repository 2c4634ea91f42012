package elneRel;

/*************************************************************************************************************
PURPOSE:

	A first-in first-out queue of items, each with an associated object (null if none), shared between
	threads.

		add(...) appends, frontAdd(...) puts in front, addUnique(...) appends unless the item is already
		queued, in which case only its associated object is replaced.
		getNext() takes the next item or returns null at once if there is none; waitNext() waits for one,
		and returns null once the queue is closed and empty, or destroyed. getAssoc() gives the associated
		object of the item last taken.

	With a runnable set (setRunnable(...)), the queue starts a thread (named by setRunThreadName(...)) that
	calls its run(queue) whenever items are waiting and no such thread runs. The thread's getNext() that
	returns null ends its turn: a later add starts a new thread.

	The queue holds any number of items unless setExpandableTo(...) limits it. When full, add waits for
	room, or fails at once after setNoWaitOnAddFull().

	Items that are FISTqueueable keep their index in this queue, so they are found without a search.

/**/

public class FISTqueue extends BaseFIST
{
	/********************************************************************************************************
	DATA
	/**/
	private Object[]						itsItems = new Object[16];
	/**
	 * itsItems and itsAssocs always have the same length, and a slot's item and associated object
	 * share its index.
	 */
	private Object[]						itsAssocs = new Object[16];
	private int									itsHead = 0;
	/**
	 * itsCount entries run from itsHead and wrap past the end of the arrays.
	 */
	private int									itsCount = 0;

		/* the entries, in a ring of slots starting at itsHead */

	private Object							itsAssoc = null;

		/* the associated object of the item last taken */

	private int									itsMaxSize = -1;
	private boolean							itsNoWaitOnAddFull = false;

		/* the most entries held (-1 if no limit); iff true, add fails rather than waits when full */

	private boolean							itsClosed = false;
	private boolean							itsDone = false;

		/* closed: nothing more is added; done: the queue is destroyed */

	private FISTqueueRunnable		itsRunnable = null;
	private String							itsRunThreadName = null;
	private Thread							itsRunThread = null;

		/* the run thread's work, its name and the thread running it now (null if none) */

	/********************************************************************************************************
	INTERNAL METHODS
	/**/

	private int slot(int anIndex) {
		// With a head of 14 and a length of 16, entry 3 is in slot 1.
		return (itsHead + anIndex) % itsItems.length;
	}

	private void setSlot(int aSlot, Object anItem, Object anAssoc) {
		itsItems[aSlot] = anItem;
		itsAssocs[aSlot] = anAssoc;
		// A FISTqueueable keeps the slot, not the distance from the head, so every move of an item
		// must go through here.
		if (anItem instanceof FISTqueueable)
			((FISTqueueable)anItem).setQueueIndex(this, aSlot);
	}

	private Object clearSlot(int aSlot) {
		Object theItem = itsItems[aSlot];
		itsItems[aSlot] = null;
		itsAssocs[aSlot] = null;
		// Unsetting keeps find(...) from trusting a stale index.
		if (theItem instanceof FISTqueueable)
			((FISTqueueable)theItem).unsetQueueIndex(this);
		return theItem;
	}

	/**
	 * Returns the slot of anItem, or -1 if it isn't queued.
	 */
	private int find(Object anItem) {
		if (anItem instanceof FISTqueueable) {
			int theSlot = ((FISTqueueable)anItem).getQueueIndex(this);
			// The identity check rejects an index left from a slot that now holds another item.
			if ( (theSlot >= 0) && (theSlot < itsItems.length) && (itsItems[theSlot] == anItem) )
				return theSlot;
			// Below -1 means definitely not queued, so the search is skipped. -1 or a stale index
			// falls through to the search.
			if (theSlot < -1)
				return -1;
		}
		for (int l=0; l<itsCount; l++) {
			int theSlot = slot(l);
			// The search uses equals(), so an equal but different item counts as queued.
			if (anItem.equals(itsItems[theSlot]))
				return theSlot;
		}
		return -1;
	}

	/**
	 * Makes room for one more entry: grows the ring or, when the limit is reached, waits for room (unless
	 * itsNoWaitOnAddFull). Returns false if there's no room or the queue is closed or destroyed.
	 */
	private boolean room() {
		// Runs with the lock held by doAdd. wait() releases it so getNext() can make room, and
		// each wake checks everything again.
		while (true) {
			if (itsDone || itsClosed)
				return false;
			int theLen = itsItems.length;
			// Only the limit makes the queue full; a ring that is merely at capacity is grown.
			boolean theFull = ( (itsMaxSize >= 0) && (itsCount >= itsMaxSize) );
			if ( !theFull && (itsCount < theLen) )
				return true;
			if (!theFull) {
				// The length doubles, capped at the limit: a ring of 16 with a limit of 20 grows
				// to 20. A limit of 0 makes every add wait or fail.
				int theNewLen = theLen * 2;
				if ( (itsMaxSize >= 0) && (theNewLen > itsMaxSize) )
					theNewLen = itsMaxSize;
				Object[] theItems = itsItems;
				Object[] theAssocs = itsAssocs;
				int theHead = itsHead;
				itsItems = new Object[theNewLen];
				itsAssocs = new Object[theNewLen];
				// The copy unrolls the ring to start at slot 0. setSlot updates each
				// FISTqueueable's index to its new slot.
				itsHead = 0;
				for (int l=0; l<itsCount; l++) {
					int theOld = (theHead + l) % theLen;
					setSlot(l, theItems[theOld], theAssocs[theOld]);
				}
				return true;
			}
			if (itsNoWaitOnAddFull)
				return false;
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt gives up the add, and the interrupt status is then cleared.
				return false;
			}
		}
	}

	private synchronized boolean doAdd(Object anItem, Object anAssoc, boolean aFront, boolean aUnique) {
		if (anItem == null)
			return false;
		// This runs before room(), so replacing the associated object of a queued item works even
		// when the queue is full or closed.
		if (aUnique) {
			int theSlot = find(anItem);
			if (theSlot >= 0) {
				itsAssocs[theSlot] = anAssoc;
				return true;
			}
		}
		if (!room())
			return false;
		if (aFront) {
			// The head steps back one slot, wrapping: head 0 of 16 becomes 15.
			itsHead = (itsHead + itsItems.length - 1) % itsItems.length;
			setSlot(itsHead, anItem, anAssoc);
		} else
			setSlot(slot(itsCount), anItem, anAssoc);
		itsCount++;
		// This wakes threads in waitNext().
		notifyAll();
		startRun();
		return true;
	}

	/**
	 * Starts the run thread if there's work for it and none runs. The caller holds the lock.
	 */
	private void startRun() {
		// At most one run thread exists at a time. A destroyed or empty queue starts none.
		if ( (itsRunnable == null) || (itsRunThread != null) || (itsCount <= 0) || itsDone )
			return;
		String theName = (itsRunThreadName != null) ? itsRunThreadName : "FIST queue";
		itsRunThread = LocalFISTenvironment.newThread(new Runnable() {
			public void run() {
				runQueue();
			}
		}, theName);
		itsRunThread.start();
	}

	private void runQueue() {
		FISTqueueRunnable theRunnable;
		synchronized(this) {
			theRunnable = itsRunnable;
		}
		try {
			if (theRunnable != null)
				theRunnable.run(this);
		} finally {
			synchronized(this) {
				// After this thread's empty getNext(), an add may already have started a new
				// thread, and that thread must stay recorded.
				if (itsRunThread == Thread.currentThread())
					itsRunThread = null;
			}
		}
	}

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	public FISTqueue() {}

	/**
	 * Limits the queue to aMaxSize entries.
	 */
	public synchronized FISTqueue setExpandableTo(int aMaxSize) {
		itsMaxSize = aMaxSize;
		return this;
	}

	/**
	 * Makes add fail at once, rather than wait, when the queue is full.
	 */
	public synchronized FISTqueue setNoWaitOnAddFull() {
		itsNoWaitOnAddFull = true;
		return this;
	}

	public synchronized void setRunThreadName(String aName) {
		itsRunThreadName = aName;
	}

	/**
	 * Sets the run thread's work; items already queued start it.
	 */
	public synchronized void setRunnable(FISTqueueRunnable aRunnable) {
		itsRunnable = aRunnable;
		startRun();
	}

	public boolean add(Object anItem) {
		return doAdd(anItem, null, false, false);
	}

	public boolean add(Object anItem, Object anAssoc) {
		return doAdd(anItem, anAssoc, false, false);
	}

	public boolean frontAdd(Object anItem) {
		return doAdd(anItem, null, true, false);
	}

	public boolean frontAdd(Object anItem, Object anAssoc) {
		return doAdd(anItem, anAssoc, true, false);
	}

	/**
	 * Appends anItem unless it is queued already; then only its associated object becomes anAssoc.
	 */
	public boolean addUnique(Object anItem, Object anAssoc) {
		return doAdd(anItem, anAssoc, false, true);
	}

	/**
	 * Takes the next item, or returns null at once if there's none.
	 */
	public synchronized Object getNext() {
		if (itsCount <= 0) {
			itsAssoc = null;
			// An empty getNext() on the run thread ends its turn. Clearing here lets an add that
			// comes before the thread exits start a new one, so no item waits without a thread.
			if (itsRunThread == Thread.currentThread())
				itsRunThread = null;
			return null;
		}
		// The associated object must be read before clearSlot wipes it.
		itsAssoc = itsAssocs[itsHead];
		Object theItem = clearSlot(itsHead);
		itsHead = (itsHead + 1) % itsItems.length;
		itsCount--;
		// This wakes adders waiting for room in room().
		notifyAll();
		return theItem;
	}

	/**
	 * Takes the next item, waiting for one; returns null once the queue is closed and empty, or destroyed.
	 */
	public synchronized Object waitNext() {
		while ( (itsCount <= 0) && !itsClosed && !itsDone ) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait, so null may come back while the queue is open.
				break;
			}
		}
		return getNext();
	}

	/**
	 * Returns the associated object of the item last taken by getNext() or waitNext().
	 */
	public synchronized Object getAssoc() {
		return itsAssoc;
	}

	/**
	 * Returns the number of entries queued.
	 */
	public synchronized int getSize() {
		return itsCount;
	}

	public synchronized void removeAll() {
		while (itsCount > 0) {
			clearSlot(itsHead);
			itsHead = (itsHead + 1) % itsItems.length;
			itsCount--;
		}
		// This frees room for waiting adders, but the queue stays open.
		notifyAll();
	}

	/**
	 * Returns true iff anItem is queued with an associated object that aFilter accepts (any if aFilter is
	 * null).
	 */
	public synchronized boolean containsF(Object anItem, FISTqueueFilter aFilter) {
		if (anItem == null)
			return false;
		for (int l=0; l<itsCount; l++) {
			int theSlot = slot(l);
			// Matches by equals(), without the FISTqueueable index.
			if (anItem.equals(itsItems[theSlot]))
				if ( (aFilter == null) || aFilter.filter(this, itsItems[theSlot], itsAssocs[theSlot]) )
					return true;
		}
		return false;
	}

	/**
	 * Ends the adding: once the queued items are taken, waitNext() returns null.
	 */
	public synchronized void close() {
		// Queued items stay. Later adds fail, but addUnique still replaces the associated object
		// of an item already queued.
		itsClosed = true;
		notifyAll();
	}

	/********************************************************************************************************
	METHODS: BaseFIST
	/**/

	protected void localDestroy() {
		synchronized(this) {
			removeAll();
			// Set under the lock before notifyAll, so every waiter wakes to a destroyed queue and
			// returns.
			itsDone = true;
			// A run thread already running keeps the runnable it copied in runQueue().
			itsRunnable = null;
			itsAssoc = null;
			notifyAll();
		}
		// BaseFIST's destruction runs outside this queue's lock.
		super.localDestroy();
	}

}
