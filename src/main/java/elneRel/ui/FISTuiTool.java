package elneRel.ui;

/**
 * A tool that sits in a FISTuiToolbar and sizes itself to the bar.
 */
public interface FISTuiTool {
	/**
	 * Fills theSize[0] and theSize[1] with the tool size for a bar of the given height; false
	 * means no size can be given.
	 */
	boolean getPreferredSizeForH(int height, int[] theSize);

	/**
	 * As getPreferredSizeForH, for a bar of the given width.
	 */
	boolean getPreferredSizeForW(int width, int[] theSize);

	void setShowLabels(boolean showIt);

	boolean getToolHideable();
}
