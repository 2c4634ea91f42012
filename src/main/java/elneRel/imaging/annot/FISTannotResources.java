/*
 * Supplies font families by face name to annotations while they draw.
 */
package elneRel.imaging.annot;

import elneRel.imaging.FISTfontFamily;

public interface FISTannotResources
{
	public FISTfontFamily getFontFamily(String face);
}
