package elneRel.ui.awt;

import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Produces an image from a block of ARGB pixels: width by height pixels starting at offset, with
 * scansize ints from one row to the next.
 */
public class AwtFISTuiImageProducer extends MemoryImageSource {

	public AwtFISTuiImageProducer(int[] pixels, int offset, int scansize, int width, int height) {
		// Pixel (col, row) is read at offset + row * scansize + col. The default model makes the
		// top byte alpha.
		super(width, height, ColorModel.getRGBdefault(), pixels, offset, scansize);
	}
}
