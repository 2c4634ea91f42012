/*
 * Draws and hit-tests one or more polygons whose vertex offsets are stored relative to the
 * element's position. makePts turns each polygon into absolute coordinates. drawTo sets the brush
 * or pen once and uses it for every polygon, and hitTo stops at the first polygon that matches.
 */
package elneRel.imaging.annot;

import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class PolyFISTannotElem extends BaseFISTannotElem {
	
	public PolyFISTannotElem() {
		super();
		setTitle("Poly Annot");
	}
	
	/**
	 * Offsets are read as x,y pairs: with pos (5,5), offsets {0,0,10,0} and closing, the result is
	 * {5,5,15,5,5,5}. Closing reads the first pair, so a closed outline needs at least one point.
	 */
	protected int[] makePts(int poly) {
		FISTposition pos = getPos();
		int[] pc = getPolyPoints(poly);
		if (pos == null || pc == null) return null;

		boolean close = getClosed();

		// polys are always closed when filled
		if (getFilled())
			close = false;

		int oX = pos.getX();
		int oY = pos.getY();

		int[] pts = new int[pc.length + (close ? 2 : 0)]; 

		for (int c = 0; c < pc.length; c += 2) {
			pts[c] = oX + pc[c];
			pts[c+1] = oY + pc[c+1];
		}
		if (close) {
			pts[pts.length - 2] = oX + pc[0];
			pts[pts.length - 1] = oY + pc[1];
		}
		return pts;
	}

	protected BaseFISTannotElem newCopy() {
		return new PolyFISTannotElem();
	}
	
	public void drawTo(FISTgraphicDest dest, FISTannotResources resources) {
		int rgbColor = getRGBcolor();
		if (getFilled())
		    dest.brushColor(1, rgbColor);
		else {
		    dest.penColor(1, rgbColor);
		    dest.penWidth(0, getLineWidth());
		}

		for (int poly = 0; poly < getNumPolys(); poly++) {
			int[] pts = makePts(poly);
			if (pts != null) {
				if (getFilled())
				    dest.fillPoly(pts);
				else
				    dest.strokePoly(pts);
			}
		}
	}

	public boolean hitTo(int x, int y, int d) {
		for (int poly = 0; poly < getNumPolys(); poly++) {
			int[] pts = makePts(poly);
			if (pts != null) {
				if (getFilled()) {
					if (FISTgeomUtils.ptInPoly(pts, x, y))
					    return true;
				}
				else {
					// Only outlines use d, as a band of line width plus d per side; a filled
					// polygon is tested for containment alone.
					int thickness = getLineWidth() +  2*d;
					if (FISTgeomUtils.ptOnThickPoly(pts, x, y, thickness))
					    return true;
				}
			}
		}
		return false;
	}
}
