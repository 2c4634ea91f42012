/*
 * Parses a PTOCA text stream and either draws it into a graphic or gathers it as plain text for
 * one editable note annotation. mainDocLoad separates plain character bytes, which go to
 * processChar, from escaped control sequences, which go to processSequence; text runs go through
 * readAndProcessChars. In normal mode a StdFISTgraphic is the destination and every step moves the
 * pen, changes fonts or strokes glyphs. In special-annotation mode the destination is null, so
 * characters, newlines, rule counts and orientation are only recorded, and mainDocLoad turns them
 * into a TextFISTannotElem at the end. The setters are meant to be called before loading; font
 * setters affect drawing only while a Set Coded Font Local sequence is being handled.
 */
package elneRel.doc.load;

import elneRel.FISTdimension;
import elneRel.FISTmatrixUtils;
import elneRel.FISTposition;
import elneRel.FISTpropsObj;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.annot.TextFISTannotElem;

public class PtocaFISTdocLoader
    extends BaseFISTdocLoader
{
    /**
     * Consulted only when a Set Coded Font Local sequence arrives; when it is null that sequence
     * just logs an error.
     */
    private PtocaFISTdocLoadResources itsResources = null;

    private int itsCharSet = -1;
    private int itsCodePage = -1;
    private int itsFontTypeface = -1;
    /**
     * True once the typeface code supplied a point height; while true, the font width neither
     * resizes the font nor drives manual pen advances.
     */
    private boolean itsFontSizeSet = false;
    private int itsFontWidth = -1;
    /**
     * Measurement units per inch. Values read from the stream are converted as if given in
     * 1440ths, by multiplying by this value and dividing by 1440.
     */
    private double itsMeasurementUnitsDPI = 1440;

    private int itsObjectSpaceWidth = -1;
    private int itsObjectSpaceHeight = -1;
    private int itsSpecialPosX = 0;
    private int itsSpecialPosY = 0;
    private byte[] itsInitConds = null;

    private int itsInlineMargin = 0;
    private int itsInterCharAdjustment = 0;
    private int itsInterCharDirection = 0;
    /**
     * A negative value means no variable space increment is set, so spaces advance like any other
     * character.
     */
    private int itsVariableSpaceCharIncrement = -1;
    /**
     * Default line spacing of 240 units at 1440 units per inch, rescaled whenever the DPI changes.
     */
    private int itsBaselineIncrement = 240;
    /**
     * True when the last character handled was not a space; it decides whether inter-character
     * adjustment applies before the next glyph, and moves and newlines clear it.
     */
    private boolean itsInWord = false;

    /**
     * Text gathered in annotation mode; it stays null until the first character or newline, and
     * mainDocLoad creates an annotation only when it is non-null.
     */
    private StringBuffer itsCurrentText = null;

    /**
     * Rule sequences counted in annotation mode; two of each kind mark the text as boxed.
     */
    private int itsCurrentIrules = 0;
    private int itsCurrentBrules = 0;
    private double itsCurrentTextOrientation = 0.0;

    /**
     * Non-null only while itsResources handles a Set Coded Font Local, so font setters reached
     * during that call reach the graphic; at any other time they only store their values.
     */
    private FISTgraphicDest itsCurrentGraphicDest = null;


    public PtocaFISTdocLoader()
    {
        super();
    }

    public PtocaFISTdocLoader(ModcaFISTdocLoader loader)
    {
        super(loader);
    }

/**
 * Uses the resolved font family when getFontFamily finds one for the name, otherwise passes the
 * bare face name to the destination.
 */
protected void doFontFace(FISTgraphicDest dest, String face)
{
FISTfontFamily fontFamily = getFontFamily(face);

    if (fontFamily != null)
        dest.fontFamily(fontFamily);
    else
        dest.fontFace(face);
}

public void setResources(PtocaFISTdocLoadResources resources)
{
    itsResources = resources;
}

public void setCharSet(int charSet)
{
    itsCharSet = charSet;
}

/**
 * Also resets the destination's text encoding if called during font selection, so raw bytes
 * stroked later decode with the new code page.
 */
public void setCodePage(int codePage)
{
    itsCodePage = codePage;

    if (itsCurrentGraphicDest != null)
        itsCurrentGraphicDest.textEncoding(
            ModcaFISTdocLoadUtils.getEncoding(itsCodePage));
}

/**
 * Maps known typeface codes to a face, a style increment (1, 2, 3) and, for some Times codes, a
 * fixed height; unknown codes keep Helvetica with style 0.
 */
public void setFontTypeface(int fontTypeface)
{
    itsFontTypeface = fontTypeface;
    itsFontSizeSet = false;

    if (itsCurrentGraphicDest != null)
    {
    String fontFace = "Helvetica";
    int fontStyle = 0;
    double fontHeight = 0;

        switch(itsFontTypeface)
        {
        case 0x000B :
        case 0x01A0 :
            fontFace = "Courier";
            break;
        case 0x01A4 :
            fontFace = "Courier";
            fontStyle += 1;
            break;
        case 0x01A8 :
            fontFace = "Courier";
            fontStyle += 2;
            break;
        case 0x01AC :
            fontFace = "Courier";
            fontStyle += 3;
            break;
        case 0x02EF :
            fontFace = "TimesRoman";
            fontHeight = 8.0;
            break;
        case 0x041B :
            fontFace = "TimesRoman";
            fontHeight = 10.0;
            break;
        case 0x041D :
            fontFace = "TimesRoman";
            fontStyle += 1;
            fontHeight = 10.0;
            break;
        case 0x0420 :
            fontFace = "TimesRoman";
            fontStyle += 2;
            fontHeight = 10.0;
            break;
        case 0x0547 :
            fontFace = "TimesRoman";
            fontHeight = 12.0;
            break;
        case 0x0901 :
            fontStyle += 1;
            break;
        case 0x0902 :
            fontStyle += 2;
            break;
        case 0x0903 :
            fontStyle += 3;
            break;
        case 0x0904 :
            fontFace = "TimesRoman";
            break;
        case 0x0905 :
            fontFace = "TimesRoman";
            fontStyle += 1;
            break;
        case 0x0906 :
            fontFace = "TimesRoman";
            fontStyle += 2;
            break;
        case 0x0907 :
            fontFace = "TimesRoman";
            fontStyle += 3;
            break;
        }

        if (fontFace != null)
            doFontFace(itsCurrentGraphicDest, fontFace);

        if (fontStyle >= 0)
            itsCurrentGraphicDest.fontStyle(fontStyle);

        // Only the Times entries with a height set the size; for the rest the size stays open for
        // setFontWidth.
        if (fontHeight > 0)
        {
            itsCurrentGraphicDest.fontSize(1, fontHeight);
            itsFontSizeSet = true;
        }
    }
}

/**
 * Sizes the font from its width only when the typeface gave no height, using integer math: a width
 * of 144 gives 144000 / 600 = 240.
 */
public void setFontWidth(int fontWidth)
{
    itsFontWidth = fontWidth;
    if (!itsFontSizeSet && (itsCurrentGraphicDest != null))
        itsCurrentGraphicDest.fontSize(3,
            (itsFontWidth * 1000) / 600);
}

public void setFont(FISTfont font)
{
    if (itsCurrentGraphicDest != null)
        itsCurrentGraphicDest.setFont(font);
}

/**
 * The baseline increment is rescaled proportionally: at 240 DPI it becomes (240 * 240) / 1440 +
 * 0.5, truncated to 40.
 */
public void setMeasurementUnitsDPI(double measurementUnitsDPI)
{
    itsMeasurementUnitsDPI = measurementUnitsDPI;
    itsBaselineIncrement =
        (int)((240.0 * itsMeasurementUnitsDPI)/1440.0 + 0.5);
}

/**
 * Converts inches to measurement units, rounded: 8.5 inches at 1440 DPI gives 12240.
 */
public void setObjectSpaceInches(double x, double y)
{
    itsObjectSpaceWidth =
        (int)((x * itsMeasurementUnitsDPI)+0.5);
    itsObjectSpaceHeight =
        (int)((y * itsMeasurementUnitsDPI)+0.5);
}

public void setSpecialPos(int x, int y)
{
    itsSpecialPosX = x;
    itsSpecialPosY = y;
}

public void setInitialConditions(byte[] initConds)
{
    itsInitConds = initConds;
}

/**
 * Direction 0 keeps the adjustment as given, direction 1 negates it, and any other direction
 * disables it.
 */
private int getInterCharAdjustment()
{
    switch(itsInterCharDirection)
    {
    case 0 :
        return(itsInterCharAdjustment);
    case 1 :
        return(-itsInterCharAdjustment);
    }

    return(0);
}

/**
 * Handles one character byte outside a text run or from a repeat sequence; the code page maps it
 * to ASCII to tell spaces from other characters.
 */
private void processChar(int c, FISTgraphicDest dest)
{
char ascii = ModcaFISTdocLoadUtils.getAscii(itsCodePage, c);

    if (dest != null)
    {
        // Adjustment goes only between two non-space characters: for adjustment 20 at 240 DPI the
        // pen moves 20 * 240 / 1440, about 3.33 units, before the glyph.
        if (itsInWord && (ascii != ((char)0x20)))
        {
        int adj = getInterCharAdjustment();
            if (adj != 0)
                dest.move((adj * itsMeasurementUnitsDPI)/1440.0, 0);
        }

    // When a width is known but no height was set, the loader advances the pen itself instead of
    // relying on the glyph's own width.
    boolean charhdx = ((itsFontWidth > 0) && !itsFontSizeSet);

        if ((ascii == ((char)0x20)) && (itsVariableSpaceCharIncrement >= 0))
            charhdx = true;

        // The second argument is false exactly when the loader makes the horizontal move itself
        // below.
        dest.strokeChar(c, (charhdx == false));

        if (charhdx)
        {
            // The variable space increment is applied as read, without DPI scaling, unlike the
            // font width.
            if ((ascii == ((char)0x20)) && (itsVariableSpaceCharIncrement >= 0))
                dest.move(itsVariableSpaceCharIncrement, 0);
            else
                dest.move((itsFontWidth * itsMeasurementUnitsDPI)/1440.0, 0);
        }
    }
    else
    {
        // In annotation mode only the ASCII form is kept.
        if (itsCurrentText == null)
            itsCurrentText = new StringBuffer();
        itsCurrentText.append(ascii);
    }

    itsInWord = (ascii != ((char)0x20));
}

/**
 * Reads up to len text bytes, splitting the run at each space when a variable space increment or
 * inter-character adjustment is active, so that space can get its own advance. A negative readC
 * ends the run early.
 */
private void readAndProcessChars(int len, FISTgraphicDest dest)
{
// With a destination, raw bytes are stored and decoding is left to the destination's text
// encoding; without one, the ASCII form is stored.
boolean useEbcdic = (dest != null);

int adj = getInterCharAdjustment();

    while(true)
    {
    // word state before this run of characters is read
    boolean inWord = itsInWord;
    StringBuffer str = null;
    int spaceC = -1;

        for(int i=0; i<len; i++)
        {
        int c = readC();
        if (c < 0)
            break;

        char ascii = ModcaFISTdocLoadUtils.getAscii(itsCodePage, c);
            itsInWord = (ascii != ((char)0x20));

            if (ascii == ((char)0x20))
            {
                if ((itsVariableSpaceCharIncrement >= 0) || (adj != 0))
                {
                    spaceC = c;
                    // len becomes the number of bytes still unread: with len 5 and bytes "AB CD",
                    // the space at i=2 leaves 2, so the next pass reads "CD".
                    len -= i + 1;
                    break;
                }
            }

            if (str == null)
                str = new StringBuffer();
            str.append(useEbcdic ? ((char)c) : ascii);
        }

        if (str != null)
        {
            if (dest != null)
            {
            // charhdx is computed as in processChar, so strokes and advances match
            // single-character handling.
            boolean charhdx = ((itsFontWidth > 0) && !itsFontSizeSet);

                // With an adjustment active, glyphs are stroked one at a time so the gap can go
                // before each one that follows a non-space.
                if (adj != 0)
                {
                    for(int i=0; i<str.length(); i++)
                    {
                        if (inWord)
                            dest.move((adj * itsMeasurementUnitsDPI)/1440.0, 0);

                        dest.strokeChar(str.charAt(i), (charhdx == false));

                        if (charhdx)
                            dest.move((itsFontWidth * itsMeasurementUnitsDPI)/1440.0, 0);

                        inWord = true;
                    }
                }
                else
                {
                    dest.strokeText(new String(str), (charhdx == false));

                    if (charhdx)
                        dest.move((itsFontWidth * itsMeasurementUnitsDPI * str.length())/1440.0, 0);
                }
            }
            else
            {
                // The first run becomes the buffer itself, and str is cleared so the setLength
                // call below cannot empty the gathered text.
                if (itsCurrentText == null)
                {
                    itsCurrentText = str;
                    str = null;
                }
                else
                    itsCurrentText.append(str);
            }
        }

        if (spaceC < 0)
            break;

        if (dest != null)
        {
            // A variable-increment space strokes without its own advance and then moves by the
            // increment; otherwise the destination advances normally.
            if (itsVariableSpaceCharIncrement >= 0)
            {
                dest.strokeChar(spaceC, false);
                dest.move(itsVariableSpaceCharIncrement, 0);
            }
            else
                dest.strokeChar(spaceC, true);
        }
        else
        {
            if (itsCurrentText == null)
                itsCurrentText = new StringBuffer();
            itsCurrentText.append(' ');
        }

        if (str != null)
            str.setLength(0);
    }
}

private String tt2str(int tt)
{
    return("?unknown TT? 0x" + Integer.toHexString(tt));
}

/**
 * Handles one control sequence whose length and type bytes mainDocLoad has already read; len
 * counts both of them. Returns false and logs an error for unknown types.
 */
private boolean processSequence(int tt, int len,
    FISTgraphicDest dest)
{
    // The low type bit only marks chaining, so both the odd and the even code select the same
    // case.
    int tt2 = tt & ~0x01;
    boolean handled = true;

    switch(tt2)
    {
    case 0x74 : // text color
    {
    int cpid = readWord();
        if (dest != null)
        {
        int rgb =
            ModcaFISTdocLoadUtils.getRGB(cpid);
            dest.penColor(1, rgb);
            dest.brushColor(1, rgb);
        }
    }
        break;
    // Reads a reserved byte, the color space byte, four skipped bytes and four bits-per-component
    // bytes before the color values.
    case 0x0080 : // extended text color
    {
    readC();

    int colorCount = readC();

    readDWord();

    int bpe0 = readC();
    int bpe1 = readC();
    int bpe2 = readC();
    int bpe3 = readC();

    int depth = -1;
    int color = 0;
        switch(colorCount)
        {
        case 64 :
            depth = 1;
            color = ModcaFISTdocLoadUtils.getRGB(readWord());
            break;
        // Each component is shifted up to fill 8 bits: with 4 bits per component, 0x0F becomes
        // 0xF0.
        case 1 :
            {
            int a = readC();
                a = (a << (8 - bpe0)) & 0x00FF;

            int b = readC();
                b = (b << (8 - bpe1)) & 0x00FF;

            int c = readC();
                c = (c << (8 - bpe2)) & 0x00FF;

                depth = 1;
                color = (a << 16) | (b << 8) | (c);
            }
            break;
        // Four components are packed into one 32-bit value with depth 4; the other cases use depth
        // 1.
        case 4 :
            {
            int a = readC();
                a = (a << (8 - bpe0)) & 0x00FF;

            int b = readC();
                b = (b << (8 - bpe1)) & 0x00FF;

            int c = readC();
                c = (c << (8 - bpe2)) & 0x00FF;

            int d = readC();
                d = (d << (8 - bpe3)) & 0x00FF;

                depth = 4;
                color = (a << 24) | (b << 16) | (c << 8) | d;
            }
            break;

        // unsupported color spaces
        case 6 :
        case 8 :
            addLoadError(
                "unsupported process color space: 0x" +
                    Integer.toHexString(colorCount));
            break;
        }

        // Color spaces not listed leave depth at -1 and change nothing.
        if ((depth >= 0) && (dest != null))
        {
            dest.penColor(depth, color);
            dest.brushColor(depth, color);
        }
    }
        break;
    case 0xC0 : // inline margin
        itsInlineMargin = readWord();
        break;
    case 0xC2 : // ICA
    {
    int adjustment = readWord();
    int direction = 0;

        // A length of 5 (length byte, type byte, two-byte adjustment, one direction byte) means a
        // direction byte is present; otherwise the direction defaults to 0.
        if (len > 4)
            direction = readC();

        itsInterCharAdjustment = adjustment;
        itsInterCharDirection = direction;
    }
        break;
    case 0xC4 : // VSCI
        itsVariableSpaceCharIncrement = readWord();
        break;
    case 0xC6 : // AMI
    {
    int x = readWord();
        if (dest != null)
            dest.moveToX(x);
        itsInWord = false;
    }
        break;
    // The signed offset moves along the inline direction, the x axis.
    case 0xC8 : // relative move inline
    {
    int y = readSWord();
        if (dest != null)
            dest.move(y, 0);
        itsInWord = false;
    }
        break;
    case 0xD0 : // BI
        itsBaselineIncrement = readWord();
        break;
    case 0xD2 : // absolute move baseline
    {
    int y = readWord();
        if (dest != null)
            dest.moveToY(y);
    }
        break;
    case 0xD4 : // relative move baseline
    {
    int x = readSWord();
        if (dest != null)
            dest.move(0, x);
    }
        break;
    // Newline returns to the inline margin and drops one baseline increment; in annotation mode it
    // becomes '\n'.
    case 0xD8: // NL
        if (dest != null)
        {
            dest.moveToX(itsInlineMargin);
            dest.move(0, itsBaselineIncrement);
        }
        else
        {
            if (itsCurrentText == null)
                itsCurrentText = new StringBuffer();
            itsCurrentText.append('\n');
        }
        itsInWord = false;
        break;
    // len - 1 is passed as the run length; the run also stops when readC turns negative.
    case 0xDA : // text characters
        readAndProcessChars(len - 1, dest);
        break;
    // The optional width is a signed 24-bit value with 8 fraction bits: 0x000180 gives 1.5.
    case 0xE4 : // inline rule
    {
    int x = readSWord();
    double width = 1;
        if (len == 7)
            width = readS24Word()/256.0;

        if (dest == null)
            itsCurrentIrules++;
        else
        {
            // Position is saved before drawing and loaded after it, so the rule is drawn from the
            // current point.
            dest.savePos(-1);

            // Widths from 0 to 1 are drawn as a pen line of that width; wider rules become a
            // filled rectangle.
            if ((width >= 0) && (width <= 1))
            {
                dest.savePen(-1);
                dest.penWidth(0, width);

                dest.penDown();
                dest.move(x, 0);
                dest.penUp();

                dest.loadPen(-1);
            }
            else
                dest.fillRect(x, width, 1);

            dest.loadPos(-2);
        }
    }
        break;
    case 0xE6 : // baseline rule
    {
    int y = readSWord();
    double width = 1;
        if (len == 7)
            width = readS24Word()/256.0;

        // In annotation mode only the count matters, to find the box described in mainDocLoad.
        if (dest == null)
            itsCurrentBrules++;
        else
        {
            dest.savePos(-1);

            if ((width >= 0) && (width <= 1))
            {
                dest.savePen(-1);
                dest.penWidth(0, width);

                dest.penDown();
                dest.move(0, y);
                dest.penUp();

                dest.loadPen(-1);
            }
            else
                dest.fillRect(width, y, 1);

            dest.loadPos(-2);
        }
    }
        break;
    // The destination is exposed only for the length of this call, then cleared so later font
    // setters do not touch the graphic.
    case 0xF0 : // SCFL
        {
        int fontId = readC();

            if (itsResources != null)
            {
                itsCurrentGraphicDest = dest;
                    itsResources.setCodedFontLocal(this, fontId);
                itsCurrentGraphicDest = null;
            }
            else
                errorMsg("NO RESOURCES for Set Coded Font Local: " + fontId);
        }
        break;
    // Repeats the given bytes cyclically until the count runs out: count 5 with bytes "ab" gives
    // a, b, a, b, a.
    case 0xEE : // RPTC
        {
        int repeatCount = readWord();

            if (len > 3)
            {
                byte[] bytes = new byte[len - 3];
                int bytesLen =
                    readBytes(bytes, 0, bytes.length);

                int bi = 0;

                while(repeatCount-- > 0)
                {
                    processChar(bytes[bi] & 0x00FF, dest);
                    bi++;
                    if (bi >= bytesLen)
                        bi = 0;
                }
            }
        }
        break;
    // The first word shifted right by 7 gives degrees, so 0x2D00 gives 90; the second word is read
    // and dropped.
    case 0xF6 : // text orientation
        {
        int rot = readWord();
            readWord();
            if (dest == null)
                itsCurrentTextOrientation = (rot >> 7);
            else
            {
            double degrees = rot >> 7;
            double[] xform = null;

                if (degrees != 0)
                {
                int dX = 0;
                int dY = 0;

                    // Rotations of 90 and 180 push the origin to the far x edge and rotations of
                    // 180 and 270 to the far y edge, so rotated text stays inside the object
                    // space.
                    if ((itsObjectSpaceWidth > 0) &&
                        (degrees >= 45) && (degrees < 225))
                        dX = itsObjectSpaceWidth - 1;

                    if ((itsObjectSpaceHeight > 0) &&
                        (degrees >= 135) && (degrees < 315))
                        dY = itsObjectSpaceHeight - 1;

                    xform =
                        FISTmatrixUtils.makeRotateXform(degrees);

                    if ((dX != 0) || (dY != 0))
                        xform = FISTmatrixUtils.applyXform(
                            FISTmatrixUtils.makeTranslateXform(dX, dY),
                            xform);
                }

                // Zero degrees passes a null transform to the destination.
                dest.setTransform(xform);
            }
        }
        break;
    case 0xF8 : // ignored
        break;
    default :
        handled = false;
        break;
    }

    if (!handled)
    {
        addLoadError("PTOCA processSequence UNKNOWN type=" +
            tt2str(tt) + " length=" + len);
        return(false);
    }

    return(true);
}

/**
 * Always false, so no leading buffer is ever accepted as PTOCA.
 */
protected boolean bufIsCompatible(byte[] firstBuf, int firstBufLen,
    int firstBufOffset)
{
    return(false);
}

protected boolean canLoadSpecialAnnots()
{
    return(true);
}

/**
 * Runs the whole parse; the fields set before this call determine the starting DPI, code page,
 * initial conditions and annotation placement.
 */
protected void mainDocLoad(FISTpropsObj loadHints)
{
FISTgraphicDest dest = null;
StdFISTgraphic tgraphic = null;

    // Multi-byte words in PTOCA are read most significant byte first.
    setBigEndian(true);
    if (!specialAnnotMode())
    {
        dest = (tgraphic = new StdFISTgraphic());
        tgraphic.clipOrigin();
    }

    if (dest != null)
    {
        dest.setDPI(itsMeasurementUnitsDPI);

        doFontFace(dest, "Courier");
        dest.fontSize(1, 10.0);

        dest.textEncoding(ModcaFISTdocLoadUtils.getEncoding(itsCodePage));
        dest.moveTo(0, 0);
        dest.includePos();
    }

    boolean processSave = false;

    // Initial conditions are handed to pushBytes before the loop so they go through the same
    // parsing as the stream.
    if (itsInitConds != null)
    {
        pushBytes(itsInitConds);
    }

    while(true)
    {
        if (!processSave)
        {
        int a = readC();

            if (a < 0)
                break;

            // Control sequences begin with the escape pair 0x2B 0xD3; any other byte is drawn or
            // gathered as a character, and a 0x2B not followed by 0xD3 is logged and dropped.
            if (a == 0x2B)
            {
                a = readC();

                if (a < 0)
                    break;

                if ((a & 0x00FF) != 0xD3)
                {
                    logMsg("bad continue");
                    continue;
                }
            }
            else
            {
                processChar(a, dest);
                continue;
            }
        }

        processSave = false;

    int a = readC();

        if (a < 0)
            break;

        // Caps reading at the length byte minus one, covering the type byte and the data;
        // finishMaxRead closes the sequence after it is handled.
        setMaxRead(a-1);
    int b = readC();
        if (b >= 0)
            processSequence(b, a, dest);

        finishMaxRead(true);

        // An odd type chains the next sequence, so the next pass reads its length directly without
        // looking for an escape pair.
        processSave = ((b & 0x01) != 0);
    }

    if (tgraphic != null)
        addGraphic(tgraphic);

    // Only annotation mode fills itsCurrentText, so only then is a note built, using the last
    // typeface for face and bold or italic tags.
    if (itsCurrentText != null)
    {
    TextFISTannotElem tae;
    String face = "Helvetica";
    String startAngle = "";
    String endAngle = "";

    double avgWidth = 0.13;

        switch(itsFontTypeface)
        {
        case 0x0904 : //2308
            face = "TimesRoman";
            break;
        case 0x0905 : //2309
            face = "TimesRoman";
            startAngle = "<B>";
            endAngle = "</B>";
            break;
        case 0x0906 : //2310
            face = "TimesRoman";
            startAngle = "<I>";
            endAngle = "</I>";
            break;
        case 0x0907 : //2311
            face = "TimesRoman";
            startAngle = "<B><I>";
            endAngle = "</I></B>";
            break;
        case 0x0901 : //2305
            face = "Helvetica";
            startAngle = "<B>";
            endAngle = "</B>";
            break;
        case 0x0902 : //2306
            face = "Helvetica";
            startAngle = "<I>";
            endAngle = "</I>";
            break;
        case 0x0903 : //2307
            face = "Helvetica";
            startAngle = "<B><I>";
            endAngle = "</I></B>";
            break;
        case 0x01A0 : //416
            face = "Courier";
            avgWidth = 1.0/12.0;
            break;
        case 0x01A4 : //420
            face = "Courier";
            startAngle = "<B>";
            endAngle = "</B>";
            avgWidth = 1.0/12.0;
            break;
        case 0x01A8 : //424
            face = "Courier";
            startAngle = "<I>";
            endAngle = "</I>";
            avgWidth = 1.0/12.0;
            break;
        case 0x01AC : //428
            face = "Courier";
            startAngle = "<B><I>";
            endAngle = "</I></B>";
            avgWidth = 1.0/12.0;
            break;
        }

    // The point size is the font width times a per-face factor, rounded: width 144 gives 19 for
    // Helvetica and 12 for Courier; with no width, 26 is used.
    int points = 26;
        if (itsFontWidth > 0)
            points = (int)((itsFontWidth * avgWidth) + 0.5);

        tae = new TextFISTannotElem();
        tae.setFontFace(face);
        tae.setPointSize(points);
        tae.setPixelPointUnits(96);

        tae.setPos(new FISTposition(itsSpecialPosX, itsSpecialPosY));

        if ((itsObjectSpaceWidth > 0) && (itsObjectSpaceHeight > 0))
            tae.setDim(new FISTdimension(
                itsObjectSpaceWidth, itsObjectSpaceHeight));

        tae.setText(startAngle + new String(itsCurrentText) + endAngle);
        tae.setTextAlignment(1);
        tae.setRGBcolor(0);

        // Two inline and two baseline rules are taken as a box around the text, shown as a
        // bordered, filled note.
        if ((itsCurrentIrules == 2) && (itsCurrentBrules == 2))
        {
            tae.setBordered(true);
            tae.set2ndRGBcolor(0x00FFFF00);
            tae.setFilled(true);
        }

        // The rotation is applied with the opposite sign to the stored orientation.
        if (itsCurrentTextOrientation != 0)
            tae.setInternalRotation(-itsCurrentTextOrientation);

        if (itsMeasurementUnitsDPI > 0)
            tae.setRefDPI(itsMeasurementUnitsDPI);

        tae.setTextIsEditable(true);
        tae.setTextIsNote(true);
        addDocAnnot(tae);

        // Text and rule counts are cleared after the note is added, so a second load starts empty.
        itsCurrentText = null;
        itsCurrentIrules = itsCurrentBrules = 0;
    }
}

}
