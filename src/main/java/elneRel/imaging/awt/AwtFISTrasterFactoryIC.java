/*
 * Pulls the pixels of an AWT Image into a FISTraster by registering itself as the consumer of the
 * image's producer. The constructor blocks until imageComplete clears the running flag.
 * setDimensions and setColorModel arrive first and record the size and whether the palette is a
 * two-entry black/white pair. The first setPixels call then creates either a bit raster or an int
 * raster, and later calls fill it. takeRas hands the finished raster over and drops the
 * references.
 */
package elneRel.imaging.awt;

import elneRel.imaging.BitFISTraster;
import elneRel.imaging.BitFISTrasterDest;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.IntFISTrasterDest;
import elneRel.imaging.LUTIntFISTrasterDest;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdIntFISTraster;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

class AwtFISTrasterFactoryIC implements ImageConsumer {
	private Image itsAwtImage;
	private double itsDefaultDPI;
	/**
	 * Both are -1 until setDimensions; no raster is built unless both become positive.
	 */
	private int itsBgRGB, itsWidth = -1, itsHeight = -1;

	/**
	 * Set only by setColorModel; they must be known before the first setPixels, because the raster
	 * kind is fixed at creation.
	 */
	private boolean itsBitmap = false, itsInvertBitmap = false;

	private FISTraster itsRaster = null;
	private int[] itsBitLineBuf = null;

	/**
	 * Guarded by this object's monitor; the constructor waits while it is true and imageComplete
	 * clears it.
	 */
	private boolean itsProdRunning;

	private ImageProducer itsProducer;

