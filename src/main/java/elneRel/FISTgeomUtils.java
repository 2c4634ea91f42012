package elneRel;

/** Static helpers for integer pixel geometry: hit tests for lines, ovals,
 * arcs and polygons, plus rotation of points and dimensions.
 */
public class FISTgeomUtils
{
    /** Returns the angle in whole degrees from (x0, y0) to (x1, y1), measured
    * counterclockwise as seen on screen (y grows downward).  If x1 is within
    * .001 of x0, the point is taken to be straight up (90 degrees) when
    * y1 < y0, otherwise straight down (270 degrees). */
    public static int inverseThetaDegrees(double x0, double y0, int x1, int y1)
    {
        double theta;
        if (Math.abs(x1 - x0) < .001)
            theta = (y1 < y0) ? Math.PI/2.0 : Math.PI*3.0/2.0;
        else
        {
            // The angle to the horizontal axis in the first quadrant, 0 to pi/2; the branches
            // below move it to the right quadrant with y pointing down.
            theta = Math.atan(Math.abs((y1 - y0) / (x1 - x0)));
            if (y1 < y0)
            {
                if (x1 < x0) theta = Math.PI - theta;
            }
            else
            {
                if (x1 < x0)theta = Math.PI + theta;
                else theta = Math.PI*2.0 - theta;
            }
        }
        // Truncated toward zero, so 359.9 degrees comes out as 359 and the result is always 0 to
        // 359.
        return (int) (180.0 * theta / Math.PI);
    }

    /** Brings a positive or negative degree measure into the range 0 to 360. */
    public static double stdDegrees(double d)
    {
        // Java's % keeps the dividend's sign, so the negative value is made positive before taking
        // the remainder; -30 gives 330, but -360 gives 360.0 rather than 0, so the result can
        // equal 360.
        if (d < 0)
            d = 360.0 - -d % 360.0;
        else if (d >= 360.0)
            d %= 360.0;
        return d;
    }

    /** Checks whether (x0, y0) lies on the line through (x1, y1) and (x2, y2),
    * using the cross product against the larger of the x and y spans; the
    * result is false when x0/y0 lies strictly between the other points, or
    * x1/y1 strictly between the first and last point. */
    public static boolean ptOnLine(int x0, int y0, int x1, int y1, int x2, int y2)
    {
        // The cross product is compared with the larger x or y span from point 0 to point 1, which
        // gives a pixel tolerance that grows with that span; if points 0 and 1 are the same, the
        // bound is 0 and nothing matches.
        boolean rval = Math.abs( (y2 - y0) * (x1 - x0) - (x2 - x0) * (y1 - y0) ) <
           (Math.abs(x1 - x0) >= Math.abs(y1 - y0) ? Math.abs(x1 - x0) : Math.abs(y1 - y0));
        if (rval)
        {
            // These checks look at one axis at a time, so a point can be rejected on x alone or on
            // y alone.
            if ((x1 < x0 && x0 < x2) || (y1 < y0 && y0 < y2)) rval = false; //0 within 12
            else if ((x2 < x0 && x0 < x1) || (y2 < y0 && y0 < y1)) rval = false; //0 within 21
            else if ((x0 < x1 && x1 < x2) || (y0 < y1 && y1 < y2)) rval = false; //1 within 02
            else if ((x2 < x1 && x1 < x0) || (y2 < y1 && y1 < y0)) rval = false; //1 within 20
        }
        return rval;
    }

    /** Checks if a pixel point (x, y) is within a band of the given total
    * thickness around the straight line from (x0, y0) to (x1, y1).  The axis
    * with the larger span is stepped along; the line's coordinate on the other
    * axis is interpolated and compared with the point, allowing distance/2
    * pixels either way. */
    public static boolean ptOnThickLine(int x0, int y0, int x1, int y1,
                                        int x, int y, int distance)
    {
        int d = distance/2;
        int x2, y2;
        // Stepping along the longer axis gives one interpolated pixel per step, so steep lines
        // leave no gaps in the band.
        if ((x1 - x0)*(x1 - x0) > (y1 - y0)*(y1 - y0))
        {
            if (x0 > x1)
            {
                x2 = x0;
                x0 = x1;
                x1 = x2;
                y2 = y0;
                y0 = y1;
                y1 = y2;
            }
            // The band extends d pixels past each end point along the stepping axis as well.
            if (x < x0 - d || x > x1 + d) return false;
            // The +1 on both spans stops division by zero when the end points share an x. For
            // example, 0,0 to 9,4 at x = 5 gives 0 + 5*5/10 = 2.
            y0 += (y1 + 1 - y0) * (x - x0)/(x1 - x0 + 1);
            return y >= y0 - d && y <= y0 + d;
        }
        else
        {
            if (y0 > y1)
            {
                x2 = x0;
                x0 = x1;
                x1 = x2;
                y2 = y0;
                y0 = y1;
                y1 = y2;
            }
            if (y < y0 - d || y > y1 + d) return false;
            x0 += (x1 + 1 - x0) * (y - y0)/(y1 - y0 + 1);
            return x >= x0 - d && x <= x0 + d;
        }
    }

