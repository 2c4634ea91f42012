/*
 * Font renderer contract. It sets the face, style and point size, renders single characters, and
 * measures strings. getBestPointSize takes a box, a string, a family and a style.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface SimpleFISTfontRenderer extends FISTobj
{
	public int getDPI();
	public void setFontFace(String ffamly);
	public void setFontStyle(int fstyle);
	public void setPointSize(int size);
	public FISTfontChar renderChar(char cchar);
	public int getLineHeight();
	public int getMaxAscent();
	public int getStringWidth(String stng);
	public int getBestPointSize(int maxwid, int maxhgt, String stng,
				    int ffamly, int fstyle);
}
