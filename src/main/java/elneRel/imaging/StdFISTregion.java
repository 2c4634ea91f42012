/*
 * Turns raster data into a region made of horizontal runs, one list per scanline. The sources are
 * packed bit buffers, int pixel buffers tested against a value under a mask (optionally scaled
 * up), or an RLE bit raster. Most constructors follow the same steps: set the position, allocate
 * line data with createData, turn each source row into runs with the raster library's run
 * blitters, store them with setLineRuns, then call lockdown. The RLE constructor either shares the
 * raster's run data directly, or, when inverting, walks the line types and lets the raster deliver
 * literal lines back through setBits. setBits depends on itsBitDestRunBuf and itsBitDestInvert,
 * which are set only during that walk.
 */
package elneRel.imaging;

public class StdFISTregion extends BaseFISTregion
	implements BitFISTrasterDest
{
	/**
	 * Uses the RLE constructor when the raster is an RLEBitFISTraster with line types, otherwise
	 * the packed bit buffer. Returns null when neither is available. The region is always placed
	 * at 0,0.
	 */
	public static StdFISTregion sNew(BitFISTraster psrc, boolean pinvert)
	{
		if (psrc instanceof RLEBitFISTraster) {
			RLEBitFISTraster prle = (RLEBitFISTraster) psrc;
			byte plineTypes[] = prle.getRLELineTypes();
			if (plineTypes != null) {
				return
					new StdFISTregion(0, 0, prle, pinvert);
			}
		}
		int pbits[] = psrc.getBitBuffer();
		if (pbits != null) {
			return
				new StdFISTregion(0, 0,
						  psrc.getWidth(), psrc.getHeight(),
						  pbits, psrc.getBitBufferOffset(),
						  0, psrc.getBitBufferLineInts(),
						  pinvert);
		}
		return null;
	}

	/**
	 * ppopulate is not read; the result is always an empty region.
	 */
	public StdFISTregion(boolean ppopulate)
	{
		setEmpty();
		lockdown();
	}

	public StdFISTregion(int px, int py,
			     int pw, int ph)
	{
		setPos(px, py); setRect(pw, ph);
		lockdown();
	}

	public
	StdFISTregion(int px, int py,
		      int w, int h,
		      int pbits[], int pbitsOffset,
		      int pbitsAlign, int pbitsLineInts,
		      boolean pinvert)
	{
		setPos(px, py);
		FISTrasterLib pLib = getRasterLib();
		if (pLib == null) {
			return;
		}
		if (!createData(w, h)) {
			return;
		}
		// One run buffer, two shorts per pixel of width, is reused for every row; each row's runs
		// are handed to setLineRuns before the next row overwrites it.
		short buf[] = new short[w*2];
		for (int y = 0; y< h; y++) {
			int lineRuns =
				pLib.bitRunBlt
				(pbits, pbitsOffset,
				 pbitsAlign,
				 w,
				 buf, 0, w, 0,
				 pinvert);
			// Rows that produce no runs skip setLineRuns and keep the state createData gave them.
			if (lineRuns > 0) {
				setLineRuns(y, buf, 0, lineRuns);
			}
			// pbitsLineInts is the full row stride in ints, so pbitsOffset always points at the
			// start of row y.
			pbitsOffset += pbitsLineInts;
		}
		lockdown();
	}

	public StdFISTregion
	(int px, int py,
	 int pw, int ph,
	 int pintBuf[], int pintBufOffset, int pintBufLineIncr,
	 int pmatchValue, int ptestMask)
	{
		setPos(px, py);
		FISTrasterLib pLib = getRasterLib();
		if (pLib == null) {
			return;
		}
		if (!createData(pw, ph)) {
			return;
		}
		short buf[] = new short[pw*2];
		for (int y = 0; y < ph; y++) {
			int lineRuns =
				pLib.intRunBlt
				(pintBuf, pintBufOffset,
				 pw, pmatchValue, ptestMask,
				 buf, 0, pw, 0);
			if (lineRuns > 0) {
				setLineRuns(y, buf, 0, lineRuns);
			}
			// pintBufLineIncr counts the ints after each row beyond its width; for example pw=100
			// and incr=28 put rows 128 ints apart.
			pintBufOffset += (pw + pintBufLineIncr);
		}
		lockdown();
	}

	public
	StdFISTregion(int px, int py,
		      int w, int h,
		      int pintBuf[], int pintBufOffset, int pintBufLineIncr,
		      int pmatchValue, int ptestMask,
		      int pscaleX, int pscaleY)
	{
		setPos(px, py);
		FISTrasterLib pLib = getRasterLib();
		if (pLib == null) {
			return;
		}
		// The region covers the scaled size, so a 10x5 source with scales 3 and 2 becomes 30x10.
		if (!createData(w*pscaleX, h*pscaleY)) {
			return;
		}
		int xbuf[] = null;
		if (pscaleX > 1) {
			xbuf = new int[w*pscaleX];
		}
		short buf[] = new short[w*pscaleX*2];
		for (int y = 0; y < h; y++) {
			int lineRuns;
			if (pscaleX > 1) {
				/* replicate each source pixel pscaleX times */
				int pos = pintBufOffset;
				// Example with pscaleX=3: source values 5,7 become 5,5,5,7,7,7 in xbuf, and runs
				// are then found over the widened row.
				int endpos = pos + w;
				int xpos = 0;
				while (pos < endpos) {
					int pval = pintBuf[pos++];
					int xend = xpos + pscaleX;
					while (xpos < xend) {
						xbuf[xpos++] = pval;
					}
				}
				lineRuns =
					pLib.intRunBlt
					(xbuf, 0,
					 w*pscaleX,
					 pmatchValue, ptestMask,
					 buf, 0, w*pscaleX, 0);
			} else {
				lineRuns =
					pLib.intRunBlt
					(pintBuf, pintBufOffset,
					 w,
					 pmatchValue, ptestMask,
					 buf, 0, w, 0);
			}
			if (lineRuns > 0) {
				// The offset returned by setLineRuns is passed to the next pscaleY-1 scanlines
				// instead of storing the runs again. With pscaleY=2, source row 3 fills scanlines
				// 6 and 7.
				int bufoff =
					setLineRuns(y*pscaleY,
						    buf, 0, lineRuns);
				for (int nextscan = 1;
				     nextscan < pscaleY;
				     nextscan++)
				{
					setLineRunsOffset(y*pscaleY+nextscan,
							  bufoff);
				}
			}
			pintBufOffset += (w + pintBufLineIncr);
		}
		lockdown();
	}

	public
	StdFISTregion
	(int px, int py,
	 RLEBitFISTraster psrcBRast,
	 boolean pinvert)
	{
		setPos(px, py);
		int w = psrcBRast.getWidth();
		int h = psrcBRast.getHeight();
		byte linetypes[] = psrcBRast.getRLELineTypes();
		if (linetypes == null) {
			return;
		}
		if (pinvert) {
			if (!createData(w, h)) {
				return;
			}
			// The temporary run buffer and invert flag must be set before getBits, because getBits
			// is given this object as its bit destination and literal lines come back through
			// setBits. The buffer is cleared again afterwards.
			itsBitDestRunBuf = new short[w*2];
			itsBitDestInvert = true;
			for (int y = 0; y < h; y++) {
				// Line type codes 1 and 2 become setLineFull and setLineEmpty without decoding any
				// bits; code 4 fetches that one line. Any other code leaves the line as createData
				// set it.
				switch (linetypes[y]) {
				case 1:
					setLineFull(y);
					break;
				case 2:
					setLineEmpty(y);
					break;
				case 4:
					psrcBRast.getBits
					    (0, y, w, 1,
					     this, 0, y);
					break;
				}
			}
			itsBitDestRunBuf = null;
		} else {
			// Without inversion the raster's RLE arrays are shared rather than rebuilt, and ref
			// records the raster whose buffers the region now uses.
			shareData(w, h,
				  linetypes,
				  psrcBRast.getRLELineOffsets(),
				  psrcBRast.getRLEBufferSize(),
				  psrcBRast.getRLEBuffers());
			ref(psrcBRast);
		}
	}

	public void setBits(int px, int py,
			    int pw, int ph,
			    int pbufint[], int poff, int pscan, int plen)
	{
		FISTrasterLib pLib = getRasterLib();
		short buf[] = itsBitDestRunBuf;
		if (pLib == null || buf == null) {
			return;
		}
		// Only single-row deliveries are turned into runs, and only while itsBitDestRunBuf is set
		// during the inverting RLE walk; any other call does nothing. pscan is passed to bitRunBlt
		// in its alignment position, and plen is not read.
		if (ph != 1) {
			return;
		}
		int lineRuns =
			pLib.bitRunBlt
			(pbufint, poff, pscan,
			 pw,
			 buf, 0, pw, 0,
			 itsBitDestInvert);
		if (lineRuns > 0) {
			setLineRuns(py, buf, 0, lineRuns);
		}
		return;
	}

	public BitFISTraster getDestBitRaster()
	{
		return null;
	}

	protected void localDestroy()
	{
		super.localDestroy();
	}

	private short itsBitDestRunBuf[];
	private boolean itsBitDestInvert;
}
