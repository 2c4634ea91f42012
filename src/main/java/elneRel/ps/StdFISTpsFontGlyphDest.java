/*
 * Receives Type 1 and CFF charstring callbacks, keeps the current point in font units, and replays
 * relative moves as absolute path calls on a FISTgraphicDest. The constructor starts a path, and
 * endchar fills it with the nonzero winding rule, starts a new one and records that a glyph was
 * drawn. A move lifts the pen, and the first line or curve after it goes down through pathDownAdd,
 * so each contour becomes its own subpath. The glyph width comes from hsbw, sbw or setWidth.
 */
package elneRel.ps;

import elneRel.imaging.FISTgraphicDest;

/**
 * Turns the relative charstring operators into an absolute filled path on a graphic; the first
 * segment after a move starts a new subpath.
 */
class StdFISTpsFontGlyphDest implements Type1FontCharDest
{
	private FISTgraphicDest itsDest;
	private double itsX = 0.0;
	private double itsY = 0.0;
	private double itsWidth = 0.0;
	/**
	 * Set after each move so that only the first segment drawn after it uses pathDownAdd; later
	 * segments use pathDown.
	 */
	private boolean itsAddPending = true;
	/**
	 * True while a subpath has segments and is not yet closed; closepath acts only when this is
	 * set, so a repeated close, or a close right after a move, adds nothing.
	 */
	private boolean itsOpen = false;
	private boolean itsDrawn = false;

	StdFISTpsFontGlyphDest(FISTgraphicDest dest)
	{
		itsDest = dest;
		itsDest.newPath();
	}

	boolean getDrawn()
	{
		return itsDrawn;
	}

	double getWidth()
	{
		return itsWidth;
	}

	private void down()
	{
		if (itsAddPending) itsDest.pathDownAdd();
		else itsDest.pathDown();
		itsAddPending = false;
		itsOpen = true;
	}

	public void rmoveto(double dx, double dy)
	{
		// An open contour is closed before the pen moves, so every contour ends up closed even
		// without an explicit closepath.
		if (itsOpen) closepath();
		itsX += dx;
		itsY += dy;
		itsDest.pathUp();
		itsDest.moveTo(itsX, itsY);
		itsAddPending = true;
	}

	public void rlineto(double dx, double dy)
	{
		down();
		itsX += dx;
		itsY += dy;
		// The line is drawn as a moveTo made while the pen is down, after down().
		itsDest.moveTo(itsX, itsY);
	}

	public void rrcurveto(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3)
	{
		down();
		// Each control point is relative to the one before it: from x 0 with deltas 10, 5 and 5,
		// the control points are at 10 and 15 and the curve ends at 20, which becomes the new
		// current point.
		double x1 = itsX + dx1, y1 = itsY + dy1;
		double x2 = x1 + dx2, y2 = y1 + dy2;
		itsX = x2 + dx3;
		itsY = y2 + dy3;
		itsDest.bezierTo(x1, y1, x2, y2, itsX, itsY);
	}

	public void closepath()
	{
		if (itsOpen)
		{
			itsDest.closePath();
			itsOpen = false;
		}
	}

	public void endchar()
	{
		closepath();
		itsDest.pathUp();
		// The path is filled and then replaced with a new one, so a later glyph does not add to
		// this outline.
		itsDest.fillPathNZW();
		itsDest.newPath();
		itsDrawn = true;
	}

	public void hsbw(double sbx, double wx)
	{
		sbw(sbx, 0.0, wx, 0.0);
	}

	public void sbw(double sbx, double sby, double wx, double wy)
	{
		// The current point starts at the side bearing, so the outline is drawn offset from the
		// glyph origin; only the horizontal width wx is kept.
		itsX = sbx;
		itsY = sby;
		itsWidth = wx;
	}

	public void setWidth(double val)
	{
		itsWidth = val;
	}

	/**
	 * Accented characters are drawn by the interpreter, which runs both glyphs.
	 */
	public void seac(double asb, double adx, double ady, int bchar, int achar)
	{
	}

