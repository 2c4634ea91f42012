/*
 * Rotates a bit-packed, two-color source region into a destination of int pixels by the rotation
 * this object holds. Both colors are converted to the destination format when the formats differ.
 * With a reachable int buffer, the library rotates the whole region into it at the rotated origin.
 * Otherwise the region is walked in tiles: each tile is rotated into a work buffer sized calcOutW
 * by calcOutH and delivered at the position that calcOutX and calcOutY give.
 */
package elneRel.imaging;

/**
 * A FISTrasterRotater that is connected to an IntFISTrasterDest.
 *
 */
public class StdBit2IntFISTrasterRotater
	extends BaseFISTrasterRotater
		implements BitPixFISTrasterDest
	{
		// itsFormat identifies supplied integer colors /work/ data.
	private int itsFormat, itsDestFormat;


		public
	StdBit2IntFISTrasterRotater(int format, int destFormat, IntFISTrasterDest dest, int rotater)
		{
		super(8);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
		setRotation(rotater);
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

		if(itsDestFormat != itsFormat) {
			fgc = FISTimagingUtils.convertColor(itsFormat, fgc, itsDestFormat);
			bgc = FISTimagingUtils.convertColor(itsFormat, bgc, itsDestFormat);
			}

		int rotation = getRotation();
		// The output origin needs the region's full size as well as x and y, because a rotation
		// changes which source corner lands at the destination's top-left.
		int outX = getOutX(x, y, width, height);
		int outY = getOutY(x, y, width, height);
		IntFISTraster itsDestInt = dest.getDestIntRaster();
		if(itsDestInt != null) {
			int[] buf = itsDestInt.getIntBuffer();
			if(buf != null) {
				int bwidth = itsDestInt.getWidth();
				int bheight = itsDestInt.getHeight();
				lib.bitIntRotate(b, offset, bitOffset, lineInts,
					width, height, fgc, bgc,
					buf, itsDestInt.getIntBufferOffset(), itsDestInt.getIntBufferLineIncr(),
					bwidth, bheight,
					outX, outY, rotation);
					return;
				}
			}
		
		int maxw = suggestMaxWorkInts();
		int workw = suggestTileW(maxw, width, height);
		int workh = getSuggestedTileH(maxw, width, height, workw);

		int[] work_buf = getIntWorkBuffer(workw * workh);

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
				// Each tile is rotated into the top-left of the work buffer, and its placement in
				// the destination is computed separately below.
				lib.bitIntRotate(b, offset, searchBitX, lineInts,
					wx, wy, fgc, bgc, work_buf, 0, 0,
					calcOutW(wx, wy), calcOutH(wx, wy),
					0, 0, rotation);

				dest.setPixels(calcOutX(searchX0, searchY, wx, wy, outX, outY, width, height),
					 calcOutY(searchX0, searchY, wx, wy, outX, outY, width, height),
					 calcOutW(wx, wy),
					 calcOutH(wx, wy),
					 work_buf, 0, 0);
				searchBitX += wx;
				// Tile positions are kept in unrotated source coordinates and mapped through
				// calcOutX and calcOutY only when a tile is delivered.
				searchX0 += wx;
				}
			offset += wy * lineInts;
			searchY += wy;
			}
		}

	}
