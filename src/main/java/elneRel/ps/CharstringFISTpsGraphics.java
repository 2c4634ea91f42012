/*
 * Turns absolute line and curve segments into relative charstring path commands on a destination.
 * The destination's current point decides whether a move must come first, so segments that join up
 * end to end emit no extra moves.
 */
package elneRel.ps;

public class CharstringFISTpsGraphics extends FISTpsGraphics
{
    private FISTpsCharstringDest itsDest;

    public CharstringFISTpsGraphics( FISTpsCharstringDest dest )
    {
        itsDest = dest;
    }

    public void line( double x0, double y0, double x1, double y1 )
    {
        double curx = itsDest.getCpX();
        double cury = itsDest.getCpY();

        // The comparison is exact: a move is emitted only when the segment starts away from the
        // pen, e.g. current point (10,10) and start (12,10) gives rmoveto(2,0).
        if( ( x0 != curx ) || ( y0 != cury ) )
            itsDest.rmoveto( x0 - curx, y0 - cury );

        itsDest.rlineto( x1 - x0, y1 - y0 );
    }

    public void curve( double x0, double y0, double x1, double y1,
                       double x2, double y2, double x3, double y3
            )
    {
        double curx = itsDest.getCpX();
        double cury = itsDest.getCpY();

        if( ( x0 != curx ) || ( y0 != cury ) )
            itsDest.rmoveto( x0 - curx, y0 - cury );

        // Each control point is given relative to the previous one.
        itsDest.rrcurveto( x1 - x0, y1 - y0,
                           x2 - x1, y2 - y1,
                           x3 - x2, y3 - y2
            );
    }
}
