package elneRel.ui;

/**
 * A raster display on which annotations are drawn and selected.
 */
public interface FISTuiRasterAnnotate extends FISTuiRasterDisplay {
	void setAnnotateController(FISTuiRasterAnnotateController controller);

	/**
	 * 0 off, 1 select, other values draw a kind of annotation.
	 */
	void setAnnotateMode(int mode);

	/**
	 * Constrains the width-to-height ratio of shapes being drawn.
	 */
	void setAnnotateConstrainRatio(double ratio);

	/**
	 * The flags decide whether the selection can be dragged and its ends moved.
	 */
	void setAnnotateSelectionLine(int x, int y, int x2, int y2, boolean movable, boolean reshapable);

	void setAnnotateSelectionRect(int x, int y, int w, int h, boolean movable, boolean resizable);

	void clearAnnotateSelection();

	/**
	 * Mouse clicks then reach annotateSelectMouseClick.
	 */
	void setAnnotateSelectionMouseClicks();
}
