/*
 * Wraps a single int identifier that is fixed at construction.
 */
package elneRel.ps;

class Type1CFontReaderSID
{
	private int itsSID;

	Type1CFontReaderSID(int i)
	{
		itsSID = i;
	}

	int getSID()
	{
		return (itsSID);
	}
}
