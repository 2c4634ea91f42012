/*
 * Mirrors a bit-packed, two-color source region horizontally, vertically or both into a
 * destination of short pixels. The colors are converted to the destination format when needed and
 * then narrowed to short for the library calls. When the destination exposes its short buffer, the
 * library flips the full region into it at the flipped origin. Otherwise the region is split into
 * tiles sized from the short work budget. Each tile is flipped into a work buffer and passed to
 * the destination at the position from calcOutX and calcOutY.
 */
package elneRel.imaging;

/**
 * A FISTrasterFlipper that is connected to an ShortFISTrasterDest.
 */
public class StdBit2ShortFISTrasterFlipper
	extends BaseFISTrasterFlipper
		implements BitPixFISTrasterDest
	{
		// itsFormat identifies supplied integer colors /work/ data.
	private int itsFormat, itsDestFormat;


		public
	StdBit2ShortFISTrasterFlipper(int format, int destFormat, 
			ShortFISTrasterDest dest, boolean flip_h, boolean flip_v)
		{
		super(4);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setFlip(flip_h, flip_v);
		}

		protected boolean
	validDest(FISTrasterDest d)
		{
		return (d instanceof ShortFISTrasterDest);
		}


		public void
	setPixels(int x, int y, int width, int height,
		 int fgc, int bgc, int[] b, int offset, int bitOffset, int lineInts)
		{
		ShortFISTrasterDest dest = (ShortFISTrasterDest) getDest();
		FISTrasterLib lib = getRasterLib();
		if(dest == null || lib == null)
			return;

		if(itsDestFormat != itsFormat) {
			fgc = FISTimagingUtils.convertColor(itsFormat, fgc, itsDestFormat);
			bgc = FISTimagingUtils.convertColor(itsFormat, bgc, itsDestFormat);
			}

		boolean flipH = getFlipH();
		boolean flipV = getFlipV();
		int outX = getOutX(x, y, width, height);
		int outY = getOutY(x, y, width, height);
		ShortFISTraster itsDestShort = dest.getDestShortRaster();
		if(itsDestShort != null) {
			short[] buf = itsDestShort.getShortBuffer();
			if(buf != null) {
				int bwidth = itsDestShort.getWidth();
				int bheight = itsDestShort.getHeight();
				// The cast to short keeps only the low 16 bits of each converted color.
				lib.bitShortFlip(b, offset, bitOffset, lineInts,
					width, height, (short) fgc, (short) bgc,
					buf, itsDestShort.getShortBufferOffset(), itsDestShort.getShortBufferLineIncr(),
					bwidth, bheight,
					outX, outY, flipH, flipV);
					return;
				}
			}
		
		int maxw = suggestMaxWorkShorts();
		int workw = suggestTileW(maxw, width, height);
		int workh = getSuggestedTileH(maxw, width, height, workw);

		short[] work_buf = getShortWorkBuffer(workw * workh);

		if(work_buf == null) // HORRIBLE !!!
			return;

		int searchY = outY;
		// rowat and at count source pixels, and the last band and column are trimmed to what
		// remains, e.g. height 100 with workh 32 gives bands of 32, 32, 32 and 4 rows.
		for(int rowat = 0; rowat < height; rowat += workh) {
			int wy = workh;
			if(rowat + wy > height)
				wy  = height - rowat;
			int searchBitX = bitOffset;
			int wx = workw;
			int searchX0 = outX;
			for(int at = 0; at < width; at += workw) {
				if(at + wx > width)
					wx  = width - at;
				// Note; narrowing int colors to short ...
				lib.bitShortFlip(b, offset, searchBitX, lineInts,
					wx, wy, (short) fgc, (short) bgc,
					work_buf, 0, 0,
					wx, wy, 0, 0, flipH, flipV);
				// A flip keeps a tile's width and height, so only its position has to be mapped
				// into the flipped destination.
				dest.setPixels(calcOutX(searchX0, searchY, wx, wy, outX, outY, width, height),
					calcOutY(searchX0, searchY, wx, wy, outX, outY, width, height),
					 wx, wy, work_buf, 0, 0);
				searchBitX += wx;
				searchX0 += wx;
				}
			offset += wy * lineInts;
			searchY += wy;
			}
		}

	}
