/*
 * Supplies font families for annotation drawing by building them from a shared font store and
 * caching them per face name. The first request for a face asks the store for a regular font and,
 * only if one is found, for three styled variants. These are wrapped in a family that is then
 * reused on later requests.
 */
package elneRel.imaging.annot;

import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTfontFamily;

import java.util.Hashtable;

class FISTannotUtilsResources implements FISTannotResources
{
	/**
	 * Constructor
	 * @param fonts The shared fonts
	 */
	FISTannotUtilsResources(SharedFISTfonts fonts)
	{
		itsSharedFonts = fonts;
	}

	//--------------------------------------------------------------------------------
	// FISTannotResources interface
	//--------------------------------------------------------------------------------

	@Override
	public FISTfontFamily getFontFamily(String face)
	{
		// A null face, or a face whose regular font cannot be made, yields null.
		if (face == null) return null;

		if (itsFontFamilies != null)
		{
			FISTfontFamily result = (FISTfontFamily)itsFontFamilies.get(face);
			if (result != null) return result;
		}

		FISTfont regular = null;
		FISTfont bold = null;
		FISTfont italic = null;
		FISTfont both = null;

		if (itsSharedFonts != null)
		{
			// Style arguments 1, 2 and 3 fill the bold, italic and bold-italic slots; any missing
			// variant leaves that slot unset in the family.
			regular = itsSharedFonts.getMakeSystemFont(null,face,false,0);
			if (regular != null)
			{
				bold = itsSharedFonts.getMakeSystemFont(null,face,false,1);
				italic = itsSharedFonts.getMakeSystemFont(null,face,false,2);
				both = itsSharedFonts.getMakeSystemFont(null,face,false,3);
			}
		}

		// Failed faces are not cached, so they are looked up again on each request.
		if (regular == null) return null;

		StdFISTfontFamily result = new StdFISTfontFamily(true,regular);

		if (bold != null) result.setBold(bold);
		if (italic != null) result.setItalic(italic);
		if (both != null) result.setBoldItalic(both);

		if (itsFontFamilies == null) itsFontFamilies = new Hashtable();
		itsFontFamilies.put(face,result);

		return result;
	} /* getFontFamily */

	//--------------------------------------------------------------------------------
	// private data
	//--------------------------------------------------------------------------------

	private SharedFISTfonts itsSharedFonts = null;

	/**
	 * This cache maps a face name to its built family and is created on the first successful
	 * lookup.
	 */
	private Hashtable itsFontFamilies = null;
}
