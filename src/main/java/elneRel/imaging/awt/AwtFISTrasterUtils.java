package elneRel.imaging.awt;

import elneRel.LocalFISTenvironment;
import elneRel.imaging.FISTraster;
import elneRel.imaging.SimpleFISTfontRenderer;

import java.awt.Component;
import java.awt.Image;

/**
 * Static helpers that bridge FIST rasters and font rendering to AWT.
 */
public class AwtFISTrasterUtils {

	/**
	 * Creates an AWT image for the given FISTraster and Component (used as a
	 * parent component for creating other AWT objects). Returns null if either
	 * parameter is null.
	 * 
	 * @see AwtFISTrasterImageProducer
	 */
	public static Image makeImage(FISTraster traster, Component comp) {
		// Both are needed: the producer wraps the raster and the component creates the image.
		if (traster == null || comp == null) {
			return null;
		}

		Image image = comp.createImage(new AwtFISTrasterImageProducer(traster));
		return image;
	}

	/**
	 * Wrapper constructor for elneRel.imaging.SimpleFISTfontRenderer.
	 * This checks to see if the Java2 stuff is available and if so returns an
	 * instance of Java2AwtSimpleFISTfontRenderer, otherwise it returns an
	 * instance of StdAwtSimpleFISTfontRenderer. The Java2 renderer is loaded
	 * by name.
	 * 
	 * @see elneRel.imaging.SimpleFISTfontRenderer
	 * @see StdAwtSimpleFISTfontRenderer
	 */
	public static SimpleFISTfontRenderer newSimpleFontRenderer() {
		Object obj = null;
		// The Java2 class is instantiated by name only after this check, so platforms without
		// Java2 never load it.
		if (LocalFISTenvironment.platformSupportsJava2()) {
			obj = LocalFISTenvironment
					.newClass("elneRel.imaging.awt.Java2AwtSimpleFISTfontRenderer");
			// A failed load or an object of another type falls back to the standard renderer
			// rather than returning null.
			if ((obj != null) && (obj instanceof SimpleFISTfontRenderer)) {
				return (SimpleFISTfontRenderer) obj;
			}
		}
		return new StdAwtSimpleFISTfontRenderer();
	}

}
