package elneRel;

/**
 * Sends object revise and destroy notices to the monitors passed in.
 */
public interface FISTmsgRouter {
	/**
	 ** Informs the given object monitors that an object
	 ** has been revised.
	 **/
	public void sendObjectRevised(FISTobj newRevision, FISTobjMonitor[] monitors);

	/**
	 ** Informs the given object monitors that an object
	 ** has been destroyed.
	 **/
	public void sendObjectDestroyed(FISTobj oldObject, FISTobjMonitor[] monitors);
}
