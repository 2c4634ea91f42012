/*
 * Moves text and images between a host clipboard and the program. Strings go in as a
 * StringSelection and rasters as an image Transferable with a single flavor. Pasting reads back
 * the string flavor, or grabs the image's pixels into an RGB raster. When the flavor is missing or
 * a caught read error occurs, the paste methods return null.
 */
package elneRel.ui.awt;

import elneRel.imaging.FISTraster;
import elneRel.imaging.StdIntFISTraster;
import elneRel.imaging.awt.AwtFISTrasterImageProducer;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.PixelGrabber;

/**
 * Text and raster copy and paste through the host clipboard.
 */
public class AwtFISTuiClipboard {

	private Clipboard itsClipboard;

	public AwtFISTuiClipboard(Clipboard c) {
		itsClipboard = c;
	}

	public void copy(String s) {
		if (s != null)
			itsClipboard.setContents(new StringSelection(s), null);
	}

	/**
	 * Returns null when the clipboard holds no text.
	 */
	public String getPasteText() {
		Transferable t = itsClipboard.getContents(this);
		if (t == null || !t.isDataFlavorSupported(DataFlavor.stringFlavor))
			return null;
		try {
			return (String)t.getTransferData(DataFlavor.stringFlavor);
		}
		catch (UnsupportedFlavorException e) { }
		catch (java.io.IOException e) { }
		return null;
	}

	public void copy(FISTraster r) {
		if (r == null)
			return;
		// The image is made once, before setContents, so each getTransferData call returns that
		// same Image built on the raster's producer.
		final Image image = Toolkit.getDefaultToolkit().createImage(new AwtFISTrasterImageProducer(r));
		itsClipboard.setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.imageFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.imageFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(f))
					throw new UnsupportedFlavorException(f);
				return image;
			}
		}, null);
	}

	/**
	 * Returns the clipboard image as an RGB raster (format 1), or null when there is none.
	 */
	public FISTraster getPasteRaster() {
		Transferable t = itsClipboard.getContents(this);
		if (t == null || !t.isDataFlavorSupported(DataFlavor.imageFlavor))
			return null;
		try {
			Image image = (Image)t.getTransferData(DataFlavor.imageFlavor);
			// A width and height of -1 grab the whole image; true forces the default RGB model, so
			// getPixels yields an int[] of ARGB values.
			PixelGrabber pg = new PixelGrabber(image, 0, 0, -1, -1, true);
			// If grabPixels fails or the image has zero size, the paste gives null.
			if (!pg.grabPixels() || pg.getWidth() <= 0 || pg.getHeight() <= 0)
				return null;
			int w = pg.getWidth(), h = pg.getHeight();
			int[] pixels = (int[])pg.getPixels();
			// Drops the alpha byte, so 0x80ff0000 becomes 0x00ff0000, leaving plain RGB for the
			// raster.
			for (int i = 0; i < pixels.length; i++)
				pixels[i] &= 0xffffff;
			return new StdIntFISTraster(1, w, h, pixels, 0, 0);
		}
		catch (UnsupportedFlavorException e) { }
		catch (java.io.IOException e) { }
		catch (InterruptedException e) { }
		return null;
	}
}
