/*
 * Writes colours and indexes into an IndexedFISTrasterDest. Colours are mapped to palette indexes
 * by a linear search. Rectangle fills pass one row of repeated index bytes with a scan of -width;
 * under the stride rule used by getIndexes, that gives a row stride of zero, so every row rereads
 * the same bytes. Two fill rows are cached, one for the clear index and one for any other index,
 * so switching between clearing and drawing does not refill either row each time.
 */
package elneRel.imaging;

public class StdIndexedFISTrasterWriter extends BaseFISTrasterWriter
	implements IndexedFISTrasterWriter
{
	public
	StdIndexedFISTrasterWriter
	(IndexedFISTraster ptarget, IndexedFISTrasterDest pdest)
	{
		super(ptarget);
		itsPalette = ptarget.getPalette();
		// itsClearPixIndex is -1 when the clear colour is not in the palette.
		itsClearPixIndex = getPixIndex(itsClearPixVal);
		itsIndexedRasterDest = pdest;
	}

	protected byte[] getSetBuf(int index)
	{
		boolean isNew = false;
		byte setBuf[];
		if (index == itsClearPixIndex) {
			setBuf = itsClearBuf;
			if (setBuf == null) {
				setBuf = itsClearBuf = newByteArray(itsWidth);
				isNew = true;
			}
		} else {
			setBuf = itsSetBuf;
			if (setBuf == null) {
				setBuf = itsSetBuf = newByteArray(itsWidth);
				isNew = true;
			}
		}
		// A cached row is refilled only when its first byte differs from the requested index.
		// Example: itsSetBuf holding 3s is rewritten with 7s when index 7 is asked for.
		if (!isNew && setBuf[0] != (byte) index) {
			isNew = true;
		}
		if (isNew) {
			int buflen = setBuf.length;
			for (int bufpos = 0; bufpos < buflen; bufpos++) {
				setBuf[bufpos] = (byte) index;
			}
		}
		return setBuf;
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

	public void setPixel(int px, int py, int pixVal)
	{
		// A colour missing from the palette gives index -1, which is stored as byte 255.
		setIndex(px, py, getPixIndex(pixVal));
	}

	public
	void setPixels(int px, int py, int pw, int ph, int pixVal)
	{
		setIndexes(px, py, pw, ph, getPixIndex(pixVal));
	}

	public
	void setPixelsAround(int px, int py, int pw, int ph, int pixVal)
	{
		setIndexesAround(px, py, pw, ph, getPixIndex(pixVal));
	}

	public void setIndex(int px, int py, int pixIndex)
	{
		if (px < 0 || py < 0 ||
		    px >= itsWidth || py >= itsHeight)
		{
			return;
		}
		IndexedFISTrasterDest pdest = itsIndexedRasterDest;
		if (pdest != null) {
			byte setBuf[] = its1Buf;
			if (setBuf == null) {
				its1Buf = setBuf = new byte[1];
			}
			setBuf[0] = (byte) pixIndex;
			pdest.setIndexes(px, py, 1, 1, setBuf, 0, 0);
		}
		return;
	}

	public
	void setIndexes(int px, int py, int pw, int ph, int pixIndex)
	{
		if (px < 0) {
			pw += px;
			px = 0;
		}
		if (py < 0) {
			ph += py;
			py = 0;
		}
		if (px + pw > itsWidth) {
			pw = itsWidth - px;
		}
		if (py + ph > itsHeight) {
			ph = itsHeight - py;
		}
		if (!(pw > 0 && ph > 0)) {
			return;
		}
		IndexedFISTrasterDest pdest = itsIndexedRasterDest;
		if (pdest != null) {
			// The row comes from getSetBuf and is itsWidth long, which is enough because pw was
			// already clipped to the width.
			pdest.setIndexes(px, py, pw, ph, getSetBuf(pixIndex),
					 0, -pw);
		}
		return;
	}

	public
	void setIndexesAround(int px, int py, int pw, int ph, int pixIndex)
	{
		int pr = px + pw;
		int pb = py + ph;
		// A rectangle covering the whole raster leaves nothing around it to fill.
		if (px <= 0 && py <= 0 && pr >= itsWidth && pb >= itsHeight) {
			return;
		}
		IndexedFISTrasterDest pdest = itsIndexedRasterDest;
		if (pdest == null) {
			return;
		}
		byte setBuf[] = getSetBuf(pixIndex);
		// A rectangle entirely outside the raster means every pixel is around it, so the whole
		// raster is filled.
		if (px >= itsWidth || pr <= 0 ||
		    py >= itsHeight || pb <= 0)
		{
			pdest.setIndexes(0, 0,
					 itsWidth, itsHeight, setBuf,
					 0, -itsWidth);
			return;
		}
		// Fills the top and bottom bands at full width, then the left and right bands between
		// them. Example on a 10x8 raster with rect 2,3 size 4x2: rows 0-2, rows 5-7, columns 0-1
		// and 6-9 of rows 3-4.
		if (py > 0) {
			pdest.setIndexes(0, 0,
					 itsWidth, py, setBuf,
					 0, -itsWidth);
		}
		if (pb < itsHeight) {
			pdest.setIndexes(0, pb,
					 itsWidth, itsHeight - pb,
					 setBuf,
					 0, -itsWidth);
		}
		if (py < 0) {
			py = 0;
		}
		if (pb > itsHeight) {
			pb = itsHeight;
		}
		if (py < pb) {
			if (px > 0) {
				pdest.setIndexes(0, py,
						 px, pb - py, setBuf,
						 0, -(px));
			}
			if (pr < itsWidth) {
				pdest.setIndexes(pr, py,
						 itsWidth - pr, pb - py,
						 setBuf,
						 0, -(itsWidth - pr));
			}
		}
	}

	public IndexedFISTrasterDest getIndexedRasterDest()
	{
		return itsIndexedRasterDest;
	}

	protected void localDestroy()
	{
		itsPalette = null;
		itsIndexedRasterDest = null;
		its1Buf = null;
		itsClearBuf = null;
		itsSetBuf = null;
		super.localDestroy();
	}

	private int itsPalette[];

	private int itsClearPixIndex;

	private IndexedFISTrasterDest itsIndexedRasterDest;

	private byte its1Buf[] = null;
	private byte itsClearBuf[] = null;
	private byte itsSetBuf[] = null;
}
