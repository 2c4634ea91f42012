/*
 * Holds one AWT component in a static field and uses it to create offscreen images;
 * createOffscreenImage returns null until a component is registered.
 */
package elneRel;

/**
FISTawtUtils.
*/
public class FISTawtUtils
{
private static java.awt.Component
	itsRegisteredComponent = null;

public static void registerComponent(java.awt.Component pComp)
{
	itsRegisteredComponent = pComp;
}

public static java.awt.Component getRegisteredComponent()
{
	return itsRegisteredComponent;
}

public static java.awt.Image createOffscreenImage(
			int pImageWidth, int pImageHeight)
{
	java.awt.Component comp = itsRegisteredComponent;
	if (comp != null) {
		return comp.createImage(pImageWidth, pImageHeight);
	}
	return null;
}


}
