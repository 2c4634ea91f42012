/*
 * Builds a region by scan-converting outlines: polyDrawLine and polyDrawPoly step along each
 * segment Bresenham-style and record, for every row crossed, the x positions where the outline
 * meets that row, each with a code for the kind of crossing. Rows live in itsLines, indexed from
 * itsMinY, and the bounds grow with every accepted segment, reallocating the row array when the
 * vertical range widens. An optional clip limits which rows are kept and, in prepareRegion, the
 * horizontal extent. prepareRegion turns each row's edge list into (gap, length) run pairs via
 * PolyFISTregionLine.getDataSegs and stores them with setLineRuns or setLineEmpty; a
 * non-rectangular clip instead supplies the rows, and setRegion intersects each traced row with
 * the clip's runs. Drawing must come before optimize, which locks the region down and then
 * discards the edge lists.
 */
package elneRel.imaging;

/**
 * The <code>PolyFISTregion</code> class is an implementation of the 
 * <code>FISTregionDest</code> interface that allows clients to create
 * an arbitrary region or shape by "tracing" it with iterative calls
 * to draw lines and polygons.
 *
 * Usage of this object is typically as follows:
 *
 * <ol>
 * <li>The constructor is called, optionally passing it a "clipping"
 *     region that will define the vertical limits of the traced lines.
 *     <p></p>
 * <li>Once constructed, lines and polygons can be drawn using
 *     the respective methods for as long as necessary to generate
 *     the region.
 *     <p></p>
 * <li>The optimize method is called to lock down the region and
 *     release the per-line edge data used while tracing.
 * </ol>
 *
 * @see FISTregionDest
 */

