/*
 * Cache entry for one font: its lookup key and the resulting font.
 */
package elneRel.imaging;

class SharedFISTfontsF
{
	FISTfontSpec spec;
	boolean validate;
	int style;
	FISTfont font;
}
