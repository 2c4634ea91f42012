/*
 * Turns an AWT Image into a FISTraster through a blocking pixel consumer; a null image gives null,
 * and the short form uses 72 DPI and no background colour.
 */
package elneRel.imaging.awt;

import elneRel.imaging.FISTraster;

import java.awt.Image;

public class AwtFISTrasterFactory {

	public static FISTraster createFISTraster(Image image, double defaultDpi, int transparentRGB) {
		if (image == null) {
			return null;
		} else
			return new AwtFISTrasterFactoryIC(image, defaultDpi, transparentRGB).takeRas();
	}

	public static FISTraster createFISTraster(Image image) {
		return createFISTraster(image, 72.0, -1);
	}
}
