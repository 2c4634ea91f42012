package elneRel.imaging;

public class StdRLEBit2ByteFISTrasterReducer
	extends BaseFISTrasterReducer
	implements RLEBitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdRLEBit2ByteFISTrasterReducer
		(int				format,
		 int				destFormat,
		 ByteFISTrasterDest		dest,
		 int				scale)
	{
		super(2);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setReduction(scale);
	}

	/**
	 * Accepts only destinations with the interface that setPixels casts getDest() to.
	 */
	protected boolean validDest
		(FISTrasterDest			dest)
	{
		return (dest instanceof ByteFISTrasterDest);
	}

	public void setPixels
		(int		x,
		 int		y,
		 int		w,
		 int		h,
		 int		color0,
		 int		color1,
		 byte[]		mask,
		 int[]		pals,
		 int		palsIndex,
		 short		rects[][],
		 int		rectRowIndex,
		 int		rectColIndex)
	{
		ByteFISTrasterDest dest = (ByteFISTrasterDest) getDest();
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

		if (itsDestFormat != itsFormat)
		{
			//** Convert incoming colours to destination format.
			color0 = FISTimagingUtils.convertColor
				(itsFormat, color0, itsDestFormat);
			color1 = FISTimagingUtils.convertColor
				(itsFormat, color1, itsDestFormat);
		}

		int reduction = getReduction();
		// Only the source origin is mapped here, because a reduction keeps orientation and needs
		// no region size.
		int outX = getOutX(x);
		int outY = getOutY(y);

		ByteFISTraster destRast = dest.getDestByteRaster();
		byte destBuf[];
		int destBufOffset;
		int destBufLineIncr;
		int destW;
		int destH;
		if ((destRast == null) ||
		    ((destBuf = destRast.getByteBuffer()) == null))
		{
			//** Use our work buffer for the RLE reduction.

			int maxWorkBytes = suggestMaxWorkBytes();
			// Tile sizes are chosen in reduced, output pixels, so the one-byte-per-pixel buffer
			// needs reducedTileW times reducedTileH bytes.
			int reducedTileW = suggestReducedTileW(maxWorkBytes, w, h);
			int reducedTileH =
				getSuggestedReducedTileH
					(maxWorkBytes, w, h, reducedTileW);
			int workBufLen = reducedTileW * reducedTileH;
			destBuf = getByteWorkBuffer(workBufLen);
			if (destBuf == null)
			{
				//** No buffer.
				return;
			}

			destBufOffset = 0;
			destBufLineIncr = 0;

			//** Source tile sizes that reduce to the work buffer tile.
			int srcTileW = reducedTileW * reduction;
			int srcTileH = reducedTileH * reduction;

			int destCurY = outY;
			// The outer loop steps through the source in full source-tile strides, e.g. a reduced
			// tile height of 16 at reduction 4 covers 64 source rows per pass.
			for (int cury = 0; cury < h; cury += srcTileH)
			{
				if (cury + srcTileH > h)
				{
					srcTileH = h - cury;
				}
				int curRectColIndex = rectColIndex;
				int curSrcTileW = srcTileW;
				// Ceiling division, so a partial block at the bottom edge still yields an output
				// row, e.g. 10 leftover rows at reduction 4 give (10+3)/4 = 3.
				int curReducedTileH = (srcTileH + reduction - 1) / reduction;

				int destCurX = outX;
				for (int curx = 0; curx < w; curx += srcTileW)
				{
					if (curx + curSrcTileW > w)
					{
						curSrcTileW = w - curx;
					}
					// Same rounding for the right edge, e.g. 10 leftover columns at reduction 4
					// give 3 output columns.
					int curReducedTileW = (curSrcTileW + reduction - 1) / reduction;

					lib.runByteReduce
						(mask, pals, palsIndex, rects, rectRowIndex,
						 curRectColIndex,
						 curSrcTileW, srcTileH,
						 (byte) color0, (byte) color1,
						 destBuf, destBufOffset, destBufLineIncr,
						 curReducedTileW, curReducedTileH, 0, 0, reduction);

					// Reduced tiles go to the running output position as they are, with no
					// calcOutX/calcOutY mapping.
					dest.setPixels(destCurX, destCurY, curReducedTileW, curReducedTileH,
						       destBuf, destBufOffset, destBufLineIncr);
					curRectColIndex += curSrcTileW;
					destCurX += curReducedTileW;
				}
				// The source indices advance by source sizes, while the output position advances
				// by reduced sizes.
				rectRowIndex += srcTileH;
				destCurY += curReducedTileH;
			}
		}
		else
		{
			//** Correct destination available - use it for the RLE reduction.

			destW = destRast.getWidth();
			destH = destRast.getHeight();
			destBufOffset = destRast.getByteBufferOffset();
			destBufLineIncr = destRast.getByteBufferLineIncr();

			// The whole region is reduced straight into the raster at outX,outY, without tiling
			// and without calling dest.setPixels.
			lib.runByteReduce
				(mask, pals, palsIndex, rects, rectRowIndex,
				 rectColIndex, w, h,
				 (byte) color0, (byte) color1,
				 destBuf, destBufOffset, destBufLineIncr,
				 destW, destH,
				 outX, outY, reduction);
		}
	}
}