	public void hlineto(double dx) { rlineto(dx, 0.0); }
	public void vlineto(double dy) { rlineto(0.0, dy); }
	public void hmoveto(double dx) { rmoveto(dx, 0.0); }
	public void vmoveto(double dy) { rmoveto(0.0, dy); }
	public void hvcurveto(double dx1, double dx2, double dy2, double dy3) { rrcurveto(dx1, 0.0, dx2, dy2, 0.0, dy3); }
	public void vhcurveto(double dy1, double dx2, double dy2, double dx3) { rrcurveto(0.0, dy1, dx2, dy2, dx3, 0.0); }
	public void rhcurveto(double dy1, double dx2, double dy2, double dx3, double dy3) { rrcurveto(0.0, dy1, dx2, dy2, dx3, dy3); }
	public void rvcurveto(double dx1, double dy1, double dx2, double dy2, double dy3) { rrcurveto(dx1, dy1, dx2, dy2, 0.0, dy3); }
	public void hhcurveto(double dy1, double dx2, double dy2, double dx3) { rrcurveto(0.0, dy1, dx2, dy2, dx3, 0.0); }
	public void vvcurveto(double dx1, double dy1, double dx2, double dy3) { rrcurveto(dx1, dy1, dx2, 0.0, 0.0, dy3); }


	/**
	 * The flex depth fd is ignored; the flex is always drawn as its two curves.
	 */
	public void flex(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3, double dx4, double dy4, double dx5, double dy5, double dx6, double dy6, double fd)
	{
		rrcurveto(dx1, dy1, dx2, dy2, dx3, dy3);
		rrcurveto(dx4, dy4, dx5, dy5, dx6, dy6);
	}

	public void flex1(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3, double dx4, double dy4, double dx5, double dy5, double d6)
	{
		// These are the sums of the first five deltas. The last point takes d6 on the axis with
		// the larger total travel and returns to the starting value on the other axis. For
		// example, with sums dx 40 and dy 3, the last deltas are d6 and -3, so the curve ends at
		// the starting height.
		double dx = dx1 + dx2 + dx3 + dx4 + dx5;
		double dy = dy1 + dy2 + dy3 + dy4 + dy5;
		rrcurveto(dx1, dy1, dx2, dy2, dx3, dy3);
		if (Math.abs(dx) > Math.abs(dy)) rrcurveto(dx4, dy4, dx5, dy5, d6, -dy);
		else rrcurveto(dx4, dy4, dx5, dy5, -dx, d6);
	}

	public void hflex(double dx1, double dx2, double dy2, double dx3, double dx4, double dx5, double dx6)
	{
		rrcurveto(dx1, 0.0, dx2, dy2, dx3, 0.0);
		// The second curve drops by dy2 again, so the flex ends at the same height it began.
		rrcurveto(dx4, 0.0, dx5, -dy2, dx6, 0.0);
	}

	public void hflex1(double dx1, double dy1, double dx2, double dy2, double dx3, double dx4, double dx5, double dy5, double dx6)
	{
		rrcurveto(dx1, dy1, dx2, dy2, dx3, 0.0);
		// The final dy cancels dy1, dy2 and dy5, bringing the end point back to the starting
		// height.
		rrcurveto(dx4, 0.0, dx5, dy5, dx6, -(dy1 + dy2 + dy5));
	}

	/**
	 * Moves the current point without any path call.
	 */
	public void setcurrentpoint(double x, double y)
	{
		itsX = x;
		itsY = y;
	}

	public double getCpX() { return itsX; }
	public double getCpY() { return itsY; }

	// hints do not change the outline
	public void dotsection() {}
	public void hstem(double y, double dy) {}
	public void hstem3(double y0, double dy0, double y1, double dy1, double y2, double dy2) {}
	public void vstem(double x, double dx) {}
	public void vstem3(double x0, double dx0, double x1, double dx1, double x2, double dx2) {}
}
