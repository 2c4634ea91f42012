package elneRel.ui;

/**
 * Receives what happens on a FISTuiRasterDisplay, in display coordinates.
 */
public interface FISTuiRasterDisplayController {
	/**
	 * The controller makes a new raster of w by h.
	 */
	void displayResized(FISTuiRasterDisplay uid, int w, int h);

	/**
	 * A rectangle dragged in drag-rectangle (zoom) mode.
	 */
	void displayRect(FISTuiRasterDisplay uid, int x, int y, int w, int h);

	void requestUndo(FISTuiRasterDisplay uid);

	void requestRedo(FISTuiRasterDisplay uid);

	/**
	 * A rectangle being dragged in select mode; finishSelectingRect follows at the release.
	 */
	void selectRect(FISTuiRasterDisplay uid, int x, int y, int w, int h);

	void finishSelectingRect(FISTuiRasterDisplay uid);

	/**
	 * A key the display did not use itself; type 0 is a control key. True when it was used.
	 */
	boolean keyClick(FISTuiRasterDisplay uid, int type, int key, int mask);

	void cursorPosChange(FISTuiRasterDisplay uid, int x, int y);

	/**
	 * is_trigger marks a popup-menu click.
	 */
	void mouseClick(FISTuiRasterDisplay uid, int x, int y, boolean is_double, boolean is_trigger);

	/**
	 * ind is the position in items of the pick.
	 */
	void menuChoice(FISTuiRasterDisplay uid, String[] items, int ind);
}
