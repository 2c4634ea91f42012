package elneRel;

import java.util.Vector;

/*************************************************************************************************************
PURPOSE:

	A menu whose items send their command to an extension (FISText.ExtCmd). An item with a querier is
	disabled (shown with the "[dis]" prefix) while the querier says it isn't enabled; a separator is a null
	item.

/**/

public class StdFISTmenuExt implements FISTmenu
{
	/********************************************************************************************************
	DATA
	/**/
	private FISText							itsExt;

	/**
	 * The three vectors always have the same length. Every add appends to all three under this
	 * lock, so one index names one item in each.
	 */
	private Vector							itsNames = new Vector();
	private Vector							itsCmds = new Vector();
	private Vector							itsQueriers = new Vector();

		/* per item: its name (null for a separator), its command and its querier (or null) */

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	public StdFISTmenuExt(FISText anExt) {
		itsExt = anExt;
	}

	public synchronized void addSeparator() {
		itsNames.addElement(null);
		itsCmds.addElement(null);
		itsQueriers.addElement(null);
	}

	public void addItem(String aName, String aCmd) {
		addItem(aName, aCmd, null);
	}

	public synchronized void addItem(String aName, String aCmd, StdFISTextQuerier aQuerier) {
		itsNames.addElement(aName);
		itsCmds.addElement(aCmd);
		itsQueriers.addElement(aQuerier);
	}

	/********************************************************************************************************
	METHODS: FISTmenu INTERFACE
	/**/

	public synchronized String[] getMenuItems() {
		String[] theItems = new String[itsNames.size()];
		for (int l=0; l<theItems.length; l++) {
			String theName = (String)itsNames.elementAt(l);
			StdFISTextQuerier theQuerier = (StdFISTextQuerier)itsQueriers.elementAt(l);
			// Separators stay null in the returned array.
			if ( (theName != null) && (theQuerier != null) && !theQuerier.isEnabled() )
				theName = "[dis]" + theName;
			theItems[l] = theName;
		}
		return theItems;
	}

	/**
	 * Sends the command of item aWhich (named aMenuItem) to the extension, if it is enabled.
	 */
	public void select(String aMenuItem, int aWhich) {
		String theCmd;
		StdFISTextQuerier theQuerier;
		synchronized(this) {
			if ( (aWhich < 0) || (aWhich >= itsNames.size()) )
				return;
			String theName = (String)itsNames.elementAt(aWhich);
			// The name may come with or without the "[dis]" prefix, since getMenuItems may have
			// shown either. A null aMenuItem skips the name check. A separator is never selected.
			if ( (theName == null) || ( (aMenuItem != null) && !aMenuItem.equals(theName) &&
					!aMenuItem.equals("[dis]" + theName) ) )
				return;
			theCmd = (String)itsCmds.elementAt(aWhich);
			theQuerier = (StdFISTextQuerier)itsQueriers.elementAt(aWhich);
		}
		// From here on, the extension and the querier are called without this menu's lock held.
		if ( (theCmd == null) || (itsExt == null) )
			return;
		// Asked again, since the item may have become disabled after the menu was shown.
		if ( (theQuerier != null) && !theQuerier.isEnabled() )
			return;
		itsExt.ExtCmd(theCmd);
	}

}
