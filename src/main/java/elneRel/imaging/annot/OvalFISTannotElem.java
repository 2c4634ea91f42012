/*
 * Draws an oval annotation inside the box given by position and dimension and hit-tests it, and
 * does nothing when either is missing. A filled oval paints its interior in the main colour and
 * gets a border in the second colour only when bordered; an unfilled oval is always outlined in
 * the main colour.
 */
package elneRel.imaging.annot;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class OvalFISTannotElem extends BaseFISTannotElem {

	public OvalFISTannotElem() {
		super();
		setTitle("Oval Annot");
	}
	
	protected BaseFISTannotElem newCopy() {
		return new OvalFISTannotElem();
	}
	
	public void drawTo(FISTgraphicDest dest, FISTannotResources resources) {
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		if (pos == null || dim == null) return;
		
		int rgbColor = getRGBcolor();
		boolean edged;
		
		if (getFilled()) {
			dest.brushColor(1, rgbColor);
			dest.fillOval(pos.getX(), pos.getY(), dim.getWidth(), dim.getHeight());
			edged = getBordered();
			if (edged) {
				dest.penColor(1, get2ndRGBcolor());
			}
		}
		else {
			dest.penColor(1, rgbColor);
			edged = true;
		}
		
		if (edged) { 
		    dest.penWidth(0, getLineWidth());
		    dest.strokeOval(pos.getX(), pos.getY(), dim.getWidth(), dim.getHeight());
		}
	}
	
	public boolean hitTo(int x, int y, int d) {
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		
		if (pos == null || dim == null) return false;
	
		int oX = pos.getX();
		int oY = pos.getY();
		int w = dim.getWidth();
		int h = dim.getHeight();
		
		// A filled oval is hit only by points inside it, ignoring d; an outline is hit within a
		// band of line width plus d on each side.
		if (getFilled())
		    return FISTgeomUtils.ptInOval(oX, oY, w, h, x, y);
		else {
		    d = getLineWidth() + 2*d;
		    return FISTgeomUtils.ptOnThickOval(oX, oY, w, h, x, y, d);
		}
	} 

}
