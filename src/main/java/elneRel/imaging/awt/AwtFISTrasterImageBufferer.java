/*
 * Mirrors a FISTraster into a BufferedImage of matching type so it can be drawn with Java2D. The
 * constructor takes a reference on the raster and allocates the image once. reload, clear and
 * reloadScreen either copy the raster's pixels or fill with a clear colour, then apply an optional
 * screen. drawBI paints the image under the raster's pixel lock, the same lock the loads hold.
 * canBuffer tells callers beforehand whether a raster's format and backing array are supported.
 */
package elneRel.imaging.awt;

import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterLib;
import elneRel.imaging.FISTrasterScreen;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.ShortFISTraster;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;

public class AwtFISTrasterImageBufferer extends BaseFISTimaging {
	private FISTraster itsRas;
	private BufferedImage itsImage;
	private int itsClearRGB = -1;
	private FISTrasterScreen itsScreen = null;

	/**
	 * True only for formats 1, 50 or 100 whose raster exposes its backing array of the matching
	 * element type.
	 */
	public static boolean canBuffer(FISTraster ras) {
		if (ras != null) {
			boolean b = false;

			if (ras instanceof IntFISTraster) {
				b = (((IntFISTraster) ras).getIntBuffer() != null);
			} else if (ras instanceof ShortFISTraster) {
				b = (((ShortFISTraster) ras).getShortBuffer() != null);
			} else if (ras instanceof ByteFISTraster) {
				b = (((ByteFISTraster) ras).getByteBuffer() != null);
			}

			// raster format codes that map directly onto a BufferedImage type
			switch (ras.getFormat()) {
			case 1:
			case 50:
			case 100:
				return b;
			}
		}

		return false;
	}

	/**
	 * The image is null when the raster is null or empty; loads then do nothing, drawing returns
	 * false and getImage gives null.
	 */
	public AwtFISTrasterImageBufferer(FISTraster ras) {
		itsRas = ras;
		ref(itsRas);

		itsImage = makeBI(itsRas);
	}

	private BufferedImage makeBI(FISTraster ras) {
		BufferedImage bi = null;

		if (ras != null) {
			int w = ras.getWidth();
			int h = ras.getHeight();

			if (w > 0 && h > 0) {
				// Format 50 maps to 555 ushort, 100 to gray bytes, and format 1 or any other
				// format falls back to int RGB.
				int btype = BufferedImage.TYPE_INT_RGB;
				switch (ras.getFormat()) {
				case 50:
					btype = BufferedImage.TYPE_USHORT_555_RGB;
					break;
				case 100:
					btype = BufferedImage.TYPE_BYTE_GRAY;
					break;
				}

				bi = new BufferedImage(w, h, btype);
			}
		}

		return bi;
	}

