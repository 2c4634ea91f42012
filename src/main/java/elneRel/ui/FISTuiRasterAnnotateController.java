package elneRel.ui;

/**
 * Receives the annotation gestures made on a FISTuiRasterAnnotate, in display coordinates.
 */
public interface FISTuiRasterAnnotateController {
	/**
	 * True when the point hits an annotation, which is then the selection.
	 */
	boolean annotateSelect(FISTuiRasterAnnotate ui, int x, int y);

	/**
	 * Moved from (x1, y1) to (x2, y2).
	 */
	void annotateSelectMove(FISTuiRasterAnnotate ui, int x1, int y1, int x2, int y2);

	/**
	 * handle is the grabbed end of a line selection; resize covers a rectangle's handle.
	 */
	void annotateSelectReshape(FISTuiRasterAnnotate ui, int handle, int x1, int y1, int x2, int y2);

	void annotateSelectResize(FISTuiRasterAnnotate ui, int handle, int x1, int y1, int x2, int y2);

	void annotateSelectDoubleClick(FISTuiRasterAnnotate ui);

	void annotateSelectDelete(FISTuiRasterAnnotate ui);

	/**
	 * True when the selection takes the following drag and release itself.
	 */
	boolean annotateSelectMouseClick(FISTuiRasterAnnotate ui, int x, int y, int button, boolean pressed);

	/**
	 * Follows only after annotateSelectMouseClick returned true, until annotateSelectMouseUp.
	 */
	void annotateSelectMouseDrag(FISTuiRasterAnnotate ui, int x, int y);

	void annotateSelectMouseUp(FISTuiRasterAnnotate ui);

	void annotatePoint(FISTuiRasterAnnotate ui, int x, int y);

	void annotateLine(FISTuiRasterAnnotate ui, int x1, int y1, int x2, int y2);

	void annotateRect(FISTuiRasterAnnotate ui, int x1, int y1, int x2, int y2);

	void annotateOval(FISTuiRasterAnnotate ui, int x1, int y1, int x2, int y2);

	void annotateX(FISTuiRasterAnnotate ui, int x1, int y1, int x2, int y2);

	/**
	 * The points of a polygon as drawn.
	 */
	void annotatePoly(FISTuiRasterAnnotate ui, int[] polyPoints);

	void annotateCloud(FISTuiRasterAnnotate ui, int x1, int y1, int x2, int y2);
}
