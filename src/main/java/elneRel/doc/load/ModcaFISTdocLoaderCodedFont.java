package elneRel.doc.load;

import elneRel.imaging.FISTfont;

/**
 * Holds a coded font's references, taken from fully qualified names of two types, and the font
 * resolved from them.
 */
class ModcaFISTdocLoaderCodedFont
{

/* fully qualified name, type=0x83 */
int				char_set=-1;
int				code_page=-1;

/* font descriptor specification, type=0x84 */
int				font_typeface=-1;
int				font_width=-1;

FISTfont		font=null;

}
