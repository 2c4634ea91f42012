package elneRel.imaging;

public class StdRLEBit2BitFISTrasterRotater
	extends BaseFISTrasterRotater
	implements RLEBitBitFISTrasterDest
{
	public StdRLEBit2BitFISTrasterRotater
		(BitFISTrasterDest		dest,
		 int				degrees)
	{
		super(1);
		setDest(dest);
		setRotation(degrees);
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

		int rotation = getRotation();
		int outX = getOutX(x, y, w, h);
		// Output corner of the rotated region, derived from the source rectangle and the current
		// rotation.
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
			//** Use our work buffer for the RLE rotate.

			int maxWorkInts = suggestMaxWorkInts();
			int tileW = suggestTileW(maxWorkInts, w, h);
			// The line length and row count come from the rotated size of a full tile, which
			// bounds every smaller edge tile.
			int tileH = getSuggestedTileH(maxWorkInts, w, h, tileW);
			// Rounds the rotated width up to whole ints, e.g. 40 output pixels give 2 ints per
			// line.
			destBufLineInts = (calcOutW(tileW, tileH) + 31) / 32;
			int workBufLen = destBufLineInts * calcOutH(tileW, tileH);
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
				// Shortens the bottom tile row to the rows left, so the last pass never reads past
				// h.
				if (cury + tileH > h)
				{
					tileH = h - cury;
				}

				int curRectColIndex = rectColIndex;

				// Restored for each tile row, since the right-edge tile of the previous row may
				// have narrowed it.
				int curTileW = tileW;
				int destCurX = outX;
				for (int curx = 0; curx < w; curx += tileW)
				{
					if (curx + curTileW > w)
					{
						curTileW = w - curx;
					}

					// The output size comes from this tile's own width and height, so edge tiles
					// are rotated and delivered at their true size while keeping the full tile's
					// line length.
					int curDestBufW = calcOutW(curTileW, tileH);
					int curDestBufH = calcOutH(curTileW, tileH);

					lib.runBitRotate
						(mask, pals, palsIndex, rects, rectRowIndex,
						 curRectColIndex, curTileW, tileH,
						 destBuf, destBufOffset, destBufOffsetBits,
						 destBufLineInts,
						 curDestBufW, curDestBufH, 0, 0,
						 false, rotation,
						 0, null);

					// Placement is computed from the tile's unrotated position and size together
					// with the region's origin and full size.
					dest.setBits(calcOutX(destCurX, destCurY,
							      curTileW, tileH,
							      outX, outY,
							      w, h),
						     calcOutY(destCurX, destCurY,
							      curTileW, tileH,
							      outX, outY,
							      w, h),
						     curDestBufW, curDestBufH,
						     destBuf, destBufOffset, destBufOffsetBits,
						     destBufLineInts);

					// Source column and unrotated output column both step by the source tile
					// width.
					curRectColIndex += curTileW;
					destCurX += curTileW;
				}
				rectRowIndex += tileH;
				destCurY += tileH;
			}
		}
		else
		{
			//** Correct destination available - use it for the RLE rotate.

			destW = destRast.getWidth();
			destH = destRast.getHeight();
			destBufOffset = destRast.getBitBufferOffset();
			destBufOffsetBits = destRast.getBitBufferOffsetBits();
			destBufLineInts = destRast.getBitBufferLineInts();

			// The library rotates the whole region straight into the destination raster at
			// outX,outY, with no tiling and no call to dest.setBits.
			lib.runBitRotate
				(mask, pals, palsIndex, rects, rectRowIndex,
				 rectColIndex, w, h,
				 destBuf, destBufOffset, destBufOffsetBits,
				 destBufLineInts,
				 destW, destH, outX, outY, false, rotation,
				 0, null);
		}
	}
}
