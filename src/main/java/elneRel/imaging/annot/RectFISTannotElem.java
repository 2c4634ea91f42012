/*
 * Draws a rectangle annotation from position and dimension and hit-tests it, and does nothing when
 * either is missing. A filled rectangle paints its interior in the main colour and gets an
 * optional border in the second colour; an unfilled one is always outlined in the main colour.
 */
package elneRel.imaging.annot;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class RectFISTannotElem extends BaseFISTannotElem {

	public RectFISTannotElem() {
		super();
		setTitle("Rect Annot");
	}
	
	protected BaseFISTannotElem newCopy() {
		return new RectFISTannotElem();
	}
	
	public void drawTo(FISTgraphicDest dest, FISTannotResources resources) {
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		if (pos == null || dim == null) return;
		
		int rgbColor = getRGBcolor();
		boolean edged;
		
		if (getFilled()) {
			dest.brushColor(1, rgbColor);
			dest.fillRect(pos.getX(), pos.getY(), dim.getWidth(), dim.getHeight());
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
		    dest.strokeRect(pos.getX(), pos.getY(), dim.getWidth(), dim.getHeight());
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

	    // A filled rectangle is hit anywhere in its box grown by d, with the right and bottom
	    // edges exclusive.
	    if (getFilled()) {
		if (x + d < oX || x - d >= oX + w ||
		        y + d < oY || y - d >= oY + h)
		    return false;
		return true;
	    }

	    // An outline is hit near any of its four edges, which run through the last column and row
	    // at w-1 and h-1. Each edge is tested as a band of line width plus d per side, and the
	    // check stops at the first edge that matches.
	    d = getLineWidth() + 2*d;
	    return FISTgeomUtils.ptOnThickLine(oX, oY,
	    		oX + w - 1, oY,
	    		x, y, d) ||
	    	FISTgeomUtils.ptOnThickLine(oX + w - 1, oY,
	    		oX + w - 1 , oY + h - 1,
	    		x, y, d) ||
	    	FISTgeomUtils.ptOnThickLine(oX + w - 1, oY + h - 1,
	    		 oX, oY + h - 1,
	    		x, y, d) ||
	    	FISTgeomUtils.ptOnThickLine(oX, oY + h - 1,
	    		oX, oY, 
	    		x, y, d);
	}
}
