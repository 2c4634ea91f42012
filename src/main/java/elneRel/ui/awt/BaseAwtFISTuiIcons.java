/*
 * Supplies named icons cut from one ARGB pixel sheet. A subclass maps names to rectangles in
 * getBuiltIn and may supply the sheet lazily in autoGen through setPixels; getImage checks its
 * cache, else builds an image from that rectangle and caches it. destroy flushes cached images and
 * drops the sheet.
 */
package elneRel.ui.awt;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;

//  Base class for all FIST User Interface Toolkit AWT-specific embedded icon
//  image providers
//

public class BaseAwtFISTuiIcons implements AwtFISTuiImageAccessor {
	//------------------------------
	// Members and constants
	//------------------------------

	private int[] itsPixels = null;
	private int itsWidth;
	private int itsHeight;
	/**
	 * Null after destroy, so getImage then returns null.
	 */
	private Hashtable itsImages = new Hashtable();

	//------------------------------
	// Helper methods
	//------------------------------

	protected synchronized void setPixels(int[] pixels, int width, int height) {
		itsPixels = pixels;
		itsWidth = width;
		itsHeight = height;
	}

	protected synchronized int[] getPixels() {
		return itsPixels;
	}

	protected synchronized int getWidth() {
		return itsWidth;
	}

	protected synchronized Hashtable getImages() {
		return itsImages;
	}

	protected Rectangle getBuiltIn(String name) {
		return null;
	}

	protected void autoGen() {
	}

	/**
	 * For placeholder sheets: the icon at index i of names is the cell (i*size, 0, size, size).
	 */
	protected static Rectangle placeholderRect(String[] names, String name, int size) {
		// Null or unknown names give null and the first match wins; e.g. names {"a","b","c"}, size
		// 16, "c" gives (32, 0, 16, 16).
		if (name != null)
			for (int i = 0; i < names.length; i++)
				if (name.equals(names[i]))
					return new Rectangle(i * size, 0, size, size);
		return null;
	}

	/**
	 * A sheet of count transparent size-by-size cells in a row, each framed in grey.
	 */
	protected static int[] placeholderSheet(int count, int size) {
		// Row-major with stride count*size; pixels left 0 are fully transparent.
		int width = count * size;
		int[] pixels = new int[width * size];
		for (int y = 0; y < size; y++)
			for (int x = 0; x < width; x++) {
				int cx = x % size;
				if (y == 0 || y == size - 1 || cx == 0 || cx == size - 1)
					pixels[y * width + x] = 0xff808080;
			}
		return pixels;
	}

	//------------------------------
	// Public API
	//------------------------------

	public Image getImage(String name) {
		Image image = null;

		Hashtable images = getImages();
		if (images != null && name != null) {
			image = (Image) images.get(name);
			if (image == null) {
				Rectangle rect = getBuiltIn(name);
				if (rect != null) {
					int[] pixels = getPixels();
					// If autoGen also leaves no pixels, nothing is cached and the next call tries
					// again.
					if (pixels == null) {
						autoGen();
						pixels = getPixels();
					}

					if (pixels != null) {
						int width = getWidth();

						Toolkit toolkit = Toolkit.getDefaultToolkit();

						if (width > 0 && toolkit != null) {
							// Row-major offset of the top-left corner, e.g. sheet width 64 and
							// rect at (32, 16) gives 1056; width is also passed as the row stride.
							int offset = rect.y * width + rect.x;
							image = toolkit
									.createImage(new AwtFISTuiImageProducer(
											pixels, offset, width,
											rect.width, rect.height));
						}
					}
				}

				if (image != null)
					images.put(name, image);
			}
		}

		return image;
	}

	public synchronized void destroy() {
		if (itsImages != null) {
			Enumeration e = itsImages.elements();
			while (e.hasMoreElements()) {
				Image image = (Image) e.nextElement();
				if (image != null)
					image.flush();
			}

			itsImages.clear();
			itsImages = null;
		}

		itsPixels = null;
	}
}
