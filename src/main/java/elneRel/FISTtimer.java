package elneRel;

/*************************************************************************************************************
PURPOSE:

	A one-shot timer: timeFor(...) arms it, and when the time is up it revises itself, so its monitors are
	told. Arming it again before then moves the time. Its thread ends while it is not armed.

/**/

public class FISTtimer extends BaseFIST implements Runnable
{
	/********************************************************************************************************
	DATA
	/**/
	private long								itsDueTime = 0;

		/* when the timer goes off (System.currentTimeMillis()); 0 if not armed */

	private Thread							itsThread = null;
	private boolean							itsDone = false;

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	public FISTtimer() {}

	/**
	 * Arms the timer to go off aMillis milliseconds from now.
	 */
	public synchronized void timeFor(long aMillis) {
		if (itsDone)
			return;
		// A zero or negative delay makes it due now. The due time is never 0, which would mean not
		// armed.
		itsDueTime = System.currentTimeMillis() + ((aMillis > 0) ? aMillis : 0);
		// One thread per timer. A running thread is woken so it re-reads the moved due time.
		if (itsThread == null) {
			itsThread = LocalFISTenvironment.newThread(this, "FIST timer");
			itsThread.setDaemon(true);
			itsThread.start();
		} else
			notifyAll();
	}

	/********************************************************************************************************
	METHODS: Runnable INTERFACE
	/**/

	public void run() {
		while (true) {
			synchronized(this) {
				if ( itsDone || (itsDueTime == 0) ) {
					// Clearing itsThread under the lock lets the next timeFor start a fresh
					// thread.
					itsThread = null;
					return;
				}
				long theWait = itsDueTime - System.currentTimeMillis();
				if (theWait > 0) {
					try {
						wait(theWait);
					} catch (InterruptedException e) {
						itsThread = null;
						return;
					}
					// The loop checks again after waking, since the due time may have moved or the
					// wait may end early.
					continue;
				}
				itsDueTime = 0;
			}
			// Called outside the lock, so monitors are not told while this timer's monitor is
			// held. The loop then ends unless the timer was armed again.
			incRevision();
		}
	}

	/********************************************************************************************************
	METHODS: BaseFIST
	/**/

	protected void localDestroy() {
		// itsDone turns later timeFor calls into no-ops, and the thread ends at its next check.
		itsDone = true;
		itsDueTime = 0;
		notifyAll();
		super.localDestroy();
	}

}
