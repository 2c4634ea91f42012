/*
 * Stores a character map as two flat int vectors: single mappings as from,to pairs and range
 * mappings as from,end,to triples. Each vector is allocated on its first add, and the getters
 * index into it by entry number.
 */
package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.IntFISTvector;

public class StdFISTpsCmap
extends BaseFIST
implements Cmap
{
	private IntFISTvector itsCharMaps = null;
	private IntFISTvector itsRangeMaps = null;


	public void addMap(int from, int to)
	{
		if (itsCharMaps == null) {
			ref(itsCharMaps = new IntFISTvector());
		}

		itsCharMaps.addElement(from);
		itsCharMaps.addElement(to);
	}

	public void addMap(int from, int end, int to)
	{
		if (itsRangeMaps == null) {
			ref(itsRangeMaps = new IntFISTvector());
		}

		itsRangeMaps.addElement(from);
		itsRangeMaps.addElement(end);
		itsRangeMaps.addElement(to);
	}


	// cmap
	//

	public int getNumChars()
	{
		// Returns -1 rather than 0 when no single mapping was added.
		if (itsCharMaps != null) {
			return (itsCharMaps.size() / 2);
		}else {
			return (-1);
		}
	}

	/**
	 * Entry idx occupies slots 2*idx and 2*idx+1, so entry 2 reads slots 4 and 5.
	 */
	public int getCharFrom(int idx)
	{
		if (itsCharMaps != null) {
			return (itsCharMaps.elementAt(idx * 2));
		}else {
			return (-1);
		}
	}

	public int getCharTo(int idx)
	{
		if (itsCharMaps != null) {
			return (itsCharMaps.elementAt((idx * 2) + 1));
		}else {
			return (-1);
		}
	}


	public int getNumRanges()
	{
		if (itsRangeMaps != null) {
			return (itsRangeMaps.size() / 3);
		}else {
			return (-1);
		}
	}

	/**
	 * Entry idx occupies slots 3*idx to 3*idx+2. Without ranges, the start getters return 0 and
	 * the end getter returns -1.
	 */
	public int getRangeFromStart(int idx)
	{
		if (itsRangeMaps != null) {
			return (itsRangeMaps.elementAt((idx * 3)));
		}else {
			return (0);
		}
	}

	public int getRangeFromEnd(int idx)
	{
		if (itsRangeMaps != null) {
			return (itsRangeMaps.elementAt((idx * 3) + 1));
		}else {
			return (-1);
		}
	}

	public int getRangeToStart(int idx)
	{
		if (itsRangeMaps != null) {
			return (itsRangeMaps.elementAt((idx * 3) + 2));
		}else {
			return (0);
		}
	}


	/**
	 * Drops both vectors before the base class cleanup.
	 */
	protected void localDestroy()
	{
		itsCharMaps = null;
		itsRangeMaps = null;
		super.localDestroy();
	}
}
