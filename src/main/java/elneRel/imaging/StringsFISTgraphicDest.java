package elneRel.imaging;

import elneRel.FISTstrings;

/**
 * A destination for text kept in a strings set: setStrings gives the set, strokeString draws an
 * entry of it by its ID.
 */
public interface StringsFISTgraphicDest
{
	public void setStrings(FISTstrings strings);

	/**
	 * The stringID is looked up in the set given by setStrings.
	 */
	public void strokeString(int stringID, boolean isCids);
}
