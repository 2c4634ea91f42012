/*
 * Builds a font glyph from sub-glyphs, each placed at its own dx, dy offset. A sub holds either a
 * ready glyph or raw data that is turned into a glyph through the shared resolver on first use.
 * Sub-glyphs that cannot be resolved are skipped by the width, path-check and drawing methods.
 * Drawing wraps each sub in a position save and load, with a move applied only when the sub has a
 * non-zero offset.
 */
package elneRel.imaging;

import java.util.Vector;

public class CompositeFISTfontGlyph extends BaseFISTimaging
    implements FISTfontGlyph
{
    /**
     * Sub-glyph holders, kept and drawn in the order addSub was called.
     */
    private Vector itsSubs = new Vector();
    private FISTfontGlyphResolver itsResolver = null;
    
    public void addSub(Object glyphData, double dx, double dy)
    {
        CompositeFISTfontGlyphSub sub = new CompositeFISTfontGlyphSub(glyphData);
        sub.dx = dx;
        sub.dy = dy;
        itsSubs.addElement(sub);
    }
    
    public void setResolver(FISTfontGlyphResolver resolver)
    {
        itsResolver = resolver;
    }

    /**
     * The width is the largest sub width plus dx. Subs of width 5 at dx 0 and width 3 at dx 4 give
     * 7. With no resolvable subs the result is 0.0, and it never drops below zero.
     */
    public double getGlyphWidth()
    {
        double width = 0.0;
        for (int i = 0; i < itsSubs.size(); i++) {
            CompositeFISTfontGlyphSub sub = (CompositeFISTfontGlyphSub)itsSubs.elementAt(i);
            FISTfontGlyph subGlyph;
            if ((subGlyph = sub.getGlyph(itsResolver)) == null) {
                continue;
            }
            double subWidth = subGlyph.getGlyphWidth() + sub.dx;
            if (subWidth > width) {
                width = subWidth;
            }
        }
        return width;
    }

    /**
     * True unless some resolvable sub is not a path, so an empty composite reports true.
     */
    public boolean getGlyphIsPath()
    {
        boolean isPath = true;
        for (int i = 0; i < itsSubs.size(); i++) {
            CompositeFISTfontGlyphSub sub = (CompositeFISTfontGlyphSub)itsSubs.elementAt(i);
            FISTfontGlyph subGlyph;
            if ((subGlyph = sub.getGlyph(itsResolver)) == null) {
                continue;
            }
            if (!subGlyph.getGlyphIsPath()) {
                isPath = false;
            }
        }
        return isPath;
    }

    public FISTgraphic getGlyphGraphic()
    {
        return null;
    }

    /**
     * The path flag is read before the sub is drawn, and pathUp is issued only after subs that are
     * paths.
     */
    public void getGlyph(FISTgraphicDest dest)
    {
        if (dest == null) {
            return;
        }
        for (int i = 0; i < itsSubs.size(); i++) {
            CompositeFISTfontGlyphSub sub = (CompositeFISTfontGlyphSub)itsSubs.elementAt(i);
            FISTfontGlyph subGlyph;
            if ((subGlyph = sub.getGlyph(itsResolver)) == null) {
                continue;
            }
            dest.savePos(-1);
            if (sub.dx != 0.0 || sub.dy != 0.0) {
                dest.move(sub.dx, sub.dy);
            }
            boolean addPathUp = subGlyph.getGlyphIsPath();
            subGlyph.getGlyph(dest);
            if (addPathUp) {
                dest.pathUp();
            }
            dest.loadPos(-2);
        }
    }

    protected void localDestroy()
    {
        if (itsSubs != null) {
            itsSubs.removeAllElements();
            itsSubs = null;
        }
        itsResolver = null;
        super.localDestroy();
    }
}
