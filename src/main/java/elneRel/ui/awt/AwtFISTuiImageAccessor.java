package elneRel.ui.awt;

import java.awt.Image;

/**
 * A source of named images (icons), asked by AwtFISTuiUtils.getIcon.
 */
public interface AwtFISTuiImageAccessor {
	/**
	 * Returns the image of that name, or null if this accessor holds none.
	 */
	Image getImage(String name);

	void destroy();
}
