package elneRel.imaging.awt;

import elneRel.imaging.FISTimagingUtils;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.DataBuffer;
import java.awt.image.PackedColorModel;
import java.awt.image.Raster;

/**
 * ColorModel adapter for FIST raster pixel formats. Pixel values are converted
 * to RGB through FISTimagingUtils.
 */
class AwtFISTrasterRenderedImageCM extends PackedColorModel {
	/**
	 * Format code passed to FISTimagingUtils.convertColor on every pixel lookup; also picks the
	 * color space in getCS.
	 */
	private int itsFormat;
	private static int[] bitMasksByte = { 0xFF };

	/**
	 * Creates a new AwtFISTrasterRenderedImageCM for 32-bit packed pixels
	 */
	AwtFISTrasterRenderedImageCM(int iFormat, int[] rawMasks) {
		// One 32-bit int per pixel; rawMasks must describe where each component sits within that
		// int.
		super(getCS(iFormat), 32, rawMasks, 0, false, Transparency.OPAQUE,
				DataBuffer.TYPE_INT);
		itsFormat = iFormat;
	}

	/**
	 * Creates a new AwtFISTrasterRenderedImageCM for a single byte band
	 */
	AwtFISTrasterRenderedImageCM(int iFormat) {
		// One byte per pixel with a single 0xFF mask, so the whole byte is the only component.
		super(getCS(iFormat), 8, bitMasksByte, 0, false, Transparency.OPAQUE,
				DataBuffer.TYPE_BYTE);
		itsFormat = iFormat;
	}

	/**
	 * Internal routine for determining the color space compatible with a FIST
	 * color format
	 */
	private static ColorSpace getCS(int iFormat) {
		// Formats other than 3 and 100 fall through with CS_sRGB.
		int iCsID = ColorSpace.CS_sRGB;
		switch (iFormat) {
		case 3:
			iCsID = ColorSpace.CS_PYCC;
			break;

		case 100:
			iCsID = ColorSpace.CS_GRAY;
			break;
		}
		return ColorSpace.getInstance(iCsID);
	}

	/**
	 * Gets the default RGB color corresponding to the given pixel value
	 */
	public int getRGB(int pix) {
		// Alpha is not read from the returned value; getAlpha always reports 255 and the model is
		// opaque.
		return FISTimagingUtils.convertColor(itsFormat, pix, 1);
	}

	/** Gets the RGB red value corresponding to the given pixel value */
	public int getRed(int pix) {
		// Red sits in bits 16-23 of the packed RGB, e.g. 0x00336699 gives 0x33.
		return (getRGB(pix) >>> 16) & 255;
	}

	/** Gets the RGB green value corresponding to the given pixel value */
	public int getGreen(int pix) {
		return (getRGB(pix) >>> 8) & 255;
	}

	/** Gets the RGB blue value corresponding to the given pixel value */
	public int getBlue(int pix) {
		return getRGB(pix) & 255;
	}

	/** Gets the alpha value corresponding to the given pixel value */
	public int getAlpha(int pix) {
		return 255;
	}

	/**
	 * Can always handle the raster
	 */
	public boolean isCompatibleRaster(Raster raster) {
		// Never rejects a raster, so a mismatched raster is not caught here.
		return true;
	}

}
