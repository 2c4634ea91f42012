package elneRel;

/*************************************************************************************************************
PURPOSE:

	Selects the entries of a FISTqueue (an item and the object associated with it) that a query counts, see
	FISTqueue.containsF(...).

/**/

public interface FISTqueueFilter {

	/**
	 * Returns true iff the entry counts. It is called with the queue's lock held.
	 */
	public boolean filter(FISTqueue aQueue, Object anItem, Object anAssoc);

}
