package elneRel.imaging;

public class StdRLEBit2BitFISTrasterFlipper
	extends BaseFISTrasterFlipper
	implements RLEBitBitFISTrasterDest
{
	public StdRLEBit2BitFISTrasterFlipper
		(BitFISTrasterDest		dest,
		 boolean			flipH,
		 boolean			flipV)
	{
		super(1);
		setDest(dest);
		setFlip(flipH, flipV);
	}

	/**
	 * Accepts only destinations with the interface that setBits casts getDest() to.
	 */
	protected boolean validDest
		(FISTrasterDest			dest)
	{
		return (dest instanceof BitFISTrasterDest);
	}

	public void setBits
		(int			x,
		 int			y,
		 int			w,
		 int			h,
		 byte[]			mask,
		 int[]			pals,
		 int			palsIndex,
		 short			rects[][],
		 int			rectRowIndex,
		 int			rectColIndex)
	{
		BitFISTrasterDest dest = (BitFISTrasterDest) getDest();
		if (dest == null)
		{
			//** No destination.
			return;
		}

		FISTrasterLib lib = getRasterLib();
		if (lib == null)
		{
			//** No library.
			return;
		}

		boolean flipH = getFlipH();
		boolean flipV = getFlipV();
		// Output corner of the whole flipped region; every tile is placed relative to this corner
		// and to the full w and h.
		int outX = getOutX(x, y, w, h);
		int outY = getOutY(x, y, w, h);

		BitFISTraster destRast = dest.getDestBitRaster();
		int destBuf[];
		int destBufOffset;
		int destBufOffsetBits;
		int destBufLineInts;
		int destW;
		int destH;
		if ((destRast == null) ||
		    ((destBuf = destRast.getBitBuffer()) == null))
		{
			//** Use our work buffer for the RLE flip.

			int maxWorkInts = suggestMaxWorkInts();
			int tileW = suggestTileW(maxWorkInts, w, h);
			// Rounds bits per row up to whole 32-bit ints, e.g. a 40-pixel tile needs (40+31)/32 =
			// 2 ints per line.
			destBufLineInts = (tileW + 31) / 32;
			int tileH = getSuggestedTileH(maxWorkInts, w, h, tileW);
			int workBufLen = destBufLineInts * tileH;
			destBuf = getIntWorkBuffer(workBufLen);
			if (destBuf == null)
			{
				//** No buffer.
				return;
			}

			destBufOffset = 0;
			destBufOffsetBits = 0;

			int destCurY = outY;
			for (int cury = 0; cury < h; cury += tileH)
			{
				// Shortens the last tile row to what remains, e.g. 100 rows in tiles of 32 leave a
				// final tile of 4 rows; the loop ends right after it.
				if (cury + tileH > h)
				{
					tileH = h - cury;
				}

				int curRectColIndex = rectColIndex;

				// Reset for each tile row, because the right-edge tile of the previous row may
				// have narrowed it.
				int curTileW = tileW;
				int destCurX = outX;
				for (int curx = 0; curx < w; curx += tileW)
				{
					if (curx + curTileW > w)
					{
						curTileW = w - curx;
					}

					// Each tile is flipped on its own into the work buffer at origin 0,0, so the
					// buffer only ever holds one tile.
					lib.runBitFlip
						(mask, pals, palsIndex, rects, rectRowIndex,
						 curRectColIndex, curTileW, tileH,
						 destBuf, destBufOffset, destBufOffsetBits,
						 destBufLineInts,
						 curTileW, tileH, 0, 0, flipH, flipV,
						 0, null);

					dest.setBits(calcOutX(destCurX, destCurY,
							      curTileW, tileH,
							      outX, outY,
							      w, h),
						     calcOutY(destCurX, destCurY,
							      curTileW, tileH,
							      outX, outY,
							      w, h),
						     curTileW, tileH,
						     destBuf, destBufOffset, destBufOffsetBits,
						     destBufLineInts);

					// Moves the RLE read position past the columns just consumed, so the next tile
					// starts where this one ended.
					curRectColIndex += curTileW;
					destCurX += curTileW;
				}
				rectRowIndex += tileH;
				destCurY += tileH;
			}
		}
		else
		{
			//** Correct destination available - use it for the RLE flip.

			destW = destRast.getWidth();
			destH = destRast.getHeight();
			destBufOffset = destRast.getBitBufferOffset();
			destBufOffsetBits = destRast.getBitBufferOffsetBits();
			destBufLineInts = destRast.getBitBufferLineInts();

			// Here the library writes the flipped region directly at outX,outY within the full
			// raster, with no tiling and no call to dest.setBits.
			lib.runBitFlip
				(mask, pals, palsIndex, rects, rectRowIndex,
				 rectColIndex, w, h,
				 destBuf, destBufOffset, destBufOffsetBits,
				 destBufLineInts,
				 destW, destH, outX, outY, flipH, flipV,
				 0, null);
		}
	}
}
