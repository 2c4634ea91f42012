package elneRel.client;

import elneRel.FISTlanguage;

/**
 * Shows the help of a client's tools.
 */
public interface FISTclientHelp {
	/**
	 * Sets the language that later help is shown in.
	 */
	public void setHelpLanguage(FISTlanguage helpLanguage);
	public void showToolHelp(String toolName);
}