    /** Checks if the segment (x1, y1)-(x2, y2) intersects the segment
    * (x3, y3)-(x4, y4), end points included. */
    public static boolean linesIntersect(int x1, int y1, int x2, int y2,
                                         int x3, int y3, int x4, int y4)
    {
        int ax = x2 - x1;
        int bx = x3 - x4;
        int ay = y2 - y1;
        int by = y3 - y4;
        int cx = x1 - x3;
        int cy = y1 - y3;
        // Large coordinates can overflow int in these products.
        int numer1 = by * cx - bx * cy;
        int denom = ay * bx - ax * by;
        // Both parameters, numer/denom, must be in 0..1; the sign of denom sets the direction of
        // the bounds. Parallel segments give denom 0 and go to the else branch, so they get past
        // it only when both numerators are 0, which means collinear; their spans must then overlap.
        if (denom > 0)
        {
            if (numer1 < 0 || numer1 > denom) return false;
        }
        else if (numer1 > 0 || numer1 < denom) return false;
        int numer2 = ax * cy - ay * cx;
        if (denom > 0)
        {
            if (numer2 < 0 || numer2 > denom) return false;
        }
        else if (numer2 > 0 || numer2 < denom) return false;
        if (denom == 0)
            return Math.max(Math.min(x1, x2), Math.min(x3, x4)) <= Math.min(Math.max(x1, x2), Math.max(x3, x4))
                && Math.max(Math.min(y1, y2), Math.min(y3, y4)) <= Math.min(Math.max(y1, y2), Math.max(y3, y4));
        return true;
    }

    /** Similar to linesIntersect(), but ignores end point intersections. */
    public static boolean linesIntersectNoEndPts(int x1, int y1, int x2, int y2,
                                         int x3, int y3, int x4, int y4)
    {
        if (!linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) return false;
        // Only exactly shared end points are excluded; an end point lying inside the other segment
        // still counts as an intersection.
        if ((x1 == x3 && y1 == y3) || (x1 == x4 && y1 == y4) ||
            (x2 == x3 && y2 == y3) || (x2 == x4 && y2 == y4))
            return false;
        return true;
    }

    /** Checks if any part of a line from (x1, y1) to (x2, y2) intersects with an
    * area bound by x, y, w, and h.  If either point is within the bounds of the
    * rectangle, the line intersects; if not, see if the line intersects any of
    * the four sides, using the above intersection method. */
    public static boolean lineIntersectsRect(int x1, int y1, int x2, int y2,
                                             int x, int y, int w, int h)
    {
        if (x1 >= x && y1 >= y && x1 < x + w && y1 < y + h) return true;
        if (x2 >= x && y2 >= y && x2 < x + w && y2 < y + h) return true;
        // Edges run along the inclusive pixel bounds, x to x+w-1, which matches the strict < tests
        // on the corners above.
        if (linesIntersect(x1, y1, x2, y2, x, y, x + w - 1, y)) return true;
        if (linesIntersect(x1, y1, x2, y2, x + w - 1, y, x + w - 1, y + h - 1))
            return true;
        if (linesIntersect(x1, y1, x2, y2, x + w - 1, y + h - 1, x, y + h - 1))
            return true;
        if (linesIntersect(x1, y1, x2, y2, x, y + h - 1, x, y)) return true;
        return false;
    }

