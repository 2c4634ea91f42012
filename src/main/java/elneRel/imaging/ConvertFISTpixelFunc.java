package elneRel.imaging;

/**
 * Wraps a pixel function that works in another color format: each input color is converted into
 * that function's format, passed through it, and converted back to this object's format.
 */
public class ConvertFISTpixelFunc
    implements FISTpixelFunc
{
    private int itsFormat;
    private FISTpixelFunc itFunc;
    private int itsFuncFormat;

    public ConvertFISTpixelFunc(int format, FISTpixelFunc func, int fmt)
    {
        itsFormat = format;
        itFunc = func;
        itsFuncFormat = fmt;
    }

    public int getPixel(int x, int y, int col)
    {
        int tmp = FISTimagingUtils.convertColor(itsFormat, col, itsFuncFormat);
        tmp = itFunc.getPixel(x, y, tmp);
        return FISTimagingUtils.convertColor(itsFuncFormat, tmp, itsFormat);
    }
}
