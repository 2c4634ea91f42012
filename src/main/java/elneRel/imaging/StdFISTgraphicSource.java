/*
 * Records drawing calls as a compact program and replays that program later onto any
 * FISTgraphicDest, either in one go or one operation at a time. Each recording method appends a
 * one-byte op code to an op buffer and its operands to separate int, double and boolean buffers
 * and an object list; the op codes themselves are small integers assigned in sequence at
 * construction. Replay walks fresh readers over the same buffers and dispatches each code through
 * sendOp, which must read operands from each stream in exactly the order the matching recording
 * method wrote them. While recording, the methods also set the inherited itsHas flags that
 * summarize what the graphic contains (colour, text, rasters, clips and so on). Text variables are
 * not part of the op stream: they are kept in a table and pushed to the destination before the
 * first replayed op.
 */
package elneRel.imaging;

import elneRel.BooleanFISTbuffer;
import elneRel.BooleanFISTreader;
import elneRel.ByteFISTbuffer;
import elneRel.ByteFISTreader;
import elneRel.DoubleFISTbuffer;
import elneRel.DoubleFISTreader;
import elneRel.FISTcharEncoding;
import elneRel.FISTfunc;
import elneRel.FISTobj;
import elneRel.FISTstrings;
import elneRel.IntFISTbuffer;
import elneRel.IntFISTreader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Plays two roles on one object: as the various Dest interfaces it is the recorder that receives
 * drawing calls, and as StepFISTgraphicSource it replays them, so the op numbering used for
 * writing and reading always comes from the same instance.
 */
public class StdFISTgraphicSource extends BaseFISTgraphicSource implements StepFISTgraphicSource, FISTgraphicDest, StringsFISTgraphicDest, ComplexFISTgraphicDest {

    /**
     * Creates the four empty typed buffers, passes each to the inherited ref, and then assigns the
     * op codes; no recording method may run before initOpVals has replaced the -1 placeholders.
     */
    public StdFISTgraphicSource() {
        super();
        ref(itsOpBuffer = new ByteFISTbuffer());
        ref(itsIntBuffer = new IntFISTbuffer());
        ref(itsDoubleBuffer = new DoubleFISTbuffer());
        ref(itsBooleanBuffer = new BooleanFISTbuffer());
        // Must run before any write, since every recording method writes one of the OP_ fields;
        // until then they all hold -1.
        initOpVals();
    }

    /**
     * Gives each op a distinct code by counting up in statement order, so the codes depend only on
     * the order of these assignments; inserting or reordering a line renumbers every op after it,
     * which is harmless for buffers recorded and replayed by the same instance but changes the
     * bytes in the op stream.
     */
    protected void initOpVals() {
        // Numbering starts at 1, so the first op, setDPI, gets code 1 and the next gets 2, and a
        // value read back as negative can never collide with a real op.
        int val = 1;

        OP_setDPI = val++;
        OP_setVerticalFlip = val++;
        OP_globalTransform = val++;
        OP_globalOpacity = val++;
        OP_globalFilter = val++;
        OP_saveGlobal = val++;
        OP_loadGlobal = val++;
        OP_saveTransform = val++;
        OP_loadTransform = val++;
        OP_saveClip = val++;
        OP_loadClip = val++;
        OP_savePos = val++;
        OP_loadPos = val++;
        OP_saveComposite = val++;
        OP_loadComposite = val++;
        OP_savePen = val++;
        OP_loadPen = val++;
        OP_saveLine = val++;
        OP_loadLine = val++;
        OP_saveBrush = val++;
        OP_loadBrush = val++;
        OP_saveFont = val++;
        OP_loadFont = val++;
        OP_saveText = val++;
        OP_loadText = val++;
        OP_saveRaster = val++;
        OP_loadRaster = val++;
        OP_savePath = val++;
        OP_loadPath = val++;
        OP_saveAll = val++;
        OP_loadAll = val++;
        OP_setTransform = val++;
        OP_applyTransform = val++;
        OP_applyTranslateFromSavedPos = val++;
        OP_makePosTransformOrigin = val++;
        OP_overrideTransform = val++;
        OP_clip = val++;
        OP_moveTo = val++;
        OP_moveTo_dbl = val++;
        OP_moveToX = val++;
        OP_moveToX_dbl = val++;
        OP_moveToY = val++;
        OP_moveToY_dbl = val++;
        OP_move = val++;
        OP_move_dbl = val++;
        OP_includePos = val++;
        OP_arc = val++;
        OP_bezierTo = val++;
        OP_bezierTo_dbl = val++;
        OP_bezierTo2 = val++;
        OP_bezierTo2_dbl = val++;
        OP_bezier = val++;
        OP_bezier_dbl = val++;
        OP_bspline_dbl = val++;
        OP_compositeMode = val++;
        OP_compositeOpacity = val++;
        OP_penDPI = val++;
        OP_penColor = val++;
        OP_penImage = val++;
        OP_penWidth = val++;
        OP_penSolid = val++;
        OP_penPattern = val++;
        OP_penOpacity = val++;
        OP_lineCap = val++;
        OP_lineJoin = val++;
        OP_miterLimit = val++;
        OP_lineDash = val++;
        OP_fontFace = val++;
        OP_fontFamily = val++;
        OP_fontStyle = val++;
        OP_fontSize = val++;
        OP_setFont = val++;
        OP_penDown = val++;
        OP_penUp = val++;
        OP_brushColor = val++;
        OP_brushImage = val++;
        OP_brushAxialShade = val++;
        OP_brushRadialShade = val++;
        OP_brushSolid = val++;
        OP_brushPattern = val++;
        OP_brushOpacity = val++;
        OP_textCharSpace = val++;
        OP_textWordSpace = val++;
        OP_textHorizScale = val++;
        OP_textRise = val++;
        OP_textEncoding = val++;
        OP_rasterOpacity = val++;
        OP_brushRaster = val++;
        OP_strokeLine = val++;
        OP_strokeRect = val++;
        OP_strokeRect2 = val++;
        OP_fillRect = val++;
        OP_fillRect2 = val++;
        OP_fillRect2_dbl = val++;
        OP_strokeRRect = val++;
        OP_fillRRect = val++;
        OP_strokeOval = val++;
        OP_strokeOval2 = val++;
        OP_fillOval = val++;
        OP_fillOval2 = val++;
        OP_strokeArc = val++;
        OP_strokeArcB = val++;
        OP_strokeArc2A = val++;
        OP_strokeArc3A = val++;
        OP_strokePoly = val++;
        OP_fillPoly = val++;
        OP_strokeRelPoly = val++;
        OP_fillRelPoly = val++;
        OP_fillPolys = val++;
        OP_fillRegion = val++;
        OP_strokeChar = val++;
        OP_strokeText = val++;
        OP_fillText = val++;
        OP_outlineText = val++;
        OP_fillThenOutlineText = val++;
        OP_pathText = val++;
        OP_invisibleText = val++;
        OP_textAF = val++;
        OP_textLF = val++;
        OP_strokeText2 = val++;
        OP_strokeFittedText = val++;
        OP_strokeRaster = val++;
        OP_strokeRaster2 = val++;
        OP_fillRegion2 = val++;
        OP_fillRegion3 = val++;
        OP_newPath = val++;
        OP_pathDown = val++;
        OP_pathDownAdd = val++;
        OP_closePath = val++;
        OP_pathUp = val++;
        OP_strokePath = val++;
        OP_fillPath = val++;
        OP_fillPathNZW = val++;
        OP_strokeAndFillPath = val++;
        OP_strokeAndFillPathNZW = val++;
        OP_clipPath = val++;
        OP_clipPathNZW = val++;
        OP_fillClip = val++;
        OP_incLayer = val++;
        OP_decLayer = val++;
        OP_setStrings = val++;
        OP_strokeString = val++;
        OP_cTextPadding = val++;
        OP_cFontSizeStyledText = val++;
        OP_cStrokeText = val++;
        OP_cStrokeStyledText = val++;
        OP_cStrokeStyledVarText = val++;
        OP_cStrokeText2 = val++;
        OP_cStrokeStyledText2 = val++;
        OP_cStrokeStyledVarText2 = val++;
        // Last assignment; any new op needs a line here as well as a field below, a recording
        // method and a branch in sendOp, or it keeps the -1 placeholder.
        OP_cStrokeBorder = val++;
    }

