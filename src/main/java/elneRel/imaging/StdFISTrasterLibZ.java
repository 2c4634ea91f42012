package elneRel.imaging;

//
//	This class should be considered an extension to StdFISTrasterLib.
//
class StdFISTrasterLibZ
{	// Utility to perform byte-oriented Nearest-Neighbor zooms
	//
	static void byteZoomNN (			// void return
		int bw, int bh,			// src width, height
		byte[] b1, int b1i, int b1ls,	// src rows: base, offset, line incr (row stride = bw + b1ls)
		int ab, int bb, int cb, int db,	// Fista counters: XZoom, YZoom, XShift, YShift
		int cnt1, int cnt2,		// dst #samps wide & high
		int[] mem1,			// FISTArray, size (>count) ... to cache dst[i]'s associated src index
		int dw, int dh,			// dst width, height
		byte[] b2, int b2i, int b2ls,	// dst rows: base, offset, line incr (row stride = dw + b2ls)
		int sx, int sy,			// location (in b1 rows) of 1st src pixel used.
		byte[] lut)			// LUT for input data conversion (output of zoom truncated to 8bits, used as lookup index)
	{
		// Null buffers or a cache shorter than cnt1 leave the destination untouched.
		if (b1 == null) return;
		if (mem1 == null) return;
		if (b2 == null) return;
		if (mem1.length < cnt1) return;
		// Zooming up by more than 1x starts at half a source pixel, so samples round instead of
		// truncating.
		int fix = 0; if (ab > 65536) fix = 32768;
		if (cb < 0) fix -= ab * cb;		// if shift increases, storage of first samples is skipped
		// Source column per destination column is computed once and clamped to the edge, so every
		// row reuses it.
		for (int i = 0; i < cnt1; i++)  { int x = (fix >> 16) - sx; if (x < 0) x = 0; else if (x >= bw) x = bw-1; mem1[i] = x; fix += ab; }
		int o1 = b2i; if (cb > 0) o1 += cb;
		int rinc = dw + b2ls - cnt1;
		int fiy = 0; if (bb > 65536) fiy = 32768;
		int firstsrcline = -1;
		int xsrc = b1i; if (db < 0) fiy -= db * bb; else if (db > 0) o1 += db * (dw + b2ls);	// skip db dst lines
		for (int y = 0; y < cnt2; y++)					// for each y in dst
		{
			int srcy = (fiy >> 16) - sy;
			if (srcy < 0) srcy = 0;
			else if (srcy >= bh) srcy = bh-1;
			// The source row offset is only recomputed when the mapped source row changes.
			if (firstsrcline != srcy)
			{
				firstsrcline = srcy;
				xsrc = b1i + firstsrcline*(bw + b1ls);
			}
			if (lut != null) { for (int x = 0; x < cnt1; x++) b2[o1++] = lut[b1[xsrc + mem1[x]] & 0xff]; }
			else { for (int x = 0; x < cnt1; x++) b2[o1++] = b1[xsrc + mem1[x]]; }	// store mapped dst sample
			o1 += rinc;
			fiy += bb;
		}
	}

