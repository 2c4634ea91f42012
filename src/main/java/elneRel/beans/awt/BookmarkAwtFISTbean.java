/*
 * Adds a toolbar button that bookmarks or un-bookmarks the current item, and clears every bookmark
 * on a shift-click; it is enabled only when the document view client allows bookmarking.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Class to handle 'Bookmark' FISTbean
 */
public class BookmarkAwtFISTbean extends BaseDocviewToolAwtFISTbean {

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public BookmarkAwtFISTbean () {
		setHelpTool("bookmark");
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	protected AwtFISTuiButton makeButton () {
		AwtFISTuiIcon icon = new AwtFISTuiIcon("bookmark");
		return new AwtFISTuiButton(icon).setTooltip("Bookmark");
	}

	protected boolean toolEnabled (DocviewFISTclient cli) {
		return cli.canBookmark();
	}

	protected void performTool (DocviewFISTclient cli) {
		// getShiftPressed is true only during the action that triggered this call, so only a
		// shift-click clears all bookmarks.
		if (getShiftPressed()) {
			cli.removeAllBookmarks();
		} else {
			// Toggles relative to itsBookmarked, which reflects the client only as of the last
			// syncTool2 call.
			cli.bookmarkSelected(!itsBookmarked);
		}
	}

	protected void syncTool2 (DocviewFISTclient cli) {
		itsBookmarked = cli.getCurrentBookmarked();
	}

	////////////////////////////////////////////////////////////////
	// Member Data
	////////////////////////////////////////////////////////////////
	private boolean itsBookmarked = false;
}
