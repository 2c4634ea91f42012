package elneRel.ui;

import elneRel.FISTlanguage;

/**
 * Help for a user interface element: whether there is any, and showing it in a language.
 */
public interface FISTuiHelp {
	/**
	 * where identifies the element asked about; showHelp is for when this returns true.
	 */
	boolean helpAvailable(Object where);

	void showHelp(Object where, FISTlanguage lang);
}
