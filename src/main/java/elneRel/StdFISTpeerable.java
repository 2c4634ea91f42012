package elneRel;

/*************************************************************************************************************
PURPOSE:

	Holds the references and monitors of a FISTpeer; passes on to the peer the revisions of the objects it
	monitors. Destroying it releases them all.

/**/

public class StdFISTpeerable extends BaseFIST
{
	/********************************************************************************************************
	DATA
	/**/
	private FISTpeer						itsPeer;

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	public StdFISTpeerable(FISTpeer aPeer) {
		itsPeer = aPeer;
	}

	/**
	 * These expose BaseFIST's protected ref/monitor calls so that a peer can hold objects through
	 * this one. Destroying this releases them.
	 */
	public void peerRef(FISTobj anObj) {
		ref(anObj);
	}

	public void peerDeref(FISTobj anObj) {
		deref(anObj);
	}

	public void peerMonitor(FISTobj anObj) {
		monitor(anObj);
	}

	public void peerUnmonitor(FISTobj anObj) {
		unmonitor(anObj);
	}

	/********************************************************************************************************
	METHODS: BaseFIST
	/**/

	protected void monitoredObjRevised(FISTobj anObj) {
		FISTpeer thePeer;
		// The peer is read under the lock but called outside it, so the peer's handler never runs
		// while holding this object's lock.
		synchronized(this) {
			thePeer = itsPeer;
		}
		if (thePeer != null)
			thePeer.peerMonitoredObjRevised(anObj);
	}

	protected void localDestroy() {
		// Cleared first, so a revision seen while the base releases its monitors goes to no peer.
		itsPeer = null;
		super.localDestroy();
	}

}
