/*
 * Converts short pixels for a 1-bit destination one source line at a time. Each line is quantized
 * into a packed int buffer and then sent on through setBits.
 */
package elneRel.imaging;

public class StdShort2BitFISTrasterConverter extends BaseFISTrasterOpDest
	implements ShortFISTrasterDest
{
	public
	StdShort2BitFISTrasterConverter(int pformat, int pdestformat,
				      BitFISTrasterDest pdest)
	{
		super(1);
		itsFormat = pformat;
		itsDestFormat = pdestformat;
		setDest(pdest);
		itsQuantizer = new DiffusionShort2BitFISTrasterQuantizer();
	}

	protected boolean validDest(FISTrasterDest pdest)
	{
		return pdest instanceof BitFISTrasterDest;
	}

	public
	void setPixels(int px, int py, int pw, int ph,
		       short pbuf[], int poff, int pscan)
	{
		BitFISTrasterDest pdest = (BitFISTrasterDest) getDest();
		if (pdest == null) {
			return;
		}

		// A packed line holds pw bits rounded up to whole ints, so a pw of 40 needs 2 ints.
		int destScan = (pw + 31) / 32;
		int nlines = 1;
		int destBuf[] = new int[nlines * destScan];
		Object state = null;
		for (int y = 0; y < ph; y += nlines) {
			if (y + nlines > ph) {
				nlines = ph - y;
			}
			// The returned state is handed back on the next line, so the quantizer can carry its
			// work across the lines of one call. Each new call starts again from null.
			state = itsQuantizer.stateQuantizePixels(itsFormat,
								 pw, nlines,
								 pbuf, poff,
								 pscan,
								 destBuf, 0,
								 destScan,
								 state);
			pdest.setBits(px, py, pw, nlines, destBuf, 0, 0, destScan);
			py += nlines;
			// pscan is the extra shorts beyond pw at the end of each line, not the full stride.
			poff += nlines * (pw + pscan);
		}
		return;
	}

	public ShortFISTraster getDestShortRaster()
	{
		return null;
	}

	private int itsFormat;
	private int itsDestFormat;
	private Short2BitFISTrasterQuantizer itsQuantizer;
}
