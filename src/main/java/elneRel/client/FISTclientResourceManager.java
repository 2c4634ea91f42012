package elneRel.client;

/**
 * Loads the resources (documents) clients ask for by name, and releases them again.
 */
public interface FISTclientResourceManager {
	/**
	 * Returns true when the request was taken.
	 */
	public boolean requestResource(FISTclient client, String resource);
	/**
	 * Returns the name of the released resource, or null.
	 */
	public String releaseResourceRef(FISTclient client, Object resourceRef);
}
