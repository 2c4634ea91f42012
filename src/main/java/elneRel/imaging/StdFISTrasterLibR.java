/*
 * Rotates a rectangular block of pixels by a multiple of a quarter turn into a clipped
 * destination. It handles bit, byte, short, int and float storage, and bit or byte sources widened
 * to larger pixels. Each rotating method walks the source row by row, asks rotPos where each pixel
 * lands, and writes it only when that spot lies inside the destination, so clipping happens per
 * pixel and nothing outside dw by dh is touched. Bit sources are read and written one bit at a
 * time through getBit and setBit. The run-length methods first expand their source unrotated into
 * a fresh scratch array, then hand it to the matching plain rotater.
 */
package elneRel.imaging;

//
//	This class should be considered an extension to StdFISTrasterLib.
//
//	Rotations by 0, 90, 180 or 270 degrees clockwise.  A w by h source block
//	is rotated and written into the destination with its top left corner at
//	(outX,outY), clipped to the destination's width and height.  Pixel (x,y)
//	of the source goes to (h-1-y, x) at 90, (w-1-x, h-1-y) at 180 and
//	(y, w-1-x) at 270, as BaseFISTrasterRotater.calcOutX/calcOutY place tiles.
//	For byte, short, int and float arrays the strides are the padding after a
//	line (line length = width + stride); for bit arrays they are whole line
//	lengths in ints and the bit offsets count from the MSB of the first int.
//	Run-length sources are expanded by the run flip of StdFISTrasterLibF first,
//	turned upside down there when mirrored.
//
class StdFISTrasterLibR
{
	/**
	 * Index of the destination pixel that source pixel (x,y) of a w by h
	 * block lands on, or -1 when it is clipped.  Returns x in [0] and y in [1].
	 */
	private static boolean rotPos(int x, int y, int w, int h, int outX, int outY,
								  int dw, int dh, int rotation, int[] xy)
	{
		// The rotated block is h wide and w tall at 90 and 270. For example, with w=3 and h=2 at
		// 90, source (2,1) gives rx = 2-1-1 = 0 and ry = 2 before the offset is added.
		int rx, ry;
		switch (rotation)
		{
			case 90:
				rx = h - 1 - y;
				ry = x;
				break;
			case 180:
				rx = w - 1 - x;
				ry = h - 1 - y;
				break;
			case 270:
				rx = y;
				ry = w - 1 - x;
				break;
			// Any rotation other than 90, 180 or 270, including a negative one or 360, is copied
			// unrotated.
			default:
				rx = x;
				ry = y;
				break;
		}
		rx += outX;
		ry += outY;
		// The check uses the destination's own size, not the block's. A clipped pixel leaves xy
		// untouched and returns false, so callers skip the write.
		if ((rx < 0) || (ry < 0) || (rx >= dw) || (ry >= dh))
			return false;
		xy[0] = rx;
		xy[1] = ry;
		return true;
	}

	private static boolean getBit(int[] src, int off, int bit, int lineInts, int x, int y)
	{
		// Bits are numbered from the MSB of each int. For example, bit 30 with x 5 gives b 35, so
		// the pixel is in int 1 of the line, with mask 0x80000000 >>> 3.
		int b = bit + x;
		return ((src[off + y*lineInts + (b >> 5)] & (0x80000000 >>> (b & 31))) != 0);
	}

	private static void setBit(int[] dst, int off, int bit, int lineInts, int x, int y, boolean on)
	{
		int b = bit + x;
		int i = off + y*lineInts + (b >> 5);
		int m = 0x80000000 >>> (b & 31);
		// Only the one bit changes and the other pixels sharing the int are kept, so a block can
		// start at any bit offset within a destination line.
		if (on)
			dst[i] |= m;
		else
			dst[i] &= ~m;
	}

