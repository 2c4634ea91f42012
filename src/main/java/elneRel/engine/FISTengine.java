package elneRel.engine;

import elneRel.FISTobj;

/**
 * An engine takes requests, works them on its own thread in order of priority, and hands each
 * response back through the ticket that the submit gave out.
 */
public interface FISTengine extends FISTobj {
	/**
	 * Each call gives out a new ticket; the request belongs to the engine from then on.
	 */
	public FISTengineTicket submitRequest(FISTengineRequest request);
	/**
	 * Submits the request and cancels every earlier ticket of the same owner that is not done yet.
	 */
	public FISTengineTicket submitUniqueRequest(Object owner, FISTengineRequest request);
	/**
	 * Like submitUniqueRequest, but declines (null) while the owner still has a ticket waiting.
	 */
	public FISTengineTicket condSubmitUniqueRequest(Object owner, FISTengineRequest request);
	/**
	 * Blocks until the ticket is done or cancelled; returns null after a cancel.
	 */
	public FISTengineResponse waitForResponse(FISTengineTicket ticket);
	/**
	 * Hands the response over to the caller (who destroys it); null while not done.
	 */
	public FISTengineResponse getResponse(FISTengineTicket ticket);
	/**
	 * Cancelling a finished ticket changes nothing.
	 */
	public void cancelTicket(FISTengineTicket ticket);
	/**
	 * The new priority only affects requests that are still waiting.
	 */
	public void changeTicketPriority(FISTengineTicket ticket, int priority);
	/**
	 * The ticket is revised (its monitors told) once its response is ready or it is cancelled.
	 */
	public void notifyOnResponseReady(FISTengineTicket ticket);
	/**
	 * The proc is called on the engine's thread when no request waits, until it returns false.
	 */
	public void setIdle(FISTengineIdleProc proc, Object cookie);
}
