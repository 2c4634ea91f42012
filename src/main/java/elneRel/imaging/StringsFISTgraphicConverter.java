package elneRel.imaging;

import elneRel.FISTstrings;

/**
 * Draws the entries of a strings set on a plain graphic destination, as strokeText of the entry's
 * text, for destinations that are not StringsFISTgraphicDests themselves.
 */
public class StringsFISTgraphicConverter implements StringsFISTgraphicDest
{
	/**
	 * With a null dest, every strokeString does nothing.
	 */
	private FISTgraphicDest itsDest;
	private FISTstrings itsStrings = null;

	public StringsFISTgraphicConverter(FISTgraphicDest dest)
	{
		itsDest = dest;
	}

	public void setStrings(FISTstrings strings)
	{
		// Replacing the set changes what later IDs resolve to; with null, nothing is drawn.
		itsStrings = strings;
	}

	/**
	 * An ID that the set does not hold, or a string before any set, draws nothing.
	 */
	public void strokeString(int stringID, boolean isCids)
	{
		if ((itsStrings == null) || (itsDest == null))
			return;
		String text = itsStrings.getString(stringID);
		// A null text from the set is how an unknown ID gets skipped.
		if (text != null)
			itsDest.strokeText(text, isCids);
	}
}
