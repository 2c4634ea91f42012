package elneRel.ui.awt;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Greys an image out: each pixel keeps its alpha and takes its brightness half-way toward the
 * disable color.
 */
class AwtFISTuiDisableImageFilter extends RGBImageFilter {
	private int itsR, itsG, itsB;

	public AwtFISTuiDisableImageFilter(Color disableColor) {
		itsR = disableColor.getRed();
		itsG = disableColor.getGreen();
		itsB = disableColor.getBlue();
		// The result depends only on the color, not on x or y, so an indexed image can be filtered
		// through its palette alone.
		canFilterIndexColorModel = true;
	}

	/**
	 * For example, black on a light gray (0xc0) disable color gives 0x60 gray, white gives 0xdf.
	 */
	public int filterRGB(int x, int y, int rgb) {
		// Brightness weights of 30, 59 and 11 percent. They sum to 100, so gray stays within
		// 0..255.
		int gray = (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
		int r = (gray + itsR) / 2;
		int g = (gray + itsG) / 2;
		int b = (gray + itsB) / 2;
		return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
	}
}
