/*
 * Defines what a font offers its callers: metrics, its encoding, its glyph names, and drawing one
 * named glyph into a destination.
 */
package elneRel.ps;

import elneRel.imaging.FISTfontCharacterSet;

public interface Type1Font
{
	public int getUniqueID();
	public double[] getMatrix();
	public int[] getBBox();

	public FISTfontCharacterSet getCharacterSet();

	public String[] getCharNames();
	public void getChar(String charname, Type1FontCharDest destobj);
}
