package elneRel;

/**
 * What is selected on a display: a rectangle {x, y, w, h} or polygons in image coordinates, the
 * object it is selected from (its ref), whether selecting is finished and whether a copy of it was
 * asked for. Every change is a revision, so monitors of the selection are told.
 */
public interface FISTselection extends FISTobj
{
	/** The mode the display is put in to select with (its setSelectMode). */
	public int getSelectMode();

	/** The object the selection is taken from: a display client, raster or graphic. */
	public void setRef(Object ref);
	public Object getRef();

	public void selectRect(int x, int y, int w, int h);
	/**
	 * Setting polygons leaves no rect: getSelectedRect gives null while polygons are selected.
	 */
	public void selectPolys(int[][] polys);
	public void unselect();
	public boolean hasSelection();

	/** {x, y, w, h}, or null when nothing or polygons are selected. */
	public int[] getSelectedRect();

	/** The polygons as {x0, y0, x1, y1, ...} each, or null when none are selected. */
	public int[][] getSelectedPolys();

	/** RGB to show the selection in, or -1 for the display's default. */
	public int getSelectedColor();

	public void finishSelecting();
	public boolean isFinished();

	/**
	 * Sets a flag that takeCopyRequested reads and clears, so each request is taken once.
	 */
	public void requestCopy();

	/** True once after requestCopy: the request is cleared by taking it. */
	public boolean takeCopyRequested();

	/** Rotation and zoom of the view the selection was made in. */
	public void setRotation(int rotation);
	/**
	 * Rotation and zoom describe the view; the selection itself stays in image coordinates.
	 */
	public int getRotation();
	public void setZoom(double zoomPercent);
	public double getZoom();
}
