/*
 * Draws an X made of the two diagonals of the element's box, and reports a hit when a point lies
 * near either diagonal. Nothing is drawn or hit without both a position and a dimension.
 */
package elneRel.imaging.annot;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

// Annotation drawn as an X across its bounding box

public class XFISTannotElem extends BaseFISTannotElem
    {
    public XFISTannotElem()
        {
        super();
        setTitle("X Annot");
        }

    protected BaseFISTannotElem newCopy()
        {
        return new XFISTannotElem();
        }

    public void drawTo(FISTgraphicDest fgd, FISTannotResources far)
        {
        FISTposition p = getPos();
        FISTdimension d = getDim();

        if (p == null || d == null) return;

        fgd.penColor(1,getRGBcolor());
        fgd.penWidth(0,getLineWidth());

        // Corners are inclusive pixels, so the far edge is width-1 and height-1.
        fgd.strokeLine(p.getX(),p.getY(),p.getX() + d.getWidth() - 1,p.getY() + d.getHeight() - 1);
        fgd.strokeLine(p.getX(),p.getY() + d.getHeight() - 1,p.getX() + d.getWidth() - 1,p.getY());
        }


    public boolean hitTo(int hitx, int hity, int slop)
        {
        FISTposition p = getPos();
        FISTdimension d = getDim();

        if (p == null || d == null) return false;

        int x = p.getX(), y = p.getY();
        int w = d.getWidth(), h = d.getHeight();
        // Widens the line by slop on each side: width 3 with slop 2 tests a 7-unit-thick line.
        int pw = getLineWidth() + 2 * slop;

        // Hit if on either of the two diagonals

        if (FISTgeomUtils.ptOnThickLine(x,y,x + w - 1,y + h - 1,hitx,hity,pw)) return true;
        if (FISTgeomUtils.ptOnThickLine(x + w - 1,y,x,y + h - 1,hitx,hity,pw)) return true;

        return false;
        }

    }
