package elneRel.client;

import elneRel.FISTposition;
import elneRel.imaging.annot.FISTannotElem;

/**
 * Receives the annotations an AnnotateFISTclient gives out, with the icon position of those shown
 * as icons, and the icon scale.
 */
public interface AnnotateFISTclientDest {
	/**
	 * Takes an annotation given with no icon position.
	 */
	public void addAnnotation(FISTannotElem elem);
	/**
	 * iconPos is where the icon of an annotation shown as an icon sits.
	 */
	public void addAnnotation(FISTannotElem elem, FISTposition iconPos);
	public void setIconScale(double iconScale);
}
