package elneRel.ui;

/**
 * A toolbar that may collapse when all its visible tools are hideable.
 */
public interface FISTuiToolbar {
	/**
	 * A bar that is not hideable stays shown.
	 */
	void setHideable(boolean isHideable);

	/**
	 * Told by a tool whose hideability changed.
	 */
	void toolHideability(FISTuiTool theTool);
}