    /** Tests a point against the oval inscribed in the box x, y, width, height.
    * Depending on which offset from the center is relatively larger, the two
    * perimeter crossings are computed on the y axis (for px) or on the x axis
    * (for py).  With distance <= 0 the point must lie between the crossings
    * (inside the oval); otherwise it must be within distance/2 pixels of one
    * of them (on the outline).  An oval with zero width or height never
    * matches. */
    public static boolean sharedOval(int x, int y, int width, int height,
                                      int px, int py, int distance)
    {
        boolean rval = true;
        int d = distance/2;
        int x0, y0, y1, x1;
        double Rx = width/2.0, Ry = height/2.0;
        if (Rx*Rx <= 0 || Ry*Ry <= 0) rval = false;
        else
        {
            double temp;
            // The axis with the larger normalized offset is the one tested, so the square root
            // below always gets a non-negative argument.
            if ((px - (x + Rx)) * (px - (x + Rx))/(Rx * Rx) <
                (py - (y + Ry)) * (py - (y + Ry))/(Ry * Ry))
            {
                    temp = Math.sqrt(Ry * Ry * (1 - (px - (x + Rx)) * (px - (x + Rx)) / (Rx * Rx)));
                    // Casting truncates toward zero, so the crossings are rounded toward the
                    // top-left.
                    y0 = (int) (y + Ry - temp);
                    y1 = (int) (y + Ry + temp);
                    if (distance < 1)
                    {
                       rval = py >= y0 && py <= y1;
                    }
                    else rval = (py >= y0 - d && py <= y0 + d) ||
                                (py >= y1 - d && py <= y1 + d);
            }
            else
            {
                temp = Math.sqrt(Rx * Rx * (1 - (py - (y + Ry)) * (py - (y + Ry))/(Ry * Ry)));
                x0 = (int) (x + Rx - temp);
                x1 = (int) (x + Rx + temp);
                if (distance < 1)
                   rval = px >= x0 && px <= x1;
                else rval = (px >= x0 - d && px <= x0 + d) ||
                           (px >= x1 - d && px <= x1 + d);
            }
        }
        return rval;
    }

    /* outline test; the line width is raised to at least one before calling sharedOval(). */
    public static boolean ptOnThickOval(int x, int y, int width, int height,
                                        int px, int py, int distance)
    {
        return sharedOval(x, y, width, height, px, py,
                        (distance < 1) ? 1 : distance);
    }

    public static boolean ptInOval(int x, int y, int width, int height,
                                   int px, int py)
    {
        return sharedOval(x, y, width, height, px, py, 0);
    }

    /** Checks if a point px,py is on any segment of the polyline whose
    * x,y pairs are stored in xy, with the given line thickness. */
    public static boolean ptOnThickPoly(int[] xy, int px, int py, int distance)
    {
        for (int i = 0; i < xy.length - 3; i += 2)
        {
            if (ptOnThickLine(xy[i], xy[i + 1], xy[i + 2], xy[i + 3],
                                        px, py, distance))
                    return true;
        }
        return false;
    }

    /** Returns whether a point px,py (in pixel coordinates) is located within an
    * array xy of polygon pixel nodes in two-dimensional space; nodes is the number
    * of x,y pairs in xy to use: see overloaded method. */
    public static boolean ptInPoly(int[] xy, int nodes, int px, int py)
    {
        int nWD2 = 2 * nodes;
        int odds = 0, py1 = 0, denom, deltay, numeratorx, numeratory;
        float t;
        int i0 = 0;
        // The walk starts at a vertex off the ray's row so py1 is set before it is used; if every
        // vertex is on row py, the polygon is flat and the point counts as inside.
        while (xy[i0 + 1] == py)
        {
            i0 += 2;
            if (i0 >= nWD2) return true;
        }
        for (int i = 0; i < nWD2; i += 2)
        {
            // The index wraps, so the last vertex joins back to the first; a closing repeated
            // vertex only adds a zero-length edge.
            int i1 = (i0 + 2) % nWD2;
            denom = (xy[i1] - xy[i0]);
            deltay = (xy[i1 + 1] - xy[i0 + 1]);
            if (deltay != 0)
            {
                numeratorx = (px - xy[i0]);
                numeratory = (py - xy[i0 + 1]);
                // Keeps the y of the vertex before one that sits on the ray, so the edge leaving
                // it can tell whether the ray crosses or only touches.
                if (xy[i1 + 1] == py && xy[i1] >= px) py1 = xy[i0 + 1];
                // a vertex on the ray that the edge only touches is not a crossing
                if (xy[i0 + 1] == py && xy[i0] >= px &&
                    py1 > py ^ xy[i1 + 1] > py) odds--;
                // Edges with deltay 0 were skipped above, so horizontal edges never count. This
                // tests whether the crossing lies at or to the right of px.
                if ((t = (float) numeratory/(float) deltay) >= 0 && t <= 1
                    && t*denom >= numeratorx) odds++;
            }
            i0 = i1;
        }
        if (odds % 2 != 0)  return true;
        else          return false;
    }

