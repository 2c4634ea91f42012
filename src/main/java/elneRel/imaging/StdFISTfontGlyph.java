package elneRel.imaging;

/**
 * A font glyph kept as a recorded graphic. It is built with relative moves: move(dx,dy), and
 * bezier and bspline whose points are each given relative to the point before, the way the AWT
 * system fonts hand over their outlines; these are recorded as absolute curves, so the glyph
 * draws as an ordinary path. setWidth gives its advance.
 */
public class StdFISTfontGlyph extends StdFISTgraphic implements FISTfontGlyph
{
	private double itsWidth = 0.0;
	private double itsX = 0.0, itsY = 0.0;

	public StdFISTfontGlyph()
	{
	}

	public void setWidth(double width)
	{
		itsWidth = width;
	}

	public void move(int dx, int dy)
	{
		move((double) dx, (double) dy);
	}

	public void move(double dx, double dy)
	{
		itsX += dx;
		itsY += dy;
		super.moveTo(itsX, itsY);
	}

	/** A cubic curve: each of the three points relative to the one before. */
	public void bezier(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3)
	{
		double x1 = itsX + dx1, y1 = itsY + dy1;
		double x2 = x1 + dx2, y2 = y1 + dy2;
		itsX = x2 + dx3;
		itsY = y2 + dy3;
		super.bezierTo(x1, y1, x2, y2, itsX, itsY);
	}

	/** A quadratic curve: control point relative to the position, end relative to the control. */
	public void bspline(double[] d)
	{
		double qx = itsX + d[0], qy = itsY + d[1];
		double ex = qx + d[2], ey = qy + d[3];
		super.bezierTo(itsX + 2.0*(qx - itsX)/3.0, itsY + 2.0*(qy - itsY)/3.0,
					   ex + 2.0*(qx - ex)/3.0, ey + 2.0*(qy - ey)/3.0, ex, ey);
		itsX = ex;
		itsY = ey;
	}

	public double getGlyphWidth()
	{
		return itsWidth;
	}

	public boolean getGlyphIsPath()
	{
		return true;
	}

	public FISTgraphic getGlyphGraphic()
	{
		return this;
	}

	public void getGlyph(FISTgraphicDest dest)
	{
		getGraphic(dest);
	}
}
