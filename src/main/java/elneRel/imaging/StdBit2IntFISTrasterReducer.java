/*
 * Shrinks a bit-packed source region, drawn with a foreground and a background color, by the
 * reduction factor into a destination of int pixels. Each call converts the two colors from the
 * source format to the destination format. It then takes the destination format's component bit
 * counts and shifts for the library's reduce routine. When the destination exposes its int buffer,
 * the whole region is reduced straight into it. Otherwise the region is cut into tiles, and each
 * tile is reduced into a work buffer and then passed to the destination's setPixels.
 */
package elneRel.imaging;

/**
 * A FISTrasterReducer that is connected to an IntFISTrasterDest.
 */
public class StdBit2IntFISTrasterReducer
	extends BaseFISTrasterReducer
		implements BitPixFISTrasterDest
	{
		// itsFormat identifies supplied integer colors /work/ data.
	private int itsFormat, itsDestFormat;


		public
	StdBit2IntFISTrasterReducer(int format, int destFormat,
		 IntFISTrasterDest dest, int reduce)
		{
		super(8);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setReduction(reduce);
		}

		protected boolean
	validDest(FISTrasterDest d)
		{
		return (d instanceof IntFISTrasterDest);
		}


		public void
	setPixels(int x, int y, int width, int height,
		 int fgc, int bgc, int[] b, int offset, int bitOffset, int lineInts)
		{
		IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
		FISTrasterLib lib = getRasterLib();
		if(dest == null || lib == null)
			return;

		// The colors are converted only when the formats differ, but the component tables below
		// are taken for the destination format on every call.
		if(itsDestFormat != itsFormat) {
			fgc  = FISTimagingUtils.convertColor(itsFormat, fgc, itsDestFormat);
			bgc  = FISTimagingUtils.convertColor(itsFormat, bgc, itsDestFormat);
			}
		int[] comp_bits = FISTimagingUtils.getComponentBits(itsDestFormat);
		int[] comp_shift = FISTimagingUtils.getComponentShifts(itsDestFormat);

		int factor = getReduction();
		int outX = getOutX(x);
		int outY = getOutY(y);
		IntFISTraster itsDestInt = dest.getDestIntRaster();
		if(itsDestInt != null) {
			int[] buf = itsDestInt.getIntBuffer();
			if(buf != null) {
				int bwidth = itsDestInt.getWidth();
				int bheight = itsDestInt.getHeight();
				lib.bitIntReduce(b, offset, bitOffset, lineInts,
					width, height, comp_bits, comp_shift, fgc, bgc,
					buf, itsDestInt.getIntBufferOffset(),
					itsDestInt.getIntBufferLineIncr(),
					bwidth, bheight,
					outX, outY, factor);
					return;
				}
			}
		
		// Tile sizes are chosen in reduced, destination pixels from the int work budget, so workw
		// times workh ints is enough to hold one reduced tile.
		int maxw = suggestMaxWorkInts();
		// We will first suggest a work region and them
		// 	the corresponding destination region ...
		int workw = suggestReducedTileW(maxw, width, height);
		int workh = getSuggestedReducedTileH(maxw, width, height, workw);

		int[] work_buf = getIntWorkBuffer(workw * workh);

		if(work_buf == null) // HORRIBLE !!!
			return;

		// This scales the tile back up to the source span it consumes, e.g. workw 16 with factor 4
		// covers 64 source bits per tile.
		int wx = workw * factor; // ie the region we will tell client I work with ...
		int wy = workh * factor;

		int searchY = outY;
		for(int rowat = 0; rowat < height; rowat += wy) {
			if(rowat + wy > height)
				wy  = height - rowat;
			int searchBitX = bitOffset;
			int searchX = wx;
			// Rounding up lets a partial group of source rows still produce one output row: wy 10
			// with factor 4 gives 3.
			int wdestY = (wy + factor -1) / factor;
			int searchX0 = outX;
			for(int at = 0; at < width; at += wx) {
				if(at + searchX > width)
					searchX  = width - at;
				int wdestX = (searchX + factor -1) / factor;
				// Note; we cannot in principle know the target increment needed
				lib.bitIntReduce(
					b, offset, searchBitX, lineInts,
					searchX, wy, comp_bits, comp_shift, fgc, bgc,
					work_buf,
					0,  0, wdestX, wdestY,
					0, 0, factor);
				dest.setPixels(searchX0, searchY, wdestX, wdestY, 
					 	 work_buf, 0, 0);
				// The source position moves in bits, while the destination position moves in
				// reduced pixels, so the two counters advance by different amounts.
				searchBitX += searchX;
				searchX0 += wdestX;
				}
			// The source moves down by the lines this band consumed, at lineInts ints per line.
			offset += wy * lineInts;
			searchY += wdestY;
			}
		}

	}
