package elneRel.imaging;

public class StdRLEBit2ByteFISTrasterRotater
	extends BaseFISTrasterRotater
	implements RLEBitPixFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdRLEBit2ByteFISTrasterRotater
		(int				format,
		 int				destFormat,
		 ByteFISTrasterDest		dest,
		 int				degrees)
	{
		super(2);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setRotation(degrees);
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

		// Converted once, before either path, so both the tiled and the direct write paint
		// destination-format colours.
		if (itsDestFormat != itsFormat)
		{
			//** Convert incoming colours to destination format.
			color0 = FISTimagingUtils.convertColor
				(itsFormat, color0, itsDestFormat);
			color1 = FISTimagingUtils.convertColor
				(itsFormat, color1, itsDestFormat);
		}

		int rotation = getRotation();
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
			//** Use our work buffer for the RLE rotate.

			int maxWorkBytes = suggestMaxWorkBytes();
			int tileW = suggestTileW(maxWorkBytes, w, h);
			int tileH = getSuggestedTileH(maxWorkBytes, w, h, tileW);
			// The work buffer is sized from the full tile's width and height at one byte per
			// pixel.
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
				// Shortens the bottom tile row to the rows left, so no pass reads past h.
				if (cury + tileH > h)
				{
					tileH = h - cury;
				}

				int curRectColIndex = rectColIndex;

				// Restored for each tile row, since the previous row's right-edge tile may have
				// narrowed it.
				int curTileW = tileW;
				int destCurX = outX;
				for (int curx = 0; curx < w; curx += tileW)
				{
					if (curx + curTileW > w)
					{
						curTileW = w - curx;
					}

					// The rotated output size of this tile, which may be an edge tile; it limits
					// the library's write and is the size reported to the destination.
					int curDestBufW = calcOutW(curTileW, tileH);
					int curDestBufH = calcOutH(curTileW, tileH);

					// The colours are cast to byte, keeping only their low 8 bits.
					lib.runByteRotate
						(mask, pals, palsIndex, rects, rectRowIndex,
						 curRectColIndex, curTileW, tileH,
						 (byte) color0, (byte) color1,
						 destBuf, destBufOffset, destBufLineIncr,
						 curDestBufW, curDestBufH, 0, 0,
						 false, rotation, false, null);

					// Placement comes from the tile's unrotated position and size together with
					// the region's origin and full size.
					dest.setPixels(calcOutX(destCurX, destCurY,
								curTileW, tileH,
								outX, outY,
								w, h),
						       calcOutY(destCurX, destCurY,
								curTileW, tileH,
								outX, outY,
								w, h),
						       curDestBufW, curDestBufH,
						       destBuf, destBufOffset, destBufLineIncr);

					// The source column and the unrotated output column both step by the source
					// tile width.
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
			destBufOffset = destRast.getByteBufferOffset();
			destBufLineIncr = destRast.getByteBufferLineIncr();

			// The library rotates the whole region directly into the raster at outX,outY, with no
			// tiling and no call to dest.setPixels.
			lib.runByteRotate
				(mask, pals, palsIndex, rects, rectRowIndex,
				 rectColIndex, w, h,
				 (byte) color0, (byte) color1,
				 destBuf, destBufOffset, destBufLineIncr,
				 destW, destH,
				 outX, outY, false, rotation, false, null);
		}
	}
}
