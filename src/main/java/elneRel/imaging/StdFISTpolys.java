/*
 * Keeps an ordered list of polygons, each stored with an optional reference object and a bounding
 * box, and derives subsets from it. rectOverlap keeps the polygons that touch a rectangle, and
 * continuousOverlap keeps the whole run between the first and last polygons that touch it. split
 * cuts the list into runs that a FISTgrouper starts and continues. Derived sets share their item
 * objects with this one.
 */
package elneRel.imaging;

import java.util.Vector;

public class StdFISTpolys extends BaseFISTimaging implements FISTpolys {
	/**
	 * The given Vector is stored itself, not copied.
	 */
	protected StdFISTpolys(Vector items) {
		itsItems = items;
	}

	public StdFISTpolys() {
		this(new Vector());
	}

	public void addPoly(int[] coords) {
		itsItems.addElement(new StdFISTpolysItem(coords, null));
	}

	public void addPoly(int[] coords, Object ref) {
		itsItems.addElement(new StdFISTpolysItem(coords, ref));
	}

	public int getNumPolys() {
		return itsItems.size();
	}

	/**
	 * Returns the item's own array, so changes made by the caller reach this set.
	 */
	public int[] getPoly(int index) {
		return ((StdFISTpolysItem) itsItems.elementAt(index)).poly;
	}

	public Object getPolyRef(int index) {
		return ((StdFISTpolysItem) itsItems.elementAt(index)).ref;
	}

	/**
	 * Returns null, not an empty array, when the set holds no polygons.
	 */
	public int[][] getAllPolys() {
		int size = itsItems.size();
		if (size <= 0) {
			return null;
		}

		int[][] result = new int[size][];
		for (int ix1 = 0; ix1 < size; ix1++) {
			result[ix1] = ((StdFISTpolysItem) itsItems.elementAt(ix1)).poly;
		}

		return result;
	}

	/**
	 * Nothing is copied while every item so far matches. At the first miss, the matched items
	 * before it are copied, and later matches are appended. If all items match, this set itself is
	 * returned, and null means none matched. Example: A matches, B misses, C matches gives {A, C}.
	 */
	public FISTpolys rectOverlap(int x, int y, int width, int height) {
		Vector newItems = null;
		boolean first = true;
		int size = itsItems.size();
		int index;
		StdFISTpolysItem pit;
		for (index = 0; index < size; index++) {
			pit = (StdFISTpolysItem) itsItems.elementAt(index);
			if (pit.inRect(x, y, width, height)) {
				if (!first) {
					if (newItems == null) {
						newItems = new Vector();
					}
					newItems.addElement(pit);
				}
			} else {
				if (first) {
					for (int ix1 = 0; ix1 < index; ix1++) {
						if (newItems == null) {
							newItems = new Vector();
						}
						newItems.addElement(itsItems.elementAt(ix1));
					}
					first = false;
				}
			}
		}

		if (newItems == null) {
			return first ? this : null;
		}

		return new StdFISTpolys(newItems);
	}

	/**
	 * Misses between the first and last match are kept: miss, match, miss, match gives the last
	 * three items.
	 */
	public FISTpolys continuousOverlap(int x, int y, int width, int height) {
		int start = -1;
		int end = -1;
		int size = itsItems.size();
		for (int index = 0; index < size; index++) {
			if (((StdFISTpolysItem) itsItems.elementAt(index)).inRect(x, y, width, height)) {
				if (start < 0) {
					start = index;
				}

				end = index;
			}
		}

		if (start < 0) {
			return null;
		}

		Vector newItems = new Vector();
		for (int index = start; index <= end; index++) {
			newItems.addElement((StdFISTpolysItem) itsItems.elementAt(index));
		}

		return new StdFISTpolys(newItems);
	}

	/**
	 * An item that fails inGroup is tested with startGroup at once and may open the next group.
	 * Items that neither start nor continue a group are dropped, and null means no group formed.
	 */
	public FISTpolys[] split(FISTgrouper grouper) {
		Vector result = null;
		Vector grouped = null;
		StdFISTpolysItem pit;
		int size = itsItems.size();
		for (int index = 0; index < size; index++) {
			pit = (StdFISTpolysItem) itsItems.elementAt(index);
			if (grouped != null && pit.inGroup(grouper)) {
				grouped.addElement(pit);
			} else {
				if (grouped != null) {
					if (result == null) {
						result = new Vector();
					}
					result.addElement(new StdFISTpolys(grouped));
					grouped = null;
				}
				if (pit.startGroup(grouper)) {
					grouped = new Vector();
					grouped.addElement(pit);
				}
			}
		}

		if (grouped != null) {
			if (result == null) {
				result = new Vector();
			}
			result.addElement(new StdFISTpolys(grouped));
		}

		if (result == null) {
			return null;
		}

		FISTpolys[] out = new FISTpolys[result.size()];
		result.copyInto(out);
		return out;
	}

	protected void localDestroy() {
		if (itsItems != null) {
			itsItems.removeAllElements();
			itsItems = null;
		}
		super.localDestroy();
	}

	private Vector itsItems;
}
