package elneRel;

/*************************************************************************************************************
PURPOSE:

	An object that isn't a FIST object itself (e.g. an AWT component) but refs and monitors FIST objects
	through a StdFISTpeerable, which tells it of their revisions.

/**/

public interface FISTpeer {

	/**
	 * Called by the StdFISTpeerable for each revision of an object this peer monitors.
	 */
	public void peerMonitoredObjRevised(FISTobj aRevisedObj);

}
