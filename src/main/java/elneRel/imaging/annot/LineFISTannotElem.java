/*
 * Draws a straight annotation line between the element's first and second positions in its colour
 * and line width, and hit-tests against the same segment; if either position is missing, nothing
 * is drawn and no hit is reported.
 */
package elneRel.imaging.annot;

import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class LineFISTannotElem extends BaseFISTannotElem {
	
	public LineFISTannotElem() {
		super();
		setTitle("Line Annot");
	}
	
	protected BaseFISTannotElem newCopy() {
		return new LineFISTannotElem();
	}
	
	public void drawTo(FISTgraphicDest dest, FISTannotResources resources) {
	    FISTposition pos1, pos2;
	    
	    pos1 = getPos();
	    pos2 = get2ndPos();
	    if (pos1 == null || pos2 == null) return;
	    
	    dest.penColor(1, getRGBcolor());
	    dest.penWidth(0, getLineWidth());
	    dest.strokeLine(pos1.getX(), pos1.getY(),
		pos2.getX(), pos2.getY());
	}

	public boolean hitTo(int x, int y, int d) {
	    FISTposition pos1, pos2;
	    int x0, y0, x1, y1;

	    pos1 = getPos();
	    pos2 = get2ndPos();
	    if (pos1 == null || pos2 == null) return false;
	    
	    x0 = pos1.getX();
	    y0 = pos1.getY();
	    x1 = pos2.getX();
	    y1 = pos2.getY();
	    // The band is the line width plus the tolerance on both sides, so width 3 with d 2 gives
	    // 7.
	    d = getLineWidth() + 2*d;

	    return FISTgeomUtils.ptOnThickLine(x0, y0, x1, y1, x, y, d);
	}
	
}
