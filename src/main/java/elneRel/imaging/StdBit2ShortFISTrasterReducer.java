/*
 * Shrinks a bit-packed, two-color source region by the reduction factor into a destination of
 * short pixels. The colors are converted to the destination format and narrowed to short. The
 * destination format's component bits and shifts go to the library's reduce routine. If the
 * destination exposes its short buffer, the whole region is reduced into it in one call. Otherwise
 * tiles are chosen in reduced pixels from the short work budget. Each tile is reduced into a work
 * buffer and then passed to the destination's setPixels.
 */
package elneRel.imaging;

/**
 * A FISTrasterReducer that is connected to an ShortFISTrasterDest.
 */
public class StdBit2ShortFISTrasterReducer
	extends BaseFISTrasterReducer
		implements BitPixFISTrasterDest
	{
		// itsFormat identifies supplied integer colors /work/ data.
	private int itsFormat, itsDestFormat;


		public
	StdBit2ShortFISTrasterReducer(int format, int destFormat, ShortFISTrasterDest dest, int reduce)
		{
		super(4);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setReduction(reduce);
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
			fgc  = FISTimagingUtils.convertColor(itsFormat, fgc, itsDestFormat);
			bgc  = FISTimagingUtils.convertColor(itsFormat, bgc, itsDestFormat);
			}
		int[] comp_bits = FISTimagingUtils.getComponentBits(itsDestFormat);
		int[] comp_shift = FISTimagingUtils.getComponentShifts(itsDestFormat);

		int factor = getReduction();
		int outX = getOutX(x);
		int outY = getOutY(y);
		ShortFISTraster itsDestShort = dest.getDestShortRaster();
		if(itsDestShort != null) {
			short[] buf = itsDestShort.getShortBuffer();
			if(buf != null) {
				int bwidth = itsDestShort.getWidth();
				int bheight = itsDestShort.getHeight();
				// Casting to short keeps only the low 16 bits of each color.
				lib.bitShortReduce(b, offset, bitOffset, lineInts,
					width, height, comp_bits, comp_shift, (short) fgc, (short) bgc,
					buf, itsDestShort.getShortBufferOffset(), itsDestShort.getShortBufferLineIncr(),
					bwidth, bheight, outX, outY, factor);
					return;
				}
			}

			// The work region is sized first in reduced pixels, so workw times workh shorts holds
			// one reduced tile.
			int maxw = suggestMaxWorkShorts();
		// We will first suggest a work region and them
		// 	the corresponding destination region ...
		int workw = suggestReducedTileW(maxw, width, height);
		int workh = getSuggestedReducedTileH(maxw, width, height, workw);
		short[] work_buf = getShortWorkBuffer(workw * workh);

		if(work_buf == null) // HORRIBLE !!!
			return;

		// This gives the source span per tile, e.g. workh 8 with factor 3 consumes 24 source rows
		// per band.
		int wx = workw * factor; // ie the region we will tell client I work with ...
		int wy = workh * factor;

		int searchY = outY;
		for(int rowat = 0; rowat < height; rowat += wy) {
			if(rowat + wy > height)
				wy  = height - rowat;
			int searchBitX = bitOffset;
			int searchX = wx;
			// Rounding up gives a partial source group its own output row: wy 7 with factor 3
			// gives 3 rows.
			int wdestY = (wy + factor -1) / factor;
			int searchX0 = outX;
			for(int at = 0; at < width; at += wx) {
				if(at + searchX > width)
					searchX  = width - at;
				int wdestX = (searchX + factor -1) / factor;
				// Note; we cannot in principle know the target increment needed
				lib.bitShortReduce(b, offset,  // source
					searchBitX, lineInts,
					searchX, wy, comp_bits, comp_shift, (short) fgc, (short) bgc,
					work_buf, 0,  // dest ..
					0, wdestX, wdestY, 0, 0, factor);
				// The tile is delivered at the running destination position, which advances in
				// reduced pixels, while searchBitX advances in source bits.
				dest.setPixels(searchX0, searchY, wdestX, wdestY,
					work_buf, 0, 0);
				searchBitX += searchX;
				searchX0 += wdestX;
				}
			// The source moves down by the lines this band consumed, at lineInts ints per line.
			offset += wy * lineInts;
			searchY += wdestY;
			}
		}

	}
