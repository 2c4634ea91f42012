package elneRel.client;

/**
 * A place a client marks in a document (a found word, a property), with the line it is on and
 * the text around it.
 */
public interface FISTclientMarker {
	/**
	 * DocviewFISTclientMarker keeps -1 until this is called.
	 */
	public void setLineNumber(int lineNumber);
	public void setContextPre(String contextPre);
	public void setContextPost(String contextPost);
}
