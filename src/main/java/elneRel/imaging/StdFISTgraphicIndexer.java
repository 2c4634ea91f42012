/*
 * Records where the words, breaks and single letters of a graphic's text fall, and passes each one
 * to a FISTindexer as a four-corner integer polygon. Lines, fills, rasters and regions are
 * ignored. index sets the destination, has the source replay its graphic into this object, and
 * flushes the last pending word. Text arrives through outputText, which measures prefixes with the
 * font renderer to find each piece's offset. In word mode, consecutive pieces whose polygons
 * overlap are merged into one pending word held in itsWord and itsWordPoly, and dumpWord hands
 * that word on at breaks, line feeds and the end of indexing. Font calls keep a renderer matched
 * to the output DPI, and any font scale the renderer does not apply itself is multiplied into
 * every metric.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTgeomUtils;
import elneRel.FISTindexUtils;
import elneRel.FISTindexer;

/** StdFISTgraphicIndexer is a subclass of

         BaseFISTgraphicDest

    which uses another font renderer to determine the dimensions of
    individual words and characters in a GraphicSource, with an
    underlying FISTindexer to keep track of the words and characters. */

public class StdFISTgraphicIndexer extends BaseFISTgraphicDest
{

  /**
   * When true, text is split at breaks into words and break runs; when false, each character is
   * indexed on its own.
   */
  private boolean itsWordBased;
  /**
   * Passed to FISTindexUtils to decide which characters count as breaks.
   */
  private boolean itsNonspaceBreaks;
  private FISTfontRenderer itsFontRenderer;
  /**
   * Never set to true in this class, so outputFontSize always takes over any scale other than 1.
   */
  private boolean itsFontRendDoesScale = false;
  private boolean itsCurFontScaled = false;
  /**
   * Font scale multiplied into widths, heights and ascents; read only while itsCurFontScaled is
   * true.
   */
  private double itsCurFontScale;
  /**
   * Set only for the duration of index; while it is null, words and breaks are still measured but
   * passed nowhere.
   */
  private FISTindexer itsDest = null;
  /**
   * Eight-int buffer shared by every getTempPoly call, so each returned polygon is overwritten by
   * the next call.
   */
  private int[] itsTempPoly = null;
  /**
   * Pending word text, or null when no word is open; it grows while new pieces overlap it.
   */
  private String itsWord = null;
  /**
   * Polygon of the pending word, allocated once for four points and reused for every later word.
   */
  private int[] itsWordPoly = null;
  private int itsWordPolyPoints;
  /**
   * Point index of the edge that is overwritten when the pending word is extended.
   */
  private int itsWordPolyEdge;

  /**
   * Output is switched on here, where the measurer and raster catcher turn it off, and move-to
   * output is requested as well.
   */
  public StdFISTgraphicIndexer (boolean wordBased, boolean nonSpaceBreaks)
  {
    itsWordBased = wordBased;
    itsNonspaceBreaks = nonSpaceBreaks;
    setOutputMoveTos(true);
    setDoOutput(true);
  }

  /**
   * Makes sure a renderer exists for the current output DPI, treating a DPI of zero or less as 96.
   * A renderer built for another DPI is released with deref and replaced, and the face, style and
   * size set on the old one are not copied to the new one.
   */
  private void checkFontRenderer ()
  {
    double _dpi = getOutputDPI();

    if (_dpi <= 0)
    {
      _dpi = 96.0;
    }
    if (itsFontRenderer != null &&
        itsFontRenderer.getDPI() != _dpi)
    {
      deref(itsFontRenderer);
      itsFontRenderer = null;
    }
    if (itsFontRenderer == null)
    {
      itsFontRenderer = FISTrasterUtils.newFontRenderer(_dpi);
      ref(itsFontRenderer);
    }
  }

  /**
   * Hands the pending word and its polygon to the indexer when the word is non-empty and a
   * destination is set, then clears the word in every case, so an empty word or a missing
   * destination just drops it.
   */
  private void dumpWord ()
  {
    if (itsWord != null)
    {
      if (itsWord.length() > 0)
      {
        if (itsDest != null)
        {
          itsDest.indexWord(itsWord,itsWordPoly);
        }
      }
      itsWord = null;
    }
  }

