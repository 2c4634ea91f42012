/*
 * Holds an indexed-colour raster: one byte per pixel that selects an int colour from itsPalette.
 * Pixel (x,y) is found at itsBufferOffset + y*(itsWidth+itsBufferLineIncr) + x. The byte buffer
 * may be allocated here, supplied by the caller, or be a view into another raster's buffer. Read
 * methods clip the request and hand a slice of the buffer, with its stride, to a destination.
 * Writes go through setIndexes into byteBlt, and the writer from newWriter sends its fills back
 * through this same object.
 */
package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

public class StdIndexedFISTraster extends BaseExtFISTraster
	implements IndexedFISTraster, IndexedFISTrasterDest
{
	protected int itsPalette[];
	protected byte itsBuffer[];
	protected int itsBufferOffset;
	/**
	 * Extra bytes after each row beyond itsWidth; 0 for a buffer allocated here.
	 */
	protected int itsBufferLineIncr;

	public
	StdIndexedFISTraster
	(int pformat, int pwidth, int pheight, int pPal[])
	{
		this(pformat, pwidth, pheight, pPal, null);
	}

	public
	StdIndexedFISTraster
	(int pformat, int pwidth, int pheight, int pPal[],
	 FISTmemoryPolicy pMem)
	{
		super(pformat, pwidth, pheight);
		// The memory policy is set before makeBuffer, so the allocation made there comes after it.
		setMemPolicy(pMem);
		itsPalette = pPal;
		makeBuffer();
		constructSetPixelsLock(itsBuffer);
	}

	public
	StdIndexedFISTraster
	(IndexedFISTraster psrc,
	 int pleft, int ptop, int pwidth, int pheight)
	{
		super(psrc.getFormat(), pwidth, pheight);
		itsPalette = psrc.getPalette();
		int srcWidth = psrc.getWidth();
		int srcHeight = psrc.getHeight();
		byte patBuf[] = psrc.getIndexBuffer();
		// When the rectangle lies fully inside a source that has a buffer, the new raster becomes
		// a view into that buffer. Example: source width 100, line incr 0, ptop 10, pleft 5 gives
		// offset 1005; with pwidth 40, itsBufferLineIncr is 60, so the row stride stays 100.
		if (pleft >= 0 && ptop >= 0 &&
		    (pleft + pwidth  <= srcWidth) &&
		    (ptop  + pheight <= srcHeight) &&
		    patBuf != null)
		{
			int bufoffs = psrc.getIndexBufferOffset();
			int buflineincr = psrc.getIndexBufferLineIncr();
			itsBuffer = patBuf;
			itsBufferOffset = bufoffs + (ptop * (srcWidth + buflineincr)) + pleft;
			itsBufferLineIncr = buflineincr + (srcWidth - itsWidth);
			ref(psrc);
			setLive(psrc);
		} else {
			// Otherwise the raster allocates its own buffer and asks the source to copy indexes
			// into it, with this object as the destination.
			makeBuffer();
			psrc.getIndexes(pleft, ptop, pwidth, pheight,
					this, 0, 0);
		}
	}

	public
	StdIndexedFISTraster(int pformat, int pwidth, int pheight, int pPal[],
			     byte pbuf[], int poffset, int plineIncr)
	{
		super(pformat, pwidth, pheight);
		itsPalette = pPal;
		itsBuffer = pbuf;
		itsBufferOffset = poffset;
		itsBufferLineIncr = plineIncr;
	}

	public StdIndexedFISTraster setDPI(double pdpi)
	{
		baseSetDPI(pdpi); return this;
	}

	public StdIndexedFISTraster setPixelAspectRatio(double pxyaspect)
	{
		baseSetPixelAspectRatio(pxyaspect); return this;
	}

	protected void makeBuffer()
	{
		int bufsize = itsWidth * itsHeight;
		// A zero or negative area allocates nothing and leaves itsBuffer as it was.
		if (bufsize > 0) {
			itsBuffer = newByteArray(bufsize);
			itsBufferOffset = 0;
			itsBufferLineIncr = 0;
		}
	}

	protected int getPixIndex(int pixVal)
	{
		int pPal[] = itsPalette;
		if (pPal != null) {
			int nentries = pPal.length;
			for (int i = 0; i < nentries; i++) {
				if (pPal[i] == pixVal) {
					return i;
				}
			}
		}
		return -1;
	}

	protected FISTrasterWriter newWriter()
	{
		return new StdIndexedFISTrasterWriter(this, this);
	}

	public void setIndex(int px, int py, int index)
	{
		byte patBuf[] = itsBuffer;
		if (px >= 0 && py >= 0 && px < itsWidth && py < itsHeight &&
		    patBuf != null)
		{
			int off = (itsBufferOffset +
				   (py * (itsWidth + itsBufferLineIncr)) + px);
			// Only the low 8 bits are kept, so index 256 stores 0 and -1 stores 255.
			patBuf[off] = (byte) (index & 0xff);
		}
	}

	public int getPixel(int px, int py)
	{
		byte patBuf[] = itsBuffer;
		int pPal[] = itsPalette;
		if (px >= 0 && py >= 0 && px < itsWidth && py < itsHeight &&
		    patBuf != null && pPal != null)
		{
			int off = (itsBufferOffset +
				   (py * (itsWidth + itsBufferLineIncr)) + px);
			int patVal = patBuf[off] & 0xff;
			// A stored index past the end of the palette reads as -1, the same value as an
			// out-of-range coordinate.
			return patVal < pPal.length ? pPal[patVal] : -1;
		}
		return -1;
	}

	public int getDestTypes()
	{
		return 64;
	}

	/**
	 * Only LUTIntFISTrasterDest destinations are served; any other destination gets 0 and no
	 * pixels.
	 */
	public int getPixels(int px, int py, int pw, int ph, FISTrasterDest pdest, int pdestx, int pdesty)
	{
		if (pdest instanceof LUTIntFISTrasterDest) {
			return
				getPixels(px, py, pw, ph,
					  (LUTIntFISTrasterDest) pdest,
					  pdestx, pdesty);
		}
		return 0;
	}

	public int[] getPalette()
	{
		return itsPalette;
	}

	public int getIndex(int px, int py)
	{
		byte patBuf[] = itsBuffer;
		if (px >= 0 && py >= 0 && px < itsWidth && py < itsHeight &&
		    patBuf != null)
		{
			int off = (itsBufferOffset +
				   (py * (itsWidth + itsBufferLineIncr)) + px);
			return patBuf[off] & 0xff;
		}
		return -1;
	}

	public
	int getIndexes(int px, int py, int pw, int ph,
		       IndexedFISTrasterDest pdest,
		       int pdestx, int pdesty)
	{
		// Clipping moves the destination origin with the source. Example: px=-3, pw=10 becomes
		// px=0, pw=7, pdestx+3, so each pixel still lands where it would have.
		if (px < 0) {
			pw += px;
			pdestx -= px;
			px = 0;
		}
		if (py < 0) {
			ph += py;
			pdesty -= py;
			py = 0;
		}
		if (px + pw > itsWidth) {
			pw = itsWidth - px;
		}
		if (py + ph > itsHeight) {
			ph = itsHeight - py;
		}
		byte patBuf[] = itsBuffer;
		if (pw > 0 && ph > 0 && patBuf != null && pdest != null) {
			// The last argument is the gap after each pw-byte run, that is the row stride minus
			// pw. The method returns 2 whether or not anything was copied.
			pdest.setIndexes(pdestx, pdesty, pw, ph,
					 patBuf,
					 itsBufferOffset +
					 (py * (itsWidth + itsBufferLineIncr)) +
					 px,
					 itsWidth + itsBufferLineIncr - pw);
		}
		return 2;
	}

	public
	int getPixels(int px, int py, int pw, int ph,
		      LUTIntFISTrasterDest pdest,
		      int pdestx, int pdesty)
	{
		if (px < 0) {
			pw += px;
			pdestx -= px;
			px = 0;
		}
		if (py < 0) {
			ph += py;
			pdesty -= py;
			py = 0;
		}
		if (px + pw > itsWidth) {
			pw = itsWidth - px;
		}
		if (py + ph > itsHeight) {
			ph = itsHeight - py;
		}
		int pPal[] = itsPalette;
		byte patBuf[] = itsBuffer;
		if (pw > 0 && ph > 0 && pPal != null &&
		    patBuf != null && pdest != null)
		{
			pdest.setPixels(pdestx, pdesty, pw, ph,
					pPal,
					patBuf,
					itsBufferOffset +
					(py * (itsWidth + itsBufferLineIncr)) +
					px,
					itsWidth + itsBufferLineIncr - pw);
		}
		return 2;
	}

	public byte[] getIndexBuffer()
	{
		return itsBuffer;
	}

	public int getIndexBufferOffset()
	{
		return itsBufferOffset;
	}

	public int getIndexBufferLineIncr()
	{
		return itsBufferLineIncr;
	}

	public
	void setIndexes(int px, int py, int pw, int ph,
			byte patBuf[], int poffset, int pscan)
	{
		byte patBuf2[] = itsBuffer;
		FISTrasterLib pLib = getRasterLib();
		if (patBuf == null || patBuf2 == null || pLib == null) {
			return;
		}
		// Clipping against itsWidth and itsHeight is left to byteBlt, which receives this raster's
		// size and getPatternMask.
		pLib.byteBlt(patBuf, poffset, pscan,
			     pw, ph,
			     patBuf2,
			     itsBufferOffset, itsBufferLineIncr,
			     itsWidth, itsHeight,
			     px, py,
			     getPatternMask());
	}

	/**
	 * Swaps the palette only; the stored indexes are unchanged, so pixel colours change in place.
	 */
	public void changePalette(int newPalette[])
	{
		itsPalette = newPalette;
	}

	protected void localDestroy()
	{
		itsPalette = null;
		itsBuffer = null;
		super.localDestroy();
	}
}
