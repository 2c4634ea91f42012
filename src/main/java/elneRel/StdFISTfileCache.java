package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*************************************************************************************************************
PURPOSE:

	A file cache (FISTfileCache) in a folder of the temporary directory. Each URL (with the formats asked
	for) has one file, named by the MD5 of both; sub-caches are sub-folders, named the same way.

	getMakeFile(...) gives the cached file to read if it was written completely, else a file to write (see
	FISTcachedFile); null while another writes it.

/**/

public class StdFISTfileCache implements FISTfileCache
{
	/********************************************************************************************************
	DATA
	/**/
	private File								itsDir;

	private Hashtable						itsSubCaches = new Hashtable();

		/* the sub-caches made, by name */

	private Hashtable						itsWriting = new Hashtable();

		/* the files being written, by their file name */

	/********************************************************************************************************
	INTERNAL METHODS
	/**/

	private StdFISTfileCache(File aDir) {
		itsDir = aDir;
	}

	private static String hashName(String aText) {
		FISTmd5 theMd5 = new FISTmd5();
		try {
			theMd5.addInput(aText.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			theMd5.addInput(aText.getBytes());
		}
		byte[] theDigest = theMd5.getDigest();
		StringBuffer theName = new StringBuffer();
		for (int l=0; l<theDigest.length; l++) {
			// Two hex digits per byte (0x0a as "0a"), so every name has the same length.
			String theHex = Integer.toHexString(theDigest[l] & 0xFF);
			if (theHex.length() < 2)
				theName.append('0');
			theName.append(theHex);
		}
		return theName.toString();
	}

	/**
	 * Returns the key of aURL with aFormats: the URL, then each format as name=value in name order.
	 */
	private static String key(URL aURL, Hashtable aFormats) {
		StringBuffer theKey = new StringBuffer(aURL.toExternalForm());
		if (aFormats != null) {
			Vector theNames = new Vector();
			Enumeration e = aFormats.keys();
			while (e.hasMoreElements())
				theNames.addElement(e.nextElement().toString());
			String[] theSorted = new String[theNames.size()];
			theNames.copyInto(theSorted);
			// Sorted so that the order of the Hashtable does not change the file name for the same
			// formats.
			Arrays.sort(theSorted);
			for (int l=0; l<theSorted.length; l++)
				theKey.append('\n').append(theSorted[l]).append('=').append(aFormats.get(theSorted[l]));
		}
		return theKey.toString();
	}

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	/**
	 * Makes the cache in the folder aName of the temporary directory.
	 */
	public StdFISTfileCache(String aName) {
		this(new File(System.getProperty("java.io.tmpdir"), aName));
	}

	/********************************************************************************************************
	METHODS: FISTfileCache INTERFACE
	/**/

	public synchronized FISTfileCache getMakeSubCache(String aURL) {
		if (aURL == null)
			return null;
		// One object per name, so its table of files being written is shared by every caller.
		FISTfileCache theSub = (FISTfileCache)itsSubCaches.get(aURL);
		if (theSub == null) {
			theSub = new StdFISTfileCache(new File(itsDir, hashName(aURL)));
			itsSubCaches.put(aURL, theSub);
		}
		return theSub;
	}

	public synchronized FISTcachedFile getMakeFile(URL aURL, Hashtable aReqFormats) {
		if (aURL == null)
			return null;
		String theName = hashName(key(aURL, aReqFormats));
		FISTcachedFile theWriting = (FISTcachedFile)itsWriting.get(theName);
		// While a write is unfinished the file is withheld. Once it is finished, the entry is
		// dropped and the file is looked up on disk, so a write that left no file starts again.
		if (theWriting != null) {
			if (!theWriting.writeCompleted())
				return null;
			itsWriting.remove(theName);
		}
		File theFile = new File(itsDir, theName);
		// A file already on disk, also one from an earlier run, is read as it is.
		if (theFile.isFile())
			return new FISTcachedFile(theFile, false);
		// The folder is made only when a file is to be written; if that fails nothing is cached.
		if ( !itsDir.isDirectory() && !itsDir.mkdirs() )
			return null;
		theWriting = new FISTcachedFile(theFile, true);
		itsWriting.put(theName, theWriting);
		return theWriting;
	}

}
