/*
 * Callbacks for a print job's progress; every method receives the reporting client first, so one
 * implementation can serve several clients at once.
 */
package elneRel.client;

/**
 * Told by a PrintFISTclient how its print job goes.
 */
public interface PrintFISTclientDest {
	public void setPrintJobInfo(PrintFISTclient client, String title, String mime);
	public void startingPrint(PrintFISTclient client);
	public void enablePrintCancel(PrintFISTclient client);
	public void setPrintStatus(PrintFISTclient client, String msg);
	public void setPrintError(PrintFISTclient client, String msg);
	/**
	 * Carries all messages for one named page in a single call.
	 */
	public void setPrintPageErrors(PrintFISTclient client, String pageName, String[] msgs);
	public void finishingPrint(PrintFISTclient client);
}