  private boolean linesAlign (int edge1Start,
                             int edge1End,
                             int edge2Start,
                             int edge2End,
                             int edge3Start,
                             int edge3End,
                             int edge4Start,
                             int edge4End)
  {
    // alignment is never detected
    boolean _result = false;
    return _result;
  }

  /**
   * Decides whether a new piece continues the pending word. It returns true when the new polygon's
   * first point (ints 0 and 1) or its last point (ints 2*nPoints-2 and 2*nPoints-1, so 6 and 7 for
   * four points) lies inside the word polygon. It also returns true when linesAlign accepts the
   * word's connected edge, points edge1PStart and edge1PStart+1, against the new piece's
   * first-to-last line.
   */
  private boolean wordsOverlap (int[] poly,int nPoints,
                               int[] edge1Poly,int n1Points,
                               int edge1PStart)
  {

    if (FISTgeomUtils.ptInPoly(edge1Poly,n1Points,
                                       poly[0],
                                       poly[1]))
    {
      return true;
    }
    if (FISTgeomUtils.ptInPoly(edge1Poly,n1Points,
                                       poly[2*nPoints-2],
                                       poly[2*nPoints-1]))
    {
      return true;
    }
    if (linesAlign(edge1Poly[2*edge1PStart],
                   edge1Poly[2*edge1PStart+1],
                   edge1Poly[2*(edge1PStart+1)],
                   edge1Poly[2*(edge1PStart+1)+1],
                   poly[0],poly[1],
                   poly[2*nPoints-2],poly[2*nPoints-1]))
    {
      return true;
    }
    return false;
  }

  /**
   * Builds the box of a text piece that starts x units along the baseline, with corners (x,top),
   * (x+width,top), (x+width,top+height) and (x,top+height). Width is fontBox[0], height is
   * fontBox[1] and top is minus the ascent. Each corner goes through doRotD with the flip and
   * angle and is then shifted by the output position. For example, fontBox {50,12,9} with x 10
   * gives (10,-9), (60,-9), (60,3), (10,3) before rotation and shifting.
   */
  private int[] getTempPoly (double[] fontBox,
                              boolean xFlip,double angle,
                              double x)
  {
    double _y,_oy;
    int _ox = getOutputX();

    ///////////////////////////////////////////////////////////////
    // the top edge lies at minus the ascent fontBox[2]
    if (fontBox[2] > 0)
    {
      _oy = -fontBox[2];
    }
    else
    {
      // A zero or negative ascent puts the top edge on the baseline.
      _oy = 0;
    }
    _y = _oy;
    // _oy is reused: from here on it holds the output Y offset, while _y keeps the top edge.
    _oy = getOutputY();

    if (itsTempPoly == null)
    {
      itsTempPoly = new int[8];
    }
    // With the top on the baseline, the first corner is taken as the output position itself rather
    // than passed through doRotD.
    if (_y != 0)
    {
      doRotD(x,_y,xFlip,angle,itsTempPoly,0);
      itsTempPoly[0] += _ox;
      itsTempPoly[1] += _oy;
    }
    else
    {
      itsTempPoly[0] = _ox;
      itsTempPoly[1] = (int) _oy;
    }
    doRotD(x + fontBox[0],_y,xFlip,angle,itsTempPoly,2);
    itsTempPoly[2] += _ox;
    itsTempPoly[3] += _oy;
    doRotD(x + fontBox[0],
                 _y + fontBox[1],
                 xFlip,angle,
                 itsTempPoly,4);
    itsTempPoly[4] += _ox;
    itsTempPoly[5] += _oy;
    doRotD(x,_y + fontBox[1],
                 xFlip,angle,itsTempPoly,6);
    itsTempPoly[6] += _ox;
    itsTempPoly[7] += _oy;

    return itsTempPoly;
  }

