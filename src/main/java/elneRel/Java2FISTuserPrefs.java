/*
 * Keeps string and boolean user preferences in one java.util.prefs node under the current user's
 * root, opened in the constructor. Each method is synchronized, and each treats a null name, or a
 * node already dropped by closePrefs, as nothing to do: reads give back the default.
 */
package elneRel;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/*************************************************************************************************************
PURPOSE:

	User preferences in the Java preferences of the user (java.util.prefs), under the node of the given name.

/**/

public class Java2FISTuserPrefs implements FISTuserPrefs
{
	private Preferences					itsNode;

	public Java2FISTuserPrefs(String aNodeName) {
		itsNode = Preferences.userRoot().node(aNodeName);
	}

	public synchronized String getUserPref(String aName, String aDefault) {
		if ( (itsNode == null) || (aName == null) )
			return aDefault;
		return itsNode.get(aName, aDefault);
	}

	public synchronized boolean getBooleanUserPref(String aName, boolean aDefault) {
		if ( (itsNode == null) || (aName == null) )
			return aDefault;
		return itsNode.getBoolean(aName, aDefault);
	}

	public synchronized void setUserPref(String aName, String aValue) {
		if ( (itsNode == null) || (aName == null) )
			return;
		// Preferences.put throws on a null value, so a null value removes the key instead.
		if (aValue == null)
			itsNode.remove(aName);
		else
			itsNode.put(aName, aValue);
	}

	public synchronized void setBooleanUserPref(String aName, boolean aValue) {
		if ( (itsNode == null) || (aName == null) )
			return;
		itsNode.putBoolean(aName, aValue);
	}

	public synchronized void clearUserPref(String aName) {
		if ( (itsNode == null) || (aName == null) )
			return;
		itsNode.remove(aName);
	}

	public synchronized void clearAllUserPrefs() {
		if (itsNode == null)
			return;
		// A failing backing store is printed to standard error and not passed to the caller.
		try {
			itsNode.clear();
		} catch (BackingStoreException e) {
			System.err.println("clearAllUserPrefs: " + e);
		}
	}

	public synchronized void closePrefs() {
		if (itsNode == null)
			return;
		try {
			itsNode.flush();
		} catch (BackingStoreException e) {
			System.err.println("closePrefs: " + e);
		}
		// Dropping the node makes later reads return their defaults and later writes do nothing.
		itsNode = null;
	}

}
