package elneRel.ui.awt;

import java.awt.EventQueue;

/**
 * A piece of work that must run on the AWT event thread: perform() is run there, either now
 * (waiting for it) or later.
 */
public abstract class AwtFISTuiTask {

	public abstract void perform();

	/**
	 * Made once per task and shared by doNow() and doLater().
	 */
	private Runnable itsRunner = new Runnable() {
		public void run() { perform(); }
	};

	/**
	 * Runs perform() at once when called on the event thread; from another thread it is run on
	 * the event thread and this waits for it to finish.
	 */
	public void doNow() {
		// invokeAndWait throws an Error when called on the event thread itself, so on that thread
		// perform() has to be called directly.
		if (EventQueue.isDispatchThread())
			perform();
		else {
			try {
				EventQueue.invokeAndWait(itsRunner);
			}
			catch (InterruptedException e) { }
			catch (java.lang.reflect.InvocationTargetException e) {
				// perform() declares no checked exceptions, so its failure is a RuntimeException
				// or an Error, rethrown here as if it had been thrown on this thread.
				Throwable t = e.getTargetException();
				if (t instanceof RuntimeException)
					throw (RuntimeException)t;
				if (t instanceof Error)
					throw (Error)t;
			}
		}
	}

	/**
	 * Queues perform() to run on the event thread after the events already waiting there.
	 */
	public void doLater() {
		EventQueue.invokeLater(itsRunner);
	}
}