	/**
	 * Separable zoom: x pass into mem3 for every needed source line, then y pass into b2. With
	 * non-null state the work is split into steps; each call does one step and returns, and
	 * state[0] ends at -1 when done.
	 */
	static void byteZoom (			// void return
		int bw, int bh,			// src width, height
		byte[] b1, int b1i, int b1ls,	// src rows: base, offset, line incr (row stride = bw + b1ls)
		int ab, int bb, int cb, int db,	// Fista counters: AZoom, BZoom, CShift, DShift
		int cnt1, int cnt2,		// dst #samps wide & high
		int[] mem1,			// FISTArray ... to cache src/temp indices of each kernel tap
		int dw, int dh,			// dst width, height
		byte[] b2, int b2i, int b2ls,	// dst rows: base, offset, line incr (row stride = dw + b2ls)
		FISTinterpKernel kern,		// zoom interp kernel
		int[] mem2,			// FISTArray ... to cache results of kernel x/y
		int cnt5, int cnt6,		// temp mem cols,lines;  cols >= cnt1   (#samps wide & high of mem3)
		byte[] mem3, int mo3, int i3ls,	// temp mem samples: base, offset, line incr (row stride = cnt5 + i3ls)
		int sx, int sy,			// location (in b1 rows) of 1st src pixel used.
		byte[] lut,			// lut to map FIST samples to  output bytes, or NULL to cast.
		int[] state)		// FISTArray, size >= saved state
	{
		if (b1 == null) return;
		if (mem1 == null) return;
		if (b2 == null) return;
		if (kern == null) return;
		if (mem2 == null) return;
		if (mem3 == null) return;
		int i;
		int kwx = kern.getSpan (ab);
		int kwy = kern.getSpan (bb);
		int needlen = cnt1*kwx;
		int dim = cnt2*kwy;
		if (dim > needlen) needlen = dim;
		// Both caches are shared by the x and y passes, so they must hold the larger of the two
		// tap tables.
		if (mem1.length < needlen) return;
		if (mem2.length < needlen) return;
		int w0x = kern.getW0 (ab);
		int w0y = kern.getW0 (bb);
		int xsrc, o1, o2, mi, srcy, cnt7;
		//
		//	range of src lines needed for the y zooms
		//
		int fiy = 0; if (bb < 65536) fiy = -32768;
		xsrc = sy;
		if (db < 0) fiy += -db * bb;
		srcy = ((fiy >> 16) - sy) + 0;
		if (srcy > 0) xsrc += srcy;
		// Source lines needed: destination height times zoom, rounded up, plus the kernel taps
		// past the centre, clipped to the source bottom.
		cnt7 = ((cnt2 * bb + 0xffff) >> 16) + (kwy - w0y);
		if (xsrc + cnt7 > sy + bh) cnt7 = sy+bh - xsrc;
		if ((cnt5 < cnt1) || (cnt6 < cnt7)) return;
		//
		//	handle x (horiz) zooms first, into mem3.
		//
		int lsrc, o3;
		// Resumes the x pass when a step was already started; otherwise the tap indices and
		// weights are built first.
		if ((state != null) && (state[0] != 0))
		{
			lsrc = state[2];
			o3 = state[4];
		}
		else
		{
			int fix = 0; if (ab < 65536) fix = -32768;
			if (cb < 0) fix += -cb * ab;
			for (int x = 0; x < cnt1; x++)		// for each x in dst
			{
				for (i = 0; i < kwx; i++)
				{
					int srcx = ((fix >> 16) - sx) + i - w0x;
					if (srcx < 0) srcx = 0;
					else if (srcx >= bw) srcx = bw-1;
					mem1[kwx*x + i] = srcx;
				}
				kern.getKernel (fix, ab, mem2, kwx*x, kwx);
				fix += ab;
			}
			lsrc = xsrc - sy;
			o3 = mo3;
			// Stepped mode returns after setup with state[0]=1, so the first line is processed on
			// the next call.
			if (state != null) { state[0] = 1; state[1] = 0; state[2] = lsrc; state[4] = o3; return; }
		}
		//
		//	this loop does the x zooms
		//
		if ((state == null) || (state[0] == 1))
		{
			for (int ls = (state == null) ? 0 : state[1]; ls < cnt7; ls++)	// producing cnt1 x-samps for each needed src line
			{
				o1 = b1i + lsrc*(bw + b1ls);
				o2 = 0;
				mi = 0;
				for (int x = 0; x < cnt1; x++)		// for each x in dst
				{
					i = 0;
					for (int k = 0; k < kwx; k++)
						i += mem2[o2++] * (b1 [o1 + mem1[mi++]] & 0xff);	// XMIX index
					// Weights are 16.16 fixed point; the sum is shifted back and clamped to
					// 0..255.
					i >>= 16;
					if (i < 0) i = 0;
					else if (i > 255) i = 255;
					mem3[o3++] = (byte) i;
				}
				lsrc++;
				o3 += cnt5 + i3ls - cnt1;
				// In stepped mode only one source line is done per call.
				if ((state != null) && (ls + 1 < cnt7))
				{	state[1] = ls+1;	state[2] = lsrc;	state[4] = o3;
					return; }
			}
			if (state != null) { state[0] = 2; return; }
		}
		//
		//	then the y (vert) zooms, from mem3 into b2.
		//
		int od, odend, ot;
		if ((state != null) && (state[0] != 2))
		{
			ot = state[4];
			od = state[5];
			odend = state[6];
		}
		else
		{
			int fy = 0; if (bb < 65536) fy = -32768;
			if (db < 0) fy += -db * bb;
			for (int y = 0; y < cnt2; y++)		// for each y in dst
			{
				for (i = 0; i < kwy; i++)
				{
					// Rows are relative to xsrc, the first line kept in mem3, and clamp inside the
					// cnt7 lines held there.
					srcy = ((fy >> 16) - xsrc) + i - w0y;
					if (srcy < 0) srcy = 0;
					else if (srcy >= cnt7) srcy = cnt7-1;
					// Stores the mem3 row offset, not the row number, so the inner loop only adds
					// it.
					mem1[kwy*y + i] = srcy*(cnt5+i3ls);		// keep index to current mem line
				}
				kern.getKernel (fy, bb, mem2, kwy*y, kwy);
				fy += bb;
			}
			od = b2i;
			if (db > 0) od += db * (dw + b2ls);
			if (cb > 0) od += cb;
			odend = od + cnt1;
			ot = mo3;
			if (state != null) { state[0] = 3; state[4] = ot; state[5] = od; state[6] = odend; return; }
		}
		if ((state == null) || (state[0] == 3))
		{
			// The y pass runs column by column, writing every destination row of one column before
			// the next.
			while (od < odend)		// for each x in dst
			{
				o1 = od;
				o2 = 0;
				mi = 0;
				if (lut != null)
				{
					for (int y = 0; y < cnt2; y++)
					{
						i = 0;
						for (int k = 0; k < kwy; k++)
							i += mem2[o2++] * (mem3 [ot + mem1[mi++]] & 0xff);
						i >>= 16;
						if (i < 0) i = 0;
						else if (i > 255) i = 255;
						b2[o1] = lut[i];
						o1 += dw + b2ls;
					}
				}
				else
				{
					for (int y = 0; y < cnt2; y++)
					{
						i = 0;
						for (int k = 0; k < kwy; k++)
							i += mem2[o2++] * (mem3 [ot + mem1[mi++]] & 0xff);
						i >>= 16;
						if (i < 0) i = 0;
						else if (i > 255) i = 255;
						b2[o1] = (byte) i;
						o1 += dw + b2ls;
					}
				}
				ot++;
				od++;
				if ((state != null) && (od < odend))
				{	state[4] = ot;	state[5] = od;
					return; }
			}
		}
		if (state != null) state[0] = -1;
	}
}
