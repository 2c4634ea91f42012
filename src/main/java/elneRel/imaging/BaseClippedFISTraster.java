/*
 * Wraps a raster and a clip region, forwarding format, size, resolution, clear value and
 * destination types to the wrapped raster. setPixels records a target rectangle and then passes
 * this object as the destination to the clip region's getRegion. setRegion, the FISTregionDest
 * callback, trims each rectangle it receives to the recorded one and hands both to the copy hook.
 * Subclasses provide the actual copying by overriding copy. The pixel reads here return fixed
 * values, and the rotated, scaled and raster-sourced setters take no action.
 */
package elneRel.imaging;

import elneRel.FISTresources;

/**
 * This is a base class for implementing rasters with a clip region.
 */

public class BaseClippedFISTraster extends BaseFISTimaging
implements FISTraster, FISTregionDest {
	/**
	 * Raster that supplies every size and format query.
	 */
	private FISTraster itsRas;
	private FISTregion itsClip;

	/**
	 * Rectangle recorded by setPixels; setRegion clips against it, so it must be set before the
	 * clip region reports any area.
	 */
	private int itsSetX;
	private int itsSetY;
	private int itsSetW;
	private int itsSetH;

	public BaseClippedFISTraster (FISTraster ras, FISTregion clip) {
		itsRas = ras;
		itsClip = clip;
	}

	/**
	 * The rectangle is stored before getRegion is called because setRegion reads these fields
	 * during that call.
	 */
	protected void setPixels (int x, int y, int w, int h) {
		itsSetX = x;
		itsSetY = y;
		itsSetW = w;
		itsSetH = h;
		itsClip.getRegion(this, 0, 0, 0);
	}

	// Hook for copying a clipped region; does nothing in this class.
	protected void copy (int clip_x, int clip_y, int clip_w, int clip_h, int x, int y, int w, int h, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}

	public int getFormat () {
		return itsRas.getFormat();
	}

	public int getWidth () {
		return itsRas.getWidth();
	}

	public int getHeight () {
		return itsRas.getHeight();
	}

	public double getDPI () {
		return itsRas.getDPI();
	}

	public double getPixelAspectRatio () {
		return itsRas.getPixelAspectRatio();
	}

	public int getClearPixVal () {
		return itsRas.getClearPixVal();
	}

	/**
	 * Single pixels are not read through this class; the result is always -1.
	 */
	public int getPixel (int x, int y) {
		return -1;
	}

	public int getDestTypes () {
		return itsRas.getDestTypes();
	}

	public int getPixels (int x, int y, int w, int h, FISTrasterDest dst, int dst_x, int dst_y) {
		return 0;
	}

	public int getPixels (int x, int y, int w, int h, FISTrasterDest dst, int dst_x, int dst_y, FISTresources res) {
		return 0;
	}

	public Object getPixelsLock () {
		return null;
	}

	public boolean getMemoryFailed () {
		return false;
	}

	public void setRegion (int x, int y, int w, int h, int format, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
		// Clip the region to the rectangle given to setPixels.
		if (itsSetX > x) {
			// Trims the left edge: with itsSetX 10 and a region at x 5, w 10, the width drops by 5
			// to 5 and x becomes 10.
			w -= (itsSetX - x);
			x = itsSetX;
		}
		if (itsSetY > y) {
			h -= (itsSetY - y);
			y = itsSetY;
		}
		// Trims the right edge so the region ends at itsSetX + itsSetW at most.
		if (x + w > itsSetX + itsSetW) {
			w = itsSetX + itsSetW - x;
		}
		if (y + h > itsSetY + itsSetH) {
			h = itsSetY + itsSetH - y;
		}

		// The hook receives the recorded rectangle as well as the trimmed region and its buffer
		// arguments.
		copy(itsSetX, itsSetY, itsSetW, itsSetH, x, y, w, h, r_byte, r_int, r_offset, r_short, r_base, r_stride);
	}

	public void setRotRegion (int x, int y, int w, int h, int xform, boolean round, int format, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}

	public void setScaledRotRegion (int x, int y, int w, int h, int dst_x, int dst_y, int dst_w, int dst_h, int xform, boolean round, int format, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}

	public void setRegion (int x, int y, int w, int h, FISTraster ras, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}

	public void setRotRegion (int x, int y, int w, int h, FISTraster ras, boolean round, int xform, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}

	public void setScaledRotRegion (int x, int y, int w, int h, int dst_x, int dst_y, int dst_w, int dst_h, FISTraster ras, boolean round, int xform, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}

	public void fillScaledRotRegion (int x, int y, int w, int h, int dst_x, int dst_y, int dst_w, int dst_h, int xform, int fill_pix, boolean round, int format, byte[] r_byte, int[] r_int, int r_offset, short[][] r_short, int r_base, int r_stride) {
	}
}