	static void bitRotate(int[] src, int srcOff, int srcBit, int srcLineInts, int w, int h,
						  int[] dst, int dstOff, int dstBit, int dstLineInts, int dw, int dh,
						  int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		// srcBit and dstBit may exceed 31, since getBit and setBit carry the excess into the int
		// index through b >> 5.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					setBit(dst, dstOff, dstBit, dstLineInts, xy[0], xy[1],
						   getBit(src, srcOff, srcBit, srcLineInts, x, y));
	}

	static void byteRotate(byte[] src, int srcOff, int srcHop, int w, int h,
						   byte[] dst, int dstOff, int dstHop, int dw, int dh,
						   int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		int s = srcOff;
		// s walks the source linearly: w pixels, then srcHop skipped at the end of each line, so a
		// source line is w + srcHop elements long. The destination index uses dw + dstHop in the
		// same way.
		for (int y = 0; y < h; y++, s += srcHop)
			for (int x = 0; x < w; x++, s++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] = src[s];
	}

	static void shortRotate(short[] src, int srcOff, int srcHop, int w, int h,
							short[] dst, int dstOff, int dstHop, int dw, int dh,
							int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		int s = srcOff;
		// Same linear walk as byteRotate, with shorts copied unchanged.
		for (int y = 0; y < h; y++, s += srcHop)
			for (int x = 0; x < w; x++, s++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] = src[s];
	}

	static void intRotate(int[] src, int srcOff, int srcHop, int w, int h,
						  int[] dst, int dstOff, int dstHop, int dw, int dh,
						  int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		int s = srcOff;
		for (int y = 0; y < h; y++, s += srcHop)
			for (int x = 0; x < w; x++, s++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] = src[s];
	}

	static void floatRotate(float[] src, int srcOff, int srcHop, int w, int h,
							float[] dst, int dstOff, int dstHop, int dw, int dh,
							int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		int s = srcOff;
		// Same linear walk as byteRotate, with floats copied unchanged.
		for (int y = 0; y < h; y++, s += srcHop)
			for (int x = 0; x < w; x++, s++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] = src[s];
	}

	static void bitByteRotate(int[] src, int srcOff, int srcBit, int srcLineInts, int w, int h,
							  byte set, byte unset,
							  byte[] dst, int dstOff, int dstHop, int dw, int dh,
							  int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		// The source is a bit array read through getBit, so no linear index is kept. Each bit
		// picks set or unset for the byte written.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] =
						getBit(src, srcOff, srcBit, srcLineInts, x, y) ? set : unset;
	}

	static void bitShortRotate(int[] src, int srcOff, int srcBit, int srcLineInts, int w, int h,
							   short set, short unset,
							   short[] dst, int dstOff, int dstHop, int dw, int dh,
							   int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] =
						getBit(src, srcOff, srcBit, srcLineInts, x, y) ? set : unset;
	}

	static void bitIntRotate(int[] src, int srcOff, int srcBit, int srcLineInts, int w, int h,
							 int set, int unset,
							 int[] dst, int dstOff, int dstHop, int dw, int dh,
							 int outX, int outY, int rotation)
	{
		if ((src == null) || (dst == null))
			return;
		int[] xy = new int[2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] =
						getBit(src, srcOff, srcBit, srcLineInts, x, y) ? set : unset;
	}

	static void byteIntRotate(byte[] src, int srcOff, int srcHop, int w, int h,
							  int[] lut,
							  int[] dst, int dstOff, int dstHop, int dw, int dh,
							  int outX, int outY, int rotation)
	{
		// lut is indexed by the unsigned byte value, 0 to 255, so a byte of -1 reads lut[255] and
		// arbitrary data needs 256 entries.
		if ((src == null) || (dst == null) || (lut == null))
			return;
		int[] xy = new int[2];
		int s = srcOff;
		for (int y = 0; y < h; y++, s += srcHop)
			for (int x = 0; x < w; x++, s++)
				if (rotPos(x, y, w, h, outX, outY, dw, dh, rotation, xy))
					dst[dstOff + xy[1]*(dw + dstHop) + xy[0]] = lut[src[s] & 0xFF];
	}

	static void runBitRotate(byte[] mask, int[] pals, int palsIndex, short[][] rects,
							 int rowIndex, int colIndex, int w, int h,
							 int[] dst, int dstOff, int dstBit, int dstLineInts, int dw, int dh,
							 int outX, int outY, boolean mirror, int rotation, int clip, int[] lens)
	{
		// Empty blocks or a missing destination return before any scratch array is allocated.
		if ((w <= 0) || (h <= 0) || (dst == null))
			return;
		// Scratch lines are rounded up to whole ints. A width of 40 gives 2 ints per line and a
		// buffer of 2*h ints.
		int lineInts = (w + 31) >> 5;
		int[] tmp = new int[lineInts*h];
		// The run-length data is expanded unrotated at (0,0) into tmp, with the block's own size
		// as the destination size and mirror applied. Rotation is left to bitRotate.
		StdFISTrasterLibF.runBitFlip(mask, pals, palsIndex, rects, rowIndex, colIndex, w, h,
									 tmp, 0, 0, lineInts, w, h, 0, 0, false, mirror, clip, null);
		bitRotate(tmp, 0, 0, lineInts, w, h, dst, dstOff, dstBit, dstLineInts, dw, dh,
				  outX, outY, rotation);
	}

	static void runByteRotate(byte[] mask, int[] pals, int palsIndex, short[][] rects,
							  int rowIndex, int colIndex, int w, int h,
							  byte set, byte unset,
							  byte[] dst, int dstOff, int dstHop, int dw, int dh,
							  int outX, int outY, boolean mirror, int rotation, boolean inv2, int[] lens)
	{
		if ((w <= 0) || (h <= 0) || (dst == null))
			return;
		// The scratch array is packed at w bytes per line with no padding, so the hops passed on
		// both sides are 0. inv2 goes through to the flip unchanged.
		byte[] tmp = new byte[w*h];
		StdFISTrasterLibF.runByteFlip(mask, pals, palsIndex, rects, rowIndex, colIndex, w, h,
									  set, unset, tmp, 0, 0, w, h, 0, 0, false, mirror, inv2, null);
		byteRotate(tmp, 0, 0, w, h, dst, dstOff, dstHop, dw, dh, outX, outY, rotation);
	}

	static void runShortRotate(byte[] mask, int[] pals, int palsIndex, short[][] rects,
							   int rowIndex, int colIndex, int w, int h,
							   short set, short unset,
							   short[] dst, int dstOff, int dstHop, int dw, int dh,
							   int outX, int outY, boolean mirror, int rotation, boolean inv2, int[] lens)
	{
		if ((w <= 0) || (h <= 0) || (dst == null))
			return;
		// Packed scratch of w shorts per line, filled unrotated and then rotated as in
		// runByteRotate.
		short[] tmp = new short[w*h];
		StdFISTrasterLibF.runShortFlip(mask, pals, palsIndex, rects, rowIndex, colIndex, w, h,
									   set, unset, tmp, 0, 0, w, h, 0, 0, false, mirror, inv2, null);
		shortRotate(tmp, 0, 0, w, h, dst, dstOff, dstHop, dw, dh, outX, outY, rotation);
	}

	static void runIntRotate(byte[] mask, int[] pals, int palsIndex, short[][] rects,
							 int rowIndex, int colIndex, int w, int h,
							 int set, int unset,
							 int[] dst, int dstOff, int dstHop, int dw, int dh,
							 int outX, int outY, boolean mirror, int rotation, boolean inv2, int[] lens)
	{
		if ((w <= 0) || (h <= 0) || (dst == null))
			return;
		// Packed scratch of w ints per line, filled unrotated and then rotated as in
		// runByteRotate.
		int[] tmp = new int[w*h];
		StdFISTrasterLibF.runIntFlip(mask, pals, palsIndex, rects, rowIndex, colIndex, w, h,
									 set, unset, tmp, 0, 0, w, h, 0, 0, false, mirror, inv2, null);
		intRotate(tmp, 0, 0, w, h, dst, dstOff, dstHop, dw, dh, outX, outY, rotation);
	}
}
