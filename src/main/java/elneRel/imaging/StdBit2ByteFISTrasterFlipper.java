/*
 * Takes a two-colour bitmap, flips it horizontally and/or vertically, and writes it as byte pixels
 * to a byte destination. If the destination exposes a byte buffer, the whole rectangle is flipped
 * straight into it. If not, the rectangle is cut into tiles that fit a work buffer. Each tile is
 * flipped there and passed to the destination's setPixels at the position the flip gives it.
 */
package elneRel.imaging;

public class StdBit2ByteFISTrasterFlipper extends BaseFISTrasterFlipper
					  implements BitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdBit2ByteFISTrasterFlipper(int fmt, int destFmt,
					    ByteFISTrasterDest dest,
					    boolean flipH, boolean flipV)
	{
		super(2);
		itsFormat = fmt;
		itsDestFormat = destFmt;
		setDest(dest);
		setFlip(flipH, flipV);
	}

	/**
	 * Only byte destinations are accepted.
	 */
	protected boolean validDest(FISTrasterDest dest)
	{
		if (!(dest instanceof ByteFISTrasterDest))
		{
			return (false);
		}
		return (true);
	}

	public void setPixels(int outx, int outy, int twid, int thgt,
			      int fgpix, int bgpix,
			      int[] bitmap, int off, int bitx, int scanw)
	{
		ByteFISTrasterDest bdest = (ByteFISTrasterDest) getDest();
		FISTrasterLib rl = getRasterLib();
		if ((bdest == null) || (rl == null))
		{
			return;
		}

		// Both colours are converted once, before either path; the later byte casts keep only
		// their low 8 bits.
		if (itsDestFormat != itsFormat)
		{
			fgpix = FISTimagingUtils.convertColor(itsFormat, fgpix,
							      itsDestFormat);
			bgpix = FISTimagingUtils.convertColor(itsFormat, bgpix,
							      itsDestFormat);
		}

		boolean flipH = getFlipH();
		boolean flipV = getFlipV();
		// Origin of the whole flipped rectangle; the tiles are later placed relative to it.
		int flpx = getOutX(outx, outy, twid, thgt);
		int flpy = getOutY(outx, outy, twid, thgt);

		ByteFISTraster daras = bdest.getDestByteRaster();
		if (daras != null)
		{
			byte[] dariBuf = daras.getByteBuffer();
			if (dariBuf != null)
			{
				int darx = daras.getByteBufferOffset();
				int daris = daras.getByteBufferLineIncr();
				int maxx = daras.getWidth();
				int maxy = daras.getHeight();
				// The destination's width and height are passed as limits for the write.
				rl.bitByteFlip(bitmap, off, bitx, scanw,
					       twid, thgt,
					       (byte) fgpix, (byte) bgpix,
					       dariBuf, darx, daris,
					       maxx, maxy,
					       flpx, flpy,
					       flipH, flipV);
				return;
			}
		}

		// Tile sizes come from the work budget, and the buffer holds exactly one tile.
		int maxBytes = suggestMaxWorkBytes();

		int tilew = suggestTileW(maxBytes, twid, thgt);
		int tileh = getSuggestedTileH(maxBytes, twid, thgt, tilew);

		byte[] dbuff = getByteWorkBuffer(tilew * tileh);
		if (dbuff == null)
		{
			return;
		}

		int curty = flpy;
		for (int ty = 0; ty < thgt; ty += tileh)
		{
			// Shortens the last tile row; e.g. thgt=10 with tileh=4 gives rows at 0, 4 and 8, the
			// last 2 high.
			if (ty + tileh > thgt)
			{
				tileh = thgt - ty;
			}
			int curtx = bitx;
			int curtw = tilew;
			int curdx = flpx;
			for (int tx = 0; tx < twid; tx += tilew)
			{
				// Narrows the last tile in the row, for the same reason.
				if (tx + curtw > twid)
				{
					curtw = twid - tx;
				}
				rl.bitByteFlip(bitmap, off, curtx, scanw,
					       curtw, tileh,
					       (byte) fgpix, (byte) bgpix,
					       dbuff, 0, 0, curtw, tileh,
					       0, 0, flipH, flipV);
				// Moves the tile's unflipped place to where it falls inside the flipped whole.
				bdest.setPixels(calcOutX(curdx, curty, curtw, tileh,
							 flpx, flpy, twid,thgt),
						calcOutY(curdx, curty, curtw, tileh,
							 flpx, flpy, twid,thgt),
						       curtw, tileh, dbuff, 0, 0);

				curtx += curtw;
				curdx += curtw;
			}
			// Moves down tileh bitmap lines; bitx restarts at each new tile row.
			off += tileh * scanw;
			curty += tileh;
		}
	}
}
