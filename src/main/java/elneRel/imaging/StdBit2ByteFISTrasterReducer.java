/*
 * Takes a two-colour bitmap, shrinks it by an integer factor, and writes it as byte pixels to a
 * byte destination. If the destination exposes a byte buffer, the lib reduces the whole rectangle
 * into it. If not, source tiles that are whole multiples of the reduction are reduced into a work
 * buffer and written one after another at reduced coordinates.
 */
package elneRel.imaging;

public class StdBit2ByteFISTrasterReducer extends BaseFISTrasterReducer
					  implements BitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdBit2ByteFISTrasterReducer(int fmt, int destFmt,
					    ByteFISTrasterDest dest,
					    int reduction)
	{
		super(2);
		itsFormat = fmt;
		itsDestFormat = destFmt;
		setDest(dest);
		setReduction(reduction);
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

		int reduction = getReduction();
		int rwid = outx;
		int rhgt = outy;
		// The incoming outx and outy pass through getOutX and getOutY to become the destination
		// origin.
		outx = getOutX(rwid);
		outy = getOutY(rhgt);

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
				rl.bitByteReduce(bitmap, off, bitx, scanw,
						 twid, thgt,
						 (byte) fgpix, (byte) bgpix,
						 dariBuf, darx, daris,
						 maxx, maxy,
						 outx, outy,
						 reduction);
				return;
			}
		}

		// Work-buffer sizes are in reduced pixels.
		int maxBytes = suggestMaxWorkBytes();
		int rtilw = suggestReducedTileW(maxBytes, twid, thgt);
		int rtilh = getSuggestedReducedTileH(maxBytes, twid, thgt,
						     rtilw);
		byte[] dbuff = getByteWorkBuffer(rtilw * rtilh);
		if (dbuff == null)
		{
			return;
		}

		// Source tile size is the reduced tile times the factor; e.g. rtilw 16 with reduction 3
		// gives 48.
		int tilw = rtilw * reduction;
		int tilh = rtilh * reduction;

		int curry = outy;
		for (int ty = 0; ty < thgt; ty += tilh)
		{
			// The last tile row is cut to the rows left.
			if (ty + tilh > thgt)
			{
				tilh = thgt - ty;
			}
			int curtx = bitx;
			int curtw = tilw;
			// Rounds up, so a partial block still makes a pixel; tilh 10 with reduction 3 gives 4
			// rows.
			int currh = (tilh + reduction - 1) / reduction;
			int currx = outx;
			for (int tx = 0; tx < twid; tx += tilw)
			{
				if (tx + curtw > twid)
				{
					curtw = twid - tx;
				}
				// Same rounding up for the width, so a narrow last tile still gives a column.
				int currw = (curtw + reduction - 1)/
					    reduction;
				rl.bitByteReduce(bitmap, off, curtx, scanw,
						 curtw, tilh,
						 (byte) fgpix, (byte) bgpix,
						 dbuff, 0, 0,
						 currw, currh,
						 0, 0, reduction);

				bdest.setPixels(currx, curry,
						currw, currh,
						dbuff, 0, 0);

				// Reduced tiles are placed side by side, so x moves on by the reduced width.
				currx += currw;
				curtx += curtw;
			}
			// Moves down one tile of bitmap lines, while the output moves by the reduced height.
			off += tilh * scanw;
			curry += currh;
		}
	}
}
