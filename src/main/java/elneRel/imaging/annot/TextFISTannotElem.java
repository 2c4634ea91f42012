/*
 * Draws a text annotation at its position, either inside its dimension box with one of nine
 * alignments or from the bare point, with optional fill, border and rotation; it also hit-tests
 * the drawn area and edits the text in place. Selecting an editable element starts a FISTtextEdit
 * that holds the working text. Mouse clicks, drags and keys are passed to that edit in coordinates
 * made local to the text through calcBounds. After each event postEdit either ends the edit or
 * stores the edit's text, cursor included, so drawTo shows it. While an edit runs, getText and
 * copyProp report the edit's text without the cursor.
 */
package elneRel.imaging.annot;

import elneRel.BaseFISTprops;
import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTmatrixUtils;
import elneRel.FISTposition;
import elneRel.FISTtextEdit;
import elneRel.imaging.ComplexFISTgraphicDest;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTgraphicUtils;

public class TextFISTannotElem extends BaseFISTannotElem 
    {
    /**
     * When true, each setDim with a non-null box sets the point size to 0, so drawTo sizes the
     * font to fit the box on a ComplexFISTgraphicDest.
     */
    private boolean itsZeroPointSizeOnDimSet = false;
    /**
     * This flag and the two strings below are only stored and returned in this class.
     */
    private boolean itsDeleteWhenEmpty = false;
    private String itsAddBefore = null;
    private String itsAddAfter = null;
    /**
     * Non-null only while an edit runs: from selection of editable text until deselection or until
     * the edit reports it has finished.
     */
    private FISTtextEdit itsTextEdit = null;

    public TextFISTannotElem(String title, boolean useFonts)
        {
        super();

        setTitle(title);

        if (useFonts) useFonts();
        }

    public TextFISTannotElem()
        {
        this("Text Annot",true);
        }

    protected BaseFISTannotElem newCopy()
        {
        return new TextFISTannotElem();
        }

    /**
     * Nothing is drawn without a position. With a dimension the text fills a w by h box placed by
     * the alignment code; without one it is drawn from the position point.
     */
    public void drawTo(FISTgraphicDest fgd, FISTannotResources far)
        {        
        FISTposition p = getPos();
        FISTdimension d = getDim();

        if (p == null) return;

        int x = p.getX(), y = p.getY();
        int w = 0, h = 0;

        if (d != null)
            {
            w = d.getWidth();
            h = d.getHeight();
            }

        // Uses the stored text rather than this class's getText, so during an edit the text drawn
        // carries the cursor that postEdit stored.
        String text = super.getText();
        int locus = getTextAlignment();
        boolean dip = false;

        fgd.penColor(1,getRGBcolor());

        String fface = getFontFace();

        FISTfontFamily ff = null;
        if (far != null) ff = far.getFontFamily(fface);
        if (ff != null)
            fgd.fontFamily(ff);
        else
            fgd.fontFace(fface);

        int psize = getPointSize();

        // A point size of 0 or less asks for fitting: a complex destination with a box sizes the
        // font itself and psize stays unset, so fontSize is skipped below; any other case falls
        // back to 12.
        if (psize <= 0)
            {
            if (d != null && fgd instanceof ComplexFISTgraphicDest)
                {
                ((ComplexFISTgraphicDest)fgd).cFontSizeStyledText(text,d.getWidth(),d.getHeight(), locus);
                }
            else
                {
                psize = 12;
                }
            }

        if (psize > 0)
            fgd.fontSize(FISTannotUtils.getFontUnits(this),psize);

        boolean filled = getFilled();
        if (filled) fgd.brushColor(1,get2ndRGBcolor());

        boolean bordered = getBordered();
        if (bordered) fgd.penWidth(0, getLineWidth());

        double rot = getInternalRotation();
        int alagx = 0;  // assume top left (or other coming from top and/or left), for which alag* are 0
        int alagy = 0;

        // Rotation keeps the box's alignment anchor fixed: the origin moves to that anchor,
        // rotates there, then shifts back by the adjusted box so drawing can start at 0,0. The
        // transform saved here is restored at the end of the method.
        if (rot != 0)
            {
            fgd.saveTransform(-1);

            if (d != null)
                {
                // alignment codes: 1-3 top, 4-6 middle, 7-9 bottom; left, center, right within each row
                switch (locus)
                    {
                    case 2:
                    case 5:
                    case 8:
                        // For example, locus 5 with w=100 and h=40 anchors at x+50, y+20.
                        alagx = w / 2;
                        break;

                    case 3:
                    case 6:
                    case 9:
                        alagx = w;
                        break;
                    }

                switch (locus)
                    {
                    case 4:
                    case 5:
                    case 6:
                        alagy = h / 2;
                        break;

                    case 7:
                    case 8:
                    case 9:
                        alagy = h;
                        break;
                    }

                // rotation must change effective width and height

                int wh[] = new int[2];
                wh[0] = w;
                wh[1] = h;

                // rotateDims writes the adjusted width and height back into the array, and the
                // later offsets and the drawn box use them.
                FISTgeomUtils.rotateDims(rot,wh);

                w = wh[0];
                h = wh[1];
                }

            // Translating before rotating makes the anchor the pivot of the rotation.
            fgd.applyTransform(FISTmatrixUtils.makeTranslateXform(x + alagx,y + alagy));
            fgd.applyTransform(FISTmatrixUtils.makeRotateXform(rot));

            // xform has been set to successfully plot an unrotated rectangle with left, top aligned in original location

            x = 0;
            y = 0;

            alagx = 0;
            alagy = 0;

            if (d != null)
                {
                switch (locus)
                    {
                    case 2:
                    case 5:
                    case 8:
                        // These offsets are negative, to move the box back so its anchor lies on
                        // the new origin; for example, locus 9 with adjusted w=60 and h=30 shifts
                        // by -60, -30.
                        alagx = -w / 2;
                        break;

                    case 3:
                    case 6:
                    case 9:
                        alagx = -w;
                        break;
                    }

                switch (locus)
                    {
                    case 4:
                    case 5:
                    case 6:
                        alagy = -h / 2;
                        break;

                    case 7:
                    case 8:
                    case 9:
                        alagy = -h;
                        break;
                    }

                // The offset goes into the transform, so x, y and both offsets are zero for every
                // drawing call below.
                if (alagx != 0 || alagy != 0)
                    {
                    fgd.applyTransform(FISTmatrixUtils.makeTranslateXform(alagx,alagy));
                    x = 0;
                    y = 0;
                    alagx = 0;
                    alagy = 0;
                    }
                }
            }

        if (d != null)
            {
            if (text != null)
                {
                if (fgd instanceof ComplexFISTgraphicDest)
                    {
                    ((ComplexFISTgraphicDest)fgd).cStrokeStyledText(text,x + alagx,y + alagy,w,h,locus,dip,filled);

                    if (bordered)
                        ((ComplexFISTgraphicDest)fgd).cStrokeBorder();
                    }
                else
                    {
                    // A plain destination gets fill, then text, then border, so the text is drawn
                    // over the fill.
                    if (filled)
                        fgd.fillRect(x,y,w,h);

                    fgd.strokeText(text,x + alagx,y + alagy,w,h,locus);

                    if (bordered)
                        {
                        // The border grows outward by half the pen width on each side. With width
                        // 5, half is 2 and the rectangle is x-2, y-2, w+4, h+4; the integer
                        // division drops the odd pixel.
                        int halfPenWidth = getLineWidth() / 2;
                        fgd.strokeRect(x - halfPenWidth,y - halfPenWidth,w + 2 * halfPenWidth,h + 2 * halfPenWidth);
                        }
                    }
                }
            }
        else
            {
            if (text != null)
                {
                // Without a box both offsets are still 0 here, so the text starts at the position,
                // or at the rotated origin.
                fgd.moveTo(x + alagx,y + alagy);

                if (fgd instanceof ComplexFISTgraphicDest)
                    {
                    ((ComplexFISTgraphicDest)fgd).cStrokeStyledText(text,locus,filled);

                    if (bordered)
                        ((ComplexFISTgraphicDest)fgd).cStrokeBorder();
                    }
                else
                    fgd.strokeText(text,false);
                }
            }

        // Restores the transform saved before rotating.
        if (rot != 0) fgd.loadTransform(-2);
        }

    /**
     * Returns null without a position. Otherwise it returns either left, top, width and height,
     * or, for a rotated measured box, eight ints: four corners clockwise from top-left. When relAt
     * is given, it receives the offset of the measured text inside the dimension box.
     */
    private int[] calcBounds(int relAt[])
        {
        FISTposition p = getPos();
        FISTdimension d = getDim();

        if (p == null) return null;

        int x = p.getX(), y = p.getY();
        int w = 0, h = 0;
        int alagx = 0;  // assume top left (or other coming from top and/or left), for which alag* are 0
        int alagy = 0;

        int wh[], bnds[];

        int locus = getTextAlignment();
        // Text is measured when there is no box to use, or when the caller needs the text's offset
        // inside the box.
        boolean useTxExt = (d == null || relAt != null);
        boolean activeRect = false;
        int ext[] = null;

        if (useTxExt)
            {
            String text = getText();
            if (text != null)
                ext = FISTgraphicUtils.getStyledTextDims(getRefDPI(),getFontFace(),FISTannotUtils.getFontUnits(this),
                                                         getPointSize(),text,locus);
            }

        if (relAt != null)
            {
            // Reset first, so callers get a zero offset when there is no box or no text.
            relAt[0] = 0;
            relAt[1] = 0;
            }

        if (d != null)
            {
            w = d.getWidth();
            h = d.getHeight();

            if (relAt != null && ext != null)
                {
                switch (locus)
                    {
                    case 2:
                    case 5:
                    case 8:
                        // For example, locus 6 with w=200, ext 120 by 20 and h=50 gives relAt 80,
                        // 15.
                        relAt[0] += (w - ext[0]) / 2;
                        break;

                    case 3:
                    case 6:
                    case 9:
                        relAt[0] += w - ext[0];
                        break;
                    }

                switch (locus)
                    {
                    case 4:
                    case 5:
                    case 6:
                        relAt[1] += (h - ext[1]) / 2;
                        break;

                    case 7:
                    case 8:
                    case 9:
                        relAt[1] += h - ext[1];
                        break;
                    }
                }
            }
        else if (ext != null)
            {
            // With no box, the measured text becomes the box, shifted so the position is its
            // anchor: locus 9 with text 80 by 20 gives top-left x-80, y-20.
            w = ext[0];
            h = ext[1];

            switch (locus)
                {
                case 2:
                case 5:
                case 8:
                    alagx = -w / 2;
                    break;

                case 3:
                case 6:
                case 9:
                    alagx = -w;
                    break;
                }

            switch (locus)
                {
                case 4:
                case 5:
                case 6:
                    alagy = -h / 2;
                    break;

                case 7:
                case 8:
                case 9:
                    alagy = -h;
                    break;
                }

            // Only a measured box can come back as a rotated polygon; a box from getDim is always
            // returned as an axis-aligned rectangle.
            activeRect = true;
            }

        if (activeRect)
            {
            double rot = getInternalRotation();

            if (rot != 0)
                {
                bnds = new int[8];

                bnds[0] = alagx;
                bnds[1] = alagy;

                // Corners are inclusive pixels, hence the w-1 and h-1.
                bnds[2] = alagx + w - 1;
                bnds[3] = alagy;

                bnds[4] = alagx + w - 1;
                bnds[5] = alagy + h - 1;

                bnds[6] = alagx;
                bnds[7] = alagy + h - 1;

                wh = new int[2];
                for (int i=0;i<8;i+=2)
                    {
                    wh[0] = bnds[i + 0];
                    wh[1] = bnds[i + 1];

                    // Each corner rotates about the anchor at 0,0 and is then moved by the
                    // position.
                    FISTgeomUtils.rotatePt(0,0,rot,wh);

                    bnds[i + 0] = x + wh[0];
                    bnds[i + 1] = y + wh[1];
                    }

                return bnds;
                }
            }

        // With no box and no text, this is a zero-size rectangle at the position.
        bnds = new int[4];

        bnds[0] = x + alagx;
        bnds[1] = y + alagy;

        bnds[2] = w;
        bnds[3] = h;

        return bnds;
        }


    /**
     * slop widens the rectangle test on every side, but the polygon test ignores it.
     */
    public boolean hitTo(int hitx, int hity, int slop)
        {
        int bnds[] = calcBounds(null);
        if (bnds == null) return false;

        if (bnds.length == 4)
            {
            if (hitx + slop >= bnds[0] && hitx - slop < bnds[0] + bnds[2] &&
                hity + slop >= bnds[1] && hity - slop < bnds[1] + bnds[3]) return true;
            }
        else
            {
            if (FISTgeomUtils.ptInPoly(bnds,hitx,hity)) return true;
            }

        return false;
        }

    // Can be used to get at the text being edited
    public String getText()
        {
        // Returns the edit's text without its cursor.
        if (itsTextEdit != null) return itsTextEdit.getText(true,false);

        return super.getText();
        }

    // Set text; overridden to work with a running text edit
    public void setText(String text)
        {
        // A running edit is replaced by a fresh one on the new text, and the stored text takes the
        // new edit's cursor form for drawing.
        if (itsTextEdit != null)
            {
            itsTextEdit.destroy();
            itsTextEdit = new FISTtextEdit(text,true);
            itsTextEdit.setMap(new AnnotFISTtextEditMap(this));
            super.setText(itsTextEdit.getText(true,true));
            }
        else
            {
            super.setText(text);
            }
        }

    // Kickoff and shutdown of text edit
    public void setSelected(boolean b)
        {
        if (b)
            {
            // Only editable text starts an edit, and a second selection keeps the edit already
            // running.
            if (textIsEditable() && itsTextEdit == null)
                {
                itsTextEdit = new FISTtextEdit(getText(),true);
                itsTextEdit.setMap(new AnnotFISTtextEditMap(this));
                super.setText(itsTextEdit.getText(true,true));
                }
            }
        else if (itsTextEdit != null)
            {
            // The plain text is stored before the edit is destroyed, because the text is read from
            // the edit.
            super.setText(itsTextEdit.getText(true,false)); // suppress internal text cursor
            itsTextEdit.destroy();
            itsTextEdit = null;
            }

        super.setSelected(b);
        }

    /**
     * Runs after each forwarded event. A finished edit is closed through setSelected(false), which
     * stores the text without the cursor.
     */
    private void postEdit()
        {
        if (itsTextEdit.finished())
            setSelected(false);
        else
            super.setText(itsTextEdit.getText(true,true));
        }


    // handle events during running edit
    public boolean wantsMouseClicks()
        {
        return itsTextEdit != null;
        }

    /**
     * Returns the edit's result, or false when no edit runs, there is no position, or the click
     * falls outside the text.
     */
    public boolean mouseClick(int x, int y, int mods, boolean dblClick)
        {
        boolean b = false;

        if (itsTextEdit != null)
            {
            int relAt[] = new int[2];
            int[] bnds = calcBounds(relAt);

            double rot, refDPI;

            if (bnds != null)
                {
                refDPI = getRefDPI();

                if (refDPI > 0)
                    itsTextEdit.setRefDPI(refDPI);

                // A fixed tolerance of 4 units on each side of the rectangle.
                int slop = 4;

                if (bnds.length == 4)
                    {
                    if (x + slop >= bnds[0] && x - slop < bnds[0] + bnds[2] &&
                        y + slop >= bnds[1] && y - slop < bnds[1] + bnds[3])
                        {
                        // Converts to coordinates relative to the text's top-left: with
                        // bnds[0]=100, relAt[0]=80 and x=190, the edit gets 10.
                        b = itsTextEdit.mouseClick(x - bnds[0] - relAt[0],y - bnds[1] - relAt[1],mods,dblClick);

                        postEdit();
                        }
                    }
                else if (FISTgeomUtils.ptInPoly(bnds,x,y))
                    {
                    // In polygon form the first corner is the rotated top-left. Rotating back by
                    // -rot gives unrotated text-local coordinates, and relAt stays 0 because there
                    // is no box here.
                    x -= bnds[0];
                    y -= bnds[1];

                    rot = getInternalRotation();

                    if (rot != 0)
                        {
                        int xy[] = new int[2];
                        xy[0] = x;
                        xy[1] = y;

                        FISTgeomUtils.rotatePt(0,0,-rot,xy);

                        x = xy[0];
                        y = xy[1];
                        }

                    b = itsTextEdit.mouseClick(x - relAt[0],y - relAt[1],mods,dblClick);

                    postEdit();
                    }
                }
            }

        return b;
        }

    /**
     * Unlike mouseClick, a drag is passed on without a bounds test, so a drag that leaves the text
     * still reaches the edit.
     */
    public void mouseDrag(int x, int y)
        {
        if (itsTextEdit != null)
            {
            int relAt[] = new int[2];
            int[] bnds = calcBounds(relAt);

            double rot;

            if (bnds != null)
                {
                x -= bnds[0];
                y -= bnds[1];

                if (bnds.length > 4)
                    {
                    rot = getInternalRotation();

                    if (rot != 0)
                        {
                        int xy[] = new int[2];
                        xy[0] = x;
                        xy[1] = y;

                        FISTgeomUtils.rotatePt(0,0,-rot,xy);

                        x = xy[0];
                        y = xy[1];
                        }
                    }

                itsTextEdit.mouseDrag(x - relAt[0],y - relAt[1]);

                postEdit();
                }
            }
        }

    public boolean wantsKeyClicks()
        {
        return itsTextEdit != null;
        }

    public void keyClick(int key, int mods, int cmnd)
        {
        if (itsTextEdit != null)
            {
            itsTextEdit.processKey(key,mods,cmnd);
            postEdit();
            }
        }

    // Used when copying properties; overridden to honor a running text edit
    protected void copyProp(String key, String params[], Object obj, BaseFISTprops props)
        {
        // While editing, the copied text is the edit's text without the cursor, not the stored
        // form that carries the cursor.
        if ("text".equals(key) && itsTextEdit != null)
            obj = itsTextEdit.getText(true,false);

        super.copyProp(key,params,obj,props);
        }


    // Sets
    public void setDim(FISTdimension dim)
        {
        super.setDim(dim);
        // Only a non-null box triggers the reset; the box is stored first either way.
        if (dim != null && itsZeroPointSizeOnDimSet)
            setPointSize(0);
        }

    /**
     * The switch is only ever set here; this class offers no way to clear it.
     */
    public void zeroPointSizeOnDimSet() { itsZeroPointSizeOnDimSet = true; }

    public boolean getDeleteWhenEmpty() { return itsDeleteWhenEmpty; }
    public void setDeleteWhenEmpty(boolean b) { itsDeleteWhenEmpty = b; }

    public String getAddBefore() { return itsAddBefore; }
    public void setAddBefore(String s) { itsAddBefore = s; }
    public String getAddAfter() { return itsAddAfter; }
    public void setAddAfter(String s) { itsAddAfter = s; }

    }
