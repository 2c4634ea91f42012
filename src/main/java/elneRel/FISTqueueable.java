package elneRel;

/*************************************************************************************************************
PURPOSE:

	An item that keeps its own index in the queues that hold it, so a FISTqueue finds it without a search.
	getQueueIndex(...) of a queue that doesn't hold the item gives a negative value.

/**/

public interface FISTqueueable {

	/**
	 * anIndex is a slot of the queue's ring, not the distance from its head, and it changes when
	 * the ring grows.
	 */
	public boolean setQueueIndex(Object aQueue, int anIndex);

	public void unsetQueueIndex(Object aQueue);

	/**
	 * A value below -1 lets the queue skip its search; -1 does not.
	 */
	public int getQueueIndex(Object aQueue);

}
