/*
 * Builds a 256-entry lookup table from the invert, brightness and contrast settings, then applies
 * it in place to a clipped rectangle of a byte, short or int raster through the raster library.
 * Each setter rebuilds the table and bumps the revision only when a value actually changes. When
 * all three settings are neutral no table is used, so map returns without touching the raster. The
 * setters and map are synchronized on the same object, so a map call never reads a half-built
 * table.
 */
package elneRel.imaging;

//	This utility is used to provide a means to apply user-specified
//	or runtime-computed 'brightness' and 'contrast' mappings to
//	a standard FISTraster.
//
//	Put simply:  if (sample < fullDarkness) sample = 0;
//		     else if (sample > fullBrightness) sample = maxValue;
//	             else scale existing from the range (bright->dark) to the range (minValue->maxValue)
//
//	See:  FISTrasterMap
//
public class StdFISTrasterMap extends BaseFISTimaging implements FISTrasterMap
{
	private boolean itsInvert;
	private int itsBrightness;
	private int itsContrast;
	private boolean itsDoMap;
	/**
	 * Allocated on first need and reused afterwards; its contents are only meaningful while
	 * itsDoMap is true.
	 */
	private short[] itsMap;		// lookup table of mapped sample values
	//
	//
	public StdFISTrasterMap ()
	{
		itsInvert = false;
		itsBrightness = 0;
		itsContrast = 0;
		itsDoMap = false;
		itsMap = null;
	}
	/**
	 * Fields are set to neutral values first so that setAll sees a change and builds the table
	 * whenever any argument differs from neutral.
	 */
	public StdFISTrasterMap (boolean invert, int brightness, int contrast)
	{
		itsInvert = false;
		itsBrightness = 0;
		itsContrast = 0;
		itsDoMap = false;
		itsMap = null;
		setAll (invert, brightness, contrast);
	}
	//
	protected void redoMap()
	{
		// Neutral settings switch mapping off but keep any existing table for later reuse.
		if ((!itsInvert) && (itsBrightness == 0) && (itsContrast == 0))	// no map needed
		{
			itsDoMap = false;
			return;
		}
		itsDoMap = true;
		int i, intval;
		int count = 256;	// size of itsMap
		if (itsMap == null) itsMap = new short[count];
		int maxval = count-1;
		for (int val = 0; val < count; val++)
		{
			int v1 = val;
			if (itsInvert) v1 = maxval - val;
			// Brightness is a percentage of the full range: 50 adds (50*255)/100 = 127 to every
			// entry before clamping.
			if (itsBrightness != 0) v1 += (itsBrightness * maxval) / 100;
			if (itsContrast != 0)
			{
				intval = itsContrast;
				if (intval < 0) intval = -intval;
				// For contrast 50, i = 63 and intval = 192; positive contrast stretches 63..192 to
				// 0..255 (100 becomes (37*255)/129 = 73), while -50 squeezes 0..255 into 63..192
				// (255 becomes 192).
				i = (intval * maxval) / 200;	// e.g. 0..64
				intval = maxval - i;	// e.g. 191..255
				if (itsContrast > 0)
				{
					if (v1 <= i) v1 = 0;
					else if (v1 >= intval) v1 = maxval;
					else v1 = ((v1 - i) * maxval) / (intval - i);
				}
				else v1 = i + (((intval - i) * v1) / maxval);
			}
			// Clamps the combined result, so large brightness offsets saturate at 0 or 255.
			if (v1 < 0) v1 = 0;
			else if (v1 > maxval) v1 = maxval;
			itsMap[val] = (short) v1;
		}
	}
	//
	public synchronized boolean getInvert()  { return itsInvert; }
	public synchronized void setInvert (boolean onoff)
	{	if (onoff != itsInvert)
		{	itsInvert = onoff;
			redoMap ();
			incRevision ();
		}
	}
	//
	//	CAUTION:  Using large negative values for brightness will result in all-zero raster!
	//
	public synchronized int getBrightness()  { return itsBrightness; }
	public synchronized void setBrightness (int val)
	{	if (val != itsBrightness)
		{	itsBrightness = val;
			redoMap ();
			incRevision ();
		}
	}
	//
	//	CAUTION:  Any positive, non-zero contrast value will dominate brightness.
	//
	public synchronized int getContrast()  { return itsContrast; }
	public synchronized void setContrast (int val)
	{	if (val != itsContrast)
		{	itsContrast = val;
			redoMap ();
			incRevision ();
		}
	}
	//	
	public synchronized void setAll (boolean invert, int brightness, int contrast)
	{	if ((invert != itsInvert) || (brightness != itsBrightness) || (contrast != itsContrast))
		{	itsInvert = invert;
			itsBrightness = brightness;
			itsContrast = contrast;
			redoMap ();
			incRevision ();
		}
	}
	//
	@Override
	public void map (FISTraster ras)  { if (ras != null) map (ras, 0, 0, ras.getWidth(), ras.getHeight()); }
	//
	@Override
	public synchronized void map (FISTraster ras, int x, int y, int w, int h)
	{
		short[] map = null;
		if (itsDoMap) map = itsMap;
		FISTrasterLib lib = getRasterLib();
		if ((ras == null) || (map == null) || (lib == null)) return;
		int iw = ras.getWidth();
		int ih = ras.getHeight();
		// Clips the rectangle to the raster: x = -3, w = 10 becomes x = 0, w = 7; an empty result
		// returns early.
		if (x < 0) { w += x; x = 0; }
		if (y < 0) { h += y; y = 0; }
		if ((x + w) > iw) w = iw - x;
		if ((y + h) > ih) h = ih - y;
		if ((w <= 0) || (h <= 0)) return;
		//
		//  Do the mapping in-place... alter source image.
		//
		int xfm = ras.getFormat();
		if (ras instanceof ByteFISTraster)
		{
			ByteFISTraster bras = (ByteFISTraster) ras;
			byte[] sb = bras.getByteBuffer();
			if (sb == null) return;
			int soff = bras.getByteBufferOffset();
			int sin = bras.getByteBufferLineIncr();
			// Rows are iw + sin samples apart; adding iw - w to sin turns it into the gap from the
			// end of one w-wide span to the start of the next row.
			int srcoff = soff + y*(iw+sin) + x;
			sin += iw-w;
			// The same buffer, offset and stride serve as both source and destination, so the
			// samples are overwritten in place.
			lib.byteMap (xfm, sb, srcoff, sin, w,h, map, sb, srcoff, sin, w,h, 0,0);
		}
		else if (ras instanceof ShortFISTraster)
		{
			ShortFISTraster sras = (ShortFISTraster) ras;
			short[] sb = sras.getShortBuffer();
			if (sb == null) return;
			int soff = sras.getShortBufferOffset();
			int sin = sras.getShortBufferLineIncr();
			int srcoff = soff + y*(iw+sin) + x;
			sin += iw-w;
			lib.shortMap (xfm, sb, srcoff, sin, w,h, map, sb, srcoff, sin, w,h, 0,0);
		}
		else
		if (ras instanceof IntFISTraster)
		{
			IntFISTraster iras = (IntFISTraster) ras;
			int[] sb = iras.getIntBuffer();
			if (sb == null) return;
			int soff = iras.getIntBufferOffset();
			int sin = iras.getIntBufferLineIncr();
			int srcoff = soff + y*(iw+sin) + x;
			sin += iw-w;
			lib.intMap (xfm, sb, srcoff, sin, w,h, map, sb, srcoff, sin, w,h, 0,0);
		}
	}
	
	/**
	 * Releases the table before the base class cleanup runs.
	 */
	@Override protected void localDestroy()
	{
		itsMap = null;
		super.localDestroy();
	};

}
