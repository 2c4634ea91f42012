/*
 * Path output sink whose line and curve calls do nothing; subclasses such as
 * CharstringFISTpsGraphics override them to emit segments.
 */
package elneRel.ps;

public class FISTpsGraphics
{
    public void line( double x0, double y0, double x1, double y1 )
    {
        //Nothing
    }

    public void curve( double x0, double y0, double x1, double y1,
                       double x2, double y2, double x3, double y3
            )
    {
        // Nothing
    }
}
