/*
 * Font lookup that turns a font specification and a character encoding into a font. Overloads add
 * a font name, a character set, or both.
 */
package elneRel.ps;

import elneRel.FISTcharEncoding;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTfontSpec;

public interface FISTpsFonts
{
    FISTfont getFont( FISTfontSpec spec, FISTcharEncoding encoding );
    FISTfont getFont( FISTfontSpec spec, FISTcharEncoding encoding, FISTfontCharacterSet charSet );
    FISTfont getFont( String name, FISTfontSpec spec, FISTcharEncoding encoding );
    FISTfont getFont( String name, FISTfontSpec spec, FISTcharEncoding encoding, FISTfontCharacterSet charSet );
}
