package elneRel.ui;

import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterScreen;
import elneRel.imaging.FISTrasterTransformWriter;

/**
 * Shows a display raster, made at the display's size by its controller, and passes the user's
 * mouse and keys to the controller (and pans and zooms through the transform writer).
 */
public interface FISTuiRasterDisplay {
	void setDisplayController(FISTuiRasterDisplayController controller);

	/**
	 * The raster is made by the controller at the size given in displayResized.
	 */
	void setRaster(FISTraster raster);

	/**
	 * A new raster is being made; the current one may be outdated.
	 */
	void rasterPending();

	/**
	 * The pixels of the current raster changed.
	 */
	void reloadRaster();

	void clearDisplay();

	void setTransformWriter(FISTrasterTransformWriter writer);

	void setClearColor(int rgb);

	void setReverseArrowKeys(boolean reverse);

	void setDragRectMode(boolean mode);

	/**
	 * When on, a click zooms by the click-zoom scale.
	 */
	void setClickZoomMode(boolean mode);

	void setClickZoomScale(double scale);

	void setSelectMode(int mode);

	void setWatchCursorPos(boolean watch);

	void setWatchMouseClicks(boolean watch);

	double getDisplayDPI();

	double getDisplayPixelAspectRatio();

	void displayPopupMenu(String[] items);

	/**
	 * Check this before setScreen.
	 */
	boolean canScreen();

	void setScreen(FISTrasterScreen screen);
}
