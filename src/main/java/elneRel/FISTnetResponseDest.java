package elneRel;

import java.io.InputStream;

/**
 * The {@link FISTnetResponseDest} interface is implemented by any
 * client of the network interface who expects to have some data
 * returned by an outgoing HTTP request.
 */
public interface FISTnetResponseDest {
	/**
	 ** Record a redirect of the request.
	 **
	 ** @param index the index of the redirect
	 ** @param newurl the new URL for the index'th redirection.
	 **/
	public void addRedirect(int index, String newurl);

	/**
	 ** Called to record the HTTP response code of the
	 ** current request.
	 **/
	public void setResponseCode(int respcode);

	/**
	 ** Called to record the HTTP response message of the
	 ** current request.
	 **/
	public void setResponseMessage(String respmessage);

	/**
	 ** Called to read the content of the response
	 ** from the given stream.
	 **/
	public void readResponseContent(InputStream is);
}