  /**
   * In word mode, joins a piece to the pending word when wordsOverlap says they touch; otherwise
   * it flushes the pending word and starts a new one from this piece. The piece's polygon comes
   * from the shared temp buffer, so it is copied into itsWordPoly rather than kept.
   */
  private void addWord (String word,double[] fontBox,
                        boolean fontVReverse,double angle,
                        double wordX)
  {
    int _i;
    boolean _newWord;
    int _connectedEdge;
    int[] _wordPoly;
    int _nWordPolyPoints;

    _wordPoly = getTempPoly(fontBox,fontVReverse,angle,wordX);
    _nWordPolyPoints = 4;
    _connectedEdge = 1;
    _newWord = true;
    if (itsWord != null)
    {
      if (wordsOverlap(_wordPoly,_nWordPolyPoints,
                       itsWordPoly,itsWordPolyPoints,
                       itsWordPolyEdge))
      {
        // extend the current word up to the new piece's far edge
        itsWord += word;
// With both edges at point 1, this copies ints 2 to 5 (corners 1 and 2), replacing the word's
// right edge so its polygon spans from its first piece to the new one.
for (_i = 0; _i < 4; _i++)
{
        itsWordPoly[2*itsWordPolyEdge + _i] = _wordPoly[2*_connectedEdge + _i];
}
        _newWord = false;
      }
      else
      {
        dumpWord();
      }
    }
    if (_newWord)
    {
      itsWord = word;
      if (itsWordPoly == null)
      {
        itsWordPoly = new int[2*_nWordPolyPoints];
      }
      System.arraycopy(_wordPoly,0,itsWordPoly,0,
                       2*_nWordPolyPoints);
      itsWordPolyPoints = _nWordPolyPoints;
      itsWordPolyEdge = _connectedEdge;
    }
  }

  /**
   * Flushes the pending word first, so the indexer receives a word before the break that follows
   * it, then indexes the break's own box.
   */
  private void addBreak (String breakName,double[] fontBox,
                         boolean fontVReverse,double angle,
                         double breakX)
  {
    int[] _breakPoly;

    dumpWord();
    _breakPoly = getTempPoly(fontBox,fontVReverse,angle,breakX);
    if (itsDest != null)
    {
      itsDest.indexBreak(breakName,_breakPoly);
    }
  }

  /**
   * Indexes one character as a word of its own, with no merging, for character mode.
   */
  private void addLetter (String letter,double[] fontBox,
                          boolean fontVReverse,double angle,
                          double letterX)
  {
    int[] _letterPoly;

    _letterPoly = getTempPoly(fontBox,fontVReverse,angle,
                              letterX);
    if (itsDest != null)
    {
      itsDest.indexWord(letter,_letterPoly);
    }
  }

  /**
   * Drawing calls are ignored; only text placement feeds the index.
   */
  protected void outputMoveTo (int x,int y)
  {
  }

  protected void outputLine (int x1,int y1,int x2,int y2)
  {
  }

  protected void outputFillPoly (int[] poly)
  {
  }

  protected void outputFillMultiPoly (int[][] multiPoly)
  {
  }

  protected void outputFontFace (String fontFace)
  {
    checkFontRenderer();
    itsFontRenderer.setFontFace(fontFace);
  }

  protected void outputFontStyle (int fontStyle)
  {
    checkFontRenderer();
    itsFontRenderer.setFontStyle(fontStyle);
  }

  /**
   * When the renderer does not scale by itself and scale differs from 1, the scale is remembered
   * and 1 is passed instead, so the metric methods multiply it in afterwards. Type 2 divides the
   * size by 10 and type 3 divides it by 20 before it is set as a point size, so 240 with type 3
   * gives 12. Type 40 sets a font scale of transform scale times size times scale, and any other
   * type passes the size as is.
   */
  protected void outputFontSize (int sizeType,double size,
                                 double scale)
  {
    checkFontRenderer();
    // The outer switch has only a default branch, so every size type runs the same scale handling.
    switch (sizeType)
    {
    default:
      if (!itsFontRendDoesScale &&
          !deq(scale,1.0))
      {
        itsCurFontScaled = true;
        itsCurFontScale = scale;
        scale = 1.0;
      }
      else
      {
        itsCurFontScaled = false;
      }
      switch (sizeType)
      {
      case 2:
        itsFontRenderer.setPointSize(size/10.0,scale);
        break;
      case 3:
        itsFontRenderer.setPointSize(size/20.0,scale);
        break;
      case 40:
        itsFontRenderer.setFontScale(getTransformScale()*size*scale);
        break;
      default:
        itsFontRenderer.setPointSize(size,scale);
        break;
      }
      break;
    }
  }

