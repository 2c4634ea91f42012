/*
 * Region with integer bounds that pushes its pixels into a FISTregionDest, either plainly,
 * rotated, or scaled and rotated; each of these is available driven by a format, alpha and flags
 * or by a source raster. The rect* methods test points, lines, rectangles and polygons against the
 * region and clamp coordinates to it.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTregion
    extends FISTobj
{

    int   getX        ();
    int   getY        ();
    int   getWidth    ();
    int   getHeight   ();

    void  getRegion   (FISTregionDest rd, int fmt, int alpha, int flags);
    void  getRotRegion(FISTregionDest rd, int fmt, int alpha, int flags,
		         boolean allcells, int density);
    void  getScaledRotRegion(FISTregionDest rd, int fx, int fy, int fwidth,
			       int fheight, int width, int height, int flags,
			       boolean allcells, int density);
    void  getRegion   (FISTregionDest rd, int fmt, int alpha,
		         FISTraster ras);
    void  getRotRegion(FISTregionDest rd, int fmt, int alpha,
		         FISTraster ras, boolean allcells, int density);
    void  getScaledRotRegion(FISTregionDest rd, int fx, int fy, int fwidth,
			       int fheight, int width, int height,
			       FISTraster ras, boolean allcells, int density);

    boolean   isEmpty();
    boolean   isRect();

    boolean   rectContainsPoint(int x, int y);
    boolean   rectContainsLine(int x1, int y1, int x2, int y2);
    boolean   rectContainsRect(int rx, int ry, int rwidth, int rheight);
    /**
     * The polygon arrives as one flat int array of coordinates.
     */
    boolean   rectContainsPoly(int[] pxy);
    int       rectConstrainX  (int x);
    int       rectConstrainY  (int y);
}
