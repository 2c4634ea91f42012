package elneRel.imaging;

public class StdRLEBit2ByteFISTrasterFlipper
	extends BaseFISTrasterFlipper
	implements RLEBitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdRLEBit2ByteFISTrasterFlipper
		(int				format,
		 int				destFormat,
		 ByteFISTrasterDest		dest,
		 boolean			flipH,
		 boolean			flipV)
	{
		super(2);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setFlip(flipH, flipV);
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

		// Conversion happens once, before either path, so both the tiled and the direct write use
		// destination-format colours.
		if (itsDestFormat != itsFormat)
		{
			//** Convert incoming colours to destination format.
			color0 = FISTimagingUtils.convertColor
				(itsFormat, color0, itsDestFormat);
			color1 = FISTimagingUtils.convertColor
				(itsFormat, color1, itsDestFormat);
		}

		boolean flipH = getFlipH();
		boolean flipV = getFlipV();
		int outX = getOutX(x, y, w, h);
		int outY = getOutY(x, y, w, h);

		ByteFISTraster destRast = dest.getDestByteRaster();
		byte destBuf[];
		int destBufOffset;
		int destBufLineIncr;
		int destW;
		int destH;
		if ((destRast == null) ||
		    ((destBuf = destRast.getByteBuffer()) == null))
		{
			//** Use our work buffer for the RLE flip.

			int maxWorkBytes = suggestMaxWorkBytes();
			int tileW = suggestTileW(maxWorkBytes, w, h);
			int tileH = getSuggestedTileH(maxWorkBytes, w, h, tileW);
			// One byte per pixel, so the buffer length is the tile area, e.g. 64 by 16 gives 1024
			// bytes.
			int workBufLen = tileW * tileH;
			destBuf = getByteWorkBuffer(workBufLen);
			if (destBuf == null)
			{
				//** No buffer.
				return;
			}

			destBufOffset = 0;
			destBufLineIncr = 0;

			int destCurY = outY;
			for (int cury = 0; cury < h; cury += tileH)
			{
				// Shortens the bottom tile row to the remaining rows; the loop then ends.
				if (cury + tileH > h)
				{
					tileH = h - cury;
				}

				int curRectColIndex = rectColIndex;

				// Restored each tile row, because the right-edge tile of the previous row may have
				// narrowed it.
				int curTileW = tileW;
				int destCurX = outX;
				for (int curx = 0; curx < w; curx += tileW)
				{
					if (curx + curTileW > w)
					{
						curTileW = w - curx;
					}

					// The colours are cast to byte, keeping only their low 8 bits.
					lib.runByteFlip
						(mask, pals, palsIndex, rects, rectRowIndex,
						 curRectColIndex, curTileW, tileH,
						 (byte) color0, (byte) color1,
						 destBuf, destBufOffset, destBufLineIncr,
						 curTileW, tileH, 0, 0, flipH, flipV, false,
						 null);

					// The tile's output corner is worked out from its running position, its size,
					// and the whole region's origin and size.
					dest.setPixels(calcOutX(destCurX, destCurY,
								curTileW, tileH,
								outX, outY,
								w, h),
						       calcOutY(destCurX, destCurY,
								curTileW, tileH,
								outX, outY,
								w, h),
						       curTileW, tileH,
						       destBuf, destBufOffset, destBufLineIncr);

					// Advances the RLE source column by the columns just consumed, so the next
					// tile continues from there.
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
			destBufOffset = destRast.getByteBufferOffset();
			destBufLineIncr = destRast.getByteBufferLineIncr();

			// Renders the whole flipped region directly into the raster at outX,outY, without
			// tiling and without calling dest.setPixels.
			lib.runByteFlip
				(mask, pals, palsIndex, rects, rectRowIndex,
				 rectColIndex, w, h,
				 (byte) color0, (byte) color1,
				 destBuf, destBufOffset, destBufLineIncr,
				 destW, destH,
				 outX, outY, flipH, flipV, false, null);
		}
	}
}
