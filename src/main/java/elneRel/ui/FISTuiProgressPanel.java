package elneRel.ui;

import elneRel.FISTprogress;

/**
 * Shows the progress of a FISTprogress; null shows none.
 */
public interface FISTuiProgressPanel {
	/**
	 * Passing null clears the panel.
	 */
	void setProgress(FISTprogress progress);
}
