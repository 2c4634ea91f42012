package elneRel.imaging;

//
//	This class should be considered an extension to StdFISTrasterLib.
//
class StdFISTrasterLibW
{
	/**
	 * Encodes one line of 1-bit samples into short runs: a plain value is a run length, a value
	 * with the top bit set packs up to 11 literal bits, and -1 ends the list. Returns shorts
	 * written, terminator included.
	 */
	static int bitRunW (
		int[] bb, int bo, int bl, int bls,	// source bitbuffer, offset, starting bit, line stride (ints)
		int bw, int bh,				// source width, height
		short[] b, int bi,				// dest run buffer, offset
		int cnt, int fx, int fy, int dx, int dy,	// FISTcounters
		int del)				// initial run length (negative skips samples)
	{
		// A negative del advances the sample position by that many steps before the first sample.
		if (del < 0) { fx -= del * dx; fy -= del * dy; del = 0; }

		int opos = bi;
		boolean match = true;
		int accum = 0;
		int mask = 0;
		while (cnt-- > 0)
		{
			// Rounds 16.16 fixed point to the nearest pixel, e.g. fx=98304 (1.5) gives 2.
			int x = fx + 32768 >> 16;
			int y = fy + 32768 >> 16;
			boolean state;
			if ((x < 0) || (y < 0) || (x >= bw) || (y >= bh)) state = false;
			else { int p = x + bl; state = ((bb[bo + y*bls + (p >> 5)] & (0x8000_0000 >>> (p & 0x1f))) != 0); }
			//
			if (mask != 0)		// accumulating a match array
			{
				if (state) accum |= mask;
				mask >>>= 1;
				if (mask == 0)
				{
					b[opos++] = (short) accum;
					// The last packed bit decides whether the next run counts zeros or ones.
					match = ((accum & 0x0001) == 0);
					del = 0;
				}
			}
			//
			else if (!state)	// zero pixel
			{
				if (match) del++;
				else if (del >= 11) { b[opos++] = (short) del; match = true; del = 1; }
				else { accum = (0xffff_f000 >> del) & 0x8fff;		// 1 000xxxxxxxxxxxx
					mask = 0x0000_0800 >>> (del+1); }
			}
			//
			else if (match)		// non-zero pixel after some zero pixels
			{
				if (del >= 11) { b[opos++] = (short) del; match = false; del = 1; }
				else { accum = 0x8000 | (0x0000_0800 >>> del);		// 01xxxxxxxxxxx
					mask = 0x0000_0800 >>> (del+1); }
			}
			//
			else del++;		// nonzero pixel after nonzero pixel(s)
			//
			fx += dx;
			fy += dy;
		}
		// Flushes a partly filled packed word; its unused low bits stay zero.
		if (mask != 0) b[opos++] = (short) accum;
		else if ((del > 0) && !match) b[opos++] = (short) del;
		b[opos++] = (short) -1;		// terminator
		return opos - bi;
	}
}