    /** Overloaded method, returns whether a point px,py (in pixel coordinates)
    * is located within an array xy of polygon pixel nodes in two-dimensional space. */
    public static boolean ptInPoly(int[] xy, int px, int py)
    {
        return ptInPoly(xy, xy.length/2, px, py);
    }

    /** Checks if a point px,py is on the outline of the oval in x, y, width,
    * height and within the arc that starts at sDeg degrees and extends aDeg
    * degrees (start inclusive, end exclusive). */
    public static boolean ptOnThickArc(int x, int y, int width, int height,
                                       int sDeg, int aDeg, int px, int py,
                                      int distance)
    {
        if (!sharedOval(x, y, width, height,  px, py, distance))
            return false;
        // The angle is measured from the oval's center in screen orientation, counterclockwise.
        int clicker = inverseThetaDegrees(x + (double) width/2.0,
                              y + (double) height/2.0, px, py) - sDeg;
        // Brings the offset from the start angle into 0..359, so an arc that passes 0 degrees
        // still matches.
        if (clicker < 0) clicker += 360;
        return clicker < aDeg;
    }

    /** Checks if a polygon of 4 points (or 5, with the first repeated at the end)
    * is an axis-aligned rectangle.  A closed 5-point rectangle always returns true;
    * an open 4-point rectangle returns leftright. */
    public static boolean polyIsRect(int[] xy, boolean leftright)
    {
        if (xy == null || xy.length < 8) return false;
        // With xy[0] == xy[2], the first side is vertical and the sides must alternate vertical
        // and horizontal; otherwise the first side must be horizontal.
        if (xy[0] == xy[2])
        {
            if (xy[3] != xy[5] || xy[4] != xy[6] || xy[7] != xy[1]) return false;
            if (xy.length == 8) return leftright;
            if (xy.length == 10 && xy[8] == xy[0] && xy[9] == xy[1]) return true;
            return false;
        }
        if (xy[1] != xy[3] || xy[2] != xy[4] || xy[5] != xy[7] || xy[6] != xy[0])
            return false;
        if (xy.length == 8) return leftright;
        if (xy.length == 10 && xy[8] == xy[0] && xy[9] == xy[1]) return true;
        return false;
    }

    /** Rotates the input point pt[] around the coordinates pc0x, pc0y by the input
    * number of degrees; result is provided back to the source array pt. */
    public static void rotatePt(int pc0x, int pc0y, double degrees, int[] pt)
    {
        degrees = stdDegrees(degrees);
        int deltax = pt[0] - pc0x, deltay = pt[1] - pc0y;
        // Right angles are handled exactly, with no trigonometry, so points do not drift by
        // rounding.
        if (degrees != 0.0)
        {
            if (degrees == 90.0)
            {
                pt[0] = pc0x - deltay;
                pt[1] = pc0y + deltax;
            }
            else if (degrees == 180.0)
            {
                pt[0] = pc0x - deltax;
                pt[1] = pc0y - deltay;
            }
            else if (degrees == 270.0)
            {
                pt[0] = pc0x + deltay;
                pt[1] = pc0y - deltax;
            }
            else
            {
                degrees *= Math.PI/180.0;
                double cosval = Math.cos(degrees), sinval = Math.sin(degrees);
                // Adding .5 then casting rounds correctly only for positive values; negative
                // values move toward zero.
                pt[0] = pc0x + (int) (deltax * cosval - deltay * sinval + .5);
                pt[1] = pc0y + (int) (deltax * sinval + deltay * cosval + .5);
            }
        }
    }

    /** Computes the bounding width and height of a width x height box rotated by
    * the given degrees; results are returned in the source array dims.  For 90 or
    * 270 degrees the width and height are swapped. */
    public static void rotateDims(double degrees, int[] dims)
    {
        degrees = stdDegrees(degrees);
        int width = dims[0], height = dims[1];
        if (degrees != 0.0 && degrees != 180.0)
        {
            if (degrees == 90.0 || degrees == 270.0)
            {
                dims[0] = height;
                dims[1] = width;
            }
            else
            {
                degrees *= Math.PI/180.0;
                double cVal = Math.abs(Math.cos(degrees)), sVal = Math.abs(Math.sin(degrees));
                // Rotated by 45 degrees, a 10x10 box gives ceil(14.14) = 15 on each side.
                dims[0] = (int) Math.ceil(cVal * width + sVal * height);
                dims[1] = (int) Math.ceil(sVal * width + cVal * height);
            }
        }
    }
}
