/*
 * Keeps the selection state under this object's lock: a rectangle or polygon set, a finished flag,
 * a pending copy request, and a view rotation and zoom. Changes to the ref, selection, finished
 * flag or copy request call incRevision so that monitors hear of them. Rotation and zoom changes
 * do not.
 */
package elneRel;

/**
 * A selection of one rectangle or one set of polygons. Selecting again replaces what was selected
 * and starts a new selecting (not finished); unselect also clears the finished state.
 */
public class StdFISTselection extends BaseFIST implements FISTselection
{
	private int itsSelectMode;
	private Object itsRef = null;
	/**
	 * Held as {x, y, w, h}; at most one of itsRect and itsPolys is non-null at a time.
	 */
	private int[] itsRect = null;
	private int[][] itsPolys = null;
	private boolean itsFinished = false;
	private boolean itsCopyRequested = false;
	private int itsRotation = 0;
	private double itsZoom = 100.0;

	public StdFISTselection(int selectMode)
	{
		itsSelectMode = selectMode;
	}

	public int getSelectMode() {return itsSelectMode;}

	public synchronized void setRef(Object ref)
	{
		// The same reference makes no revision, so monitors are not told of a non-change.
		if (ref == itsRef) return;
		itsRef = ref;
		incRevision();
	}

	public synchronized Object getRef() {return itsRef;}

	public synchronized void selectRect(int x, int y, int w, int h)
	{
		int[] rect = {x, y, w, h};
		itsRect = rect;
		itsPolys = null;
		itsFinished = false;
		incRevision();
	}

	public synchronized void selectPolys(int[][] polys)
	{
		// The array is kept as passed, without a copy.
		itsPolys = polys;
		itsRect = null;
		itsFinished = false;
		incRevision();
	}

	public synchronized void unselect()
	{
		// With nothing to clear, it returns without a revision.
		if (itsRect == null && itsPolys == null && !itsFinished) return;
		itsRect = null;
		itsPolys = null;
		itsFinished = false;
		incRevision();
	}

	public synchronized boolean hasSelection()
	{
		return itsRect != null || itsPolys != null;
	}

	public synchronized int[] getSelectedRect() {return itsRect;}

	public synchronized int[][] getSelectedPolys() {return itsPolys;}

	/**
	 * No colour of its own: the display's default is used.
	 */
	public int getSelectedColor() {return -1;}

	public synchronized void finishSelecting()
	{
		itsFinished = true;
		incRevision();
	}

	public synchronized boolean isFinished() {return itsFinished;}

	public synchronized void requestCopy()
	{
		itsCopyRequested = true;
		incRevision();
	}

	public synchronized boolean takeCopyRequested()
	{
		// Reading and clearing under the lock means each request is reported to only one caller.
		boolean requested = itsCopyRequested;
		itsCopyRequested = false;
		return requested;
	}

	/**
	 * These setters make no revision.
	 */
	public synchronized void setRotation(int rotation) {itsRotation = rotation;}
	public synchronized int getRotation() {return itsRotation;}
	public synchronized void setZoom(double zoomPercent) {itsZoom = zoomPercent;}
	public synchronized double getZoom() {return itsZoom;}

	protected void localDestroy()
	{
		itsRef = null;
		itsRect = null;
		itsPolys = null;
		super.localDestroy();
	}
}
