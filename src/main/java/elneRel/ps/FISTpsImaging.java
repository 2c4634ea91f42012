/*
 * Holds imaging state: pen and brush format codes, a transformation matrix and a current point.
 * The copy constructor duplicates another state field by field.
 */
package elneRel.ps;

import elneRel.FISTmatrixUtils;
import elneRel.imaging.FISTimaging;

public class FISTpsImaging implements FISTimaging
{
    private int itsCurrentPenFormat;
    private int itsCurrentBrushFormat;

    /**
     * Starts as the identity transform.
     */
    private double itsCTM[] = FISTmatrixUtils.makeIdentityXform();

    private double itsCurrentPointX = 0.0;
    private double itsCurrentPointY = 0.0;

    public FISTpsImaging()
    {
    }

    public FISTpsImaging( FISTpsImaging src )
    {
        itsCurrentPenFormat = src.getCurrentPenFormat();
        itsCurrentBrushFormat = src.getCurrentBrushFormat();
        // Copies nine values into this object's own array rather than sharing the source array, so
        // later changes to either matrix leave the other unchanged; the source matrix must hold at
        // least nine entries.
        System.arraycopy( src.getCTM(), 0, itsCTM, 0, 9 );
        itsCurrentPointX = src.getCurrentPointX();
        itsCurrentPointY = src.getCurrentPointY();
    }

    public int getCurrentPenFormat()
    {
        return itsCurrentPenFormat;
    }

    public void setCurrentPenFormat( int penFormat )
    {
        itsCurrentPenFormat = penFormat;
    }

    public int getCurrentBrushFormat()
    {
        return itsCurrentBrushFormat;
    }

    public void setCurrentBrushFormat( int brushFormat )
    {
        itsCurrentBrushFormat = brushFormat;
    }

    /**
     * Returns the live array, so a caller that modifies it changes this state directly.
     */
    public double[] getCTM()
    {
        return itsCTM;
    }

    public double getCurrentPointX()
    {
        return itsCurrentPointX;
    }

    public double getCurrentPointY()
    {
        return itsCurrentPointY;
    }

    /**
     * Absolute set; moveCurrentPoint below is the relative form.
     */
    public void setCurrentPoint( double cpX, double cpY )
    {
        itsCurrentPointX = cpX;
        itsCurrentPointY = cpY;
    }

    /**
     * Adds the offsets to the current point, e.g. (5,5) moved by (2,-1) becomes (7,4).
     */
    public void moveCurrentPoint( double cpX, double cpY )
    {
        itsCurrentPointX += cpX;
        itsCurrentPointY += cpY;
    }
}