	/**
	 * Either fills the whole image with the clear colour or copies the raster, then runs the
	 * screen over the result. The copy needs the raster kind and the DataBuffer kind to match; any
	 * other pairing leaves the image untouched.
	 */
	private void loadBI(FISTraster ras, int clearRGB, BufferedImage bi, FISTrasterScreen screen) {
		if (ras != null && bi != null) {
			int format = ras.getFormat();

			int w = ras.getWidth();
			int h = ras.getHeight();

			WritableRaster wraster = bi.getRaster();

			if (w > 0 && h > 0 && wraster != null) {
				FISTrasterLib lib = null;
				int nbRGB = 0;

				// -1 means no clear. Any value with its top bit set, such as an opaque ARGB
				// colour, is negative and also counts as no clear.
				if (clearRGB >= 0) {
					lib = getRasterLib();
					// Converts the clear colour from format 1 into the raster's own format, so it
					// can be stored as a raw pixel value.
					nbRGB = FISTimagingUtils.convertColor(1, clearRGB, format);

				}


				DataBuffer databuf = wraster.getDataBuffer();

				// drawBI holds the same lock, so a load and a draw never overlap.
				synchronized (ras.getPixelsLock()) {
					if (ras instanceof IntFISTraster && databuf instanceof DataBufferInt) {
						IntFISTraster irtr = (IntFISTraster) ras;
						int[] intbuf = irtr.getIntBuffer();
						int[] intdata = ((DataBufferInt) databuf).getData();

						if (intbuf != null && intdata != null) {
							// If no raster library is available, the raster is copied instead of
							// filled.
							if (clearRGB >= 0 && lib != null) {
								lib.intFill(nbRGB, intdata, 0, 0, w, h);
							} else {
								int off = irtr.getIntBufferOffset();
								int incr = irtr.getIntBufferLineIncr();
								// A line increment of 0 means the rows are contiguous, so one copy
								// moves w*h values. Otherwise, with w = 100 and incr = 28, source
								// rows start at off, off+128 and so on, while destination rows are
								// packed at 0, 100, 200.
								if (incr == 0) {
									System.arraycopy(intbuf, off, intdata, 0, w * h);
								} else {
									for (int line = 0, doff = 0; line < h; line++, off += w + incr, doff += w) {
										System.arraycopy(intbuf, off, intdata, doff, w);
									}
								}
							}

							if (screen != null) {
								screen.applyScreen(format, intdata, 0, 0, w, h);
							}
						}
					} else if (ras instanceof ShortFISTraster
							&& (databuf instanceof DataBufferShort || databuf instanceof DataBufferUShort)) {
						ShortFISTraster srtr = (ShortFISTraster) ras;
						short[] shortbuf = srtr.getShortBuffer();
						// The 555 ushort type is backed by a DataBufferUShort, so both short
						// buffer kinds are accepted.
						short[] shortdata = databuf instanceof DataBufferShort ? ((DataBufferShort) databuf).getData()
								: ((DataBufferUShort) databuf).getData();

						if (shortbuf != null && shortdata != null) {
							if (clearRGB >= 0 && lib != null) {
								// The converted colour is narrowed to the element type, as in the
								// byte path below.
								lib.shortFill((short) nbRGB, shortdata, 0, 0, w, h);
							} else {
								int off = srtr.getShortBufferOffset();
								int incr = srtr.getShortBufferLineIncr();
								if (incr == 0) {
									System.arraycopy(shortbuf, off, shortdata, 0, w * h);
								} else {
									for (int line = 0, doff = 0; line < h; line++, off += w + incr, doff += w) {
										System.arraycopy(shortbuf, off, shortdata, doff, w);
									}
								}
							}

							if (screen != null) {
								screen.applyScreen(format, shortdata, 0, 0, w, h);
							}
						}
					} else if (ras instanceof ByteFISTraster && databuf instanceof DataBufferByte) {
						ByteFISTraster brtr = (ByteFISTraster) ras;
						byte[] bytebuf = brtr.getByteBuffer();
						byte[] bytedata = ((DataBufferByte) databuf).getData();

						if (bytebuf != null && bytedata != null) {
							if (clearRGB >= 0 && lib != null) {
								lib.byteFill((byte) nbRGB, bytedata, 0, 0, w, h);
							} else {
								int off = brtr.getByteBufferOffset();
								int incr = brtr.getByteBufferLineIncr();
								if (incr == 0) {
									System.arraycopy(bytebuf, off, bytedata, 0, w * h);
								} else {
									for (int line = 0, doff = 0; line < h; line++, off += w + incr, doff += w) {
										System.arraycopy(bytebuf, off, bytedata, doff, w);
									}
								}
							}

							if (screen != null) {
								screen.applyScreen(format, bytedata, 0, 0, w, h);
							}
						}
					}
				}
			}
		}
	}

	private boolean drawBI(FISTraster ras, BufferedImage bi, Graphics2D g2, int x, int y) {
		if (ras != null && bi != null) {
			synchronized (ras.getPixelsLock()) {
				g2.drawImage(bi, null, x, y);
			}

			return true;
		} else
			return false;
	}

	/**
	 * Only stores the screen; nothing changes in the image until one of the reload methods runs.
	 */
	public void setScreen(FISTrasterScreen rasScreen) {
		if (rasScreen != itsScreen) {
			itsScreen = rasScreen;
		}
	}

	/**
	 * Forgets any clear colour so that later reloadScreen calls copy the raster again.
	 */
	public void reload() {
		itsClearRGB = -1;

		loadBI(itsRas, itsClearRGB, itsImage, itsScreen);
	}

	/**
	 * The colour is remembered, so reloadScreen keeps filling with it until reload is called.
	 */
	public void clear(int RGB) {
		itsClearRGB = RGB;

		loadBI(itsRas, itsClearRGB, itsImage, itsScreen);
	}

	public void reloadScreen() {
		loadBI(itsRas, itsClearRGB, itsImage, itsScreen);
	}

	/**
	 * Any Graphics that is not a Graphics2D draws nothing and returns false.
	 */
	public boolean draw(Graphics gc, int x, int y) {
		if (gc instanceof Graphics2D) {
			return drawBI(itsRas, itsImage, (Graphics2D) gc, x, y);
		} else
			return false;
	}

	public Image getImage() {
		return itsImage;
	}

	/**
	 * Drops the raster and screen, and flushes the image before releasing it.
	 */
	protected void localDestroy() {
		itsRas = null;
		if (itsImage != null) {
			itsImage.flush();
			itsImage = null;
		}
		itsScreen = null;

		super.localDestroy();
	}
}
