/*
 * Mirrors a bit-packed source region horizontally and/or vertically into a bit destination, with
 * no color handling. If the destination hands out its bit buffer, the library flips the whole
 * region into it using the buffer's int offset, bit offset and line length. Otherwise the region
 * is processed in tiles through an int work buffer, and each tile is passed on through the
 * destination's setBits. Because getDestBitRaster returns null here, a flipper placed upstream of
 * this one takes that tiled path.
 */
package elneRel.imaging;

/**
 * A FISTrasterFlipper that is connected to an BitFISTrasterDest.
 */
public class StdBitFISTrasterFlipper
	extends BaseFISTrasterFlipper
		implements BitFISTrasterDest
	{
	public
	StdBitFISTrasterFlipper(BitFISTrasterDest dest, boolean flip_h, boolean flip_v)
		{
		super(1);
		setDest(dest);
		setFlip(flip_h, flip_v);
		}

	protected boolean
	validDest(FISTrasterDest d)
		{
		return (d instanceof BitFISTrasterDest);
		}

	public void
	setBits(int x, int y, int width, int height,
		 int[] b, int offset, int offset_bits, int line_ints)
		{
		BitFISTrasterDest dest = (BitFISTrasterDest) getDest();
		FISTrasterLib lib = getRasterLib();
		if(dest == null || lib == null)
			return;

		boolean flip_h = getFlipH();
		boolean flip_v = getFlipV();
		int outX = getOutX(x, y, width, height);
		int outY = getOutY(x, y, width, height);
		BitFISTraster itsDestBit = dest.getDestBitRaster();
		if(itsDestBit != null) {
			int[] buf = itsDestBit.getBitBuffer();
			if(buf != null) {
				int bwidth = itsDestBit.getWidth();
				int bheight = itsDestBit.getHeight();
				lib.bitFlip(b, offset, offset_bits, line_ints,
					width, height, buf,
					itsDestBit.getBitBufferOffset(), itsDestBit.getBitBufferOffsetBits(),
					itsDestBit.getBitBufferLineInts(),
					bwidth, bheight,
					outX, outY, flip_h, flip_v);
				return;
				}
			}

			int maxw = suggestMaxWorkInts();
		int workw = suggestTileW(maxw, width, height);
		// NB: number of ints needed for workw number of bits ...
		int worklines_ints = (workw + 31) / 32;
		int workh = getSuggestedTileH(maxw, width, height, workw);

		int[] work_buf = getIntWorkBuffer(worklines_ints * workh);

		if(work_buf == null) // HORRIBLE !!!
			return;

		int searchY = outY;
		for(int rowat = 0; rowat < height; rowat += workh) {
			int wy = workh;
			if(rowat + wy > height)
				wy  = height - rowat;
			int searchX = offset_bits;
			int wx = workw;
			int searchX0 = outX;
			for(int at = 0; at < width; at += workw) {
				if(at + wx > width)
					wx  = width - at;
				// Each tile is written starting at bit 0 of the work buffer with worklines_ints
				// per line. The same stride is passed to setBits so the destination reads the
				// lines back correctly.
				lib.bitFlip(b, offset, searchX, line_ints,
					wx, wy, work_buf, 0, 0, worklines_ints,
					wx, wy, 0, 0, flip_h, flip_v);
				dest.setBits(
					calcOutX(searchX0, searchY, wx, wy, outX, outY, width, height),
					calcOutY(searchX0, searchY, wx, wy, outX, outY, width, height),
					wx, wy, work_buf, 0, 0, worklines_ints); 
				// searchX is a bit position within the source line, starting at offset_bits, so it
				// moves by the tile width in bits.
				searchX += wx;
				searchX0 += wx;
				}
			offset += wy * line_ints;
			searchY += wy;
			}
		}

	// The flipper offers no bit raster of its own.
	public BitFISTraster
	getDestBitRaster()
		{
		return null;
		}

	}
