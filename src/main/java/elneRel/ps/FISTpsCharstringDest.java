/*
 * Receiver for glyph outline and hint commands. Path methods take offsets relative to the current
 * point, which getCpX and getCpY expose. Callers such as CharstringFISTpsGraphics use it to turn
 * absolute coordinates into these relative calls.
 */
package elneRel.ps;

public interface FISTpsCharstringDest
{
    void endchar();
    void hsbw(double dx, double wx);
    void seac( double asb, double adx, double ady, int bchar, int achar);
    void sbw( double dx, double dy, double wx, double wy);
    void closepath();
    /**
     * Single-axis forms such as this take only the offset along their own axis.
     */
    void hlineto( double dx );
    void hmoveto( double dx );
    void hvcurveto( double dx1, double dx2, double dy2, double dy3);
    void rlineto( double dx, double dy );
    void rmoveto( double dx, double dy );
    /**
     * Three control-point offsets, each relative to the point before it, as
     * CharstringFISTpsGraphics supplies them.
     */
    void rrcurveto( double dx1, double dy1,
                    double dx2, double dy2,
                    double dx3, double dy3
    );
    /**
     * The curve forms named with h or v take fewer than six values; the offsets they leave out are
     * fixed by the form.
     */
    void rhcurveto( double dy1, double dx2, double dy2, double dx3, double dy3);
    void rvcurveto( double dx1, double dy1, double dx2, double dy2, double dy3);

    void hhcurveto( double dy1, double dx2, double dy2, double dx3);
    void vvcurveto( double dx1, double dy1, double dx2, double dy3);
    void vhcurveto( double dy1, double dx2, double dy2, double dx3);
    void vlineto( double dy );
    void vmoveto( double dy );
    /**
     * Flex takes six offset pairs plus a final value; the variants below take fewer offsets.
     */
    void flex(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3, double dx4, double dy4, double dx5, double dy5, double dx6, double dy6, double fd);
    void flex1(double dx1, double dy1, double dx2, double dy2,
              double dx3, double dy3, double dx4, double dy4,
              double dx5, double dy5, double d6);
    void hflex(double dx1, double dx2, double dy2, double dx3, double dx4, double dx5, double dx6);
    void hflex1(double dx1, double dy1, double dx2, double dy2,
               double dx3, double dx4, double dx5, double dy5, double dx6
    );
    void dotsection();
    /**
     * Stem hints take a position and a width along one axis; the forms ending in 3 take three such
     * pairs in one call.
     */
    void hstem( double y, double dy );
    void hstem3(double y0, double dy0, double y1, double dy1, double y2, double dy2);
    void vstem( double x, double dx );
    void vstem3(double x0, double dx0, double x1, double dx1, double x2, double dx2);
    void setcurrentpoint(double op1, double op2);

    /**
     * Current point that relative offsets start from.
     */
    double getCpX();
    double getCpY();
    void setWidth(double val);

}
