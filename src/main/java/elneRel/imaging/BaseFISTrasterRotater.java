/*
 * Maps input tile rectangles into the frame of a coarse rotation of 0, 90, 180 or 270 degrees,
 * with 360 treated like 0. Positions are taken relative to the stored operation rectangle, and any
 * other angle leaves coordinates unchanged. forwardOpRect swaps the rectangle's width and height
 * for 90 and 270, and calcOutW/calcOutH swap a tile's size in the same cases. getOutX/getOutY
 * apply the mapping using the rectangle last given to setOpRect.
 */
package elneRel.imaging;

public class BaseFISTrasterRotater
    extends BaseFISTrasterOpDest
{
    protected BaseFISTrasterRotater( int destTypes )
    {
        super( destTypes );
    }

    private int itsRotation;

    protected void setRotation( int rotation )
    {
        itsRotation = rotation;
    }

    protected int getRotation()
    {
        return itsRotation;
    }

    protected void forwardOpRect(
        int x0Out,
        int y0Out,
        int w0Out,
        int h0Out )
    {
        // A quarter turn exchanges the frame's dimensions, so the downstream stage receives a
        // rectangle of h by w.
        switch( itsRotation )
        {
            case 90:
            case 270:
                int dummy;
                dummy = w0Out;
                w0Out = h0Out;
                h0Out = dummy;
                break;
        }
        super.forwardOpRect( x0Out, y0Out, w0Out, h0Out );
    }

    /**
     * Maps the tile's position from the far edge of the rectangle. For example, with rectangle (0,
     * 0, 100, 50), rotation 90 and a tile at (20, 10) of size 8 x 5, outX = 0 + 50 - 10 - 5 = 35.
     * For rotation 180 the same tile gives 0 + 100 - 20 - 8 = 72. When w0In is 0 or less, the
     * input x is returned.
     */
    protected int calcOutX(
        int xIn,
        int yIn,
        int wIn,
        int hIn,
        int x0In,
        int y0In,
        int w0In,
        int h0In )
    {
        int outXOut = xIn;

        if( w0In > 0 )
        {
            int dxIn = xIn - x0In;
            int dyIn = yIn - y0In;

            switch( itsRotation )
            {
                case 0:
                case 360:
                    outXOut = xIn;
                    break;
                case 90:
                    outXOut = x0In + h0In - dyIn - hIn;
                    break;
                case 180:
                    outXOut = x0In + w0In - dxIn - wIn;
                    break;
                case 270:
                    outXOut = x0In + dyIn;
                    break;
            }
        }
        return outXOut;
    }

    /**
     * Uses the same example as calcOutX: at rotation 90 the tile goes to outY = 0 + 20 = 20. At
     * rotation 270 it goes to 0 + 100 - 20 - 8 = 72, counting from the far edge of the unrotated
     * width.
     */
    protected int calcOutY(
        int xIn,
        int yIn,
        int wIn,
        int hIn,
        int x0In,
        int y0In,
        int w0In,
        int h0In )
    {
        int outYOut = yIn;

        if( w0In > 0 )
        {
            int dxIn = xIn - x0In;
            int dyIn = yIn - y0In;

            switch( itsRotation )
            {
                case 0:
                case 360:
                    outYOut = yIn;
                    break;
                case 90:
                    outYOut = y0In + dxIn;
                    break;
                case 180:
                    outYOut = y0In + h0In - dyIn - hIn;
                    break;
                case 270:
                    outYOut = y0In + w0In - dxIn - wIn;
                    break;
            }
        }
        return outYOut;
    }

    /**
     * Returns the tile's height as its output width for quarter turns; every other angle,
     * including unknown ones, keeps the width.
     */
    protected int calcOutW( int w, int h )
    {
        switch( itsRotation )
        {
            case 0:
            case 360:
                return w;

            case 90:
            case 270:
                return h;

            case 180:
                return w;
        }

        return w;
    }

    /**
     * Mirrors calcOutW: quarter turns give the input width, and every other angle keeps the
     * height.
     */
    protected int calcOutH( int w, int h )
    {
        switch( itsRotation )
        {
            case 0:
            case 360:
                return h;

            case 90:
            case 270:
                return w;

            case 180:
                return h;
        }

        return h;
    }

    /**
     * Takes the stored rectangle, so a width of -1 before setOpRect makes this return xIn
     * unchanged.
     */
    protected int getOutX( int xIn, int yIn, int wIn, int hIn )
    {
        return
            calcOutX(
                xIn, yIn, wIn, hIn,
                itsX0, itsY0, itsW0, itsH0 );
    }

    protected int getOutY( int xIn, int yIn, int wIn, int hIn )
    {
        return
            calcOutY(
                xIn, yIn, wIn, hIn,
                itsX0, itsY0, itsW0, itsH0 );
    }
}
