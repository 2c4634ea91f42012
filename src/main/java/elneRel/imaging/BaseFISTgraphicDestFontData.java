package elneRel.imaging;

/**
 *	Base graphic destination font data descriptor.
 */
class BaseFISTgraphicDestFontData
{
	/**
	 * Current font selection and its size in the given units.
	 */
	FISTfontFamily family;
	FISTfontFamilyContext context;
	FISTfont font;
	int units;
	double size;
	
}
