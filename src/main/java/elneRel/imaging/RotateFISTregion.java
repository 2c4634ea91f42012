/*
 * Builds a region from a bit raster turned by an arbitrary angle in degrees. The constructor sizes
 * the rotated bounding box, moves the region's position so the raster's centre keeps its place,
 * and then fills the box one row at a time with runs. Each run comes from the raster library,
 * which walks the source in 16.16 fixed point. getRotatedX and getRotatedY map a source point into
 * the region's own coordinates, using the raster size and angle kept from construction.
 */
package elneRel.imaging;

public class RotateFISTregion extends BaseFISTregion
{
	private int itsRasW;
	private int itsRasH;
    private double itsRotation;

	public RotateFISTregion(int posx, int posy, BitFISTraster traster, double rotation)
	{
		itsRasW = traster.getWidth();
		itsRasH = traster.getHeight();

		itsRotation = rotation;
		double rotRad = itsRotation * Math.PI / 180.0;
		double rotCos = Math.cos(rotRad);
		double rotSin = Math.sin(rotRad);

		double acos = Math.abs(rotCos);
		double asin = Math.abs(rotSin);
		// Bounding box of the turned raster, rounded up; e.g. a 10x20 raster at 90 gives twid =
		// ceil(10*|cos| + 20*|sin|) = 20 and thgt = 10.
		int twid = (int) Math.ceil(itsRasW * acos + itsRasH * asin);
		int thgt = (int) Math.ceil(itsRasW * asin + itsRasH * acos);

		// Turns the raster's centre about the origin, then subtracts half the new box, so the box
		// is centred where the raster was.
		double wadj = -posx - itsRasW / 2.0;
		double hadj = -posy - itsRasH / 2.0;
		posx = -(int) (wadj * rotCos - hadj * rotSin + twid / 2.0 + 0.5);
		posy = -(int) (wadj * rotSin + hadj * rotCos + thgt / 2.0 + 0.5);
		setPos(posx, posy);

		FISTrasterLib rl = getRasterLib();
		// The position is already set, so on failure the region keeps its place but holds no line
		// data.
		if ((rl == null) || !createData(twid, thgt))
		{
			return;
		}

		int[] bbuf = traster.getBitBuffer();
		int boff = traster.getBitBufferOffset();
		int bsx = 0;
		int blw = traster.getBitBufferLineInts();
		// 16.16 fixed-point step through the source for each output column, rounded to the nearest
		// unit.
		int xcos = (int) (rotCos * 65536.0 + 0.5);
		int xsin = (int)(-rotSin * 65536.0 + 0.5);
		double invW = -twid / 2.0;

		short[] bvlrs = new short[twid * 2];

		for (int pyp = 0; pyp < thgt; pyp++)
		{
			// Inverse mapping: the left end of this output row is turned back about the centre to
			// find its source point.
			double invH = pyp - thgt / 2.0;
			double ixp = invW * rotCos + invH * rotSin + itsRasW / 2.0;
			double iyp = -invW * rotSin + invH * rotCos + itsRasH / 2.0;
			int nvert = rl.bitRunW(bbuf, boff, bsx, blw,
			                      itsRasW, itsRasH,
			                      bvlrs, 0, twid,
			                      (int) (ixp * 65536.0 + 0.5),
			                      (int) (iyp * 65536.0 + 0.5),
					      xcos, xsin, 0);
			// Rows that produce no runs are left without line runs.
			if (nvert > 0)
			{
				setLineRuns(pyp, bvlrs, 0, nvert);
			}
		}
	}

	/**
	 * Turns by the negative angle about the raster centre; e.g. at 90 with W=10, H=20 and width
	 * 20, point (0,0) maps to x = 10 + 10 + 0.5, giving 20.
	 */
	public int getRotatedX(int x, int y)
	{
		double rot = -itsRotation * Math.PI/180.0;
		double acos = Math.cos(rot);
		double asin = Math.sin(rot);
		double inx = x - itsRasW / 2.0;
		double iny = y - itsRasH / 2.0;
		return (int) (inx * acos + iny * asin + getWidth() / 2.0 + 0.5);
	}

	/**
	 * Same turn as getRotatedX, giving the row; for the example there, y = -5 + 5 + 0.5, giving 0.
	 */
	public int getRotatedY(int x, int y)
	{
		double rot = -itsRotation * Math.PI/180.0;
		double acos = Math.cos(rot);
		double asin = Math.sin(rot);
		double inx = x - itsRasW / 2.0;
		double iny = y - itsRasH / 2.0;
		return (int) (-inx * asin + iny * acos + getHeight() / 2.0 + 0.5);
	}

	protected void localDestroy()
	{
		super.localDestroy();
	}

}
