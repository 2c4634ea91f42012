package elneRel.doc.spec;

import elneRel.BaseFISTloaderDest;
import elneRel.StdFISTloader;

//----------------------------------------------------------------
// class FISTdocViewableSpecLoader -- view state of one viewable
//----------------------------------------------------------------

/**
 * Reads the view state of a doc (an applet's "_view" parameter or an [applyview] command) from
 * settings text, with the names of a doc spec's VIEW line: flip_h, flip_v and invert (booleans),
 * rot, brightness and contrast (ints), and initial_rect={x,y,w,h}; the bare names HIDDEN,
 * DELETED and BOOKMARKED set those flags. Other names are ignored.
 */
public class FISTdocViewableSpecLoader extends BaseFISTloaderDest {

	/**
	 * The spec the text gives, or null for null text.
	 */
	public static FISTdocViewableSpec load(String string) {
		// Each call makes a fresh spec; text with no known names gives a spec with nothing set.
		if (string == null)
			return null;
		FISTdocViewableSpecLoader dest = new FISTdocViewableSpecLoader();
		StdFISTloader loader = new StdFISTloader(string);
		loader.load(dest);
		loader.destroy();
		return dest.itsSpec;
	}

	private FISTdocViewableSpec itsSpec = new FISTdocViewableSpec();

	public void loaderSet(String name, String[] scopes) {
		// Names are case-sensitive: flags are in capitals, values in lower case.
		if (name.equals("HIDDEN"))
			itsSpec.setHidden(true);
		else if (name.equals("DELETED"))
			itsSpec.setDeleted(true);
		else if (name.equals("BOOKMARKED"))
			itsSpec.setBookmarked(true);
	}

	// Ignored here, where the base class reads position and size names.
	public void loaderSet(String name, String[] scopes, String value) {
	}

	public void loaderSet(String name, String[] scopes, boolean value) {
		if (name.equals("flip_h"))
			itsSpec.setViewFlipH(value);
		else if (name.equals("flip_v"))
			itsSpec.setViewFlipV(value);
		else if (name.equals("invert"))
			itsSpec.setViewInvert(value);
	}

	public void loaderSet(String name, String[] scopes, int value) {
		// These setters also set their use flags, so a brightness of 0 still counts as given.
		if (name.equals("rot"))
			itsSpec.setViewRot(value);
		else if (name.equals("brightness"))
			itsSpec.setViewBrightness(value);
		else if (name.equals("contrast"))
			itsSpec.setViewContrast(value);
	}

	public void loaderSet(String name, String[] scopes, int[] value) {
		// A rect of any other length is ignored, leaving the initial rect unset.
		if (name.equals("initial_rect") && value.length == 4)
			itsSpec.setViewInitialRect(value);
	}
}
