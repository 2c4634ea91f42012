package elneRel.engine;

import elneRel.BaseFIST;

import java.util.Vector;

/**
 * Engine base: keeps the queue of tickets and works it on one thread of its own, highest priority
 * first. A foreground request is answered in one generateResponse call; a background request is
 * worked a stage at a time through processBg (2: more to do, 0: finished, -1: failed), so that
 * other requests can be answered between its stages. Only one background request is in progress
 * at a time. With nothing queued, the idle procs are called.
 */
public abstract class BaseFISTengine extends BaseFIST implements FISTengine, Runnable {

	private String itsName;
	private Thread itsThread = null;
	private boolean itsStopped = false;
	private long itsSeq = 0;

	// Tickets not yet answered, including the background one in progress.
	private Vector itsQueue = new Vector();
	/**
	 * Set while the engine's thread works a background request's stages. The ticket stays in
	 * itsQueue meanwhile, so nextTicket can pick it again.
	 */
	private FISTengineTicket itsBgTicket = null;
	// The ticket the engine's thread took last; it destroys that ticket's request when done with it.
	private FISTengineTicket itsTicket = null;

	// Idle procs and their cookies, at the same index.
	private Vector itsIdleProcs = new Vector();
	private Vector itsIdleCookies = new Vector();

	protected BaseFISTengine(String name) {
		super();
		itsName = name;
	}

	//////////////////////////////////////////////////////////////////////
	// Overridden by the engines
	//////////////////////////////////////////////////////////////////////

	protected abstract boolean validRequest(FISTengineRequest req);

	protected abstract FISTengineResponse generateResponse(FISTengineRequest req);

	protected boolean backgroundRequest(FISTengineRequest req) {
		return false;
	}

	protected int processBg(FISTengineRequest req) {
		return -1;
	}

	protected void cancelBg(FISTengineRequest req) {
	}

	protected FISTengineResponse finishBg(FISTengineRequest req) {
		return null;
	}

	//////////////////////////////////////////////////////////////////////
	// FISTengine
	//////////////////////////////////////////////////////////////////////

	public FISTengineTicket submitRequest(FISTengineRequest request) {
		return submit(null, request);
	}

	public FISTengineTicket submitUniqueRequest(Object owner, FISTengineRequest request) {
		// Validation comes first, so an invalid request leaves the owner's earlier tickets in
		// place.
		if (request == null || !validRequest(request)) return null;
		// Runs outside the lock, since cancelTicket takes the lock itself and finishes the
		// tickets.
		cancelOwnerTickets(owner);
		return submit(owner, request);
	}

	public FISTengineTicket condSubmitUniqueRequest(Object owner, FISTengineRequest request) {
		synchronized (this) {
			// With no owner there is nothing to match, so the request is always submitted.
			if (owner != null) {
				for (int i = 0; i < itsQueue.size(); i++) {
					if (((FISTengineTicket) itsQueue.elementAt(i)).getOwner() == owner) return null;
				}
			}
		}
		return submitUniqueRequest(owner, request);
	}

	public FISTengineResponse waitForResponse(FISTengineTicket ticket) {
		if (ticket == null) return null;
		if (Thread.currentThread() == itsThread) {
			// Asked from the engine's own thread: answer it here, as nothing else would.
			boolean mine;
			synchronized (this) {
				mine = itsQueue.removeElement(ticket);
			}
			if (mine) complete(ticket, doGenerate(ticket.getRequest()));
		}
		ticket.waitDone();
		return ticket.takeResponse();
	}

	public FISTengineResponse getResponse(FISTengineTicket ticket) {
		// A cancelled ticket never yields a response, even if one was made.
		if (ticket == null || ticket.wasCancelled() || !ticket.isDone()) return null;
		return ticket.takeResponse();
	}

	public void cancelTicket(FISTengineTicket ticket) {
		if (ticket == null) return;
		boolean untaken;
		synchronized (this) {
			if (!itsQueue.removeElement(ticket)) return;
			// The background stage in progress is dropped by the engine's thread (see run).
			notifyAll();
			// A request the engine's thread has taken is destroyed by that thread when it is done
			// with it. So the request is destroyed here only if it is untaken.
			untaken = ticket != itsTicket && ticket != itsBgTicket;
		}
		if (ticket.finish(null, true)) ticket.revised();
		if (untaken) ticket.getRequest().destroy();
	}

	public synchronized void changeTicketPriority(FISTengineTicket ticket, int priority) {
		if (ticket != null) ticket.setPriority(priority);
	}

	public void notifyOnResponseReady(FISTengineTicket ticket) {
		if (ticket != null && ticket.setNotify()) ticket.revised();
	}

	public synchronized void setIdle(FISTengineIdleProc proc, Object cookie) {
		if (proc == null || itsStopped) return;
		// A proc that is already set keeps its place and takes the new cookie.
		int i = itsIdleProcs.indexOf(proc);
		if (i >= 0) itsIdleCookies.setElementAt(cookie, i);
		else {
			itsIdleProcs.addElement(proc);
			itsIdleCookies.addElement(cookie);
		}
		start();
		notifyAll();
	}

	//////////////////////////////////////////////////////////////////////
	// Queue
	//////////////////////////////////////////////////////////////////////

	private FISTengineTicket submit(Object owner, FISTengineRequest request) {
		if (request == null || !validRequest(request)) return null;
		synchronized (this) {
			if (itsStopped) return null;
			// The sequence number breaks priority ties, oldest first.
			FISTengineTicket ticket = new FISTengineTicket(this, request, owner, itsSeq++);
			itsQueue.addElement(ticket);
			start();
			notifyAll();
			return ticket;
		}
	}

