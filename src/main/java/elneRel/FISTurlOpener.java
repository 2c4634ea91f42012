package elneRel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/*************************************************************************************************************
PURPOSE:

	Opens the stream of a URL in place of the network (e.g. a host program that has the documents itself);
	see FISTnetUtils.openStream(...).

/**/

public interface FISTurlOpener {

	/**
	 * Returns an open stream for aURL; a failure to open is reported as IOException.
	 */
	public InputStream openURL(URL aURL) throws IOException;

}