public class PolyFISTregion
    extends BaseFISTregion
    implements FISTregionDest
{
    // Vertical limits of the clipping region, cached at construction.
    private FISTregion itsClip = null;
    /**
     * Inclusive top and bottom rows of the clip, set only by the clip constructor: a clip at y 10
     * with height 5 gives 10 and 14.
     */
    private int itsClipMinY;
    private int itsClipMaxY;

    /**
     * Inclusive bounds of everything drawn so far; a minimum above the maximum (0 and -1 here) is
     * the empty state the first polyDrawLine call checks for.
     */
    private int itsMinY = 0;
    private int itsMaxY = -1;
    private int itsMinX = 0;
    private int itsMaxX = -1;

    /**
     * One edge list per row from itsMinY to itsMaxY, so row y sits at index y - itsMinY; entries
     * stay null for rows no segment touched.
     */
    private PolyFISTregionLine itsLines[] = null;

    public PolyFISTregion() {
    }

    public PolyFISTregion(FISTregion clip) {
	itsClip = clip;
	itsClipMinY = itsClip.getY();
	itsClipMaxY = itsClip.getY()+itsClip.getHeight()-1;
    }

    /**
     * Releases every row's edges and drops the array, after which prepareRegion returns without
     * building anything because itsLines is null.
     */
    protected void dumpLines() {
	if (itsLines != null) {
	    for (int i = 0; i < itsLines.length; i++) {
		if (itsLines[i] != null) {
		    itsLines[i].destroy();
		    itsLines[i] = null;
		}
	    }
	    itsLines = null;
	}
    }

    @Override
    protected void prepareRegion() {
	int minx = itsMinX;
	int maxx = itsMaxX;
	// Narrows the traced columns to the clip's columns; rows were already clamped to the clip
	// while drawing.
	if (itsClip != null) {
	    if (minx < itsClip.getX()) {
		minx = itsClip.getX();
	    }
	    if (maxx > itsClip.getX() + itsClip.getWidth() - 1) {
		maxx = itsClip.getX() + itsClip.getWidth() - 1;
	    }
	}
	int width = maxx - minx + 1;
	// Nothing is built when the traced columns and the clip do not overlap or nothing was drawn; a
	// false createData likewise leaves the region without data.
	if (width <= 0 || itsLines == null) {
	    return;
	}
	if (!createData(width, itsLines.length)) {
	    return;
	}
	setPos(minx, itsMinY);
	if (itsClip == null || itsClip.isRect()) {
	    // Room for width (gap, length) pairs plus the -1 terminator getDataSegs writes; a row with
	    // no edges returns -1, which the n > 0 test treats as empty, like a null row.
	    short segs[] = new short[width * 2 + 2];
	    for (int i = 0; i < itsLines.length; i++) {
		int n = 0;
		if (itsLines[i] != null) {
		    n = itsLines[i].getDataSegs(minx, width, segs, 0);
		}
		if (n > 0) {
		    setLineRuns(i, segs, 0, n);
		} else {
		    setLineEmpty(i);
		}
	    }
	} else {
	    // This object is passed as the destination so the clip supplies the rows; setRegion is the
	    // override that merges each traced row with the clip's run data.
	    itsClip.getRegion(this, 0, 0, 0);
	}
    }

    /**
     * A segment whose whole y span lies above or below the clip is ignored, and rows outside the
     * clip are not recorded. Steep segments leave one entry per row, coded 1 on the first row, 2
     * on the last and 0 between; shallow ones leave on each row a start code (20 to 22 on the
     * first row, 10 after) and an end code (12 on the first row, 11 after, 30 to 32 at the far
     * end).
     */
    public void polyDrawLine(int x0, int y0, int x1, int y1) {
	int yadj;
	// First accepted segment: the bounds are set from it instead of widened.
	if (itsMaxY < itsMinY) {
	    if (y0 > y1) {
		if (itsClip != null &&
		    (y0 < itsClipMinY || y1 > itsClipMaxY))
		{
		    return;
		}
		itsMinY = y1;
		itsMaxY = y0;
	    } else {
		if (itsClip != null &&
		    (y1 < itsClipMinY || y0 > itsClipMaxY))
		{
		    return;
		}
		itsMinY = y0;
		itsMaxY = y1;
	    }
	    if (x0 > x1) {
		itsMinX = x1;
		itsMaxX = x0;
	    } else {
		itsMinX = x0;
		itsMaxX = x1;
	    }
	    if (itsClip != null) {
		if (itsMinY < itsClipMinY) itsMinY = itsClipMinY;
		if (itsMaxY > itsClipMaxY) itsMaxY = itsClipMaxY;
	    }
	    itsLines = new PolyFISTregionLine[itsMaxY - itsMinY + 1];
	} else {
	    int oldMinY = itsMinY;
	    int oldMaxY = itsMaxY;

	    if (y0 > y1) {
		if (itsClip != null &&
		    (y0 < itsClipMinY || y1 > itsClipMaxY))
		{
		    return;
		}
		if (y1 < itsMinY) itsMinY = y1;
		if (y0 > itsMaxY) itsMaxY = y0;
	    } else {
		if (itsClip != null &&
		    (y1 < itsClipMinY || y0 > itsClipMaxY))
		{
		    return;
		}
		if (y0 < itsMinY) itsMinY = y0;
		if (y1 > itsMaxY) itsMaxY = y1;
	    }

	    if (x0 > x1) {
		if (x1 < itsMinX) itsMinX = x1;
		if (x0 > itsMaxX) itsMaxX = x0;
	    } else {
		if (x0 < itsMinX) itsMinX = x0;
		if (x1 > itsMaxX) itsMaxX = x1;
	    }

	    if (itsClip != null) {
		if (itsMinY < itsClipMinY) itsMinY = itsClipMinY;
		if (itsMaxY > itsClipMaxY) itsMaxY = itsClipMaxY;
	    }

	    // Reallocate only when the vertical range changed; itsMinY can only fall, so oldMinY -
	    // itsMinY is the shift keeping each row at its y, e.g. bounds 5..9 grown to 3..9 copy the
	    // five old rows to indices 2..6.
	    if (itsMinY != oldMinY || itsMaxY != oldMaxY) {
		PolyFISTregionLine newLines[] =
		    new PolyFISTregionLine[itsMaxY - itsMinY + 1];
		System.arraycopy(itsLines, 0, newLines,
				 oldMinY - itsMinY,
				 itsLines.length);
		itsLines = newLines;
	    }
	}
	// Shallow when |dx| >= |dy|, stepping one column at a time; a zero-length segment also lands
	// here and leaves a 21 and a 31 at the same x.
	int dx = x0 - x1;
	int dy = y0 - y1;
	if (Math.abs(dx) >= Math.abs(dy)) {
	    // Swap ends so x runs upward from x1 to x0; dy changes sign with them, and its sign
	    // becomes yadj, the row step.
	    if (dx < 0) {
		int xtmp = x0;
		x0 = x1;
		x1 = xtmp;
		dx = - dx;
		int ytmp = y0;
		y0 = y1;
		y1 = ytmp;
		dy = - dy;
	    }
	    if (dy > 0) {
		yadj = 1;
	    } else if (dy < 0) {
		yadj = -1;
		dy = -dy;
	    } else {
		yadj = 0;
	    }
	    // Negative error means the next column stays on this row. Example (0,0) to (4,2): row 0
	    // gets 22 and 12 at x 0, row 1 gets 10 at 0 and 11 at 2, row 2 gets 10 at 2 and 32 at 4.
	    int yerr = 2 * dy - dx;
	    PolyFISTregionLine pnl;

	    pnl = null;
	    int y = y1;
	    int ylin = y - itsMinY;
	    if (ylin >= 0 && ylin < itsLines.length) {
		pnl = itsLines[ylin];
		if (pnl == null) {
		    pnl = new PolyFISTregionLine();
		    itsLines[ylin] = pnl;
		}
		// yadj 0 gives 21, marking a horizontal start; 20 and 22 carry the row direction.
		pnl.add(x1, 21 + yadj);
	    }
	    // The first row's segment ends with type 12, later rows with 11.
	    int etyp = 12;
	    for (int x = x1; x <= x0; x++) {
		if (yerr < 0) {
		    yerr += 2 * dy;
		    continue;
		}

		yerr += 2 * (dy - dx);
		y += yadj;
		// Close the current row at this column, using the direction-coded end type when this is
		// the last column.
		if (pnl != null) {
		    pnl.add(x, (x==x0 ? 31 + yadj : etyp));
		}
		ylin = y - itsMinY;
		// Open the next row at the same column unless this was the last column; a row outside the
		// array leaves pnl null, so nothing is recorded until a later row is in range.
		if (x != x0) {
		    if (ylin >= 0 && ylin < itsLines.length) {
			pnl = itsLines[ylin];
			if (pnl == null) {
			    pnl = new PolyFISTregionLine();
			    itsLines[ylin] = pnl;
			}
			pnl.add(x, 10);
		    } else {
			pnl = null;
		    }
		    etyp = 11;
		} else {
		    pnl = null;
		}
	    }
	    // Reached when the last column did not change rows, so the final row still needs its end
	    // entry.
	    if (pnl != null) {
		pnl.add(x0, 31 + yadj);
	    }
	} else {
	    // Steep: after swapping, y runs upward from y1 to y0 with one entry per row; yadj here is
	    // the x step and xerr its error term.
	    if (dy < 0) {
		int ytmp = y0;
		y0 = y1;
		y1 = ytmp;
		dy = - dy;
		int xtmp = x0;
		x0 = x1;
		x1 = xtmp;
		dx = - dx;
	    }
	    if (dx > 0) {
		yadj = 1;
	    } else {
		yadj = -1;
		dx = -dx;
	    }
	    int xerr = 2 * dx - dy;
	    boolean build_end = true;
	    int x = x1;
	    for (int y = y1; y <= y0; y++) {
		int ylin = y - itsMinY;
		if (ylin >= 0 && ylin < itsLines.length) {
		    PolyFISTregionLine pnl = itsLines[ylin];
		    if (pnl == null) {
			pnl = new PolyFISTregionLine();
			itsLines[ylin] = pnl;
		    }
		    // The last row takes precedence, so a row is coded 2 even when it is also the start.
		    pnl.add(x, (y==y0 ? 2 : (build_end ? 1 : 0)));
		}
		build_end = false;
		if (xerr < 0) {
		    xerr += 2 * dx;
		    continue;
		}
		xerr += 2 * (dx - dy);
		x += yadj;
	    }
	}
    }

    /**
     * Points are x,y pairs with any odd trailing value ignored, and at least two points are
     * needed. Repeated consecutive points are skipped, then the outline closes back to the first
     * point unless it already ends there; if all points equal the first, one zero-length segment
     * still records that point. Example: {0,0, 4,0, 4,3} draws (0,0)-(4,0), (4,0)-(4,3) and the
     * closing (4,3)-(0,0).
     */
    public void polyDrawPoly(int points[]) {
	if (points == null) {
	    return;
	}
	int npoints = points.length / 2 * 2;
	if (npoints < 4) {
	    return;
	}
	int x0 = points[0], y0 = points[1];
	int x = x0, y = y0;
	boolean didlast = false;
	for (int i = 2; i < npoints; ) {
	    int xnext = points[i++];
	    int ynext = points[i++];
	    if (xnext != x || ynext != y) {
		polyDrawLine(x, y, xnext, ynext);
		didlast = true;
		x = xnext;
		y = ynext;
	    }
	}
	if (x != x0 || y != y0 || !didlast) {
	    polyDrawLine(x, y, x0, y0);
	}
    }

    /**
     * lockdown runs first, while the per-row edge lists still exist.
     */
    public void optimize() {
	lockdown();
	dumpLines();
    }

    /**
     * px and pw are this region's columns. Row line maps to source row itsMinY + line - desy and
     * is used only inside 0..srch-1 with edges present, its type read at that row plus opstart.
     * ALL_OFF rows stay empty; RUN_DATA rows are merged through the raster library into iterbuf,
     * shifted by px - desx; other types keep the traced runs.
     */
    @Override
    public void setRegion(int desx, int desy, int srcw, int srch,
			  int mergecount, byte opertypes[],
			  int operimages[],
			  int mergetype, short operregion[][],
			  int opstart, int opend)
    {
	int px = getX();
	int pw = getWidth();
	// enough for pw runs
        short segs[] = new short[pw * 2 + 2]; // init'd to all 0's
	short iterbuf[] = new short[pw * 2 + 2]; // init'd as above
	FISTrasterLib rl = getRasterLib();
	for (int line = 0; line < itsLines.length; line++) {
	    int y = itsMinY + line - desy;
	    int n = 0;
	    short itersegs[] = segs;
	    if (y >= 0 && y < srch && itsLines[line] != null) {
		y += opstart;
		byte optyp = opertypes[y];
		if (optyp != RLEBitFISTraster.RLE_LINETYPE_ALL_OFF) {
		    n = itsLines[line].getDataSegs(px, pw, segs, 0);
		    if (optyp == RLEBitFISTraster.RLE_LINETYPE_RUN_DATA &&
			n > 0 && rl != null)
		    {
			n = rl.mergeRuns(mergetype,
					 operregion,
					 operimages[y],
					 px - desx,
					 segs, 0, n,
					 iterbuf, 0,
					 pw);
			itersegs = iterbuf;
		    }
		}
	    }
	    if (n > 0) {
		setLineRuns(line, itersegs, 0, n);
	    } else {
		setLineEmpty(line);
	    }
	}
    }

    @Override
    public void setRotRegion(int px, int py, int w, int h,
			     int rotation, boolean allowmirrors,
			     int spitch,
			     byte opertypes[], int operimages[],
			     int stop,
                             short operregion[][], int opstart, int opend )
    {
    }

    @Override
    public void setScaledRotRegion(int reductionPower,
				   int desx, int desy, int w, int h,
				   int dx, int dy, int srcw, int srch,
				   boolean allowmirrors, int rotation,
				   byte opertypes[], int operimages[],
				   int stop,
                                   short operregion[][], int opstart, int opend )
    {
    }

    //----------------------------------------------------------------------//
    // Not implemented.
    //----------------------------------------------------------------------//

    @Override
    public void setRegion(int srcx, int srcy, int w, int h,
			  FISTraster rle,
			  byte actiontypes[], int actionlens[],
			  int spitch,
			  short runs[][], int rstart, int rend)
    {
    }

    @Override
    public void setRotRegion(int dstx, int dsty, int w, int h,
			     FISTraster rle, boolean xflip, int rlex,
			     byte optypes[], int oplens[], int ospitch,
			     short runs[][], int rstart, int rend)
    {
    }

    @Override
    public void setScaledRotRegion(int dstx, int dsty, int w, int h,
				   int mask_x, int mask_y,
				   int maskw, int maskh,
				   FISTraster rle,
				   boolean xflip, int rlex, byte optypes[],
				   int oplens[], int ospitch,
				   short runs[][], int rstart, int rend)
    {
    }

    @Override
    public void fillScaledRotRegion(int desx, int desy, int desw, int desh, 
					     int srcx, int srcy, int srcw, int srch, 
					     int reductionPower, 
						 int paint_x, 
					     boolean xflip, int rotation, 
						 byte optypes[], int oplens[], 
					     int imagex, short runs[][], 
					     int rstart, int rend )
	{}

    ////////////////////////////////////////////////////////////////
    // Object implementation.
    ////////////////////////////////////////////////////////////////

    @Override
    protected void localDestroy() {
	// Drops the clip reference and the per-row edges before the base class cleans up.
	itsClip = null;
	dumpLines();
	super.localDestroy();
    }
}