	AwtFISTrasterFactoryIC(Image image, double defaultDpi, int transparentRGB) {
		itsAwtImage = image;
		itsDefaultDPI = defaultDpi;
		// transparentRGB of -1 means no background colour; otherwise fully transparent palette
		// entries are replaced by it.
		itsBgRGB = transparentRGB;

		ImageProducer ip = itsAwtImage.getSource();
		itsProducer = ip;

		if (ip != null) {

			synchronized (this) {
				itsProdRunning = true;
				// The lock is held during startProduction, so a producer thread calling
				// imageComplete must wait until wait() releases it, and the notify cannot be
				// missed. If production runs on this same thread, imageComplete re-enters the lock
				// and clears the flag, so the wait is skipped.
				ip.startProduction(this);

				if (itsProdRunning) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Returns the raster only once, and later calls give null. It is also null when no pixels were
	 * delivered, because only setPixels creates the raster.
	 */
	FISTraster takeRas() {
		FISTraster ras = itsRaster;
		itsRaster = null;

		itsBitLineBuf = null;
		itsAwtImage = null;

		return ras;
	}

	/**
	 * Creates the raster lazily from the recorded size and bitmap flag; a colour model arriving
	 * after this point cannot change the raster kind.
	 */
	private FISTraster checkRas() {
		if (itsRaster == null && itsWidth > 0 && itsHeight > 0) {
			if (itsBitmap) {
				itsRaster = new StdBitFISTraster(itsWidth, itsHeight).setDPI(itsDefaultDPI);
			} else {
				// raster format code: 11 without a background colour, 1 with one
				int format;
				if (itsBgRGB == -1)
					format = 11;
				else
					format = 1;

				itsRaster = new StdIntFISTraster(format, itsWidth, itsHeight).setDPI(itsDefaultDPI);
			}
		}

		return itsRaster;
	}

	/**
	 * One int holds 32 pixels, so the length is width/32 rounded up: a width of 70 gives 3 ints.
	 */
	private int[] checkBitLineBuf() {
		if (itsBitLineBuf == null && itsWidth > 0)
			itsBitLineBuf = new int[(itsWidth + 31) / 32];

		return itsBitLineBuf;
	}

	public void setDimensions(int width, int height) {
		itsWidth = width;
		itsHeight = height;
	}

	public void setProperties(Hashtable<?, ?> props) {
	}

	public void setColorModel(ColorModel model) {
		if (model instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel) model;
			// Fully transparent entries take the background colour before the check. With the
			// default -1, such an entry becomes 0xffffff after masking and counts as white.
			if (icm.getMapSize() == 2) {

				int c0 = icm.getRGB(0);
				int t0 = icm.getAlpha(0);
				if (t0 < 255 && t0 == 0)
					c0 = itsBgRGB;
				
				int c1 = icm.getRGB(1);
				int t1 = icm.getAlpha(1);
				if (t1 < 255 && t1 == 0)
					c1 = itsBgRGB;
				
				
				// Drops alpha so that only the RGB parts are compared.
				c0 &= 0xffffff;
				c1 &= 0xffffff;

				// Black at 0 with white at 1 makes an inverted bitmap, and white at 0 with black
				// at 1 makes a plain one. Either way a set bit ends up meaning black. Any other
				// palette leaves an int raster.
				if (c0 == 0x000000) {
					if (c1 == 0xffffff) {
						itsBitmap = true;
						itsInvertBitmap = true;
					}
				} else if (c0 == 0xffffff) {
					if (c1 == 0x000000) {
						itsBitmap = true;
					}
				}
			}
		}
	}

	public void setHints(int hints) {
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		FISTraster fr = checkRas();

		if (fr instanceof BitFISTraster) {

			BitFISTrasterDest bdest = FISTrasterUtils.getBitDest(fr);
			int[] lineBuf = checkBitLineBuf();

			if (bdest == null || lineBuf == null)
				return;

			boolean invert = itsInvertBitmap;

			// One row per pass, advancing y and the source offset by scansize.
			for (int line = 0; line < h; line++, y++, off += scansize) {
				int idx = 0, cum = 0;
				// The leftmost pixel goes into the highest bit, and any nonzero palette index sets
				// the bit.
				int msk = 0x80000000;

				for (int col = 0; col < w; col++) {
					if (pixels[off + col] != 0)
						cum |= msk;

					msk >>>= 1;
					// After 32 pixels the mask shifts out to zero and the word is stored. For w =
					// 40, word 0 is stored after column 31 and the last 8 pixels are written
					// below.
					if (msk == 0) {
						if (invert)
							cum = ~cum;
						lineBuf[idx++] = cum;
						cum = 0;
						msk = 0x80000000;
					}
				}


				if (msk != 0x80000000) {
					if (invert)
						cum = ~cum;
					lineBuf[idx] = cum;
				}


				// Writes the packed row as a single line of height 1, starting at word 0 of the
				// buffer.
				bdest.setBits(x, y, w, 1, lineBuf, 0, 0, lineBuf.length);
			}
		} else if (fr instanceof IntFISTraster) {
			
			LUTIntFISTrasterDest idest = FISTrasterUtils.getLUTIntDest(fr);
			if (idest == null)
				return;


			int[] palTRGBArray = null;
			// A palette array is built only for an IndexColorModel; for other models null is
			// passed on.
			if (model instanceof IndexColorModel) {
				IndexColorModel icm = (IndexColorModel) model;

				palTRGBArray = new int[icm.getMapSize()];

				for (int i = 0; i < palTRGBArray.length; i++) {
					int c = icm.getRGB(i);
					// Transparent entries are swapped only when a background colour was given;
					// otherwise the colour keeps its alpha.
					if (itsBgRGB != -1) {
						int t = icm.getAlpha(i);
						if (t < 255 && t == 0)
							c = itsBgRGB;
					}

					palTRGBArray[i] = c;
				}
			}

			// The last argument is the gap between rows: scansize 100 with w 80 gives 20.
			idest.setPixels(x, y, w, h, palTRGBArray, pixels, off, scansize - w);
		}
	}

	/**
	 * Int pixels are written as they come and the colour model is ignored.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {

		FISTraster fr = checkRas();

		if (fr instanceof BitFISTraster) {
			// bitmap rasters are only filled from byte pixels
		} else if (fr instanceof IntFISTraster) {
			
			IntFISTrasterDest idest = FISTrasterUtils.getIntDest(fr);
			if (idest == null)
				return;

			idest.setPixels(x, y, w, h, pixels, off, scansize - w);
		}
	}

	/**
	 * Runs for every status, including errors, so the constructor always resumes with whatever
	 * raster was built. The producer detaches first, then the flag is cleared and the waiter is
	 * woken under the lock.
	 */
	public void imageComplete(int status) {

		ImageProducer ip = itsProducer;
		if (ip != null)
			ip.removeConsumer(this);

		synchronized (this) {
			itsProdRunning = false;
			this.notify();
		}
	}
}
