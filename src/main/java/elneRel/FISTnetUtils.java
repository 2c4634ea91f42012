package elneRel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*************************************************************************************************************
PURPOSE:

	Network utilities:
		makeURL(...): a URL from a text, relative to a base;
		openStream(...): the stream of a URL, with cookies, redirects and the reply told to a
			FISTnetResponseDest;
		uploadFile(...), post(...), putFile(...): send content (multipart form POST, plain form POST, PUT)
			with cookies; the reply's lines are added to a Vector, and the result is true iff the server
			answered with success (2xx).

	Cookies are given as a Hashtable of names to values; form parameters as a Hashtable of names to values
	(their toString()).

/**/

public class FISTnetUtils
{
	/********************************************************************************************************
	DATA
	/**/
	private static final int					kMaxRedirects = 10;

	/**
	 * Multipart bodies separate their header lines and parts with CRLF, not a bare newline.
	 */
	private static final String				kLineEnd = "\r\n";

	/********************************************************************************************************
	INTERNAL METHODS
	/**/

	private FISTnetUtils() {}

	/**
	 * Builds one header such as "a=1; b=2". Pairs with a null name or value are skipped, and no
	 * header is set if none remain.
	 */
	private static void setCookies(URLConnection aConn, Hashtable aCookies) {
		if ( (aCookies == null) || (aCookies.size() <= 0) )
			return;
		StringBuffer theCookie = new StringBuffer();
		Enumeration e = aCookies.keys();
		while (e.hasMoreElements()) {
			Object theName = e.nextElement();
			Object theValue = aCookies.get(theName);
			if ( (theName == null) || (theValue == null) )
				continue;
			if (theCookie.length() > 0)
				theCookie.append("; ");
			theCookie.append(theName.toString()).append('=').append(theValue.toString());
		}
		if (theCookie.length() > 0)
			aConn.setRequestProperty("Cookie", theCookie.toString());
	}

	/**
	 * Adds the lines of aStream (UTF-8) to aLines and closes it.
	 */
	private static void readLines(InputStream aStream, Vector aLines) throws IOException {
		if (aStream == null)
			return;
		// The reply is always read as UTF-8, whatever charset the server names.
		BufferedReader theReader = new BufferedReader(new InputStreamReader(aStream, "UTF-8"));
		try {
			String theLine;
			while ((theLine = theReader.readLine()) != null)
				if (aLines != null)
					aLines.addElement(theLine);
		} finally {
			// Closing the reader also closes aStream.
			theReader.close();
		}
	}

