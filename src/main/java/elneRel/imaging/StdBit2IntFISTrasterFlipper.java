/*
 * Takes a two-colour bitmap, flips it, and writes it as int pixels to an int destination. The flow
 * matches the byte flipper: a direct flip into the destination's int buffer when one is exposed,
 * or tiles flipped in a work buffer and placed by calcOutX and calcOutY. The colours keep their
 * full int values.
 */
package elneRel.imaging;

public class StdBit2IntFISTrasterFlipper extends BaseFISTrasterFlipper
					 implements BitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdBit2IntFISTrasterFlipper(int fmt, int destFmt,
					   IntFISTrasterDest dest,
					   boolean flipH, boolean flipV)
	{
		super(8);
		itsFormat = fmt;
		itsDestFormat = destFmt;
		setDest(dest);
		setFlip(flipH, flipV);
	}

	/**
	 * Only int destinations are accepted.
	 */
	protected boolean validDest(FISTrasterDest dest)
	{
		if (!(dest instanceof IntFISTrasterDest))
		{
			return (false);
		}
		return (true);
	}

	public void setPixels(int outx, int outy, int twid, int thgt,
			      int fgpix, int bgpix,
			      int[] bitmap, int off, int bitx, int scanw)
	{
		IntFISTrasterDest idest = (IntFISTrasterDest) getDest();
		FISTrasterLib rl = getRasterLib();
		if ((idest == null) || (rl == null))
		{
			return;
		}

		// Both colours are converted once, before either path.
		if (itsDestFormat != itsFormat)
		{
			fgpix = FISTimagingUtils.convertColor(itsFormat, fgpix,
							      itsDestFormat);
			bgpix = FISTimagingUtils.convertColor(itsFormat, bgpix,
							      itsDestFormat);
		}

		boolean flipH = getFlipH();
		boolean flipV = getFlipV();
		// Origin of the whole flipped rectangle.
		int flpx = getOutX(outx, outy, twid, thgt);
		int flpy = getOutY(outx, outy, twid, thgt);

		IntFISTraster idras = idest.getDestIntRaster();
		if (idras != null)
		{
			int[] iriBuf = idras.getIntBuffer();
			if (iriBuf != null)
			{
				int irx = idras.getIntBufferOffset();
				int iris = idras.getIntBufferLineIncr();
				int maxx = idras.getWidth();
				int maxy = idras.getHeight();
				// The destination's width and height are passed as limits.
				rl.bitIntFlip(bitmap, off, bitx, scanw,
					      twid, thgt,
					      fgpix, bgpix,
					      iriBuf, irx, iris,
					      maxx, maxy,
					      flpx, flpy,
					      flipH, flipV);
				return;
			}
		}

		// The tile budget is counted in ints.
		int maxInts = suggestMaxWorkInts();

		int tilew = suggestTileW(maxInts, twid, thgt);
		int tileh = getSuggestedTileH(maxInts, twid, thgt, tilew);

		int[] ibuff = getIntWorkBuffer(tilew * tileh);
		if (ibuff == null)
		{
			return;
		}

		int curty = flpy;
		for (int ty = 0; ty < thgt; ty += tileh)
		{
			// Shortens the last tile row; e.g. thgt=10 with tileh=4 ends with a tile 2 high.
			if (ty + tileh > thgt)
			{
				tileh = thgt - ty;
			}
			int curtx = bitx;
			int curtw = tilew;
			int curdx = flpx;
			for (int tx = 0; tx < twid; tx += tilew)
			{
				// Narrows the last tile in the row.
				if (tx + curtw > twid)
				{
					curtw = twid - tx;
				}
				rl.bitIntFlip(bitmap, off, curtx, scanw,
					      curtw, tileh,
					      fgpix, bgpix,
					      ibuff, 0, 0, curtw, tileh,
					      0, 0, flipH, flipV);
				// Places the flipped tile inside the flipped whole.
				idest.setPixels(calcOutX(curdx, curty, curtw, tileh,
							 flpx, flpy, twid,thgt),
						calcOutY(curdx, curty, curtw, tileh,
							 flpx, flpy, twid,thgt),
						     curtw, tileh, ibuff, 0, 0);
				curtx += curtw;
				curdx += curtw;
			}
			// Moves down tileh bitmap lines; x restarts at bitx each row.
			off += tileh * scanw;
			curty += tileh;
		}
	}
}
