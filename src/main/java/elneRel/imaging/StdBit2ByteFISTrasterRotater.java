/*
 * Takes a two-colour bitmap, rotates it by the stored rotation, and writes it as byte pixels to a
 * byte destination. If the destination exposes a byte buffer, the whole rectangle is rotated
 * straight into it. If not, the rectangle is cut into tiles. Each tile is rotated into a work
 * buffer and written at the place calcOutX and calcOutY give for it inside the rotated whole.
 */
package elneRel.imaging;

public class StdBit2ByteFISTrasterRotater extends BaseFISTrasterRotater
					  implements BitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdBit2ByteFISTrasterRotater(int fmt, int destFmt,
					    ByteFISTrasterDest dest,
					    int rotation)
	{
		super(2);
		itsFormat = fmt;
		itsDestFormat = destFmt;
		setDest(dest);
		setRotation(rotation);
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

		// Colours are converted before both paths.
		if (itsDestFormat != itsFormat)
		{
			fgpix = FISTimagingUtils.convertColor(itsFormat, fgpix,
							      itsDestFormat);
			bgpix = FISTimagingUtils.convertColor(itsFormat, bgpix,
							      itsDestFormat);
		}

		int rotation = getRotation();
		// Origin of the whole rotated rectangle; the tiles are placed relative to it.
		int rotx = getOutX(outx, outy, twid, thgt);
		int roty = getOutY(outx, outy, twid, thgt);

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
				// The destination's width and height are passed as limits.
				rl.bitByteRotate(bitmap, off, bitx, scanw,
						 twid, thgt,
						 (byte) fgpix, (byte) bgpix,
						 dariBuf, darx, daris,
						 maxx, maxy,
						 rotx, roty,
						 rotation);
				return;
			}
		}

		int maxBytes = suggestMaxWorkBytes();

		int tilew = suggestTileW(maxBytes, twid, thgt);
		int tileh = getSuggestedTileH(maxBytes, twid, thgt, tilew);

		// One tile's area; the work buffer is reused for every tile.
		byte[] dbuff = getByteWorkBuffer(tilew * tileh);
		if (dbuff == null)
		{
			return;
		}
		int curty = roty;
		for (int ty = 0; ty < thgt; ty += tileh)
		{
			// The last tile row is cut to the rows left.
			if (ty + tileh > thgt)
			{
				tileh = thgt - ty;
			}
			int curtx = bitx;
			int curtw = tilew;
			int curdx = rotx;
			for (int tx = 0; tx < twid; tx += tilew)
			{
				if (tx + curtw > twid)
				{
					curtw = twid - tx;
				}
				// Size of the tile after rotation; it sets both the region the lib fills and the
				// size written.
				int destw = calcOutW(curtw, tileh);
				int desth = calcOutH(curtw, tileh);
				rl.bitByteRotate(bitmap, off, curtx, scanw,
						 curtw, tileh,
						 (byte) fgpix, (byte) bgpix,
						 dbuff, 0, 0, destw, desth,
						 0, 0, rotation);

				// Maps the tile's unrotated place to its place inside the rotated whole.
				bdest.setPixels(calcOutX(curdx, curty, curtw, tileh,
							 rotx, roty, twid,thgt),
						calcOutY(curdx, curty, curtw, tileh,
							 rotx, roty, twid,thgt),
						destw, desth, dbuff, 0, 0);

				curtx += curtw;
				curdx += curtw;
			}
			// Moves down tileh bitmap lines; bitx restarts each tile row.
			off += tileh * scanw;
			curty += tileh;
		}
	}
}