  protected boolean canOutputFont (FISTfont font)
  {
    return true;
  }

  protected void outputFont (FISTfont font)
  {
    checkFontRenderer();
    itsFontRenderer.setFont(font);
  }

  /**
   * Fills box[0] with the width and box[1] with the line height, and box[2] with the ascent when
   * the array has a third slot; it always returns true. The width is the renderer width of the
   * text converted to the renderer's encoding, times the held font scale and, for a user font
   * size, the user X ratio. Word space is then added per space character and char space per other
   * character, and the sum is multiplied by the horizontal scale. For "a b" with width 30, char
   * space 1 and word space 4, this gives 36, or 18 at horizontal scale 0.5.
   */
  protected boolean outputGetTextDimensions (String text,
                                            FISTcharEncoding textEncoding,
                                            double[] box)
  {
    String _rendText;
    FISTcharEncoding _rendEncoding;
    int _i;
    double _d;
    double _w;

    checkFontRenderer();
    _rendEncoding = itsFontRenderer.getEncoding();
    _rendText = adjust(text,textEncoding,_rendEncoding);

    box[0] = itsFontRenderer.getStringWidth(_rendText);
    box[1] = itsFontRenderer.getLineHeight();
    if (itsCurFontScaled)
    {
      box[0] *= itsCurFontScale;
      box[1] *= itsCurFontScale;
    }

    if (textFontSizeIsUser())
    {
      box[0] *= getUserXRatio();
    }

    _d = getOutputTextCharSpace();
    if (textCharSpaceIsUser())
    {
      _d *= getUserXRatio();
    }
    _w = getOutputTextWordSpace();
    if (textWordSpaceIsUser())
    {
      _w *= getUserXRatio();
    }
    // Spacing is counted on the converted text, so its length decides how many spacing amounts are
    // added.
    for (_i = 0; _i < _rendText.length(); _i++)
    {
      if (isSpace(_rendText.charAt(_i),_rendEncoding))
      {
        box[0] += _w;
      }
      else
      {
        box[0] += _d;
      }
    }

    box[0] *= getOutputTextHorizScale();

    if (box.length >= 3)
    {
      box[2] = itsFontRenderer.getMaxAscent();
      if (itsCurFontScaled)
      {
        box[2] *= itsCurFontScale;
      }
    }
    return true;
  }

  protected double outputGetTextLineAscent ()
  {
    double _ascent;

    checkFontRenderer();
    _ascent = itsFontRenderer.getMaxAscent();
    if (itsCurFontScaled)
    {
      _ascent *= itsCurFontScale;
    }
    return _ascent;
  }

  protected double outputGetTextLineHeight ()
  {
    double _height;

    checkFontRenderer();
    _height = itsFontRenderer.getLineHeight();
    if (itsCurFontScaled)
    {
      _height *= itsCurFontScale;
    }
    return _height;
  }

