package elneRel.engine;

import elneRel.BaseFIST;

/**
 * The receipt for a submitted request. It is revised when its response is ready or it has been
 * cancelled, if notifyOnResponseReady was asked for it.
 */
public class FISTengineTicket extends BaseFIST {
	private FISTengine itsEngine;
	private FISTengineRequest itsRequest;
	private Object itsOwner;
	private int itsPriority;
	/**
	 * Breaks ties between tickets of equal priority, in order of submission.
	 */
	private long itsSeq;
	private FISTengineResponse itsResponse = null;
	private boolean itsDone = false;
	private boolean itsCancelled = false;
	private boolean itsNotify = false;

	FISTengineTicket(FISTengine engine, FISTengineRequest request, Object owner, long seq) {
		itsEngine = engine;
		itsRequest = request;
		itsOwner = owner;
		// From here on the ticket's priority is its own; changing the request later has no effect.
		itsPriority = request.getPriority();
		itsSeq = seq;
	}

	public synchronized FISTengine getEngine() {
		return itsEngine;
	}

	public synchronized boolean wasCancelled() {
		return itsCancelled;
	}

	synchronized boolean isDone() {
		return itsDone || itsCancelled;
	}

	/**
	 * Not synchronized: request, owner and seq are set only in the constructor.
	 */
	FISTengineRequest getRequest() {
		return itsRequest;
	}

	Object getOwner() {
		return itsOwner;
	}

	long getSeq() {
		return itsSeq;
	}

	synchronized int getPriority() {
		return itsPriority;
	}

	synchronized void setPriority(int priority) {
		itsPriority = priority;
	}

	/**
	 * Hands the response over. A second call returns null, so the response is never owned twice.
	 */
	synchronized FISTengineResponse takeResponse() {
		FISTengineResponse rsp = itsResponse;
		itsResponse = null;
		return rsp;
	}

	/**
	 * Marks the ticket done (or cancelled) and wakes its waiters; returns true when its monitors
	 * are to be told.
	 */
	synchronized boolean finish(FISTengineResponse rsp, boolean cancelled) {
		// Only the first finish counts. A response passed in later is not stored and stays with
		// the caller.
		if (itsDone || itsCancelled) return false;
		if (cancelled) itsCancelled = true;
		else {
			itsDone = true;
			itsResponse = rsp;
		}
		// Wakes the threads in waitDone.
		notifyAll();
		return itsNotify;
	}

	/**
	 * Returns true when the ticket is already finished, so the caller tells the monitors at once.
	 */
	synchronized boolean setNotify() {
		// A notify asked for after the finish is reported back, so the caller tells the monitors
		// itself.
		itsNotify = true;
		return itsDone || itsCancelled;
	}

	synchronized void waitDone() {
		while (!itsDone && !itsCancelled) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; the ticket may still not be done.
				return;
			}
		}
	}

	void revised() {
		incRevision();
	}

	protected void localDestroy() {
		// A response nobody took is destroyed with the ticket.
		FISTengineResponse rsp = takeResponse();
		if (rsp != null) rsp.destroy();
		itsEngine = null;
		itsOwner = null;
		super.localDestroy();
	}
}