    private int OP_ = 0;
    /**
     * The -1 initial values are overwritten by initOpVals during construction; they only matter if
     * a code is read before that call.
     */
    private int OP_setDPI = -1;
    private int OP_setVerticalFlip = -1;
    private int OP_globalTransform = -1;
    private int OP_globalOpacity = -1;
    private int OP_globalFilter = -1;
    private int OP_saveGlobal = -1;
    private int OP_loadGlobal = -1;
    private int OP_saveTransform = -1;
    private int OP_loadTransform = -1;
    private int OP_saveClip = -1;
    private int OP_loadClip = -1;
    private int OP_savePos = -1;
    private int OP_loadPos = -1;
    private int OP_saveComposite = -1;
    private int OP_loadComposite = -1;
    private int OP_savePen = -1;
    private int OP_loadPen = -1;
    private int OP_saveLine = -1;
    private int OP_loadLine = -1;
    private int OP_saveBrush = -1;
    private int OP_loadBrush = -1;
    private int OP_saveFont = -1;
    private int OP_loadFont = -1;
    private int OP_saveText = -1;
    private int OP_loadText = -1;
    private int OP_saveRaster = -1;
    private int OP_loadRaster = -1;
    private int OP_savePath = -1;
    private int OP_loadPath = -1;
    private int OP_saveAll = -1;
    private int OP_loadAll = -1;
    private int OP_setTransform = -1;
    private int OP_applyTransform = -1;
    private int OP_applyTranslateFromSavedPos = -1;
    private int OP_makePosTransformOrigin = -1;
    private int OP_overrideTransform = -1;
    private int OP_clip = -1;
    private int OP_moveTo = -1;
    private int OP_moveTo_dbl = -1;
    private int OP_moveToX = -1;
    private int OP_moveToX_dbl = -1;
    private int OP_moveToY = -1;
    private int OP_moveToY_dbl = -1;
    private int OP_move = -1;
    private int OP_move_dbl = -1;
    private int OP_includePos = -1;
    private int OP_arc = -1;
    private int OP_bezierTo = -1;
    private int OP_bezierTo_dbl = -1;
    private int OP_bezierTo2 = -1;
    private int OP_bezierTo2_dbl = -1;
    private int OP_bezier = -1;
    private int OP_bezier_dbl = -1;
    private int OP_bspline_dbl = -1;
    private int OP_compositeMode = -1;
    private int OP_compositeOpacity = -1;
    private int OP_penDPI = -1;
    private int OP_penColor = -1;
    private int OP_penImage = -1;
    private int OP_penWidth = -1;
    private int OP_penSolid = -1;
    private int OP_penPattern = -1;
    private int OP_penOpacity = -1;
    private int OP_lineCap = -1;
    private int OP_lineJoin = -1;
    private int OP_miterLimit = -1;
    private int OP_lineDash = -1;
    private int OP_fontFace = -1;
    private int OP_fontFamily = -1;
    private int OP_fontStyle = -1;
    private int OP_fontSize = -1;
    private int OP_setFont = -1;
    private int OP_penDown = -1;
    private int OP_penUp = -1;
    private int OP_brushColor = -1;
    private int OP_brushImage = -1;
    private int OP_brushAxialShade = -1;
    private int OP_brushRadialShade = -1;
    private int OP_brushSolid = -1;
    private int OP_brushPattern = -1;
    private int OP_brushOpacity = -1;
    private int OP_textCharSpace = -1;
    private int OP_textWordSpace = -1;
    private int OP_textHorizScale = -1;
    private int OP_textRise = -1;
    private int OP_textEncoding = -1;
    private int OP_rasterOpacity = -1;
    private int OP_brushRaster = -1;
    private int OP_strokeLine = -1;
    private int OP_strokeRect = -1;
    private int OP_strokeRect2 = -1;
    private int OP_fillRect = -1;
    private int OP_fillRect2 = -1;
    private int OP_fillRect2_dbl = -1;
    private int OP_strokeRRect = -1;
    private int OP_fillRRect = -1;
    private int OP_strokeOval = -1;
    private int OP_strokeOval2 = -1;
    private int OP_fillOval = -1;
    private int OP_fillOval2 = -1;
    private int OP_strokeArc = -1;
    private int OP_strokeArcB = -1;
    private int OP_strokeArc2A = -1;
    private int OP_strokeArc3A = -1;
    private int OP_strokePoly = -1;
    private int OP_fillPoly = -1;
    private int OP_strokeRelPoly = -1;
    private int OP_fillRelPoly = -1;
    private int OP_fillPolys = -1;
    private int OP_fillRegion = -1;
    private int OP_strokeChar = -1;
    private int OP_strokeText = -1;
    private int OP_fillText = -1;
    private int OP_outlineText = -1;
    private int OP_fillThenOutlineText = -1;
    private int OP_pathText = -1;
    private int OP_invisibleText = -1;
    private int OP_textAF = -1;
    private int OP_textLF = -1;
    private int OP_strokeText2 = -1;
    private int OP_strokeFittedText = -1;
    private int OP_strokeRaster = -1;
    private int OP_strokeRaster2 = -1;
    private int OP_fillRegion2 = -1;
    private int OP_fillRegion3 = -1;
    private int OP_newPath = -1;
    private int OP_pathDown = -1;
    private int OP_pathDownAdd = -1;
    private int OP_closePath = -1;
    private int OP_pathUp = -1;
    private int OP_strokePath = -1;
    private int OP_fillPath = -1;
    private int OP_fillPathNZW = -1;
    private int OP_strokeAndFillPath = -1;
    private int OP_strokeAndFillPathNZW = -1;
    private int OP_clipPath = -1;
    private int OP_clipPathNZW = -1;
    private int OP_fillClip = -1;
    private int OP_incLayer = -1;
    private int OP_decLayer = -1;
    private int OP_setStrings = -1;
    private int OP_strokeString = -1;
    private int OP_cTextPadding = -1;
    private int OP_cFontSizeStyledText = -1;
    private int OP_cStrokeText = -1;
    private int OP_cStrokeStyledText = -1;
    private int OP_cStrokeStyledVarText = -1;
    private int OP_cStrokeText2 = -1;
    private int OP_cStrokeStyledText2 = -1;
    private int OP_cStrokeStyledVarText2 = -1;
    private int OP_cStrokeBorder = -1;

    /**
     * Holds one byte per recorded call, the op code that tells replay which operands to pull from
     * the other streams.
     */
    private ByteFISTbuffer itsOpBuffer;
    /**
     * Every int operand in recording order, including the length prefixes written by the array
     * writers, whatever their element type.
     */
    private IntFISTbuffer itsIntBuffer;
    /**
     * Every double operand in recording order; double arrays put their count in the int stream and
     * only the values here.
     */
    private DoubleFISTbuffer itsDoubleBuffer;
    /**
     * Every boolean operand in recording order, such as the anti-aliasing and clip-only switches.
     */
    private BooleanFISTbuffer itsBooleanBuffer;
    /**
     * Non-primitive operands (strings, fonts, rasters, regions, functions, layer keys and so on)
     * in recording order; replay walks it with a single Enumeration, so the order of objects
     * across all ops must match exactly.
     */
    private Vector itsObjects = new Vector();

    /**
     * The op code goes through addByte, so every code assigned in initOpVals must survive the
     * round trip through the byte reader that getGraphic and stepGetGraphic use.
     */
    protected void writeOp(int pVal) {
        itsOpBuffer.addByte(pVal);
    }

    /**
     * These primitive writers only append; nothing marks where one op's operands end, so the
     * layout is defined entirely by the order in which the recording methods call them.
     */
    protected void writeInt(int pVal) {
        itsIntBuffer.addInt(pVal);
    }

    protected void writeDouble(double pVal) {
        itsDoubleBuffer.addDouble(pVal);
    }

    protected void writeBoolean(boolean pVal) {
        itsBooleanBuffer.addBoolean(pVal);
    }

    /**
     * Strings are appended as they are, without the ref call used for the graphic objects below.
     */
    protected void writeString(String pVal) {
        itsObjects.addElement(pVal);
    }

