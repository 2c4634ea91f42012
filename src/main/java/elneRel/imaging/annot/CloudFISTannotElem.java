/*
 * Draws a cloud-shaped annotation as a ring of ten arcs placed around the ellipse inscribed in the
 * element's position and size, and hit-tests a point against that same ring. drawTo and hitTo
 * repeat one geometry loop, so hits follow the stroked arcs widened by the line width plus twice
 * the slop. A change to one loop must be copied to the other. Both methods do nothing, or report
 * no hit, when position or size is missing.
 */
package elneRel.imaging.annot;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class CloudFISTannotElem extends BaseFISTannotElem
{
	public CloudFISTannotElem()
	{
		setTitle("Cloud Annot");
	}

	//--------------------------------------------------------------------------------
	// BaseFISTannotElem methods
	//--------------------------------------------------------------------------------

	protected BaseFISTannotElem newCopy() {return new CloudFISTannotElem();}

	public void drawTo(FISTgraphicDest dest,FISTannotResources resources)
			{
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		if (pos == null || dim == null) return;

		dest.penColor(1,getRGBcolor());
		dest.penWidth(0,getLineWidth());

		int x, y, xs, ys;
		double angle, dX, dY;
		// The ellipse center and radii come from the box; for example, position (0,0) and size
		// 200x100 give center (100,50) with radii 100 and 50.
		double xC = pos.getX()+dim.getWidth()/2;
		double yC = pos.getY()+dim.getHeight()/2;
		double xR = dim.getWidth()/2;
		double yR = dim.getHeight()/2;
		// Ten points 36 degrees apart are used, and each arc joins point i to point i+1, with the
		// last one wrapping back to angle 2π.
		int arcSize = 10;
		for (int i = 0; i < arcSize; i++)
		{
			// calculate XY point 1
			angle = (double)i*2*Math.PI/(double)arcSize;
			dX = xR*Math.cos(angle);
			dY = yR*Math.sin(angle);
			x = (int)(xC+dX);
			y = (int)(yC+dY);

			// calculate XY point 2
			angle = (double)(i+1)*2*Math.PI/(double)arcSize;
			dX = xR*Math.cos(angle);
			dY = yR*Math.sin(angle);
			xs = (int)(xC+dX);
			ys = (int)(yC+dY);

			// Each arc is a circle whose diameter is about the chord between the two points, with
			// 1 added to each delta, and which is centered on the chord midpoint; for example,
			// (200,50) and (180,79) give sqrt(19²+30²) ≈ 35.5.
			double dist = Math.sqrt((double)((xs-x+1)*(xs-x+1)+(ys-y+1)*(ys-y+1)));
			double xcenter = (double)(x+xs)/2;
			double ycenter = (double)(y+ys)/2;
			// This is the top-left of the square bounding that circle, which strokeArc takes with
			// the truncated diameter as both width and height.
			int xleft = (int)(xcenter-dist/2);
			int ytop = (int)(ycenter-dist/2);
			int start = FISTgeomUtils.inverseThetaDegrees(xcenter,ycenter,x,y);
			int end = FISTgeomUtils.inverseThetaDegrees(xcenter,ycenter,xs,ys);

			// The exchange always happens, so the sweep runs from the second point's angle to the
			// first's; adding 360 when end falls below start keeps the sweep positive, for example
			// start 300 and end 30 become a sweep of 90.
			if (true) {int temp = start; start = end; end = temp;}
			if (end < start) end = end + 360;
			dest.strokeArc(xleft,ytop,(int)dist,(int)dist,start,end-start);
		}
			}

	public boolean hitTo(int hX,int hY,int slop)
	{
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		if (pos == null || dim == null) return false;

		int x, y, xs, ys;
		double angle, dX, dY;
		double xC = pos.getX()+dim.getWidth()/2;
		double yC = pos.getY()+dim.getHeight()/2;
		double xR = dim.getWidth()/2;
		double yR = dim.getHeight()/2;
		int arcSize = 10;
		for (int i = 0; i < arcSize; i++)
		{
			// calculate XY point 1
			angle = (double)i*2*Math.PI/(double)arcSize;
			dX = xR*Math.cos(angle);
			dY = yR*Math.sin(angle);
			x = (int)(xC+dX);
			y = (int)(yC+dY);

			// calculate XY point 2
			angle = (double)(i+1)*2*Math.PI/(double)arcSize;
			dX = xR*Math.cos(angle);
			dY = yR*Math.sin(angle);
			xs = (int)(xC+dX);
			ys = (int)(yC+dY);

			double dist = Math.sqrt((double)((xs-x+1)*(xs-x+1)+(ys-y+1)*(ys-y+1)));
			double xcenter = (double)(x+xs)/2;
			double ycenter = (double)(y+ys)/2;
			int xleft = (int)(xcenter-dist/2);
			int ytop = (int)(ycenter-dist/2);
			int start = FISTgeomUtils.inverseThetaDegrees(xcenter,ycenter,x,y);
			int end = FISTgeomUtils.inverseThetaDegrees(xcenter,ycenter,xs,ys);

			if (true) {int temp = start; start = end; end = temp;}
			if (end < start) end = end + 360;

			// The tolerance is the stroke width plus slop on both sides, and the first arc the
			// point lies on ends the search.
			if (FISTgeomUtils.ptOnThickArc(xleft,ytop,(int)dist,(int)dist,start,end-start,hX,hY,getLineWidth()+slop*2))
				return true;
		}
		return false;
	} /* hitTo */
}
