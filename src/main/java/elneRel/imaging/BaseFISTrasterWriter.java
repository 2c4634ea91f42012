/*
 * Forms the base for pixel writers sized to a given raster, copying its format, width, height and
 * clear pixel value at construction. Each clear method calls the matching set method with the
 * stored clear value. The set methods do nothing here, so a subclass must override them for any
 * pixels to be written.
 */
package elneRel.imaging;

public class BaseFISTrasterWriter
    extends BaseFISTimaging
    implements FISTrasterWriter
{
    /**
     * Copies the values once, so later changes to the raster are not seen; the raster must not be
     * null.
     */
    protected BaseFISTrasterWriter( FISTraster traster )
    {
        itsFormat = traster.getFormat();
        itsWidth = traster.getWidth();
        itsHeight = traster.getHeight();
        itsClearPixVal = traster.getClearPixVal();
    }

    protected int itsFormat;
    protected int itsWidth;
    protected int itsHeight;
    /**
     * Is passed as the pixel value by clearPixel, clearPixels and clearPixelsAround.
     */
    protected int itsClearPixVal;

    public void clearPixel( int x, int y )
    {
        setPixel( x, y, itsClearPixVal );
    }

    public void setPixel( int x, int y, int pixVal )
    {
    }

    public void clearPixels( int x, int y, int w, int h )
    {
        setPixels( x, y, w, h, itsClearPixVal );
    }

    public void setPixels( int x, int y, int w, int h, int pixVal )
    {
    }

    public void clearPixelsAround( int x, int y, int w, int h )
    {
        setPixelsAround( x, y, w, h, itsClearPixVal );
    }

    public void setPixelsAround( int x, int y, int w, int h, int pixVal )
    {
    }

    protected void localDestroy()
    {
        super.localDestroy();
    }
}
