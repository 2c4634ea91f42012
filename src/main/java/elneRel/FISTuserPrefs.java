package elneRel;

/*************************************************************************************************************
PURPOSE:

	The user's preferences kept on this machine between runs, by name. The getters return aDefault for a
	preference not set.

/**/

public interface FISTuserPrefs {

	public String getUserPref(String aName, String aDefault);

	public boolean getBooleanUserPref(String aName, boolean aDefault);

	public void setUserPref(String aName, String aValue);

	public void setBooleanUserPref(String aName, boolean aValue);

	/**
	 * After clearing, the getters return aDefault for that name again.
	 */
	public void clearUserPref(String aName);

	/**
	 * Every preference is cleared, so all getters fall back to aDefault.
	 */
	public void clearAllUserPrefs();

	/**
	 ** Stores the preferences and lets go of them.
	 **/
	public void closePrefs();

}
