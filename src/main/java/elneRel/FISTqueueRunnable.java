package elneRel;

/*************************************************************************************************************
PURPOSE:

	The work of a FISTqueue's run thread (FISTqueue.setRunnable(...)): run(...) takes the queue's items with
	getNext() until it returns null, which ends the thread; the next add starts a new one.

/**/

public interface FISTqueueRunnable {

	/**
	 * When this returns, the thread ends even if items remain; they wait for the next add.
	 */
	public void run(FISTqueue aQueue);

}
