package elneRel.client;

import elneRel.ByteFISTbuffer;
import elneRel.CharFISTbuffer;

import java.net.URL;

/**
 * Where clients store what they save: doc specs, annotations (bytes) and notes (text), each for
 * the document of the given UID and URL. Messages of the store are added to the buffer, if any.
 * Returns true when stored.
 */
public interface FISTclientStorage {
	/**
	 * The text form takes no ref URL, unlike the byte and String forms.
	 */
	public boolean store(FISTclient client, CharFISTbuffer content,
		String docUID, URL docURL, StringBuffer messages);
	/**
	 * messages may be null, and then the store adds none.
	 */
	public boolean store(FISTclient client, ByteFISTbuffer content,
		URL refURL, String docUID, URL docURL, StringBuffer messages);
	public boolean store(FISTclient client, String content,
		URL refURL, String docUID, URL docURL, StringBuffer messages);
}
