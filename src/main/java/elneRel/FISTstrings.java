package elneRel;

/**
 * A set of strings that graphic ops refer to by ID (StdFISTgraphicSource.setStrings, then
 * strokeString(id)); it is stored with the graphic's objects and ref'd by it. What an entry holds
 * is read by the strings graphic dest that draws it.
 */
public interface FISTstrings extends FISTobj
{
	/** The text of the entry with the given ID, or null when the set has none. */
	public String getString(int id);
}
