/*
 * Rotates a bit-packed, two-color source region into a destination of short pixels using the held
 * rotation. The colors are converted to the destination format when the formats differ and are
 * narrowed to short for the library. If the destination gives access to its short buffer, the
 * whole region is rotated in one call at the origin from getOutX and getOutY. Otherwise tiles
 * sized from the short work budget are each rotated into a work buffer and then passed on at their
 * rotated position and size.
 */
package elneRel.imaging;

/**
 * A FISTrasterRotater that is attached to an ShortFISTrasterDest.
 */
public class StdBit2ShortFISTrasterRotater
	extends BaseFISTrasterRotater
		implements BitPixFISTrasterDest
	{
		// itsFormat identifies supplied integer colors /work/ data.
	private int itsFormat, itsDestFormat;


		public
	StdBit2ShortFISTrasterRotater(int format, int destFormat, ShortFISTrasterDest dest, int rotation)
		{
		super(4);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setRotation(rotation);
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

		int rotation = getRotation();
		int outX = getOutX(x, y, width, height);
		// The origin is computed from the whole region, because a rotation changes where the
		// region's corner ends up in the destination.
		int outY = getOutY(x, y, width, height);
		ShortFISTraster itsDestShort = dest.getDestShortRaster();
		if(itsDestShort != null) {
			short[] buf = itsDestShort.getShortBuffer();
			if(buf != null) {
				int bwidth = itsDestShort.getWidth();
				int bheight = itsDestShort.getHeight();
				lib.bitShortRotate(b, offset, bitOffset, lineInts,
					width, height, (short) fgc, (short) bgc,
					buf, itsDestShort.getShortBufferOffset(), itsDestShort.getShortBufferLineIncr(),
					bwidth, bheight,
					outX, outY, rotation);
					return;
				}
			}
		
		int maxw = suggestMaxWorkShorts();
		int workw = suggestTileW(maxw, width, height);
		// Tile sizes are in unrotated source pixels, and calcOutW and calcOutH give the rotated
		// work area they fill.
		int workh = getSuggestedTileH(maxw, width, height, workw);

		short[] work_buf = getShortWorkBuffer(workw * workh);

		if(work_buf == null) // HORRIBLE !!!
			return;

		int searchY = outY;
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
				lib.bitShortRotate(b, offset, searchBitX, lineInts,
					wx, wy, (short) fgc, (short) bgc, work_buf, 0, 0,
					calcOutW(wx, wy), calcOutH(wx, wy),
					0, 0, rotation);

				// calcOutX and calcOutY map this tile's source position, relative to the full
				// region, to where its rotated copy belongs.
				dest.setPixels(calcOutX(searchX0, searchY, wx, wy, outX, outY, width, height),
					 calcOutY(searchX0, searchY, wx, wy, outX, outY, width, height),
					 calcOutW(wx, wy),
					 calcOutH(wx, wy),
					 work_buf, 0, 0);
				// Both counters advance by the source tile width, since mapping to rotated
				// coordinates is left to calcOutX and calcOutY.
				searchBitX += wx;
				searchX0 += wx;
				}
			offset += wy * lineInts;
			searchY += wy;
			}
		}

	}
