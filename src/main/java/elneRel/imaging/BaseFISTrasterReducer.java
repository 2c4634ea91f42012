/*
 * Shrinks an op stage's output geometry by an integer reduction factor, rounding up by computing
 * (n + r - 1) / r. setReduction also sets the minimum tile quantum to the factor. The forwarded
 * rectangle keeps its origin, and its width and height are divided by the factor. Every
 * calculation divides by the reduction, so it must be set to a non-zero value before the other
 * methods are used.
 */
package elneRel.imaging;

public class BaseFISTrasterReducer
    extends BaseFISTrasterOpDest
{
    protected BaseFISTrasterReducer( int destTypes )
    {
        super( destTypes );
    }

    private int itsReduction;

    protected void setReduction( int reduction )
    {
        itsReduction = reduction;

        // Makes the minimum tile quantum equal to the reduction factor, so one reduced output
        // pixel corresponds to a whole block of input.
        setMinTileQuantum( itsReduction );
    }

    protected int getReduction()
    {
        return itsReduction;
    }

    protected void forwardOpRect(
        int x0Out, int y0Out, int w0Out, int h0Out )
    {
        super.forwardOpRect(
            x0Out, y0Out,
            (w0Out + itsReduction - 1) / itsReduction,
            (h0Out + itsReduction - 1) / itsReduction );
    }

    /**
     * Only an offset to the right of the origin is reduced. For example, with x0 = 10, x = 15 and
     * a reduction of 4, the offset 5 becomes (5 + 3) / 4 = 2, giving 12; x values at or left of
     * the origin are returned unchanged.
     */
    protected int calcOutX( int xOut, int x0Out )
    {
        int outXOut = xOut;

        int dxOut = xOut - x0Out;
        if( dxOut > 0 )
            outXOut = x0Out + (dxOut + itsReduction - 1) / itsReduction;

        return outXOut;
    }

    protected int calcOutY( int yOut, int y0Out )
    {
        int outYOut = yOut;

        int dyOut = yOut - y0Out;
        if( dyOut > 0 )
            outYOut = y0Out + (dyOut + itsReduction - 1) / itsReduction;

        return outYOut;
    }

    protected int calcOutW( int wOut )
    {
        return (wOut + itsReduction - 1) / itsReduction;
    }

    protected int calcOutH( int hOut )
    {
        return (hOut + itsReduction - 1) / itsReduction;
    }

    /**
     * Maps through the stored rectangle only after setOpRect has set a positive width; otherwise
     * it returns the coordinate unchanged.
     */
    protected int getOutX( int xOut )
    {
        int outXOut = xOut;
        
        if( itsW0 > 0 )
            outXOut =
                calcOutX( xOut, itsX0 );

        return outXOut;
    }

    protected int getOutY( int yOut )
    {
        int outYOut = yOut;

        if( itsW0 > 0 )
            outYOut = calcOutY( yOut, itsY0 );

        return outYOut;
    }

    /**
     * Bases the tile suggestion on the reduced output size, for example 100 x 50 reduced by 4
     * becomes 25 x 13.
     */
    protected int suggestReducedTileW(
        int pixelsPerTile, int wOut, int hOut )
    {
        return suggestTileW(
            pixelsPerTile,
            (wOut + itsReduction - 1) / itsReduction,
            (hOut + itsReduction - 1) / itsReduction );
    }

    protected int getSuggestedReducedTileH(
        int pixelsPerTile,
        int wOut,
        int hOut,
        int tileW )
    {
        return getSuggestedTileH(
            pixelsPerTile,
            (wOut + itsReduction - 1) / itsReduction,
            (hOut + itsReduction - 1) / itsReduction,
            tileW );
    }
}