	private void cancelOwnerTickets(Object owner) {
		if (owner == null) return;
		Vector old = new Vector();
		synchronized (this) {
			for (int i = 0; i < itsQueue.size(); i++) {
				FISTengineTicket t = (FISTengineTicket) itsQueue.elementAt(i);
				if (t.getOwner() == owner) old.addElement(t);
			}
		}
		for (int i = 0; i < old.size(); i++) cancelTicket((FISTengineTicket) old.elementAt(i));
	}

	private void start() {
		if (itsThread == null) {
			itsThread = new Thread(this, itsName);
			// A daemon thread, so the engine does not keep the program running.
			itsThread.setDaemon(true);
			itsThread.start();
		}
	}

	/**
	 * The next ticket to work: highest priority, then oldest. While a background request is in
	 * progress, other background requests wait for it.
	 */
	private FISTengineTicket nextTicket() {
		FISTengineTicket best = null;
		for (int i = 0; i < itsQueue.size(); i++) {
			FISTengineTicket t = (FISTengineTicket) itsQueue.elementAt(i);
			// The background ticket in progress stays eligible, so its next stage competes by
			// priority with foreground work.
			if (itsBgTicket != null && t != itsBgTicket && backgroundRequest(t.getRequest())) continue;
			if (best == null || t.getPriority() > best.getPriority()
					|| (t.getPriority() == best.getPriority() && t.getSeq() < best.getSeq()))
				best = t;
		}
		return best;
	}

	private void complete(FISTengineTicket ticket, FISTengineResponse rsp) {
		synchronized (this) {
			itsQueue.removeElement(ticket);
		}
		// A response made for a ticket cancelled meanwhile is destroyed, since getResponse never
		// hands it out.
		if (ticket.finish(rsp, false)) ticket.revised();
		else if (ticket.wasCancelled() && rsp != null) rsp.destroy();
		// Every request is destroyed here, whether it was answered, failed or cancelled.
		ticket.getRequest().destroy();
	}

	private FISTengineResponse doGenerate(FISTengineRequest req) {
		try {
			return generateResponse(req);
		} catch (RuntimeException e) {
			exception(e, "generateResponse", req);
			return null;
		}
	}

	public void run() {
		while (true) {
			FISTengineTicket ticket = null;
			FISTengineRequest dropBg = null;
			FISTengineIdleProc idle = null;
			Object cookie = null;
			synchronized (this) {
				if (itsStopped) return;
				// cancelTicket removes a ticket and finishes it. So a done background ticket here
				// means its stages must be dropped.
				if (itsBgTicket != null && itsBgTicket.isDone()) {
					// Cancelled while in progress.
					dropBg = itsBgTicket.getRequest();
					itsBgTicket = null;
				} else {
					ticket = nextTicket();
					// Recorded under the lock so that cancelTicket knows not to destroy a request
					// this thread holds.
					itsTicket = ticket;
					if (ticket == null) {
						if (itsIdleProcs.size() > 0) {
							idle = (FISTengineIdleProc) itsIdleProcs.elementAt(0);
							cookie = itsIdleCookies.elementAt(0);
							// Each idle proc runs once and leaves the list. It comes back at the
							// end only if it returns true, so the procs take turns.
							itsIdleProcs.removeElementAt(0);
							itsIdleCookies.removeElementAt(0);
						} else {
							// Woken by submit, cancelTicket, setIdle or localDestroy; an interrupt
							// ends the thread.
							try {
								wait();
							} catch (InterruptedException e) {
								return;
							}
							continue;
						}
					}
				}
			}
			if (dropBg != null) {
				cancelBg(dropBg);
				dropBg.destroy();
			} else if (idle != null) {
				if (idle.engineIdleProc(this, cookie)) {
					synchronized (this) {
						// setIdle may have added it again meanwhile, and the newer cookie is kept.
						if (!itsIdleProcs.contains(idle)) {
							itsIdleProcs.addElement(idle);
							itsIdleCookies.addElement(cookie);
						}
					}
				}
			} else {
				FISTengineRequest req = ticket.getRequest();
				if (backgroundRequest(req)) {
					synchronized (this) {
						itsBgTicket = ticket;
					}
					int state;
					try {
						state = processBg(req);
					} catch (RuntimeException e) {
						exception(e, "processBg", req);
						// An exception ends the request as failed, which calls cancelBg.
						state = -1;
					}
					// A state of 2 leaves the ticket queued and itsBgTicket set, so a later loop
					// runs its next stage.
					if (state != 2) {
						FISTengineResponse rsp = null;
						try {
							if (state == 0) rsp = finishBg(req);
							else cancelBg(req);
						} catch (RuntimeException e) {
							exception(e, state == 0 ? "finishBg" : "cancelBg", req);
						}
						synchronized (this) {
							itsBgTicket = null;
						}
						complete(ticket, rsp);
					}
				} else {
					complete(ticket, doGenerate(req));
				}
			}
		}
	}

	protected void localDestroy() {
		Vector left;
		synchronized (this) {
			// From here on, submit and setIdle do nothing, and the thread ends at its next loop.
			itsStopped = true;
			left = itsQueue;
			// A new empty queue lets the old tickets be finished as cancelled outside the lock.
			itsQueue = new Vector();
			itsIdleProcs.removeAllElements();
			itsIdleCookies.removeAllElements();
			notifyAll();
		}
		for (int i = 0; i < left.size(); i++) ((FISTengineTicket) left.elementAt(i)).finish(null, true);
		super.localDestroy();
	}
}