	/**
	 * Sends aBody (of type aContentType) to aURL with aMethod, and adds the reply's lines to aLines.
	 * Returns true iff the reply is a success (2xx). A failure to connect adds its message as a line.
	 */
	private static boolean send(URL aURL, String aMethod, Hashtable aCookies, String aContentType,
			byte[] aBody, Vector aLines) {
		if (aURL == null)
			return false;
		try {
			URLConnection theConn = aURL.openConnection();
			theConn.setUseCaches(false);
			// Output must be enabled before getOutputStream(). For HTTP this also makes POST the
			// default method, which setRequestMethod then replaces.
			theConn.setDoOutput(true);
			theConn.setDoInput(true);
			if (theConn instanceof HttpURLConnection)
				((HttpURLConnection)theConn).setRequestMethod(aMethod);
			setCookies(theConn, aCookies);
			if (aContentType != null)
				theConn.setRequestProperty("Content-Type", aContentType);
			// This sends a Content-Length of aBody.length instead of buffering or chunking. It
			// must be set before getOutputStream() connects, and it needs a non-null aBody, which
			// every caller passes.
			if (theConn instanceof HttpURLConnection)
				((HttpURLConnection)theConn).setFixedLengthStreamingMode(aBody.length);
			OutputStream theOut = theConn.getOutputStream();
			try {
				theOut.write(aBody);
				theOut.flush();
			} finally {
				theOut.close();
			}
			if (theConn instanceof HttpURLConnection) {
				HttpURLConnection theHttp = (HttpURLConnection)theConn;
				int theCode = theHttp.getResponseCode();
				boolean theOk = ( (theCode >= 200) && (theCode < 300) );
				// getInputStream() throws on an error code, so the error stream is read instead.
				// It may be null when there is no body, and readLines then adds nothing.
				readLines(theOk ? theHttp.getInputStream() : theHttp.getErrorStream(), aLines);
				return theOk;
			}
			// Connections other than HTTP, such as file URLs, have no status code, so reaching
			// this point counts as success.
			readLines(theConn.getInputStream(), aLines);
			return true;
		} catch (IOException e) {
			// The failure's message becomes a line of aLines so the caller can show why the send
			// failed.
			if (aLines != null)
				aLines.addElement(e.toString());
			return false;
		}
	}

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	/**
	 * Returns the URL that aText names, relative to aBase (if not null); null if it names none.
	 */
	public static URL makeURL(URL aBase, String aText) {
		if (aText == null)
			return null;
		// Surrounding blanks are ignored, and a blank text names no URL.
		aText = aText.trim();
		if (aText.length() <= 0)
			return null;
		try {
			if (aBase != null)
				return new URL(aBase, aText);
			return new URL(aText);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Returns the name of this machine; null if unknown.
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Opens the stream of aURL: through anOpener if not null; else from the network, sending aCookies,
	 * using caches unless aDontCache, following redirects (each told to aDest). aDest (if not null) is told
	 * the response code and message; on an HTTP error it gets the reply's content and null is returned;
	 * with no aDest, an HTTP error throws.
	 */
	public static InputStream openStream(URL aURL, Hashtable aCookies, boolean aDontCache,
			FISTurlOpener anOpener, FISTnetResponseDest aDest) throws IOException {
		if (aURL == null)
			return null;
		if (anOpener != null)
			return anOpener.openURL(aURL);
		URL theURL = aURL;
		Hashtable theCookies = aCookies;
		// The loop ends only by a return or a throw. After kMaxRedirects redirects, the next 3xx
		// is handled as a final reply and takes the error path below.
		for (int theRedirects = 0; ; theRedirects++) {
			URLConnection theConn = theURL.openConnection();
			theConn.setUseCaches(!aDontCache);
			setCookies(theConn, theCookies);
			if (!(theConn instanceof HttpURLConnection))
				return theConn.getInputStream();
			HttpURLConnection theHttp = (HttpURLConnection)theConn;
			// Redirects are followed here by hand so that each one can be told to aDest and
			// cookies can be withheld.
			theHttp.setInstanceFollowRedirects(false);
			int theCode = theHttp.getResponseCode();
			String theLocation = theHttp.getHeaderField("Location");
			if ( (theCode >= 300) && (theCode < 400) && (theLocation != null) && (theRedirects < kMaxRedirects) ) {
				if (aDest != null)
					aDest.addRedirect(theCode, theLocation);
				theHttp.disconnect();
				// Location may be relative; it is resolved against the URL that sent it.
				theURL = new URL(theURL, theLocation);
				// This compares with the first URL, not the previous hop. Once cookies are dropped
				// for leaving the host or leaving https, they stay dropped for the rest of the
				// chain.
				if ( !theURL.getHost().equalsIgnoreCase(aURL.getHost())
						|| ( "https".equalsIgnoreCase(aURL.getProtocol()) && !"https".equalsIgnoreCase(theURL.getProtocol()) ) )
					theCookies = null;
				continue;
			}
			if (aDest != null) {
				aDest.setResponseCode(theCode);
				aDest.setResponseMessage(theHttp.getResponseMessage());
			}
			if ( (theCode >= 200) && (theCode < 300) )
				return theHttp.getInputStream();
			if (aDest == null)
				throw new IOException("HTTP " + theCode + " " + theHttp.getResponseMessage() + ": " + theURL);
			// With no error body, aDest gets the code and message but no content.
			InputStream theError = theHttp.getErrorStream();
			if (theError != null) {
				try {
					aDest.readResponseContent(theError);
				} finally {
					theError.close();
				}
			}
			return null;
		}
	}

	/**
	 * Uploads aContent as the file aFilename of a multipart form (field "file"), with aParams as its other
	 * fields, by POST to aURL.
	 */
	public static boolean uploadFile(URL aURL, Hashtable aCookies, String aFilename, ByteFISTbuffer aContent,
			Hashtable aParams, Vector aLines) {
		// The boundary is the current time in hex, so each upload gets a different one; it must
		// not occur in the content.
		String theBoundary = "----FISTboundary" + Long.toHexString(System.currentTimeMillis());
		ByteArrayOutputStream theBody = new ByteArrayOutputStream();
		try {
			if (aParams != null) {
				Enumeration e = aParams.keys();
				while (e.hasMoreElements()) {
					Object theName = e.nextElement();
					Object theValue = aParams.get(theName);
					if ( (theName == null) || (theValue == null) )
						continue;
					// Each field becomes a part: a boundary line, its Content-Disposition, a blank
					// line, then the value's toString() in UTF-8.
					theBody.write(("--" + theBoundary + kLineEnd
						+ "Content-Disposition: form-data; name=\"" + theName + "\"" + kLineEnd + kLineEnd
						+ theValue + kLineEnd).getBytes("UTF-8"));
				}
			}
			String theFilename = (aFilename != null) ? aFilename : "file";
			theBody.write(("--" + theBoundary + kLineEnd
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + theFilename + "\"" + kLineEnd
				+ "Content-Type: application/octet-stream" + kLineEnd + kLineEnd).getBytes("UTF-8"));
			if (aContent != null)
				aContent.writeTo(theBody);
			// The CRLF ends the file's bytes, and the boundary with a trailing "--" closes the
			// body.
			theBody.write((kLineEnd + "--" + theBoundary + "--" + kLineEnd).getBytes("UTF-8"));
		} catch (IOException e) {
			// This comes from aContent.writeTo(...); nothing is sent.
			return false;
		}
		return send(aURL, "POST", aCookies, "multipart/form-data; boundary=" + theBoundary,
			theBody.toByteArray(), aLines);
	}

	/**
	 * Posts aParams to aURL as a plain form (application/x-www-form-urlencoded), encoded in aCharset
	 * (ISO-8859-1 if null, which sends each char below 256 as its byte).
	 */
	public static boolean post(URL aURL, Hashtable aCookies, String aCharset, Hashtable aParams, Vector aLines) {
		// ISO-8859-1 is the default charset for the encoded form.
		String theCharset = (aCharset != null) ? aCharset : "ISO-8859-1";
		StringBuffer theForm = new StringBuffer();
		try {
			if (aParams != null) {
				Enumeration e = aParams.keys();
				while (e.hasMoreElements()) {
					Object theName = e.nextElement();
					Object theValue = aParams.get(theName);
					if ( (theName == null) || (theValue == null) )
						continue;
					if (theForm.length() > 0)
						theForm.append('&');
					theForm.append(URLEncoder.encode(theName.toString(), theCharset)).append('=')
						.append(URLEncoder.encode(theValue.toString(), theCharset));
				}
			}
			// URLEncoder output is plain ASCII, so these bytes are exactly the encoded text.
			return send(aURL, "POST", aCookies, "application/x-www-form-urlencoded",
				theForm.toString().getBytes("US-ASCII"), aLines);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Puts aContent at aURL (HTTP PUT).
	 */
	public static boolean putFile(URL aURL, Hashtable aCookies, ByteFISTbuffer aContent, Vector aLines) {
		ByteArrayOutputStream theBody = new ByteArrayOutputStream();
		try {
			if (aContent != null)
				aContent.writeTo(theBody);
		} catch (IOException e) {
			return false;
		}
		return send(aURL, "PUT", aCookies, "application/octet-stream", theBody.toByteArray(), aLines);
	}

}
