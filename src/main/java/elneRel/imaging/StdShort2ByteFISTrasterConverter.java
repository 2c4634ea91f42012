/*
 * Converts short pixels to bytes for a byte destination. When the destination exposes its own byte
 * buffer, pixels are converted straight into it. Otherwise they go tile by tile through a work
 * buffer, and each tile is handed on with setPixels.
 */
package elneRel.imaging;

public class StdShort2ByteFISTrasterConverter extends BaseFISTrasterOpDest
	implements ShortFISTrasterDest
{
	public
	StdShort2ByteFISTrasterConverter(int pformat, int pdestformat,
				       ByteFISTrasterDest pdest)
	{
		super(2);
		itsFormat = pformat;
		itsDestFormat = pdestformat;
		setDest(pdest);
	}

	protected boolean validDest(FISTrasterDest pdest)
	{
		return pdest instanceof ByteFISTrasterDest;
	}

	public
	void setPixels(int px, int py, int pw, int ph,
		       short pbuf[], int poff, int pscan)
	{
		ByteFISTrasterDest pdest = (ByteFISTrasterDest) getDest();
		FISTrasterLib pLib = getRasterLib();
		if (pdest == null || pLib == null) {
			return;
		}
		ByteFISTraster dstRas = pdest.getDestByteRaster();
		if (dstRas != null) {
			byte destBuf[] = dstRas.getByteBuffer();
			if (destBuf != null) {
				int dstWidth = dstRas.getWidth();
				int dstHeight = dstRas.getHeight();
				int dstOffset = dstRas.getByteBufferOffset();
				int dstScan = dstRas.getByteBufferLineIncr();
				// The library clips against the destination's width and height at (px,py), so this
				// path needs no tiling.
				pLib.shortByteConvert(itsFormat,
						    pbuf, poff, pscan, pw, ph,
						    itsDestFormat,
						    destBuf,
						    dstOffset, dstScan,
						    dstWidth, dstHeight,
						    px, py);
				return;
			}
		}
		int maxbytes = suggestMaxWorkBytes();
		int subatonce = suggestTileW(maxbytes, pw, ph);
		int subatonce_y = getSuggestedTileH(maxbytes, pw, ph, subatonce);
		byte destBuf[] = getByteWorkBuffer(subatonce * subatonce_y);
		if (destBuf == null) {
			return;
		}
		int dy = py;
		for (int y = 0; y < ph; y += subatonce_y) {
			int ncopylines = subatonce_y;
			if (y + ncopylines > ph) {
				ncopylines = ph - y;
			}
			// destoffset restarts at the first pixel of the current band of rows for each band.
			int destoffset = poff;
			int ncopy = subatonce;
			int dx = px;
			for (int x = 0; x < pw; x += subatonce) {
				if (x + ncopy > pw) {
					ncopy = pw - x;
				}
				// pscan + (pw-ncopy) skips the rest of the source row past this tile. For pw 100
				// and tiles of 64, the last tile has ncopy 36 and skips pscan + 64. Each tile is
				// packed into destBuf at (0,0) with no padding.
				pLib.shortByteConvert(itsFormat,
						    pbuf,
						    destoffset,
						    pscan + (pw-ncopy),
						    ncopy, ncopylines,
						    itsDestFormat,
						    destBuf,
						    0, 0,
						    ncopy, ncopylines,
						    0, 0);
				pdest.setPixels(dx, dy,
						ncopy, ncopylines,
						destBuf,
						0, 0);
				destoffset += ncopy;
				dx += ncopy;
			}
			poff += ncopylines * (pw + pscan);
			dy += ncopylines;
		}
	}

	public ShortFISTraster getDestShortRaster()
	{
		return null;
	}

	private int itsFormat;
	private int itsDestFormat;
}
