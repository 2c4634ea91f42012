package elneRel.imaging;

/** Maps pixel masks described as a bitmap
 * such that on-pixels in the bitmap
 * are rendered as a fixed pixel value or through an optionally
 * specified FISTpixelFunc.
 *
 */
public class MaskFISTpixelFunc implements FISTpixelFunc {

    private int[]       itsMask;
    private int         itsMaskW;
    private int         itsMaskInts;
    private int         itsMaskH;
    private int         itsOnPixel;
    private FISTpixelFunc itsOnPixelFunc = null;

    private void initMask(int[] mask)
    {
	itsMask = mask;
	// The first int of the mask is its width in pixels; the rows follow, each padded to whole
	// 32-bit ints. A width of 40 gives 2 ints per row.
	itsMaskW = mask[0];
	itsMaskInts = (itsMaskW + 31) / 32;
	// The height is derived from the array length, so any trailing ints that don't fill a whole
	// row are ignored.
	itsMaskH = (mask.length - 1) / itsMaskInts;
    }

    public MaskFISTpixelFunc(int[] mask, int onPixel)
    {
	initMask(mask);
	itsOnPixel = onPixel;
    }

    public MaskFISTpixelFunc(int[] mask, FISTpixelFunc f)
    {
	initMask(mask);
	itsOnPixelFunc = f;
    }

    public int getPixel(int x, int y, int offPixel)
    {
	// The mask tiles the plane. A negative x or y wraps to a non-negative index here.
	int mx = ((x % itsMaskW) + itsMaskW) % itsMaskW;
	int my = ((y % itsMaskH) + itsMaskH) % itsMaskH;

	// Bits run from the most significant bit of each int, so pixel 0 of a row is bit 31.
	if ((itsMask[1 + my*itsMaskInts + (mx>>5)] &
	     (0x80000000 >>> (mx&0x1f))) != 0)
	{
	    // When a function is given, it takes precedence over the fixed on-pixel value.
	    if (itsOnPixelFunc != null)
	    {
		return itsOnPixelFunc.getPixel(x, y, offPixel);
	    }
	    else
	    {
		return itsOnPixel;
	    }
	}

	return offPixel;
    }
}