  /**
   * Indexes one run of text and returns the width of the whole run, measured before any splitting.
   * Each piece's offset along the baseline is the measured width of everything before it, not a
   * sum of single-piece widths.
   */
  protected double outputText (String text,
                               FISTcharEncoding textEncoding,
                               int mode,int textAlign,
                               boolean fontVReverse,double angle)
  {
    int _i,_j,_k;
    double[] _fontBox = new double[3];
    double _totalWidth;
    String _rendStr;
    double _x;
    double _wordX;

    outputGetTextDimensions(text,textEncoding,_fontBox);
    _totalWidth = _fontBox[0];

    // A negative line height is turned positive along with the ascent, and vertical reversal is
    // toggled to match.
    if (_fontBox[1] < 0)
    {
      _fontBox[1] = -_fontBox[1];
      _fontBox[2] = -_fontBox[2];
      fontVReverse = !fontVReverse;
    }

    if (itsWordBased)
    {
      _x = 0.0;
      // breakIndex gives the position of the next break, and the loop runs while that is zero or
      // more. For "ab cd", when the space is a break, the first pass indexes "ab" at 0 and " " at
      // width("ab"), advances _x by width("ab "), and leaves "cd" for the final addWord.
      _k = FISTindexUtils.breakIndex(text,textEncoding,
                             itsNonspaceBreaks);
      while (_k >= 0)
      {
        _wordX = _x;
        // A break at position 0 has no word before it.
        if (_k > 0)
        {
          _rendStr = text.substring(0,_k);
          outputGetTextDimensions(_rendStr,textEncoding,_fontBox);
          _wordX += _fontBox[0];
          addWord(adjust(_rendStr,textEncoding,null),_fontBox,
                  fontVReverse,angle,_x);
        }

        _j = _k + 1;
        // Takes in every break character that directly follows, so a run of breaks is indexed as
        // one break.
        while (_j < text.length() &&
               FISTindexUtils.isBreak(text.charAt(_j),
                                      textEncoding,
                                      itsNonspaceBreaks))
        {
          _j++;
        }
        _rendStr = text.substring(_k,_j);
        outputGetTextDimensions(_rendStr,textEncoding,_fontBox);
        addBreak(adjust(_rendStr,textEncoding,null),_fontBox,
                 fontVReverse,angle,_wordX);
        // When a word came before the break, the box is remeasured over word and break together so
        // _x moves past both; otherwise it still holds the break width alone.
        if (_k > 0)
        {
          outputGetTextDimensions(text.substring(0,_j),textEncoding,_fontBox);
        }
        _x += _fontBox[0];

        text = text.substring(_j);
        // Measuring the remainder here leaves its box ready for the final addWord after the loop.
        outputGetTextDimensions(text,textEncoding,_fontBox);
        _k = FISTindexUtils.breakIndex(text,textEncoding,
                               itsNonspaceBreaks);
      }
      // Text after the last break, or all of the text if there was none, becomes the last word.
      if (text.length() > 0)
      {
        addWord(adjust(text,textEncoding,null),_fontBox,
                fontVReverse,angle,_x);
      }
    }
    else
    {
      _i = 0;
while (_i < text.length())
{
  _rendStr = text.substring(_i,_i+1);
  _wordX = 0.0;
// Each letter's position is the width of the prefix before it, so index 0 sits at 0.
if (_i > 0)
{
  outputGetTextDimensions(text.substring(0,_i),textEncoding,_fontBox);
  _wordX += _fontBox[0];
}
          outputGetTextDimensions(_rendStr,textEncoding,_fontBox);
  addLetter(adjust(_rendStr,textEncoding,null),_fontBox,
            fontVReverse,angle,_wordX);
_i++;
}
    }
    return _totalWidth;
  }

 protected void outputFittedText (String text,
                                  FISTcharEncoding textEncoding,
                                  int h,int v,int width,int height,
                                  int mode,int textAlign,
                                  int lFill,int rFill)
 {
 }

  protected void outputRaster (FISTraster raster,
                               int x,int y,
                               boolean xFlip,boolean yFlip,
                               double angle)
  {
  }

  protected void outputFillRegion (FISTregion region,
                                   int x,int y,
                                   boolean xFlip,boolean yFlip,
                                   double angle)
  {
  }

  protected void outputRegion (FISTregion region,
                               int x,int y,
                               boolean xFlip,boolean yFlip,
                               double angle,
                               FISTraster interiorRaster)
  {
  }

  /**
   * Flushes the pending word after the base class handles the line feed, so a word never spans
   * lines and is indexed before the new-line marker.
   */
  public void textLF ()
  {
    super.textLF();
    dumpWord();
    if (itsDest != null)
    {
      itsDest.indexNewLine();
    }
  }

  /**
   * Runs one indexing pass. The destination is held in a field while the source replays its
   * graphic into this object, so one instance serves one index call at a time. indexStartLines is
   * sent only when the source has line feeds, and the final dumpWord delivers any word still
   * pending at the end.
   */
  public void index (FISTgraphicSource source,FISTindexer dest)
  {
    itsDest = dest;
    if (source.hasTextLFs() && itsDest != null)
    {
      itsDest.indexStartLines();
    }
    source.getGraphic(this);
    dumpWord();
    // Clearing the destination stops later callbacks from reaching it.
    itsDest = null;
  }

  protected void localDestroy ()
  {
    itsFontRenderer = null;
    super.localDestroy();
  }
}
