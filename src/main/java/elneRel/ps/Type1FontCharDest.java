/*
 * Adds no members to FISTpsCharstringDest; it names the destinations for Type1Font glyphs.
 */
package elneRel.ps;

public interface Type1FontCharDest
extends FISTpsCharstringDest
{
}
