package elneRel.ui;

import elneRel.FISTmodalPool;

/**
 * Lets the user edit a text with its alignment, font face and point size.
 */
public interface FISTuiTextEditor {
	void setTitle(String title);

	void setText(String text);

	void setTextAlignment(int alignment);

	void setTextLocked(boolean lock);

	void setFontFace(String fontFace);

	void setPointSize(int pointSize);

	/**
	 * Sets the text already there and whether it may be edited.
	 */
	void setExistingText(String text, boolean lock);

	/**
	 * Shows the editor and blocks until it is closed; returns true if a value was changed.
	 */
	boolean edit(FISTmodalPool modalPool);

	/**
	 * Read after edit returns.
	 */
	boolean userCancelled();

	String getText();

	int getTextAlignment();

	String getFontFace();

	int getPointSize();

	String getExistingText();
}
