package elneRel;

/*************************************************************************************************************
PURPOSE:

	The message router of the local environment (LocalFISTenvironment.getMsgRouter()): on its own thread,
	tells each monitor that an object was revised or destroyed.

/**/

public class StdFISTmsgRouter extends BaseFISTmsgRouter
{
	public StdFISTmsgRouter(String aRouterThreadName) {
		super(aRouterThreadName);
	}

	/**
	 * Each hook passes the message straight to the monitor. The base router decides when this runs
	 * and on which thread.
	 */
	protected void sendObjectRevisedToMonitor(FISTobj aSrcObj, FISTobjMonitor aSink) {
		aSink.objectRevised(aSrcObj);
	}

	protected void sendObjectDestroyedToMonitor(FISTobj aSrcObj, FISTobjMonitor aSink) {
		aSink.objectDestroyed(aSrcObj);
	}

}
