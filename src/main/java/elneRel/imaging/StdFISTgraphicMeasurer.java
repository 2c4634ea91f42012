/*
 * Plays a graphic with output turned off so the base class can monitor its DPIs, its bounds and
 * whether visible font text appears, and answers text metric queries from a font renderer that
 * follows the output DPI. measure drives the source and then copies the results into fields, which
 * the getters read. Call setMeasureOutputDPI, if wanted, before measure, and read the getters only
 * after it. A font scale the renderer does not apply is kept and multiplied into width, height and
 * ascent.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;

/** StdFISTgraphicMeasurer is an implementation of BaseFISTgraphicDest 
	intended for compute-bounds mode */

public class StdFISTgraphicMeasurer extends BaseFISTgraphicDest
{

  private FISTfontRenderer itsFontRenderer;
  /**
   * Never set to true here, so this class applies any font scale other than 1 itself.
   */
  private boolean itsFontRendDoesScale = false;
  private boolean itsCurFontScaled = false;
  private double itsCurFontScale;
  /**
   * Three DPI values from getDPIs, or null when that call fails or measure has not run.
   */
  private double[] itsDPIs;
  /**
   * Inclusive pixel bounds as min x, min y, max x, max y, or null when getBounds fails or measure
   * has not run.
   */
  private int[] itsBounds;
  private boolean itsVisibleFontsText;

  /**
   * managePaths only switches path management on; false leaves the base class setting unchanged.
   */
  public StdFISTgraphicMeasurer (boolean managePaths)
  {
    setDoOutput(false);
    setMonitorDPIs(true);
    setMonitorBounds(true);
    setMonitorVisibleFontsText(true);
	if (managePaths)
	{
	  setManagePaths(true);
	}
  }

  public StdFISTgraphicMeasurer ()
  {
    this(false);
  }

  /**
   * Same renderer upkeep as in the indexer: a DPI of zero or less counts as 96, and a renderer for
   * another DPI is released and replaced without carrying its font settings over.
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
   * Type 2 divides the size by 10 and type 3 divides it by 20 before it becomes a point size, so
   * 120 with type 2 gives 12. A scale other than 1 that the renderer does not take is held back
   * and applied to each metric instead.
   */
  protected void outputFontSize (int sizeType,double size,
                                 double scale)
  {
    checkFontRenderer();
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

  protected void outputFontSpec (FISTfontSpec fontSpec)
  {
    checkFontRenderer();
    itsFontRenderer.setFontSpec(fontSpec);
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
   * Width is the renderer width times the held scale and, for a user font size, the user X ratio,
   * plus word space per space and char space per other character, all times the horizontal scale.
   * box[1] is the line height, and box[2], when present, is the ascent.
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

  public void setMeasureOutputDPI (double measureDpi)
  {
    setOutputDPI(measureDpi);
  }

  /**
   * Each call overwrites the previous results; a failed getDPIs or getBounds leaves that result
   * null so the getters fall back to defaults.
   */
  public void measure (FISTgraphicSource source)
  {
    source.getGraphic(this);		  
    itsDPIs = new double[3];
    if (!getDPIs(itsDPIs))
    {
      itsDPIs = null;
    }
    itsBounds = new int[4];
    if (!getBounds(itsBounds))
    {
      itsBounds = null;
    }
    itsVisibleFontsText = getVisibleFontsText();
  }

  public int getX ()
  {
    if (itsBounds != null)
    {
      return itsBounds[0];
    }
    else
    {
      return 0;
    }
  }

  public int getY ()
  {
    if (itsBounds != null)
    {
      return itsBounds[1];
    }
    else
    {
      return 0;
    }
  }

  /**
   * Bounds from 10 to 19 give a width of 10; getWidth and getHeight return -1 when no bounds were
   * found.
   */
  public int getWidth ()
  {
    if (itsBounds != null)
    {
      // inclusive pixels, thus + 1
      return itsBounds[2] - itsBounds[0] + 1;
    }
    else
    {
      return -1;
    }
  }

  public int getHeight ()
  {
    if (itsBounds != null)
    {
      // inclusive pixels, thus + 1
      return itsBounds[3] - itsBounds[1] + 1;
    }
    else
    {
      return -1;
    }
  }

  /**
   * Slot 0 of the DPIs, or 0 when none are known; getActualDPI reads slot 2.
   */
  public double getDPI ()
  {
    if (itsDPIs != null)
    {
      return itsDPIs[0];
    }
    else
    {
      return 0;
    }
  }

  public boolean getHasVisibleFontsText ()
  {
    return itsVisibleFontsText;
  }
  
  public double getActualDPI ()
  {
    if (itsDPIs != null)
    {
      return itsDPIs[2];
    }
    else
    {
      return 0;
    }
  }

  protected void localDestroy ()
  {
    itsFontRenderer = null;
	itsDPIs = null;
	itsBounds = null;
    super.localDestroy();
  }
}
