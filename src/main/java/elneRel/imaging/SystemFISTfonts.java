package elneRel.imaging;

import elneRel.FISTobj;

//---------------------------------------------------------------------------

public interface SystemFISTfonts extends FISTobj
{
	/**
	 * Enumerate the names of known system fonts.
	 */
	String[] getFontNames();
	// Enumerate the names of known system fonts.

	FISTfont makeFont(
	 FISTfontSpec fs, String fileName, boolean vert, int embedEnc);
	// Make an instance of a font from a font file.
	// The given font spec is applied to the font as appropriate.

	FISTfont makeFont(FISTfontSpec fs,
	 FISTfontDesc fd, int ordinal);
	// Make a font from a font descriptor.
	// The given font spec is applied to the font as necessary.

	//--------------------------------
};