    /**
     * The filter is passed to ref before being stored, like the other graphic objects, so it stays
     * registered for as long as this source holds it in the object list.
     */
    protected void writeFilter(FISTgraphicFilter pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    protected void writeFontFamily(FISTfontFamily pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    protected void writeFont(FISTfont pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    protected void writeRegion(FISTregion pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    protected void writeRaster(FISTraster pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    protected void writeGraphic(FISTgraphic pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    protected void writeEncoding(FISTcharEncoding pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    /**
     * Layer keys may be any object and are stored without ref; replay hands the same object back
     * to incLayer or decLayer.
     */
    protected void writeLayer(Object pVal) {
        itsObjects.addElement(pVal);
    }

    protected void writeStrings(FISTstrings pVal) {
        ref(pVal);
        itsObjects.addElement(pVal);
    }

    /**
     * A function is passed to ref only when it is also a FISTobj; any other FISTfunc is stored as
     * is, and either way it takes one slot in the object list.
     */
    protected void writeFunc(FISTfunc pVal) {
        if (pVal instanceof FISTobj) {
            ref((FISTobj) pVal);
        }
        itsObjects.addElement(pVal);
    }

    protected void writeByteArray(byte[] pVal) {
        if (pVal == null) {
            writeInt(0);
        } else {
            int pNum = pVal.length;
            int tShift = 24;
            int tInt = 0;

            writeInt(pNum);
            for (int i = 0; i < pNum; i++) {
                tInt = tInt | ((pVal[i] & 0xFF) << tShift);
                tShift -= 8;
                if (tShift < 0) {
                    writeInt(tInt);
                    tInt = 0;
                    tShift = 24;
                }
            }
            if (tShift != 24) {
                writeInt(tInt);
            }
        }
    }

    /**
     * Writes the length and then each element into the int stream; for example {5, 7} becomes 2,
     * 5, 7. A null array and an empty array both write only a 0, so replay cannot tell them apart.
     */
    protected void writeIntArray(int[] pVal) {
        if (pVal == null) {
            writeInt(0);
        } else {
            int nLen = pVal.length;
            writeInt(nLen);
            for (int i = 0; i < nLen; i++) {
                writeInt(pVal[i]);
            }
        }
    }

    /**
     * The count goes to the int stream and the values to the double stream; for example {1.5, 2.5}
     * adds 2 to the ints and 1.5, 2.5 to the doubles, which is why readDoubleArray needs both
     * readers.
     */
    protected void writeDoubleArray(double[] pVal) {
        if (pVal == null) {
            writeInt(0);
        } else {
            int nLen = pVal.length;
            writeInt(nLen);
            for (int i = 0; i < nLen; i++) {
                writeDouble(pVal[i]);
            }
        }
    }

    /**
     * Writes the outer count and then each inner array with its own length prefix; for example
     * {{1, 2}, null} becomes 2, 2, 1, 2, 0 in the int stream.
     */
    protected void writeIntArrayArray(int[][] pVal) {
        if (pVal == null) {
            writeInt(0);
        } else {
            int nLen = pVal.length;
            writeInt(nLen);
            for (int i = 0; i < nLen; i++) {
                writeIntArray(pVal[i]);
            }
        }
    }

    /**
     * Reverses writeIntArray: reads the count and then that many ints from the same stream.
     */
    protected int[] readIntArray(IntFISTreader pOpInt) {
        int cnt = pOpInt.readInt();
        // A zero count, written for both null and empty arrays, comes back as null, so a
        // destination receives null rather than an empty array.
        if (cnt <= 0) {
            return null;
        }
        int[] ret = new int[cnt];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = pOpInt.readInt();
        }
        return ret;
    }

    /**
     * Takes the count from the int reader but the elements from the double reader, mirroring
     * writeDoubleArray; passing the readers of another replay would desynchronize both streams.
     */
    protected double[] readDoubleArray(IntFISTreader pOpInt, DoubleFISTreader pOpDbl) {
        int cnt = pOpInt.readInt();
        if (cnt <= 0) {
            return null;
        }
        double[] ret = new double[cnt];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = pOpDbl.readDouble();
        }
        return ret;
    }

    /**
     * Each inner array is read through readIntArray, so a zero inner count yields a null row; the
     * {{1, 2}, null} example above reads back as {{1, 2}, null}.
     */
    protected int[][] readIntArrayArray(IntFISTreader pOpInt) {
        int cnt = pOpInt.readInt();
        if (cnt <= 0) {
            return null;
        }
        int[][] ret = new int[cnt][];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = readIntArray(pOpInt);
        }
        return ret;
    }

    /**
     * Returns the destination itself when it already handles the strings calls, otherwise a
     * StringsFISTgraphicConverter built around it, so setStrings and strokeString can be replayed
     * onto any FISTgraphicDest.
     */
    protected StringsFISTgraphicDest makeStringsDest(FISTgraphicDest pDest) {
        if (pDest instanceof StringsFISTgraphicDest) {
            return (StringsFISTgraphicDest) pDest;
        }
        return new StringsFISTgraphicConverter(pDest);
    }

    /**
     * Same pattern for the complex text calls: the destination is used directly when it implements
     * ComplexFISTgraphicDest, otherwise it is wrapped in a ComplexFISTgraphicConverter.
     */
    protected ComplexFISTgraphicDest makeComplexDest(FISTgraphicDest pDest) {
        if (pDest instanceof ComplexFISTgraphicDest) {
            return (ComplexFISTgraphicDest) pDest;
        }
        return new ComplexFISTgraphicConverter(pDest);
    }

    /**
     * Replays one op onto pDest by reading its operands from the shared readers in the order the
     * recording method wrote them. The strings and complex destinations passed in may be null; if
     * this call had to create one, it is returned in a StdFISTgraphicNews so the caller can hand
     * the same object to later ops, otherwise null is returned.
     */
    protected StdFISTgraphicNews sendOp(int tOp, FISTgraphicDest pDest, IntFISTreader pOpInt, DoubleFISTreader pOpDbl, BooleanFISTreader pOpBool, Enumeration pObjEn, StringsFISTgraphicDest pStringsDest, ComplexFISTgraphicDest pCmplxDest) {
        // These note whether this call created a wrapper destination; only then does a
        // StdFISTgraphicNews get built at the end.
        boolean pStrOwn = false;
        boolean pCplxOwn = false;

        // Codes are compared against the per-instance fields rather than switched on, since the
        // values are assigned at run time in initOpVals.
        if (tOp == OP_setDPI) {
            pDest.setDPI(pOpDbl.readDouble());
        } else if (tOp == OP_setVerticalFlip) {
            pDest.setVerticalFlip(pOpBool.readBoolean());
        } else if (tOp == OP_globalTransform) {
            pDest.globalTransform(readDoubleArray(pOpInt, pOpDbl));
        } else if (tOp == OP_globalOpacity) {
            pDest.globalOpacity(pOpDbl.readDouble());
        } else if (tOp == OP_globalFilter) {
            // Ops with an object operand take the next element of the shared enumeration and cast
            // it to the type that the recording method stored.
            pDest.globalFilter((FISTgraphicFilter) (pObjEn.nextElement()));
        } else if (tOp == OP_saveGlobal) {
            pDest.saveGlobal(pOpInt.readInt());
        } else if (tOp == OP_loadGlobal) {
            pDest.loadGlobal(pOpInt.readInt());
        } else if (tOp == OP_saveTransform) {
            pDest.saveTransform(pOpInt.readInt());
        } else if (tOp == OP_loadTransform) {
            pDest.loadTransform(pOpInt.readInt());
        } else if (tOp == OP_saveClip) {
            pDest.saveClip(pOpInt.readInt());
        } else if (tOp == OP_loadClip) {
            pDest.loadClip(pOpInt.readInt());
        } else if (tOp == OP_savePos) {
            pDest.savePos(pOpInt.readInt());
        } else if (tOp == OP_loadPos) {
            pDest.loadPos(pOpInt.readInt());
        } else if (tOp == OP_saveComposite) {
            pDest.saveComposite(pOpInt.readInt());
        } else if (tOp == OP_loadComposite) {
            pDest.loadComposite(pOpInt.readInt());
        } else if (tOp == OP_savePen) {
            pDest.savePen(pOpInt.readInt());
        } else if (tOp == OP_loadPen) {
            pDest.loadPen(pOpInt.readInt());
        } else if (tOp == OP_saveLine) {
            pDest.saveLine(pOpInt.readInt());
        } else if (tOp == OP_loadLine) {
            pDest.loadLine(pOpInt.readInt());
        } else if (tOp == OP_saveBrush) {
            pDest.saveBrush(pOpInt.readInt());
        } else if (tOp == OP_loadBrush) {
            pDest.loadBrush(pOpInt.readInt());
        } else if (tOp == OP_saveFont) {
            pDest.saveFont(pOpInt.readInt());
        } else if (tOp == OP_loadFont) {
            pDest.loadFont(pOpInt.readInt());
        } else if (tOp == OP_saveText) {
            pDest.saveText(pOpInt.readInt());
        } else if (tOp == OP_loadText) {
            pDest.loadText(pOpInt.readInt());
        } else if (tOp == OP_saveRaster) {
            pDest.saveRaster(pOpInt.readInt());
        } else if (tOp == OP_loadRaster) {
            pDest.loadRaster(pOpInt.readInt());
        } else if (tOp == OP_savePath) {
            pDest.savePath(pOpInt.readInt());
        } else if (tOp == OP_loadPath) {
            pDest.loadPath(pOpInt.readInt());
        } else if (tOp == OP_saveAll) {
            pDest.saveAll(pOpInt.readInt());
        } else if (tOp == OP_loadAll) {
            pDest.loadAll(pOpInt.readInt());
        } else if (tOp == OP_setTransform) {
            pDest.setTransform(readDoubleArray(pOpInt, pOpDbl));
        } else if (tOp == OP_applyTransform) {
            pDest.applyTransform(readDoubleArray(pOpInt, pOpDbl));
        } else if (tOp == OP_applyTranslateFromSavedPos) {
            pDest.applyTranslateFromSavedPos(pOpInt.readInt());
        } else if (tOp == OP_makePosTransformOrigin) {
            pDest.makePosTransformOrigin();
        } else if (tOp == OP_overrideTransform) {
            pDest.overrideTransform(readDoubleArray(pOpInt, pOpDbl));
        } else if (tOp == OP_clip) {
            // Java evaluates arguments left to right, so the four reads supply x, y, cx, cy in the
            // order clip wrote them; every multi-operand branch relies on this.
            pDest.clip(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_moveTo) {
            pDest.moveTo(pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_moveTo_dbl) {
            pDest.moveTo(pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_moveToX) {
            pDest.moveToX(pOpInt.readInt());
        } else if (tOp == OP_moveToX_dbl) {
            pDest.moveToX(pOpDbl.readDouble());
        } else if (tOp == OP_moveToY) {
            pDest.moveToY(pOpInt.readInt());
        } else if (tOp == OP_moveToY_dbl) {
            pDest.moveToY(pOpDbl.readDouble());
        } else if (tOp == OP_move) {
            pDest.move(pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_move_dbl) {
            pDest.move(pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_includePos) {
            pDest.includePos();
        } else if (tOp == OP_arc) {
            pDest.arc(pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_bezierTo) {
            pDest.bezierTo(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_bezierTo_dbl) {
            pDest.bezierTo(pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_bezierTo2) {
            pDest.bezierTo(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_bezierTo2_dbl) {
            pDest.bezierTo(pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_bezier) {
            pDest.bezier(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_bezier_dbl) {
            pDest.bezier(pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_bspline_dbl) {
            pDest.bspline(readDoubleArray(pOpInt, pOpDbl));
        } else if (tOp == OP_compositeMode) {
            pDest.compositeMode(pOpInt.readInt());
        } else if (tOp == OP_compositeOpacity) {
            pDest.compositeOpacity(pOpDbl.readDouble());
        } else if (tOp == OP_penDPI) {
            pDest.penDPI(pOpDbl.readDouble());
        } else if (tOp == OP_penColor) {
            pDest.penColor(pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_penImage) {
            // Operands come from three streams here: the image from the objects, then the colour
            // space from the ints, then the opacity from the doubles, matching penImage.
            pDest.penImage((FISTgraphic) (pObjEn.nextElement()), pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_penWidth) {
            pDest.penWidth(pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_penSolid) {
            pDest.penSolid();
        } else if (tOp == OP_penPattern) {
            pDest.penPattern(readIntArray(pOpInt));
        } else if (tOp == OP_penOpacity) {
            pDest.penOpacity(pOpDbl.readDouble());
        } else if (tOp == OP_lineCap) {
            pDest.lineCap(pOpInt.readInt());
        } else if (tOp == OP_lineJoin) {
            pDest.lineJoin(pOpInt.readInt());
        } else if (tOp == OP_miterLimit) {
            pDest.miterLimit(pOpDbl.readDouble());
        } else if (tOp == OP_lineDash) {
            // Mixes a scalar, an array and a scalar: for lineDash(1, {3.0, 2.0}, 0.5) the ints
            // hold 1, 2 and the doubles hold 3.0, 2.0, 0.5, and this line reads 1, then count 2
            // with 3.0 and 2.0, then 0.5.
            pDest.lineDash(pOpInt.readInt(), readDoubleArray(pOpInt, pOpDbl), pOpDbl.readDouble());
        } else if (tOp == OP_fontFace) {
            pDest.fontFace((String) (pObjEn.nextElement()));
        } else if (tOp == OP_fontFamily) {
            pDest.fontFamily((FISTfontFamily) (pObjEn.nextElement()));
        } else if (tOp == OP_fontStyle) {
            pDest.fontStyle(pOpInt.readInt());
        } else if (tOp == OP_fontSize) {
            pDest.fontSize(pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_setFont) {
            pDest.setFont((FISTfont) (pObjEn.nextElement()));
        } else if (tOp == OP_penDown) {
            pDest.penDown();
        } else if (tOp == OP_penUp) {
            pDest.penUp();
        } else if (tOp == OP_brushColor) {
            pDest.brushColor(pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_brushImage) {
            pDest.brushImage((FISTgraphic) (pObjEn.nextElement()), pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_brushAxialShade) {
            // The first boolean read is clipOnly and the second exPre, because brushAxialShade
            // wrote them in that order around the four coordinates; the function comes last from
            // the object list.
            pDest.brushAxialShade(pOpBool.readBoolean(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpBool.readBoolean(), pOpInt.readInt(), (FISTfunc) (pObjEn.nextElement()));
        } else if (tOp == OP_brushRadialShade) {
            pDest.brushRadialShade(pOpBool.readBoolean(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble(), pOpBool.readBoolean(), pOpInt.readInt(), (FISTfunc) (pObjEn.nextElement()));
        } else if (tOp == OP_brushSolid) {
            pDest.brushSolid();
        } else if (tOp == OP_brushPattern) {
            pDest.brushPattern(readIntArray(pOpInt));
        } else if (tOp == OP_brushOpacity) {
            pDest.brushOpacity(pOpDbl.readDouble());
        } else if (tOp == OP_textCharSpace) {
            pDest.textCharSpace(pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_textWordSpace) {
            pDest.textWordSpace(pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_textHorizScale) {
            pDest.textHorizScale(pOpDbl.readDouble());
        } else if (tOp == OP_textRise) {
            pDest.textRise(pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_textEncoding) {
            pDest.textEncoding((FISTcharEncoding) (pObjEn.nextElement()));
        } else if (tOp == OP_rasterOpacity) {
            pDest.rasterOpacity(pOpDbl.readDouble());
        } else if (tOp == OP_brushRaster) {
            pDest.brushRaster(pOpBool.readBoolean());
        } else if (tOp == OP_strokeLine) {
            pDest.strokeLine(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_strokeRect) {
            pDest.strokeRect(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_strokeRect2) {
            pDest.strokeRect(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_fillRect) {
            pDest.fillRect(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_fillRect2) {
            pDest.fillRect(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_fillRect2_dbl) {
            // This variant reads two doubles and then one int, matching the fillRect(double,
            // double, int) overload.
            pDest.fillRect(pOpDbl.readDouble(), pOpDbl.readDouble(), pOpInt.readInt());
        } else if (tOp == OP_strokeRRect) {
            pDest.strokeRRect(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_fillRRect) {
            pDest.fillRRect(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_strokeOval) {
            pDest.strokeOval(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_strokeOval2) {
            pDest.strokeOval(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_fillOval) {
            pDest.fillOval(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_fillOval2) {
            pDest.fillOval(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_strokeArc) {
            pDest.strokeArc(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpDbl.readDouble());
        } else if (tOp == OP_strokeArcB) {
            pDest.strokeArc(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_strokeArc2A) {
            pDest.strokeArc(pOpDbl.readDouble(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_strokeArc3A) {
            pDest.strokeArc(pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_strokePoly) {
            pDest.strokePoly(readIntArray(pOpInt));
        } else if (tOp == OP_fillPoly) {
            pDest.fillPoly(readIntArray(pOpInt));
        } else if (tOp == OP_strokeRelPoly) {
            pDest.strokeRelPoly(readIntArray(pOpInt));
        } else if (tOp == OP_fillRelPoly) {
            pDest.fillRelPoly(readIntArray(pOpInt));
        } else if (tOp == OP_fillPolys) {
            pDest.fillPolys(readIntArrayArray(pOpInt));
        } else if (tOp == OP_fillRegion) {
            pDest.fillRegion((FISTregion) (pObjEn.nextElement()));
        } else if (tOp == OP_strokeChar) {
            pDest.strokeChar(pOpInt.readInt(), pOpBool.readBoolean());
        } else if (tOp == OP_strokeText) {
            pDest.strokeText((String) (pObjEn.nextElement()), pOpBool.readBoolean());
        } else if (tOp == OP_fillText) {
            pDest.fillText((String) (pObjEn.nextElement()), pOpBool.readBoolean());
        } else if (tOp == OP_outlineText) {
            pDest.outlineText((String) (pObjEn.nextElement()), pOpBool.readBoolean());
        } else if (tOp == OP_fillThenOutlineText) {
            pDest.fillThenOutlineText((String) (pObjEn.nextElement()), pOpBool.readBoolean());
        } else if (tOp == OP_pathText) {
            pDest.pathText((String) (pObjEn.nextElement()), pOpBool.readBoolean());
        } else if (tOp == OP_invisibleText) {
            pDest.invisibleText((String) (pObjEn.nextElement()), pOpBool.readBoolean());
        } else if (tOp == OP_textAF) {
            pDest.textAF();
        } else if (tOp == OP_textLF) {
            pDest.textLF();
        } else if (tOp == OP_strokeText2) {
            pDest.strokeText((String) (pObjEn.nextElement()), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_strokeFittedText) {
            pDest.strokeFittedText((String) (pObjEn.nextElement()), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt(), pOpInt.readInt());
        } else if (tOp == OP_strokeRaster) {
            pDest.strokeRaster((FISTraster) (pObjEn.nextElement()));
        } else if (tOp == OP_strokeRaster2) {
            pDest.strokeRaster((FISTraster) (pObjEn.nextElement()), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_fillRegion2) {
            pDest.fillRegion((FISTregion) (pObjEn.nextElement()), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble());
        } else if (tOp == OP_fillRegion3) {
            // Consumes two objects in order, the region and then the raster, matching fillRegion
            // with five arguments.
            pDest.fillRegion((FISTregion) (pObjEn.nextElement()), pOpInt.readInt(), pOpDbl.readDouble(), pOpDbl.readDouble(), (FISTraster) (pObjEn.nextElement()));
        } else if (tOp == OP_newPath) {
            pDest.newPath();
        } else if (tOp == OP_pathDown) {
            pDest.pathDown();
        } else if (tOp == OP_pathDownAdd) {
            pDest.pathDownAdd();
        } else if (tOp == OP_closePath) {
            pDest.closePath();
        } else if (tOp == OP_pathUp) {
            pDest.pathUp();
        } else if (tOp == OP_strokePath) {
            pDest.strokePath();
        } else if (tOp == OP_fillPath) {
            pDest.fillPath();
        } else if (tOp == OP_fillPathNZW) {
            pDest.fillPathNZW();
        } else if (tOp == OP_strokeAndFillPath) {
            pDest.strokeAndFillPath();
        } else if (tOp == OP_strokeAndFillPathNZW) {
            pDest.strokeAndFillPathNZW();
        } else if (tOp == OP_clipPath) {
            pDest.clipPath();
        } else if (tOp == OP_clipPathNZW) {
            pDest.clipPathNZW();
        } else if (tOp == OP_fillClip) {
            pDest.fillClip();
        } else if (tOp == OP_incLayer) {
            // The layer key is passed back exactly as stored, whatever its type.
            pDest.incLayer(pObjEn.nextElement());
        } else if (tOp == OP_decLayer) {
            pDest.decLayer(pObjEn.nextElement());
        } else if (tOp == OP_setStrings) {
            // The operand is taken before the destination is chosen, so the object list advances
            // even if no strings destination ends up being called.
            FISTstrings pTmp = (FISTstrings) (pObjEn.nextElement());
            if (pStringsDest == null) {
                pStringsDest = makeStringsDest(pDest);
                pStrOwn = true;
            }
            // A destination created here is kept in pStringsDest and reported back, so the
            // setStrings call and a later strokeString reach the same object.
            if (pStringsDest != null) {
                pStringsDest.setStrings(pTmp);
            }
        } else if (tOp == OP_strokeString) {
            // Both operands are read first so the int and boolean streams stay aligned with the
            // recording, whichever destination receives the call.
            int pTmpi = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            if (pStringsDest == null) {
                pStringsDest = makeStringsDest(pDest);
                pStrOwn = true;
            }
            if (pStringsDest != null) {
                pStringsDest.strokeString(pTmpi, pTmpb);
            }
        } else if (tOp == OP_cTextPadding) {
            // The complex branches follow the strings pattern: read all operands, create the
            // complex destination only if none was passed in, record that it was created, then
            // forward the call.
            int pTmpi = pOpInt.readInt();
            double pTmpd = pOpDbl.readDouble();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cTextPadding(pTmpi, pTmpd);
            }
        } else if (tOp == OP_cFontSizeStyledText) {
            // Reads the text from the objects and then dim, pts and max_pts from the ints, the
            // order cFontSizeStyledText wrote them.
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            int pTmpi2 = pOpInt.readInt();
            int pTmpi3 = pOpInt.readInt();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cFontSizeStyledText(pTmps, pTmpi, pTmpi2, pTmpi3);
            }
        } else if (tOp == OP_cStrokeText) {
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeText(pTmps, pTmpi, pTmpb);
            }
        } else if (tOp == OP_cStrokeStyledText) {
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeStyledText(pTmps, pTmpi, pTmpb);
            }
        } else if (tOp == OP_cStrokeStyledVarText) {
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeStyledVarText(pTmps, pTmpi, pTmpb);
            }
        } else if (tOp == OP_cStrokeText2) {
            // The five ints are x, y, width, height and vAlign, and the two booleans are shrink
            // and then anti, matching the eight-argument cStrokeText.
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            int pTmpi2 = pOpInt.readInt();
            int pTmpi3 = pOpInt.readInt();
            int pTmpi4 = pOpInt.readInt();
            int pTmpi5 = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            boolean pTmpb2 = pOpBool.readBoolean();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeText(pTmps, pTmpi, pTmpi2, pTmpi3, pTmpi4, pTmpi5, pTmpb, pTmpb2);
            }
        } else if (tOp == OP_cStrokeStyledText2) {
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            int pTmpi2 = pOpInt.readInt();
            int pTmpi3 = pOpInt.readInt();
            int pTmpi4 = pOpInt.readInt();
            int pTmpi5 = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            boolean pTmpb2 = pOpBool.readBoolean();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeStyledText(pTmps, pTmpi, pTmpi2, pTmpi3, pTmpi4, pTmpi5, pTmpb, pTmpb2);
            }
        } else if (tOp == OP_cStrokeStyledVarText2) {
            String pTmps = (String) (pObjEn.nextElement());
            int pTmpi = pOpInt.readInt();
            int pTmpi2 = pOpInt.readInt();
            int pTmpi3 = pOpInt.readInt();
            int pTmpi4 = pOpInt.readInt();
            int pTmpi5 = pOpInt.readInt();
            boolean pTmpb = pOpBool.readBoolean();
            boolean pTmpb2 = pOpBool.readBoolean();
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeStyledVarText(pTmps, pTmpi, pTmpi2, pTmpi3, pTmpi4, pTmpi5, pTmpb, pTmpb2);
            }
        } else if (tOp == OP_cStrokeBorder) {
            // Takes no operands, but still needs a complex destination, so one may be created here
            // just as for the other complex ops.
            if (pCmplxDest == null) {
                pCmplxDest = makeComplexDest(pDest);
                pCplxOwn = true;
            }
            if (pCmplxDest != null) {
                pCmplxDest.cStrokeBorder();
            }
        } else {
            // An unrecognised code is reported and reads no operands from any stream.
            errorMsg("unhandled op: " + tOp);
        }

        // A StdFISTgraphicNews is returned only when this call made a new destination, so callers
        // that already hold both destinations get null back and keep what they have.
        if (pStrOwn || pCplxOwn) {
            StdFISTgraphicNews nws = new StdFISTgraphicNews();
            if (pStrOwn) {
                nws.strings_dest = pStringsDest;
            }
            if (pCplxOwn) {
                nws.complex_dest = pCmplxDest;
            }
            return nws;
        } else {
            return null;
        }
    }

    /**
     * Drops the readers and destinations; afterwards stepGetGraphic finds op_reader null and
     * returns false, so a cleared step object cannot resume replay.
     */
    protected void clearStep(StdFISTgraphicSourceStep pStep) {
        pStep.op_reader = null;
        pStep.int_reader = null;
        pStep.double_reader = null;
        pStep.boolean_reader = null;
        pStep.obj_en = null;
        pStep.strings_dest = null;
        pStep.complex_dest = null;

    }

    /**
     * Each of these getters returns a new reader or enumeration over the recorded data, starting
     * at the beginning, so callers can scan a stream without disturbing any replay in progress.
     */
    public ByteFISTreader getOps() {
        return itsOpBuffer.newByteReader();
    }

    public IntFISTreader getInts() {
        return itsIntBuffer.newIntReader();
    }

    public DoubleFISTreader getDoubles() {
        return itsDoubleBuffer.newDoubleReader();
    }

    public BooleanFISTreader getBooleans() {
        return itsBooleanBuffer.newBooleanReader();
    }

    /**
     * The enumeration walks the live object list rather than a snapshot.
     */
    public Enumeration getObjects() {
        return itsObjects.elements();
    }

    /**
     * Replays the whole recording onto pDest in one pass. It creates its own readers, so it can be
     * called repeatedly and alongside stepwise replays; text variables are pushed first, and any
     * wrapper destination created along the way is reused for the rest of the pass.
     */
    public void getGraphic(FISTgraphicDest pDest) {
        int b;

        // A null destination replays nothing and reads no stream.
        if (pDest == null) {
            return;
        }

        // New readers start at the beginning of each buffer, which is what makes repeated calls
        // produce the same sequence of calls on the destination.
        ByteFISTreader pOp = itsOpBuffer.newByteReader();
        IntFISTreader pOpInt = itsIntBuffer.newIntReader();
        DoubleFISTreader pOpDb = itsDoubleBuffer.newDoubleReader();
        BooleanFISTreader pOpBool = itsBooleanBuffer.newBooleanReader();
        Enumeration pObjEn = itsObjects.elements();
        StringsFISTgraphicDest pStringsDest = null;
        ComplexFISTgraphicDest pComplexDest = null;

        // Text variables are sent to the complex destination before any op runs, so every complex
        // text op can see them, whatever point in recording cSetTextVar was called; that same
        // destination is then passed into sendOp.
        if (itsTextVars != null) {
            pComplexDest = makeComplexDest(pDest);
            if (pComplexDest != null) {
                // Hashtable enumeration order is not defined, so the variables may arrive in a
                // different order from the cSetTextVar calls.
                Enumeration en = itsTextVars.keys();
                while (en.hasMoreElements()) {
                    String pTC = (String) (en.nextElement());
                    pComplexDest.cSetTextVar(pTC, (String) (itsTextVars.get(pTC)));
                }
            }
        }

        // One op per iteration; the loop ends only when the op reader returns a negative value.
        while (true) {
            b = pOp.readByte();
            // A negative byte marks the end of the op stream; since codes start at 1, no recorded
            // op is mistaken for the end.
            if (b < 0) {
                return;
            }
            // Any destination created inside sendOp replaces the local one here, so later strings
            // or complex ops go to the same wrapper instead of each making a new one.
            StdFISTgraphicNews nws = sendOp(b, pDest, pOpInt, pOpDb, pOpBool, pObjEn, pStringsDest, pComplexDest);
            if (nws != null) {
                if (nws.strings_dest != null) {
                    pStringsDest = nws.strings_dest;
                }
                if (nws.complex_dest != null) {
                    pComplexDest = nws.complex_dest;
                }
            }
        }
    }
    /**
     * Builds the state for a stepwise replay: fresh readers at the start of every stream, no
     * wrapper destinations yet, and the text variables still to be sent. Several step objects can
     * run at once, since each has its own readers.
     */
    public Object newStepObj() {
        StdFISTgraphicSourceStep ret = new StdFISTgraphicSourceStep();
        ret.op_reader = itsOpBuffer.newByteReader();
        ret.int_reader = itsIntBuffer.newIntReader();
        ret.double_reader = itsDoubleBuffer.newDoubleReader();
        ret.boolean_reader = itsBooleanBuffer.newBooleanReader();
        ret.obj_en = itsObjects.elements();
        ret.strings_dest = null;
        ret.complex_dest = null;
        // The step refers to the same table as itsTextVars; stepGetGraphic sends it once and then
        // clears the reference on the step, not the table.
        ret.text_vars = itsTextVars;

        return ret;
    }

    /**
     * Replays exactly one op onto pDest and returns true while there may be more. It returns false
     * at the end of the stream, for an object not made by newStepObj, or for a step that has
     * already been cleared; on the first call it also sends the text variables.
     */
    public boolean stepGetGraphic(Object pStepObj, FISTgraphicDest pDest) {
        boolean done = false;

        // Step objects of another type are ignored, with no error.
        if (!(pStepObj instanceof StdFISTgraphicSourceStep)) {
            return false;
        }

        StdFISTgraphicSourceStep pStep = (StdFISTgraphicSourceStep) pStepObj;

        // Runs only on the first call for a step, because text_vars is set to null once it has
        // been sent.
        if (pStep.text_vars != null) {
            pStep.complex_dest = makeComplexDest(pDest);
            if (pStep.complex_dest != null) {
                // Keys come from itsTextVars and values from the step's table; newStepObj made
                // these the same table, so every key finds its value.
                Enumeration en = itsTextVars.keys();
                while (en.hasMoreElements()) {
                    String pTC = (String) (en.nextElement());
                    String pTV = (String) (pStep.text_vars.get(pTC));
                    pStep.complex_dest.cSetTextVar(pTC, pTV);
                }
            }
            // Clearing this marks the variables as sent, so the next call goes straight to the op
            // stream while keeping the complex destination made here.
            pStep.text_vars = null;
        }

        // A step already cleared by clearStep or destroyStepObj has no reader and reports
        // completion.
        if (pStep.op_reader == null) {
            return false;
        }

        // Reads one code per call, so a recording with N ops needs N calls returning true plus one
        // more that returns false.
        int b = pStep.op_reader.readByte();
        if (b < 0) {
            done = true;
        } else {
            StdFISTgraphicNews nws = sendOp(b, pDest, pStep.int_reader, pStep.double_reader,
                    pStep.boolean_reader, pStep.obj_en,
                    pStep.strings_dest, pStep.complex_dest);
            if (nws != null) {
                if (nws.strings_dest != null) {
                    pStep.strings_dest = nws.strings_dest;
                }
                if (nws.complex_dest != null) {
                    pStep.complex_dest = nws.complex_dest;
                }
            }
        }
        // The step releases its readers as soon as the end is reached, so later calls return false
        // through the op_reader check.
        if (done) {
            clearStep(pStep);
        }
        // Returns false on the call that hits the end, even though it was given a valid step.
        return !done;
    }

    /**
     * Releases a step before it reaches the end; non-step objects are ignored, and calling it
     * after completion only repeats clearStep.
     */
    public void destroyStepObj(Object pStepObj) {
        if (!(pStepObj instanceof StdFISTgraphicSourceStep)) {
            return;
        }

        StdFISTgraphicSourceStep pStep = (StdFISTgraphicSourceStep) pStepObj;

        clearStep(pStep);
    }
    /**
     * Every recording method follows this pattern: one op code, then the operands in a fixed order
     * that the matching sendOp branch reads back.
     */
    public void setDPI(double pDPI) {
        writeOp(OP_setDPI);
        writeDouble(pDPI);
    }

    public void setVerticalFlip(boolean pVal) {
        writeOp(OP_setVerticalFlip);
        writeBoolean(pVal);
    }

    /**
     * A null matrix is recorded as a 0 count and comes back on replay as null, the same as an
     * empty array.
     */
    public void globalTransform(double[] pTr) {
        writeOp(OP_globalTransform);
        writeDoubleArray(pTr);
    }

    /**
     * Only an opacity strictly between 0 and 1 counts as a composite: 0.5 sets itsHasComposites,
     * while 0 and 1 do not.
     */
    public void globalOpacity(double pO) {
        writeOp(OP_globalOpacity);
        writeDouble(pO);

        if (pO > 0 && pO < 1) {
            itsHasComposites = true;
        }
    }

    public void globalFilter(FISTgraphicFilter pFilter) {
        writeOp(OP_globalFilter);
        writeFilter(pFilter);
    }

    /**
     * The save and load methods record only the slot number; which state is saved or restored is
     * up to the destination on replay.
     */
    public void saveGlobal(int n) {
        writeOp(OP_saveGlobal);
        writeInt(n);
    }

    public void loadGlobal(int n) {
        writeOp(OP_loadGlobal);
        writeInt(n);
    }

    public void saveTransform(int n) {
        writeOp(OP_saveTransform);
        writeInt(n);
    }

    public void loadTransform(int n) {
        writeOp(OP_loadTransform);
        writeInt(n);
    }

    public void saveClip(int n) {
        writeOp(OP_saveClip);
        writeInt(n);
    }

    public void loadClip(int n) {
        writeOp(OP_loadClip);
        writeInt(n);
    }

    public void savePos(int n) {
        writeOp(OP_savePos);
        writeInt(n);
    }

    public void loadPos(int n) {
        writeOp(OP_loadPos);
        writeInt(n);
    }

    public void saveComposite(int n) {
        writeOp(OP_saveComposite);
        writeInt(n);
    }

    public void loadComposite(int n) {
        writeOp(OP_loadComposite);
        writeInt(n);
    }

    public void savePen(int n) {
        writeOp(OP_savePen);
        writeInt(n);
    }

    public void loadPen(int n) {
        writeOp(OP_loadPen);
        writeInt(n);
    }

    public void saveLine(int n) {
        writeOp(OP_saveLine);
        writeInt(n);
    }

    public void loadLine(int n) {
        writeOp(OP_loadLine);
        writeInt(n);
    }

    public void saveBrush(int n) {
        writeOp(OP_saveBrush);
        writeInt(n);
    }

    public void loadBrush(int n) {
        writeOp(OP_loadBrush);
        writeInt(n);
    }

    public void saveFont(int n) {
        writeOp(OP_saveFont);
        writeInt(n);
    }

    public void loadFont(int n) {
        writeOp(OP_loadFont);
        writeInt(n);
    }

    public void saveText(int n) {
        writeOp(OP_saveText);
        writeInt(n);
    }

    public void loadText(int n) {
        writeOp(OP_loadText);
        writeInt(n);
    }

    public void saveRaster(int n) {
        writeOp(OP_saveRaster);
        writeInt(n);
    }

    public void loadRaster(int n) {
        writeOp(OP_loadRaster);
        writeInt(n);
    }

    public void savePath(int n) {
        writeOp(OP_savePath);
        writeInt(n);
    }

    public void loadPath(int n) {
        writeOp(OP_loadPath);
        writeInt(n);
    }

    public void saveAll(int n) {
        writeOp(OP_saveAll);
        writeInt(n);
    }

    public void loadAll(int n) {
        writeOp(OP_loadAll);
        writeInt(n);
    }

    public void setTransform(double[] m) {
        writeOp(OP_setTransform);
        writeDoubleArray(m);
    }

    public void applyTransform(double[] m) {
        writeOp(OP_applyTransform);
        writeDoubleArray(m);
    }

    public void applyTranslateFromSavedPos(int n) {
        writeOp(OP_applyTranslateFromSavedPos);
        writeInt(n);
    }

    public void makePosTransformOrigin() {
        writeOp(OP_makePosTransformOrigin);
    }

    public void overrideTransform(double[] m) {
        writeOp(OP_overrideTransform);
        writeDoubleArray(m);
    }

    /**
     * Besides recording, marks the graphic as having clips; clipPath and clipPathNZW set the same
     * flag.
     */
    public void clip(int x, int y, int cx, int cy) {
        writeOp(OP_clip);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);

        itsHasClips = true;
    }

    /**
     * The int and double overloads get different op codes, so replay calls the overload with the
     * same operand types as the original call.
     */
    public void moveTo(int x, int y) {
        writeOp(OP_moveTo);
        writeInt(x);
        writeInt(y);
    }

    public void moveTo(double x, double y) {
        writeOp(OP_moveTo_dbl);
        writeDouble(x);
        writeDouble(y);
    }

    public void moveToX(int x) {
        writeOp(OP_moveToX);
        writeInt(x);
    }

    public void moveToX(double x) {
        writeOp(OP_moveToX_dbl);
        writeDouble(x);
    }

    public void moveToY(int y) {
        writeOp(OP_moveToY);
        writeInt(y);
    }

    public void moveToY(double y) {
        writeOp(OP_moveToY_dbl);
        writeDouble(y);
    }

    public void move(int dx, int dy) {
        writeOp(OP_move);
        writeInt(dx);
        writeInt(dy);
    }

    public void move(double dx, double dy) {
        writeOp(OP_move_dbl);
        writeDouble(dx);
        writeDouble(dy);
    }

    public void includePos() {
        writeOp(OP_includePos);
    }

    public void arc(double cx, double cy, double r) {
        writeOp(OP_arc);
        writeDouble(cx);
        writeDouble(cy);
        writeDouble(r);
    }

    /**
     * Records six ints in argument order; the four-argument form below has its own code, so replay
     * can choose between the two overloads by code alone.
     */
    public void bezierTo(int x1, int y1, int x2, int y2, int x3, int y3) {
        writeOp(OP_bezierTo);

        writeInt(x1);
        writeInt(y1);
        writeInt(x2);
        writeInt(y2);
        writeInt(x3);
        writeInt(y3);
    }

    public void bezierTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        writeOp(OP_bezierTo_dbl);

        writeDouble(x1);
        writeDouble(y1);
        writeDouble(x2);
        writeDouble(y2);
        writeDouble(x3);
        writeDouble(y3);
    }

    public void bezierTo(int x1, int y1, int x2, int y2) {
        writeOp(OP_bezierTo2);

        writeInt(x1);
        writeInt(y1);
        writeInt(x2);
        writeInt(y2);
    }

    public void bezierTo(double x1, double y1, double x2, double y2) {
        writeOp(OP_bezierTo2_dbl);

        writeDouble(x1);
        writeDouble(y1);
        writeDouble(x2);
        writeDouble(y2);
    }

    public void bezier(int x1, int y1, int x2, int y2, int x3, int y3) {
        writeOp(OP_bezier);

        writeInt(x1);
        writeInt(y1);
        writeInt(x2);
        writeInt(y2);
        writeInt(x3);
        writeInt(y3);
    }

    public void bezier(double x1, double y1, double x2, double y2, double x3, double y3) {
        writeOp(OP_bezier_dbl);

        writeDouble(x1);
        writeDouble(y1);
        writeDouble(x2);
        writeDouble(y2);
        writeDouble(x3);
        writeDouble(y3);
    }

    /**
     * Uses the double-array layout: count in the int stream, points in the double stream; null or
     * empty points come back as null.
     */
    public void bspline(double[] points) {
        writeOp(OP_bspline_dbl);
        writeDoubleArray(points);
    }

    /**
     * Any mode other than 0 marks the graphic as using composites, whatever the value.
     */
    public void compositeMode(int n) {
        writeOp(OP_compositeMode);
        writeInt(n);
        if (n != 0) {
            itsHasComposites = true;
        }
    }

    public void compositeOpacity(double n) {
        writeOp(OP_compositeOpacity);
        writeDouble(n);
        if (n > 0 && n < 1) {
            itsHasComposites = true;
        }
    }

    public void penDPI(double n) {
        writeOp(OP_penDPI);
        writeDouble(n);
    }

    /**
     * Besides recording the colour, classifies it for the colour and grayscale flags; brushColor
     * does the same.
     */
    public void penColor(int aRGB, int aProfileColorSpace) {
        writeOp(OP_penColor);
        writeInt(aRGB);
        writeInt(aProfileColorSpace);

        // Once both flags are set nothing more can change, so the conversion is skipped.
        if (!itsHasColor || !itsHasGrayscale) {
            // The colour is converted through FISTimagingUtils.convertColor, and the bit tests
            // below read the result as 0xRRGGBB.
            int col = FISTimagingUtils.convertColor(aRGB, aProfileColorSpace, 1);
            // A result of exactly 0 or 0xFFFFFF sets neither flag.
            if (col != 0x00 && col != 0xFFFFFF) {
                // Equal red, green and blue count as grayscale: 0x808080 sets itsHasGrayscale,
                // while 0x336699, where red 0x33 differs from blue 0x99, sets itsHasColor.
                if (((col >> 16) & 0xFF) == (col & 0xFF) &&
                        ((col >> 8) & 0xFF) == (col & 0xFF)) {
                    itsHasGrayscale = true;
                } else {
                    itsHasColor = true;
                }
            }
        }
    }

    /**
     * The image is stored as an object operand and also passed to doHas, which updates the raster
     * and colour flags from it.
     */
    public void penImage(FISTgraphic pImage, int aProfileColorSpace, double opacity) {
        writeOp(OP_penImage);

        writeGraphic(pImage);
        writeInt(aProfileColorSpace);
        writeDouble(opacity);

        itsHasPenBrushImages = true;
        doHas(pImage);
    }

    public void penWidth(int n, double width) {
        writeOp(OP_penWidth);
        writeInt(n);
        writeDouble(width);
    }

    public void penSolid() {
        writeOp(OP_penSolid);
    }

    /**
     * Any pattern, including null, marks the graphic as using pen or brush patterns; brushPattern
     * sets the same flag.
     */
    public void penPattern(int[] pattern) {
        writeOp(OP_penPattern);
        writeIntArray(pattern);

        itsHasPenBrushPatterns = true;
    }

    /**
     * Uses the same rule as globalOpacity: only values strictly between 0 and 1 set
     * itsHasComposites; brushOpacity and rasterOpacity do the same.
     */
    public void penOpacity(double opacity) {
        writeOp(OP_penOpacity);
        writeDouble(opacity);
        if (opacity > 0 && opacity < 1) {
            itsHasComposites = true;
        }
    }

    public void lineCap(int style) {
        writeOp(OP_lineCap);
        writeInt(style);
    }

    public void lineJoin(int style) {
        writeOp(OP_lineJoin);
        writeInt(style);
    }

    public void miterLimit(double miter) {
        writeOp(OP_miterLimit);
        writeDouble(miter);
    }

    /**
     * aPort goes to the int stream before the dash count, and the phase goes to the double stream
     * after the dash values; the sendOp branch reads them in exactly that order.
     */
    public void lineDash(int aPort, double[] dashes, double pLineDashPhase) {
        writeOp(OP_lineDash);
        writeInt(aPort);
        writeDoubleArray(dashes);
        writeDouble(pLineDashPhase);
    }

    /**
     * The face name is stored as a string object without setting any font flag, unlike fontFamily
     * and setFont.
     */
    public void fontFace(String face) {
        writeOp(OP_fontFace);
        writeString(face);
    }

    /**
     * Records the family, marks the graphic as using fonts, and clears itsAllFontsAreSystem for
     * any family that is not a system one.
     */
    public void fontFamily(FISTfontFamily pFamily) {
        writeOp(OP_fontFamily);
        writeFontFamily(pFamily);

        itsHasFonts = true;
        // isSystem is called on the argument, so a null family throws NullPointerException after
        // the op and the object slot have already been written.
        if (!pFamily.isSystem()) {
            itsAllFontsAreSystem = false;
        }
    }

    public void fontStyle(int style) {
        writeOp(OP_fontStyle);
        writeInt(style);
    }

    public void fontSize(int aDim, double size) {
        writeOp(OP_fontSize);
        writeInt(aDim);
        writeDouble(size);
    }

    /**
     * Any explicit font clears itsAllFontsAreSystem, without checking what kind of font it is.
     */
    public void setFont(FISTfont pFont) {
        writeOp(OP_setFont);
        writeFont(pFont);

        itsHasFonts = true;
        itsAllFontsAreSystem = false;
    }

    /**
     * Counts as drawing content: penDown sets itsHasGraphics, while penUp sets no flag.
     */
    public void penDown() {
        writeOp(OP_penDown);

        itsHasGraphics = true;
    }

    public void penUp() {
        writeOp(OP_penUp);
    }

    /**
     * Same classification as penColor: exact 0 and 0xFFFFFF are ignored, equal channels mean
     * grayscale, anything else means colour.
     */
    public void brushColor(int aRGB, int aProfileColorSpace) {
        writeOp(OP_brushColor);
        writeInt(aRGB);
        writeInt(aProfileColorSpace);

        if (!itsHasColor || !itsHasGrayscale) {
            int col = FISTimagingUtils.convertColor(aRGB, aProfileColorSpace, 1);
            if (col != 0x00 && col != 0xFFFFFF) {
                if (((col >> 16) & 0xFF) == (col & 0xFF) &&
                        ((col >> 8) & 0xFF) == (col & 0xFF)) {
                    itsHasGrayscale = true;
                } else {
                    itsHasColor = true;
                }
            }
        }
    }

    public void brushImage(FISTgraphic pImage, int aProfileColorSpace, double opacity) {
        writeOp(OP_brushImage);

        writeGraphic(pImage);
        writeInt(aProfileColorSpace);
        writeDouble(opacity);

        itsHasPenBrushImages = true;
        doHas(pImage);
    }

    /**
     * Operands go to three streams: booleans clipOnly and exPre, the four coordinates as doubles,
     * the colour space as an int, and the function as an object; no itsHas flag is set.
     */
    public void brushAxialShade(boolean clipOnly, double x1, double y1, double x2, double y2, boolean exPre, int aProfileColorSpace, FISTfunc func) {
        writeOp(OP_brushAxialShade);
        writeBoolean(clipOnly);
        writeDouble(x1);
        writeDouble(y1);
        writeDouble(x2);
        writeDouble(y2);
        writeBoolean(exPre);
        writeInt(aProfileColorSpace);
        writeFunc(func);
    }

    /**
     * Like the axial form but with six doubles, focus x, y, r and then centre x, y, r, in the
     * order sendOp reads them.
     */
    public void brushRadialShade(boolean clipOnly, double fx, double fy, double fr, double cx, double cy, double cr, boolean exPre, int aProfileColorSpace, FISTfunc func) {
        writeOp(OP_brushRadialShade);
        writeBoolean(clipOnly);
        writeDouble(fx);
        writeDouble(fy);
        writeDouble(fr);
        writeDouble(cx);
        writeDouble(cy);
        writeDouble(cr);
        writeBoolean(exPre);
        writeInt(aProfileColorSpace);
        writeFunc(func);
    }

    public void brushSolid() {
        writeOp(OP_brushSolid);
    }

    public void brushPattern(int[] pattern) {
        writeOp(OP_brushPattern);
        writeIntArray(pattern);

        itsHasPenBrushPatterns = true;
    }

    public void brushOpacity(double opacity) {
        writeOp(OP_brushOpacity);
        writeDouble(opacity);
        if (opacity > 0 && opacity < 1) {
            itsHasComposites = true;
        }
    }

    /**
     * The text spacing, scale and rise methods each set itsHasTextEffects; none of them sets
     * itsHasText.
     */
    public void textCharSpace(int aDim, double n) {
        writeOp(OP_textCharSpace);
        writeInt(aDim);
        writeDouble(n);

        itsHasTextEffects = true;
    }

    public void textWordSpace(int aDim, double n) {
        writeOp(OP_textWordSpace);
        writeInt(aDim);
        writeDouble(n);

        itsHasTextEffects = true;
    }

    public void textHorizScale(double percent) {
        writeOp(OP_textHorizScale);
        writeDouble(percent);

        itsHasTextEffects = true;
    }

    public void textRise(int aDim, double rise) {
        writeOp(OP_textRise);
        writeInt(aDim);
        writeDouble(rise);

        itsHasTextEffects = true;
    }

    /**
     * The encoding goes through writeEncoding, so it is passed to ref and takes one object slot.
     */
    public void textEncoding(FISTcharEncoding pEnc) {
        writeOp(OP_textEncoding);
        writeEncoding(pEnc);
    }

    public void rasterOpacity(double opacity) {
        writeOp(OP_rasterOpacity);
        writeDouble(opacity);
        if (opacity > 0 && opacity < 1) {
            itsHasComposites = true;
        }
    }

    public void brushRaster(boolean anti) {
        writeOp(OP_brushRaster);
        writeBoolean(anti);
    }

    /**
     * The stroke and fill shape methods each set itsHasGraphics; they differ only in op code and
     * operand layout.
     */
    public void strokeLine(int x1, int y1, int x2, int y2) {
        writeOp(OP_strokeLine);
        writeInt(x1);
        writeInt(y1);
        writeInt(x2);
        writeInt(y2);

        itsHasGraphics = true;
    }

    public void strokeRect(int x, int y, int cx, int cy) {
        writeOp(OP_strokeRect);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);

        itsHasGraphics = true;
    }

    public void strokeRect(int x, int y, int r) {
        writeOp(OP_strokeRect2);
        writeInt(x);
        writeInt(y);
        writeInt(r);

        itsHasGraphics = true;
    }

    public void fillRect(int x, int y, int cx, int cy) {
        writeOp(OP_fillRect);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);

        itsHasGraphics = true;
    }

    public void fillRect(int x, int y, int r) {
        writeOp(OP_fillRect2);
        writeInt(x);
        writeInt(y);
        writeInt(r);

        itsHasGraphics = true;
    }

    /**
     * Writes two doubles and then one int, the layout the OP_fillRect2_dbl branch expects.
     */
    public void fillRect(double x, double y, int r) {
        writeOp(OP_fillRect2_dbl);
        writeDouble(x);
        writeDouble(y);
        writeInt(r);

        itsHasGraphics = true;
    }

    public void strokeRRect(int x, int y, int cx, int cy, double rx, double ry) {
        writeOp(OP_strokeRRect);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);
        writeDouble(rx);
        writeDouble(ry);

        itsHasGraphics = true;
    }

    public void fillRRect(int x, int y, int cx, int cy, double rx, double ry) {
        writeOp(OP_fillRRect);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);
        writeDouble(rx);
        writeDouble(ry);

        itsHasGraphics = true;
    }

    public void strokeOval(int x, int y, int cx, int cy) {
        writeOp(OP_strokeOval);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);

        itsHasGraphics = true;
    }

    public void strokeOval(int x, int y, int r) {
        writeOp(OP_strokeOval2);
        writeInt(x);
        writeInt(y);
        writeInt(r);

        itsHasGraphics = true;
    }

    public void fillOval(int x, int y, int cx, int cy) {
        writeOp(OP_fillOval);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);

        itsHasGraphics = true;
    }

    public void fillOval(int x, int y, int r) {
        writeOp(OP_fillOval2);
        writeInt(x);
        writeInt(y);
        writeInt(r);

        itsHasGraphics = true;
    }

    public void strokeArc(int x, int y, int cx, int cy, int from, int arc, double rotate) {
        writeOp(OP_strokeArc);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);
        writeInt(from);
        writeInt(arc);
        writeDouble(rotate);

        itsHasGraphics = true;
    }

    public void strokeArc(int x, int y, int cx, int cy, double from, double arc) {
        writeOp(OP_strokeArcB);
        writeInt(x);
        writeInt(y);
        writeInt(cx);
        writeInt(cy);
        writeDouble(from);
        writeDouble(arc);

        itsHasGraphics = true;
    }

    public void strokeArc(double r, double from, double arc) {
        writeOp(OP_strokeArc2A);
        writeDouble(r);
        writeDouble(from);
        writeDouble(arc);

        itsHasGraphics = true;
    }

    public void strokeArc(int x, int y, int r, double from, double arc) {
        writeOp(OP_strokeArc3A);
        writeInt(x);
        writeInt(y);
        writeInt(r);
        writeDouble(from);
        writeDouble(arc);

        itsHasGraphics = true;
    }

    public void strokePoly(int[] points) {
        writeOp(OP_strokePoly);
        writeIntArray(points);

        itsHasGraphics = true;
    }

    public void fillPoly(int[] points) {
        writeOp(OP_fillPoly);
        writeIntArray(points);

        itsHasGraphics = true;
    }

    public void strokeRelPoly(int[] dxy) {
        writeOp(OP_strokeRelPoly);
        writeIntArray(dxy);

        itsHasGraphics = true;
    }

    public void fillRelPoly(int[] dxy) {
        writeOp(OP_fillRelPoly);
        writeIntArray(dxy);

        itsHasGraphics = true;
    }

    public void fillPolys(int[][] points) {
        writeOp(OP_fillPolys);
        writeIntArrayArray(points);

        itsHasGraphics = true;
    }

    /**
     * Regions set itsHasRegions rather than itsHasGraphics.
     */
    public void fillRegion(FISTregion rgn) {
        writeOp(OP_fillRegion);
        writeRegion(rgn);

        itsHasRegions = true;
    }

    /**
     * Each text-drawing method sets itsHasText; the character is recorded as an int, not as a
     * string object.
     */
    public void strokeChar(int theChar, boolean anti) {
        writeOp(OP_strokeChar);
        writeInt(theChar);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void strokeText(String text, boolean anti) {
        writeOp(OP_strokeText);
        writeString(text);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void fillText(String text, boolean anti) {
        writeOp(OP_fillText);
        writeString(text);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void outlineText(String text, boolean anti) {
        writeOp(OP_outlineText);
        writeString(text);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void fillThenOutlineText(String text, boolean anti) {
        writeOp(OP_fillThenOutlineText);
        writeString(text);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void pathText(String text, boolean anti) {
        writeOp(OP_pathText);
        writeString(text);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void invisibleText(String text, boolean anti) {
        writeOp(OP_invisibleText);
        writeString(text);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void textAF() {
        writeOp(OP_textAF);

        itsHasText = true;
    }

    /**
     * A line feed counts as text and also sets its own itsHasTextLFs flag.
     */
    public void textLF() {
        writeOp(OP_textLF);

        itsHasText = true;
        itsHasTextLFs = true;
    }

    /**
     * Boxed text sets both itsHasText and itsHasTextEffects, unlike the plain strokeText(String,
     * boolean).
     */
    public void strokeText(String text, int x, int y, int width, int height, int vAlign) {
        writeOp(OP_strokeText2);
        writeString(text);
        writeInt(x);
        writeInt(y);
        writeInt(width);
        writeInt(height);
        writeInt(vAlign);

        itsHasText = true;
        itsHasTextEffects = true;
    }

    /**
     * Records the text as an object and then eight ints, in the order x, y, width, height, vAlign,
     * hAlign, hScale, vScale.
     */
    public void strokeFittedText(String text, int x, int y, int width, int height, int vAlign, int hAlign, int hScale, int vScale) {
        writeOp(OP_strokeFittedText);
        writeString(text);
        writeInt(x);
        writeInt(y);
        writeInt(width);
        writeInt(height);
        writeInt(vAlign);
        writeInt(hAlign);
        writeInt(hScale);
        writeInt(vScale);

        itsHasText = true;
        itsHasTextEffects = true;
    }

    /**
     * Classifies a raster for the summary flags: it always sets itsHasRasters, then sets grayscale
     * or colour from the raster's format code.
     */
    private void doHas(FISTraster pRaster) {
        itsHasRasters = true;
        // Formats 2 and 60 set itsHasGrayscale, and any format not listed sets itsHasColor.
        switch (pRaster.getFormat()) {
            case 2:
            case 60:
                itsHasGrayscale = true;
                break;

            case 100:
                // Format 100 counts as grayscale unless the raster is a BitFISTraster, in which
                // case neither grayscale nor colour is set.
                if (!(pRaster instanceof BitFISTraster)) {
                    itsHasGrayscale = true;
                }
                break;

            // Every other format, known or not, is treated as colour.
            default:
                itsHasColor = true;
                break;
        }
    }

    /**
     * Rasters are stored as objects through writeRaster and classified through doHas.
     */
    public void strokeRaster(FISTraster raster) {
        writeOp(OP_strokeRaster);
        writeRaster(raster);

        doHas(raster);
    }

    public void strokeRaster(FISTraster raster, int x, double y, double scale) {
        writeOp(OP_strokeRaster2);
        writeRaster(raster);
        writeInt(x);
        writeDouble(y);
        writeDouble(scale);

        doHas(raster);
    }

    public void fillRegion(FISTregion rgn, int n, double x1, double y1) {
        writeOp(OP_fillRegion2);
        writeRegion(rgn);
        writeInt(n);
        writeDouble(x1);
        writeDouble(y1);

        itsHasRegions = true;
    }

    /**
     * Stores two objects, the region and then the raster, and flags both the region and the
     * raster's colour content.
     */
    public void fillRegion(FISTregion rgn, int n, double x1, double y1, FISTraster r2) {
        writeOp(OP_fillRegion3);
        writeRegion(rgn);
        writeInt(n);
        writeDouble(x1);
        writeDouble(y1);
        writeRaster(r2);

        itsHasRegions = true;
        doHas(r2);
    }

    /**
     * The path-building ops record only a code and set no flag; only the ops that stroke, fill or
     * clip a path change the summary.
     */
    public void newPath() {
        writeOp(OP_newPath);
    }

    public void pathDown() {
        writeOp(OP_pathDown);
    }

    public void pathDownAdd() {
        writeOp(OP_pathDownAdd);
    }

    public void closePath() {
        writeOp(OP_closePath);
    }

    public void pathUp() {
        writeOp(OP_pathUp);
    }

    /**
     * Stroking or filling a path marks the graphic as having graphics, whichever fill rule is
     * used.
     */
    public void strokePath() {
        writeOp(OP_strokePath);
        itsHasGraphics = true;
    }

    public void fillPath() {
        writeOp(OP_fillPath);
        itsHasGraphics = true;
    }

    public void fillPathNZW() {
        writeOp(OP_fillPathNZW);
        itsHasGraphics = true;
    }

    public void strokeAndFillPath() {
        writeOp(OP_strokeAndFillPath);
        itsHasGraphics = true;
    }

    public void strokeAndFillPathNZW() {
        writeOp(OP_strokeAndFillPathNZW);
        itsHasGraphics = true;
    }

    /**
     * Clipping to a path sets itsHasClips, like clip with a rectangle.
     */
    public void clipPath() {
        writeOp(OP_clipPath);
        itsHasClips = true;
    }

    public void clipPathNZW() {
        writeOp(OP_clipPathNZW);
        itsHasClips = true;
    }

    /**
     * Records only the op code and sets no summary flag.
     */
    public void fillClip() {
        writeOp(OP_fillClip);
    }

    /**
     * Any layer change, up or down, sets itsHasLayers; the key is stored as a plain object without
     * ref.
     */
    public void incLayer(Object key) {
        writeOp(OP_incLayer);
        writeLayer(key);

        itsHasLayers = true;
    }

    public void decLayer(Object key) {
        writeOp(OP_decLayer);
        writeLayer(key);

        itsHasLayers = true;
    }

    /**
     * Records the strings table for later strokeString ops and sets no flag; on replay it may go
     * to a converter wrapped around the destination.
     */
    public void setStrings(FISTstrings aStrings) {
        writeOp(OP_setStrings);
        writeStrings(aStrings);
    }

    /**
     * Records only the string ID and the anti-aliasing flag; the text itself comes from whatever
     * table setStrings supplied earlier in the stream.
     */
    public void strokeString(int aStringID, boolean anti) {
        writeOp(OP_strokeString);
        writeInt(aStringID);
        writeBoolean(anti);

        itsHasText = true;
    }

    /**
     * Variables for the complex text ops, created on the first cSetTextVar; they are never written
     * to the op stream but sent to the destination at the start of each replay.
     */
    private Hashtable itsTextVars = null;

    /**
     * The complex ops are recorded like the others; cTextPadding and cFontSizeStyledText set no
     * summary flag.
     */
    public void cTextPadding(int aDim, double p) {
        writeOp(OP_cTextPadding);
        writeInt(aDim);
        writeDouble(p);
    }

    /**
     * Writes the text as an object and then dim, pts and max_pts as ints.
     */
    public void cFontSizeStyledText(String text, int dim, int pts, int max_pts) {
        writeOp(OP_cFontSizeStyledText);
        writeString(text);
        writeInt(dim);
        writeInt(pts);
        writeInt(max_pts);
    }

    /**
     * Records nothing in the streams; the value takes effect at the start of the next replay,
     * whatever ops were recorded before it.
     */
    public void cSetTextVar(String key, String value) {
        if (itsTextVars == null) {
            itsTextVars = new Hashtable();
        }
        // Setting the same key again replaces its value; Hashtable rejects null keys and values
        // with NullPointerException.
        itsTextVars.put(key, value);
    }

    public void cStrokeText(String text, int max_width, boolean anti) {
        writeOp(OP_cStrokeText);
        writeString(text);
        writeInt(max_width);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void cStrokeStyledText(String text, int max_width, boolean anti) {
        writeOp(OP_cStrokeStyledText);
        writeString(text);
        writeInt(max_width);
        writeBoolean(anti);

        itsHasText = true;
    }

    /**
     * The first argument is stored in the same object slot as text is in cStrokeStyledText; replay
     * reads it back as a String.
     */
    public void cStrokeStyledVarText(String key, int max_width, boolean anti) {
        writeOp(OP_cStrokeStyledVarText);
        writeString(key);
        writeInt(max_width);
        writeBoolean(anti);

        itsHasText = true;
    }

    /**
     * After the text come five ints and then two booleans, shrink and anti, the order the
     * OP_cStrokeText2 branch reads them in.
     */
    public void cStrokeText(String text, int x, int y, int width, int height, int vAlign, boolean shrink, boolean anti) {
        writeOp(OP_cStrokeText2);
        writeString(text);
        writeInt(x);
        writeInt(y);
        writeInt(width);
        writeInt(height);
        writeInt(vAlign);
        writeBoolean(shrink);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void cStrokeStyledText(String text, int x, int y, int width, int height, int vAlign, boolean shrink, boolean anti) {
        writeOp(OP_cStrokeStyledText2);
        writeString(text);
        writeInt(x);
        writeInt(y);
        writeInt(width);
        writeInt(height);
        writeInt(vAlign);
        writeBoolean(shrink);
        writeBoolean(anti);

        itsHasText = true;
    }

    public void cStrokeStyledVarText(String key, int x, int y, int width, int height, int vAlign, boolean shrink, boolean anti) {
        writeOp(OP_cStrokeStyledVarText2);
        writeString(key);
        writeInt(x);
        writeInt(y);
        writeInt(width);
        writeInt(height);
        writeInt(vAlign);
        writeBoolean(shrink);
        writeBoolean(anti);

        itsHasText = true;
    }

    /**
     * Records only the op code and counts as graphics; on replay it needs a complex destination.
     */
    public void cStrokeBorder() {
        writeOp(OP_cStrokeBorder);

        itsHasGraphics = true;
    }

    /**
     * Passes lockdown to all four primitive buffers; the object list and the text variables are
     * not affected.
     */
    public void lockdown() {
        itsOpBuffer.lockdown();
        itsIntBuffer.lockdown();
        itsDoubleBuffer.lockdown();
        itsBooleanBuffer.lockdown();
    }

    /**
     * Releases everything this source holds: the buffers are dropped, the object list and text
     * variables are emptied, and then the base class runs its own cleanup. After this, recording
     * or replaying on this object throws NullPointerException because the buffers are gone.
     */
    protected void localDestroy() {
        itsOpBuffer = null;
        itsIntBuffer = null;
        itsDoubleBuffer = null;
        itsBooleanBuffer = null;

        // Emptying the list before dropping it also empties it for any enumeration obtained
        // earlier through getObjects or a step object.
        if (itsObjects != null) {
            itsObjects.removeAllElements();
            itsObjects = null;
        }

        if (itsTextVars != null) {
            itsTextVars.clear();
            itsTextVars = null;
        }
        // The base cleanup runs last, after this class has dropped its own references.
        super.localDestroy();
    }
}
