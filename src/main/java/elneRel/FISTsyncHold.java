package elneRel;

/*************************************************************************************************************
PURPOSE:

	Holds the monitor of an object (as synchronized(...) would) from its making until release(), across
	calls and returns: other threads that synchronize on the object wait till then. A helper thread holds
	the monitor; the constructor returns once it is held.

ASSUMES:

	The thread that makes the hold doesn't itself hold the object's monitor, nor synchronizes on it before
	release().

/**/

public class FISTsyncHold implements Runnable
{
	/********************************************************************************************************
	DATA
	/**/
	private Object							itsLock;

	private boolean							itsHeld = false;
	private boolean							itsReleased = false;

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	public FISTsyncHold(Object aLock) {
		itsLock = aLock;
		// With a null object no thread is started, and release() has nothing to let go.
		if (aLock == null)
			return;
		Thread theThread = LocalFISTenvironment.newThread(this, "FIST sync hold");
		// A daemon thread, so a hold that is never released does not keep the JVM running.
		theThread.setDaemon(true);
		theThread.start();
		synchronized(this) {
			// Waiting on itsReleased as well lets a release() made before the helper holds the
			// monitor end this wait.
			while (!itsHeld && !itsReleased) {
				try {
					wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, so the monitor may not yet be held when
					// the constructor returns.
					break;
				}
			}
		}
	}

	/**
	 * Lets go of the object's monitor.
	 */
	public synchronized void release() {
		itsReleased = true;
		notifyAll();
	}

	/********************************************************************************************************
	METHODS: Runnable INTERFACE
	/**/

	public void run() {
		// The held object's monitor is taken first. release() takes only this one, so it never
		// waits on the held object.
		synchronized(itsLock) {
			synchronized(this) {
				itsHeld = true;
				notifyAll();
				while (!itsReleased) {
					try {
						// wait() lets go of this monitor only; the held object's monitor stays
						// held until the loop ends.
						wait();
					} catch (InterruptedException e) {
						itsReleased = true;
					}
				}
			}
		}
	}

}
