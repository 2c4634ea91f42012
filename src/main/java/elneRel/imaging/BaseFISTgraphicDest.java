/*
 * User-unit drawing calls are mapped through the full transform (global applied with local, cached
 * in itsFull until transformChanged drops it) into output pixels, then pass through lineOut,
 * fillOut, implRaster or implRegion. These record monitored bounds and call the output hooks only
 * while output is on. Curves, arcs and ovals are first broken into short straight steps, and
 * strokeOut lays the dash pattern along them with a phase that carries over between calls. While a
 * path is down, moves collect subpaths instead of drawing, to be stroked, filled or made the clip
 * later. Each kind of state is saved on its own stack (negative store) or under a number, and
 * fonts are sent lazily by checkFont before text is measured or drawn.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTfunc;
import elneRel.FISTmatrixUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base graphic destination: keeps the graphics state (transforms, clip, position, pen, line,
 * brush, font, text, raster, composite and path), saves and loads it, turns the drawing calls of
 * FISTgraphicDest into output pixel coordinates and hands them to the output methods that the
 * subclasses override (outputLine, outputFillPoly, outputText, outputRaster ...).
 *
 * Output positions are whole pixels plus a fraction in 30 bits (getOutputXfract), which may be
 * negative. State changes that a subclass may cache are announced by outputPropChanged with these
 * codes: 2 clip, 6 composite mode, 7 composite opacity, 11 pen color, 12 pen image, 13 pen width,
 * 14 pen pattern, 15 pen opacity, 31 brush color, 32 brush image, 33 brush pixel function,
 * 34 brush pattern, 35 brush opacity, 54 raster opacity, 99 active layers.
 *
 * With setDoOutput(false) nothing is output, but the bounds of what would be drawn, the DPIs met
 * and whether visible font text occurs can be monitored (getBounds, getDPIs,
 * getVisibleFontsText). With setManagePaths the paths are kept here and filled or stroked as
 * polygons; with setManagePens wide pens are drawn here as filled polygons (setDrawThickLines)
 * rather than passed on as a pen width.
 */
public abstract class BaseFISTgraphicDest extends BaseFISTimaging implements QueryFISTgraphicDest
{
	/**
	 * A fraction of an output pixel is scaled by this value, so 0.25 pixel is carried as
	 * 268435456.
	 */
	private static final double FRACT = 1073741824.0;	// 2^30

	// output configuration
	private boolean itsDoOutput = true;
	/**
	 * Only when this and itsDrawThickLines are both set does lineOut turn a pen wider than 1.5
	 * pixels into a filled quadrilateral.
	 */
	private boolean itsManagePens = false;
	private boolean itsManagePaths = false;
	private boolean itsDrawThickLines = false;
	/**
	 * When set, moves are passed on through outputMoveTo and are not stroked here, even with the
	 * pen down.
	 */
	private boolean itsOutputMoveTos = false;
	/**
	 * Zero means unset; getOutputDPI and queryGetDPI then fall back to itsDPI, and getBaseScale to
	 * 1.
	 */
	private double itsOutputDPI = 0.0;
	/**
	 * The subclass's device clip. A clip set through clip, clipPath or loadClip (itsClip) takes
	 * its place in getOutputClip, and clip and clipPath build that clip starting from this one.
	 */
	private FISTregion itsOutputClip = null;

	// monitoring
	private boolean itsMonitorBounds = false;
	private boolean itsMonitorDPIs = false;
	private boolean itsMonitorVisibleFontsText = false;
	/**
	 * Inclusive x0, y0, x1, y1 of every point monitored so far, null until the first point
	 * arrives.
	 */
	private int[] itsBounds = null;
	/**
	 * Only slot 2 is written here, with the highest raster DPI met; getDPIs fills the other two
	 * answers from itsDPI and itsOutputDPI.
	 */
	private double[] itsDPIs = null;
	private boolean itsVisibleFontsText = false;

	// coordinate system
	private double itsDPI = 0.0;
	/**
	 * False once setVerticalFlip announces a Y-up transform. textAF and textLF step lines toward
	 * higher Y while it is true, and textReflect compares the transform's flip against it.
	 */
	private boolean itsYDown = true;
	/**
	 * globalTransform and globalOpacity multiply into this data, so nested calls compound; only
	 * resetAll and loadGlobal replace it outright.
	 */
	private BaseFISTgraphicDestGlobalData itsGlobal;
	private double[] itsXform;
	/**
	 * Null means stale: getFullTransform rebuilds it on the next call, and every transform or DPI
	 * change sets it back to null.
	 */
	private double[] itsFull = null;

	// state
	private FISTregion itsClip = null;
	/**
	 * The position is kept in user units, so a change of transform moves where it lands on the
	 * output unless applyTransform re-maps it.
	 */
	private double itsX = 0.0, itsY = 0.0;
	/**
	 * X of the last moveTo; textAF returns here to start the next line.
	 */
	private double itsLineStartX = 0.0;
	private BaseFISTgraphicDestCompositeData itsComposite;
	private BaseFISTgraphicDestPenData itsPen;
	/**
	 * Read only by penWidth for pixel widths, together with the output DPI.
	 */
	private double itsPenDPI = 0.0;
	private BaseFISTgraphicDestLineData itsLine;
	private BaseFISTgraphicDestBrushData itsBrush;
	/**
	 * Six values x0, y0, r0, x1, y1, r1, with zero radii for an axial shade. Null means the brush
	 * has no shading, which brushColor and brushSolid restore.
	 */
	private double[] itsShade = null;
	private boolean itsShadeRadial, itsShadeExtend, itsShadeUser;
	private FISTfunc itsShadeFunc = null;
	private BaseFISTgraphicDestFontData itsFont;
	private String itsFontFace = null;
	private int itsFontStyle = 0;
	/**
	 * Cleared by every font or transform change; checkFont sends the font once and sets it again,
	 * so a run of text calls does not resend the font.
	 */
	private boolean itsFontSent = false;
	private BaseFISTgraphicDestTextData itsText;
	private BaseFISTgraphicDestRasterData itsRaster;
	private BaseFISTgraphicDestPathData itsPath;
	private FISTgraphicFilter itsFilter = null;
	/**
	 * Layers entered with incLayer and not yet left with decLayer; subclasses read a copy through
	 * getActiveLayers.
	 */
	private Vector itsLayers = new Vector();

	/** Pen state as the subclasses see it: moves draw while the pen is down. */
	protected boolean itsPenDown = false;

	/**
	 * One stack and one numbered store for each of the 12 kinds of state indexed by the S_
	 * constants, each created on first use.
	 */
	private Vector[] itsStacks = new Vector[12];
	private Hashtable[] itsStores = new Hashtable[12];

	protected BaseFISTgraphicDest()
	{
		resetAll();
	}

	/**
	 * Back to the starting state: identity transforms, no clip, black pen of one pixel, black
	 * solid brush, no path, opacities 1.
	 */
	protected void resetAll()
	{
		itsGlobal = new BaseFISTgraphicDestGlobalData();
		itsGlobal.xform = FISTmatrixUtils.makeIdentityXform();
		itsGlobal.opacity = 1.0;
		itsXform = FISTmatrixUtils.makeIdentityXform();
		itsFull = null;
		itsClip = null;
		itsX = itsY = itsLineStartX = 0.0;
		itsComposite = new BaseFISTgraphicDestCompositeData();
		itsComposite.mode = MODE_NORMAL;
		itsComposite.opacity = 1.0;
		itsPen = new BaseFISTgraphicDestPenData();
		itsPen.color_format = FORMAT_XRGB;
		// A width below one is reported by getOutputPenWidth as one pixel, so the starting pen is
		// one pixel wide.
		itsPen.width = -1.0;
		itsPen.opacity = 1.0;
		itsLine = new BaseFISTgraphicDestLineData();
		itsLine.line_cap = LINECAP_BUTT;
		itsLine.line_join = LINEJOIN_MITER;
		itsLine.miter_limit = 10.0;
		itsBrush = new BaseFISTgraphicDestBrushData();
		itsBrush.color_format = FORMAT_XRGB;
		itsBrush.opacity = 1.0;
		itsShade = null;
		itsShadeFunc = null;
		itsFont = new BaseFISTgraphicDestFontData();
		itsFont.units = UNITS_POINT;
		itsFont.size = 12.0;
		itsFontFace = null;
		itsFontStyle = FONT_PLAIN;
		itsFontSent = false;
		itsText = new BaseFISTgraphicDestTextData();
		itsText.horiz_scale = 1.0;
		itsRaster = new BaseFISTgraphicDestRasterData();
		itsRaster.opacity = 1.0;
		itsPath = new BaseFISTgraphicDestPathData();
		itsPath.path = new Vector();
		itsPenDown = false;
		itsFilter = null;
		itsLayers = new Vector();
		// Saved states are dropped too, so any load after a reset finds nothing and leaves the
		// current state as it is.
		for (int i = 0; i < itsStacks.length; i++)
		{
			itsStacks[i] = null;
			itsStores[i] = null;
		}
		itsBounds = null;
		itsDPIs = null;
		itsVisibleFontsText = false;
	}

	//-------------------------------------------------------------------------------------------
	// Configuration by the subclasses.

	protected void setDoOutput(boolean doOutput)
	{
		itsDoOutput = doOutput;
	}

	protected void setManagePens(boolean manage)
	{
		itsManagePens = manage;
	}

	protected void setManagePaths(boolean manage)
	{
		itsManagePaths = manage;
	}

	protected void setDrawThickLines(boolean draw)
	{
		itsDrawThickLines = draw;
	}

	protected void setOutputMoveTos(boolean send)
	{
		itsOutputMoveTos = send;
	}

	protected void setOutputDPI(double dpi)
	{
		// The cached transform and the sent font are invalidated because checkFont's scale depends
		// on the output DPI through getBaseScale.
		itsOutputDPI = dpi;
		itsFull = null;
		itsFontSent = false;
	}

	/** With no output DPI set, output pixels are user units, at the graphic's own DPI. */
	protected double getOutputDPI()
	{
		return (itsOutputDPI > 0.0) ? itsOutputDPI : itsDPI;
	}

	protected void setOutputClip(int x, int y, int w, int h)
	{
		// Setting a device clip discards any clip set since, and subclasses learn of it through
		// code 2.
		itsOutputClip = new StdFISTregion(x, y, w, h);
		itsClip = null;
		outputPropChanged(2);
	}

	protected void setMonitorBounds(boolean monitor)
	{
		itsMonitorBounds = monitor;
		// Switching monitoring on or off throws away the bounds collected so far.
		itsBounds = null;
	}

	protected void setMonitorDPIs(boolean monitor)
	{
		itsMonitorDPIs = monitor;
		itsDPIs = null;
	}

	protected void setMonitorVisibleFontsText(boolean monitor)
	{
		itsMonitorVisibleFontsText = monitor;
		itsVisibleFontsText = false;
	}

	/** Bounds met so far as x0, y0, x1, y1 (inclusive); false when nothing was met. */
	protected boolean getBounds(int[] bounds)
	{
		if (itsBounds == null)
			return false;
		System.arraycopy(itsBounds, 0, bounds, 0, 4);
		return true;
	}

	/** The DPI set, the output DPI and the highest raster DPI met; false when none is known. */
	protected boolean getDPIs(double[] dpis)
	{
		// With no DPI set, the highest raster DPI met stands in for it. For example, no DPI set
		// and a 300 DPI raster met give 300, the output DPI and 300; DPI 96 with no raster met
		// gives 96, the output DPI and 96.
		double dpi = itsDPI;
		double actual = (itsDPIs != null) ? itsDPIs[2] : 0.0;
		if (dpi <= 0.0)
			dpi = actual;
		if ((dpi <= 0.0) && (actual <= 0.0))
			return false;
		dpis[0] = dpi;
		dpis[1] = itsOutputDPI;
		dpis[2] = (actual > 0.0) ? actual : dpi;
		return true;
	}

	protected boolean getVisibleFontsText()
	{
		return itsVisibleFontsText;
	}

	public double queryGetDPI()
	{
		return (itsOutputDPI > 0.0) ? itsOutputDPI : itsDPI;
	}

	/** The current position in user units. */
	public double[] queryGetCurrentPosition()
	{
		return new double[] { itsX, itsY };
	}

	/** The pen width in user units. */
	public double queryGetCurrentPenWidth()
	{
		// The output width is divided back by the transform scale: a 4-pixel pen under scale 2
		// reports 2 user units. A zero scale returns the pixel width unchanged.
		double s = getTransformScale();
		return (s > 0.0) ? getOutputPenWidth() / s : getOutputPenWidth();
	}

	/** Width, line height and ascent of the text in the current font, in user units. */
	public double[] queryGetTextDimensions(String text)
	{
		checkFont();
		double[] dim = new double[3];
		if (!outputGetTextDimensions(text, itsText.encoding, dim))
			return null;
		// The X and Y scales are applied separately, since the transform may stretch unevenly: the
		// width is divided by the X scale, and the height and ascent by the Y scale.
		double xs = FISTmatrixUtils.getXformXScale(getFullTransform());
		double ys = FISTmatrixUtils.getXformYScale(getFullTransform());
		return new double[] { (xs > 0.0) ? dim[0] / xs : dim[0], (ys > 0.0) ? dim[1] / ys : dim[1],
							  (ys > 0.0) ? dim[2] / ys : dim[2] };
	}

	/** Lines of text go down in user units when Y grows downwards (see textLF). */
	public boolean queryGetTextPositiveY()
	{
		return itsYDown;
	}

	/**
	 * Whether any of the rectangle at (x0,y0), x1 wide and y1 high in user units (as PrintFISTclient
	 * asks it for a strip), falls inside the output clip; always so with no clip.
	 */
	public boolean queryRectInOutputClip(int x0, int y0, int x1, int y1)
	{
		FISTregion clip = getOutputClip();
		if (clip == null)
			return true;
		// The far corner is x0 + x1, y0 + y1 because x1 and y1 are sizes here. Both corners are
		// mapped to output and ordered with min and max, so a flipped transform still gives the
		// right test.
		double[] a = toOutput(x0, y0), b = toOutput(x0 + x1, y0 + y1);
		// Overlap against the clip's bounding rectangle, with the right and bottom edges
		// exclusive.
		return (Math.max(a[0], b[0]) >= clip.getX()) && (Math.min(a[0], b[0]) < clip.getX() + clip.getWidth())
			&& (Math.max(a[1], b[1]) >= clip.getY()) && (Math.min(a[1], b[1]) < clip.getY() + clip.getHeight());
	}

	protected Object[] getActiveLayers()
	{
		// A copy, so subclasses cannot change the layer list.
		Object[] layers = new Object[itsLayers.size()];
		itsLayers.copyInto(layers);
		return layers;
	}

	/** The filter that maps the pen and brush colors from now on; null for none. */
	protected void filterSet(FISTgraphicFilter filter)
	{
		// Colors are filtered when they are read, so announcing the pen and brush color codes is
		// enough for subclasses to fetch them again.
		itsFilter = filter;
		outputPropChanged(11);
		outputPropChanged(31);
	}

	//-------------------------------------------------------------------------------------------
	// The output methods. The base draws nothing; the subclasses override what they draw.

	protected void outputPropChanged(int prop) { }
	protected void outputMoveTo(int x, int y) { }
	protected void outputLine(int x0, int y0, int x1, int y1) { }
	protected void outputFillPoly(int[] points) { }

	/**
	 * The default hands each polygon to outputFillPoly in turn.
	 */
	protected void outputFillMultiPoly(int[][] polys)
	{
		for (int i = 0; i < polys.length; i++)
			outputFillPoly(polys[i]);
	}

	protected void outputFillRegion(FISTregion region, int x, int xf, int y, int yf, int scale,
									boolean reflect, double rotate) { }
	protected void outputFillRegion(FISTregion region, int width, int height, boolean keepAspect,
									boolean reflect, double rotate) { }
	protected void outputRegion(FISTregion region, int width, int height, boolean keepAspect,
								boolean reflect, double rotate, FISTraster colorRaster) { }
	protected void outputRaster(FISTraster raster, int width, int height, boolean keepRatio,
								boolean reflect, double rotate) { }
	/**
	 * checkFont calls these font hooks in a fixed order: either outputFont, or the spec (when
	 * there is one), the face and the style, and after either outputFontSize.
	 */
	protected void outputFontFace(String face) { }
	protected void outputFontStyle(int style) { }
	protected void outputFontSize(int units, double size, double scale) { }
	protected void outputFontSpec(FISTfontSpec spec) { }

	/**
	 * With false, checkFont falls back to the separate spec, face and style hooks.
	 */
	protected boolean canOutputFont(FISTfont font)
	{
		return false;
	}

	protected void outputFont(FISTfont font) { }

	protected boolean outputGetTextDimensions(String text, FISTcharEncoding enc, double[] dim)
	{
		return false;
	}

	protected double outputGetTextLineAscent()
	{
		return 0.0;
	}

	protected double outputGetTextLineHeight()
	{
		return 0.0;
	}

	/** Draws text at the output position and returns its width in output pixels. */
	protected double outputText(String text, FISTcharEncoding enc, int fill, int stroke,
								boolean reflect, double rotate)
	{
		// The default draws nothing and only measures, so the width it returns comes from
		// outputGetTextDimensions.
		double[] dim = new double[2];
		if (outputGetTextDimensions(text, enc, dim))
			return dim[0];
		return 0.0;
	}

	protected void outputFittedText(String text, FISTcharEncoding enc, int x0, int y0, int x1,
									int y1, int x2, int y2, int x3, int y3) { }

	//-------------------------------------------------------------------------------------------
	// Rasters and regions on their way to the output.

	private int itsImplW, itsImplH;
	private boolean itsImplKeep;

	/**
	 * x and y are used here only for monitoring the bounds.
	 */
	protected void implRaster(FISTraster raster, int x, int y, boolean xFlip, boolean yFlip,
							  double angle)
	{
		// Bounds and DPIs are recorded before the output check, so a measuring pass with output
		// off still collects them.
		if (itsMonitorDPIs)
			monitorDPI(raster.getDPI());
		monitorRect(x, y, itsImplW, itsImplH, yFlip, angle);
		if (!itsDoOutput)
			return;
		// The filter's raster filter maps the raster's pixels as its pen and brush maps colors.
		FISTrasterFilter rf = (itsFilter != null) ? itsFilter.getRasterFilter() : null;
		// A filtered copy is made for each call and destroyed straight after output, so the
		// caller's raster is never altered.
		FISTraster shown = (rf != null) ? FISTrasterUtils.newFilteredRaster(raster, rf) : null;
		outputRaster((shown != null) ? shown : raster, itsImplW, itsImplH, itsImplKeep, yFlip, angle);
		if (shown != null)
			shown.destroy();
	}

	protected void implRegion(FISTregion region, int x, int y, boolean xFlip, boolean yFlip,
							  double angle, FISTraster interiorRaster)
	{
		if ((interiorRaster != null) && itsMonitorDPIs)
			monitorDPI(interiorRaster.getDPI());
		// The monitored box starts at the region's own offset from the given point.
		monitorRect(x + region.getX(), y + region.getY(), itsImplW, itsImplH, yFlip, angle);
		if (itsDoOutput)
		{
			if (interiorRaster != null)
				outputRegion(region, itsImplW, itsImplH, itsImplKeep, yFlip, angle, interiorRaster);
			else
				outputFillRegion(region, itsImplW, itsImplH, itsImplKeep, yFlip, angle);
		}
	}

	//-------------------------------------------------------------------------------------------
	// Monitoring.

	private void monitorDPI(double dpi)
	{
		// Unknown or zero DPIs are ignored. The array is created lazily, so getDPIs sees no raster
		// DPI until a positive one is met.
		if (dpi <= 0.0)
			return;
		if (itsDPIs == null)
			itsDPIs = new double[3];
		if (dpi > itsDPIs[2])
			itsDPIs[2] = dpi;
	}

	private void monitorPoint(int x, int y)
	{
		if (!itsMonitorBounds)
			return;
		FISTregion clip = getOutputClip();
		// With a non-empty output clip, the point is first constrained through the clip's
		// rectangle methods before it counts.
		if ((clip != null) && !clip.isEmpty())
		{
			x = clip.rectConstrainX(x);
			y = clip.rectConstrainY(y);
		}
		if (itsBounds == null)
		{
			// The first point starts a box of zero size at itself.
			itsBounds = new int[] { x, y, x, y };
			return;
		}
		if (x < itsBounds[0]) itsBounds[0] = x;
		if (y < itsBounds[1]) itsBounds[1] = y;
		if (x > itsBounds[2]) itsBounds[2] = x;
		if (y > itsBounds[3]) itsBounds[3] = y;
	}

	private void monitorPoly(int[] xy)
	{
		for (int i = 0; i + 1 < xy.length; i += 2)
			monitorPoint(xy[i], xy[i + 1]);
	}

	private void monitorRect(int x, int y, int w, int h, boolean reflect, double angle)
	{
		if (!itsMonitorBounds || (w <= 0) || (h <= 0))
			return;
		// calcRotVars gives the size and corner of the turned box, so the bounds cover a rotated
		// raster. The second point is w - 1 and h - 1 past the corner because the bounds are
		// inclusive.
		int[] v = calcRotVars(w, h, 0, 0, reflect, angle);
		if (v == null)
			return;
		monitorPoint(x + v[2], y + v[3]);
		monitorPoint(x + v[2] + v[0] - 1, y + v[3] + v[1] - 1);
	}

	//-------------------------------------------------------------------------------------------
	// Coordinates.

	private double getBaseScale()
	{
		// Ratio of output DPI to graphic DPI: 300 DPI output for a 72 DPI graphic gives about
		// 4.17. checkFont divides the transform scale by it.
		if ((itsDPI > 0.0) && (itsOutputDPI > 0.0))
			return itsOutputDPI / itsDPI;
		return 1.0;
	}

	/** The whole transform from user units to output pixels. */
	protected double[] getFullTransform()
	{
		if (itsFull == null)
		{
			// The global transform (the zoom's) already takes user units to output pixels; the DPIs
			// only size fonts and physical lengths (checkFont, toPixels).
			itsFull = FISTmatrixUtils.applyXform(itsGlobal.xform, itsXform);
		}
		return itsFull;
	}

	/**
	 * Every transform change also marks the font for resending, since checkFont sizes the font
	 * from the transform scale.
	 */
	private void transformChanged()
	{
		itsFull = null;
		itsFontSent = false;
	}

	/** Scale of the whole transform, output pixels per user unit. */
	protected double getTransformScale()
	{
		return FISTmatrixUtils.getXformScale(getFullTransform());
	}

	/** How much wider than high the user units come out. */
	protected double getUserXRatio()
	{
		// X scale over Y scale: scales 3 and 2 give 1.5. A zero Y scale gives 1.
		double[] m = getFullTransform();
		double ys = FISTmatrixUtils.getXformYScale(m);
		if (ys <= 0.0)
			return 1.0;
		return FISTmatrixUtils.getXformXScale(m) / ys;
	}

	private double[] toOutput(double x, double y)
	{
		double[] pt = { x, y };
		FISTmatrixUtils.xformPoint(getFullTransform(), pt);
		return pt;
	}

	/**
	 * Inverts the transform, reading m[0], m[1], m[3], m[4] as the linear part and m[6], m[7] as
	 * the translation. A singular matrix returns the current position, so callers leave it
	 * unchanged.
	 */
	private double[] toUser(double ox, double oy)
	{
		double[] m = getFullTransform();
		double det = m[0]*m[4] - m[1]*m[3];
		if (det == 0.0)
			return new double[] { itsX, itsY };
		double dx = ox - m[6], dy = oy - m[7];
		return new double[] { (dx*m[4] - dy*m[3]) / det, (dy*m[0] - dx*m[1]) / det };
	}

	/**
	 * Rounds half up for negatives too: -2.5 gives -2 and -2.7 gives -3, where a cast would give
	 * -2 for both.
	 */
	private static int round(double v)
	{
		return (int) Math.floor(v + 0.5);
	}

	/**
	 * The part that round leaves over, in 2^30ths of a pixel, between -0.5 and +0.5: 10.75 rounds
	 * to 11 and leaves -0.25, which is -268435456.
	 */
	private static int fract(double v)
	{
		return (int) ((v - Math.floor(v + 0.5)) * FRACT);
	}

	/**
	 * Computed afresh from the user position on every call.
	 */
	protected int getOutputX()
	{
		return round(toOutput(itsX, itsY)[0]);
	}

	protected int getOutputY()
	{
		return round(toOutput(itsX, itsY)[1]);
	}

	protected int getOutputXfract()
	{
		return fract(toOutput(itsX, itsY)[0]);
	}

	protected int getOutputYfract()
	{
		return fract(toOutput(itsX, itsY)[1]);
	}

	/** Sets the position in output pixels, each with a 30 bit fraction. */
	protected void implMoveTo(int x, int xf, int y, int yf)
	{
		// The whole and fractional parts are joined before mapping back: x 11 with xf -268435456
		// is 10.75 pixels.
		double[] u = toUser(x + xf / FRACT, y + yf / FRACT);
		itsX = u[0];
		itsY = u[1];
	}

	/** Output pixels for a length in the given units (user lengths along the transform). */
	private double toPixels(int units, double v)
	{
		// pixels and physical lengths are the graphic's own (at its DPI), zoomed as the page is
		double zoom = FISTmatrixUtils.getXformScale(itsGlobal.xform);
		// The DPI falls back to the output DPI, then to 72, and is multiplied by the global zoom:
		// at 96 DPI with zoom 2, one point is 96 × 2 / 72, about 2.67 pixels.
		double dpi = ((itsDPI > 0.0) ? itsDPI : ((itsOutputDPI > 0.0) ? itsOutputDPI : 72.0)) * zoom;
		switch (units)
		{
			case 0:		// UNITS_PIXEL
				return v * zoom;
			case 1:		// UNITS_POINT, UNITS_72DPI
				return v * dpi / 72.0;
			case 2:		// UNITS_DECIPOINT, UNITS_720DPI
				return v * dpi / 720.0;
			case 3:		// UNITS_1440DPI
				return v * dpi / 1440.0;
			case 10:	// UNITS_INCH
				return v * dpi;
			case 20:	// UNITS_CM
				return v * dpi / 2.54;
			case 40:	// UNITS_USER
				// User lengths take the full transform's scale, which already includes the global
				// zoom.
				return v * getTransformScale();
			case 51:	// UNITS_PIXELPOINT72
				return v * dpi / 72.0;
			case 53:	// UNITS_PIXELPOINT96
				return v * dpi / 96.0;
			// Any other unit passes the value through unchanged.
			default:
				return v;
		}
	}

	/** Rotates (x,y) by angle degrees, y mirrored first when flip, into out[i], out[i+1]. */
	protected void doRotD(double x, double y, boolean flip, double angle, int[] out, int i)
	{
		// The mirror is applied before the rotation.
		if (flip)
			y = -y;
		double r = Math.toRadians(angle);
		double c = Math.cos(r), s = Math.sin(r);
		out[i] = d2i(x*c - y*s);
		out[i + 1] = d2i(x*s + y*c);
	}

	/**
	 * The box of a w by h rectangle at (x0,y0) turned about the origin by rotate degrees (mirrored
	 * in y first when reflect): its width, height and top left corner. Null when it has no area.
	 */
	protected int[] calcRotVars(int w, int h, int x0, int y0, boolean reflect, double rotate)
	{
		// Rotates all four corners and takes their extremes. For example, w 10 and h 4 at 0,0
		// turned 90 degrees put the corners near (0,0), (0,10), (-4,10) and (-4,0), giving width
		// 4, height 10 and corner (-4,0).
		if ((w <= 0) || (h <= 0))
			return null;
		int[] p = new int[8];
		doRotD(x0, y0, reflect, rotate, p, 0);
		doRotD(x0 + w, y0, reflect, rotate, p, 2);
		doRotD(x0 + w, y0 + h, reflect, rotate, p, 4);
		doRotD(x0, y0 + h, reflect, rotate, p, 6);
		int minX = p[0], maxX = p[0], minY = p[1], maxY = p[1];
		for (int i = 2; i < 8; i += 2)
		{
			minX = Math.min(minX, p[i]);
			maxX = Math.max(maxX, p[i]);
			minY = Math.min(minY, p[i + 1]);
			maxY = Math.max(maxY, p[i + 1]);
		}
		// A box that collapses to a line also gives null.
		if ((maxX <= minX) || (maxY <= minY))
			return null;
		return new int[] { maxX - minX, maxY - minY, minX, minY };
	}

	//-------------------------------------------------------------------------------------------
	// Output state as the subclasses read it.

	protected FISTregion getOutputClip()
	{
		return (itsClip != null) ? itsClip : itsOutputClip;
	}

	protected PolyFISTregion newOutputPolyRegion()
	{
		FISTregion clip = getOutputClip();
		return (clip != null) ? new PolyFISTregion(clip) : new PolyFISTregion();
	}

	/**
	 * Without a filter the color keeps its own format; with one the answer is XRGB, which is why
	 * the format getters report XRGB whenever a filter is set.
	 */
	private int filtered(int format, int color, boolean pen)
	{
		if (itsFilter == null)
			return color;
		// The filters take (format, color, output format), as BaseFISTgraphicFilter passes them to
		// convertColor, and answer in the output format.
		return pen ? itsFilter.filterPenColor(format, color, FORMAT_XRGB)
			: itsFilter.filterBrushColor(format, color, FORMAT_XRGB);
	}

	protected int getOutputPenFormat()
	{
		return (itsFilter != null) ? FORMAT_XRGB : itsPen.color_format;
	}

	protected int getOutputPenColor(int format)
	{
		// The color is filtered first, then converted from the format the filter left it in to the
		// format asked for.
		int color = filtered(itsPen.color_format, itsPen.color_value, true);
		return FISTimagingUtils.convertColor(getOutputPenFormat(), color, format);
	}

	protected FISTgraphic getOutputPenImage()
	{
		return itsPen.image;
	}

	protected double getOutputPenImageScale()
	{
		return itsPen.image_scale;
	}

	protected int[] getOutputPenPatMask()
	{
		return itsPen.pat_mask;
	}

	protected double getOutputPenOpacity()
	{
		return itsPen.opacity;
	}

	/** Pen width in output pixels, at least one. */
	protected double getOutputPenWidth()
	{
		// Widths below one, including the -1 of the starting pen, come out as one pixel.
		double w = itsPen.width;
		if (w < 1.0)
			return 1.0;
		return w;
	}

	protected int getOutputBrushFormat()
	{
		return (itsFilter != null) ? FORMAT_XRGB : itsBrush.color_format;
	}

	protected int getOutputBrushColor(int format)
	{
		int color = filtered(itsBrush.color_format, itsBrush.color_value, false);
		return FISTimagingUtils.convertColor(getOutputBrushFormat(), color, format);
	}

	protected FISTgraphic getOutputBrushImage()
	{
		return itsBrush.image;
	}

	protected double getOutputBrushImageScale()
	{
		return itsBrush.image_scale;
	}

	protected int[] getOutputBrushPatMask()
	{
		return itsBrush.pat_mask;
	}

	protected double getOutputBrushOpacity()
	{
		return itsBrush.opacity;
	}

	/** The shading of the brush, in output pixels, or null when the brush has none. */
	protected FISTpixelFunc getOutputBrushPixelFunc(int format)
	{
		// Both the shade geometry and its function must be set; brushColor and brushSolid clear
		// the geometry.
		if ((itsShade == null) || (itsShadeFunc == null))
			return null;
		double[] p0, p1;
		double scale = 1.0;
		// A user-space shade has its points mapped to output and its radii multiplied by the
		// transform scale; otherwise the points and radii are taken as output pixels already.
		if (itsShadeUser)
		{
			p0 = toOutput(itsShade[0], itsShade[1]);
			p1 = toOutput(itsShade[3], itsShade[4]);
			scale = getTransformScale();
		}
		else
		{
			p0 = new double[] { itsShade[0], itsShade[1] };
			p1 = new double[] { itsShade[3], itsShade[4] };
		}
		int fmt = itsBrush.pixel_func_format;
		if (itsShadeRadial)
			return new RadialShadeFISTpixelFunc(itsShadeExtend, d2i(p0[0]), d2i(p0[1]),
												d2i(itsShade[2]*scale), d2i(p1[0]), d2i(p1[1]),
												d2i(itsShade[5]*scale), itsShadeExtend, fmt,
												itsShadeFunc);
		return new AxialShadeFISTpixelFunc(itsShadeExtend, d2i(p0[0]), d2i(p0[1]), d2i(p1[0]),
										   d2i(p1[1]), itsShadeExtend, fmt, itsShadeFunc);
	}

	protected boolean getOutputBrushRaster()
	{
		return itsRaster.brush;
	}

	protected double getOutputRasterOpacity()
	{
		return itsRaster.opacity;
	}

	protected int getOutputCompositeMode()
	{
		return itsComposite.mode;
	}

	protected double getOutputCompositeOpacity()
	{
		// The global opacity multiplies in: composite 0.5 under global 0.8 gives 0.4.
		return itsComposite.opacity * itsGlobal.opacity;
	}

	/**
	 * Spacing and rise are converted when they are read, so later transform or zoom changes apply
	 * to them.
	 */
	protected double getOutputTextCharSpace()
	{
		return unitsValue(itsText.char_space_units, itsText.char_space_value);
	}

	protected double getOutputTextWordSpace()
	{
		return unitsValue(itsText.word_space_units, itsText.word_space_value);
	}

	protected double getOutputTextHorizScale()
	{
		return itsText.horiz_scale;
	}

	protected double getOutputTextRise()
	{
		return unitsValue(itsText.rise_units, itsText.rise_value);
	}

	/** A user unit value here is scaled uniformly; the subclass adds getUserXRatio. */
	private double unitsValue(int units, double v)
	{
		// For example, 2 user units under a Y scale of 3 give 6 pixels.
		if (units == UNITS_USER)
			return v * FISTmatrixUtils.getXformYScale(getFullTransform());
		return toPixels(units, v);
	}

	protected boolean textFontSizeIsUser()
	{
		return itsFont.units == UNITS_USER;
	}

	protected boolean textCharSpaceIsUser()
	{
		return itsText.char_space_units == UNITS_USER;
	}

	protected boolean textWordSpaceIsUser()
	{
		return itsText.word_space_units == UNITS_USER;
	}

	/** Converts text from one encoding to another through unicode; null stands for unicode. */
	protected String adjust(String text, FISTcharEncoding from, FISTcharEncoding to)
	{
		// The same encoding object on both sides, or null text, returns the text itself. Otherwise
		// each char goes to unicode through from's getUnicode, then out through to's getCharacter,
		// and a null side skips its step.
		if ((text == null) || (from == to))
			return text;
		StringBuffer b = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			int c = text.charAt(i);
			if (from != null)
				c = from.getUnicode(c);
			if (to != null)
				c = to.getCharacter(c);
			b.append((char) c);
		}
		return b.toString();
	}

	protected boolean isSpace(char c, FISTcharEncoding enc)
	{
		int u = (enc != null) ? enc.getUnicode(c) : c;
		// 0xA0, the no-break space, counts as a space too.
		return (u == ' ') || (u == 0xA0);
	}

	/** A destination that draws into this one in its output pixels, e.g. for glyphs. */
	protected SubFISTgraphicDest newSub(int effect)
	{
		// The sub destination works at this one's output DPI and takes over its current effective
		// clip, so what it draws lands in this destination's output pixels.
		SubFISTgraphicDest s = new SubFISTgraphicDest(this, itsOutputDPI);
		s.setDPI(itsOutputDPI);
		s.setOutputDPI(itsOutputDPI);
		((BaseFISTgraphicDest) s).itsOutputClip = getOutputClip();
		// Effect 1 fills with the pen's color and pattern, any other value with the brush's; the
		// colors passed are already filtered and converted.
		if (effect == 1)
		{
			s.brushColor(getOutputPenFormat(), getOutputPenColor(getOutputPenFormat()));
			if (itsPen.pat_mask != null)
				s.brushPattern(itsPen.pat_mask);
		}
		else
		{
			s.brushColor(getOutputBrushFormat(), getOutputBrushColor(getOutputBrushFormat()));
			if (itsBrush.pat_mask != null)
				s.brushPattern(itsBrush.pat_mask);
		}
		return s;
	}

	//-------------------------------------------------------------------------------------------
	// Drawing in output pixels.

	private void lineOut(int x0, int y0, int x1, int y1)
	{
		if (itsMonitorBounds)
		{
			monitorPoint(x0, y0);
			monitorPoint(x1, y1);
		}
		if (!itsDoOutput)
			return;
		double w = itsPen.width;
		// A thick line is drawn only when pens are managed here and thick lines were asked for.
		// The 1.5 cut leaves widths that round to one pixel as plain lines.
		if (itsManagePens && itsDrawThickLines && (w > 1.5))
		{
			// A wide pen is drawn as the rectangle around the line, filled with the pen.
			double dx = x1 - x0, dy = y1 - y0;
			double len = Math.sqrt(dx*dx + dy*dy);
			double nx, ny;
			// A zero-length line becomes a square w wide and high centred on the point.
			if (len == 0.0)
			{
				nx = w / 2.0;
				ny = 0.0;
				dx = 0.0;
				dy = w / 2.0;
			}
			else
			{
				// The normal is half the width long. A line from (0,0) to (10,0) with width 4 and
				// butt caps gets the corners (0,2), (10,2), (10,-2) and (0,-2).
				nx = -dy / len * w / 2.0;
				ny = dx / len * w / 2.0;
				// Any cap other than butt extends each end by half the width along the line.
				if (itsLine.line_cap != LINECAP_BUTT)
				{
					dx = dx / len * w / 2.0;
					dy = dy / len * w / 2.0;
				}
				else
					dx = dy = 0.0;
			}
			int[] p = {
				d2i(x0 + nx - dx), d2i(y0 + ny - dy), d2i(x1 + nx + dx), d2i(y1 + ny + dy),
				d2i(x1 - nx + dx), d2i(y1 - ny + dy), d2i(x0 - nx - dx), d2i(y0 - ny - dy) };
			// The quadrilateral is filled with the pen's paint and does not go through clipLine;
			// its bounds were already monitored from the two end points.
			fillWithPen(new int[][] { p });
			return;
		}
		// Plain lines are cut only to the clip's bounding rectangle here.
		int[] c = clipLine(x0, y0, x1, y1);
		if (c != null)
			outputLine(c[0], c[1], c[2], c[3]);
	}

	/** The part of the line inside the clip's bounds (Cohen-Sutherland); null when none. */
	private int[] clipLine(int x0, int y0, int x1, int y1)
	{
		FISTregion clip = getOutputClip();
		if (clip == null)
			return new int[] { x0, y0, x1, y1 };
		double cx0 = clip.getX(), cy0 = clip.getY();
		// The right and bottom edges are inclusive, hence the -1.
		double cx1 = cx0 + clip.getWidth() - 1, cy1 = cy0 + clip.getHeight() - 1;
		if ((cx1 < cx0) || (cy1 < cy0))
			return null;
		double ax = x0, ay = y0, bx = x1, by = y1;
		// Each pass moves one outside end onto an edge of the clip. Eight passes are the limit,
		// and a line still outside after them is dropped.
		for (int n = 0; n < 8; n++)
		{
			int ca = code(ax, ay, cx0, cy0, cx1, cy1), cb = code(bx, by, cx0, cy0, cx1, cy1);
			if ((ca | cb) == 0)
				return new int[] { d2i(ax), d2i(ay), d2i(bx), d2i(by) };
			// Both ends lie beyond the same edge, so nothing of the line is visible.
			if ((ca & cb) != 0)
				return null;
			int co = (ca != 0) ? ca : cb;
			double x, y;
			// The end that is outside is moved to the edge its code names, bottom first, then top,
			// right and left.
			if ((co & 8) != 0)
			{
				x = ax + (bx - ax) * (cy1 - ay) / (by - ay);
				y = cy1;
			}
			else if ((co & 4) != 0)
			{
				x = ax + (bx - ax) * (cy0 - ay) / (by - ay);
				y = cy0;
			}
			else if ((co & 2) != 0)
			{
				y = ay + (by - ay) * (cx1 - ax) / (bx - ax);
				x = cx1;
			}
			else
			{
				y = ay + (by - ay) * (cx0 - ax) / (bx - ax);
				x = cx0;
			}
			if (co == ca)
			{
				ax = x;
				ay = y;
			}
			else
			{
				bx = x;
				by = y;
			}
		}
		return null;
	}

	/**
	 * Outcode bits: 1 left of x0, 2 right of x1, 4 above y0, 8 below y1.
	 */
	private static int code(double x, double y, double x0, double y0, double x1, double y1)
	{
		int c = 0;
		if (x < x0) c |= 1;
		else if (x > x1) c |= 2;
		if (y < y0) c |= 4;
		else if (y > y1) c |= 8;
		return c;
	}

	private void fillOut(int[][] polys)
	{
		if (itsMonitorBounds)
			for (int i = 0; i < polys.length; i++)
				monitorPoly(polys[i]);
		if (!itsDoOutput)
			return;
		// One polygon goes to outputFillPoly, several to outputFillMultiPoly, and an empty list
		// draws nothing.
		if (polys.length == 1)
			outputFillPoly(polys[0]);
		else if (polys.length > 1)
			outputFillMultiPoly(polys);
	}

	/** Fills polygons with the pen's color and pattern in place of the brush. */
	private void fillWithPen(int[][] polys)
	{
		// The brush is swapped for one built from the pen, with the shading dropped, then both are
		// restored. Subclasses hear about each swap through brushChanged, so their cached brush
		// matches what is being filled.
		BaseFISTgraphicDestBrushData saved = itsBrush;
		double[] savedShade = itsShade;
		itsBrush = new BaseFISTgraphicDestBrushData();
		itsBrush.color_format = itsPen.color_format;
		itsBrush.color_value = itsPen.color_value;
		itsBrush.pat_mask = itsPen.pat_mask;
		itsBrush.image = itsPen.image;
		itsBrush.image_scale = itsPen.image_scale;
		itsBrush.opacity = itsPen.opacity;
		itsShade = null;
		brushChanged();
		if (polys.length == 1)
			outputFillPoly(polys[0]);
		else
			outputFillMultiPoly(polys);
		itsBrush = saved;
		itsShade = savedShade;
		brushChanged();
	}

	private void brushChanged()
	{
		outputPropChanged(31);
		outputPropChanged(32);
		outputPropChanged(33);
		outputPropChanged(34);
		outputPropChanged(35);
	}

	private void penChanged()
	{
		outputPropChanged(11);
		outputPropChanged(12);
		outputPropChanged(13);
		outputPropChanged(14);
		outputPropChanged(15);
	}

	/** Strokes a polyline of user points (x,y pairs), closed when asked. */
	private void strokeUser(double[] pts, int n, boolean closed)
	{
		if (n < 2)
			return;
		double[] o = new double[n*2];
		for (int i = 0; i < n; i++)
		{
			double[] p = toOutput(pts[2*i], pts[2*i + 1]);
			o[2*i] = p[0];
			o[2*i + 1] = p[1];
		}
		strokeOut(o, n, closed);
	}

	/** Strokes a polyline of output points with the pen, dashed when the line has a dash. */
	private void strokeOut(double[] o, int n, boolean closed)
	{
		// A closed polyline adds a segment from the last point back to the first, through the
		// modulo indexes.
		int segs = closed ? n : n - 1;
		double[] dash = itsLine.line_dash_array;
		// The phase carries across segments and is written back at the end, so the dash pattern
		// continues over later calls until lineDash sets it again.
		double phase = itsLine.line_dash_phase;
		for (int i = 0; i < segs; i++)
		{
			double ax = o[2*i], ay = o[2*i + 1];
			double bx = o[(2*i + 2) % (2*n)], by = o[(2*i + 3) % (2*n)];
			if ((dash == null) || (dash.length == 0))
			{
				lineOut(round(ax), round(ay), round(bx), round(by));
				continue;
			}
			double len = Math.sqrt((bx - ax)*(bx - ax) + (by - ay)*(by - ay));
			double pos = 0.0;
			while (pos < len)
			{
				// A pattern that adds up to zero or less draws the segment solid.
				double total = 0.0;
				for (int k = 0; k < dash.length; k++)
					total += dash[k];
				if (total <= 0.0)
				{
					lineOut(round(ax), round(ay), round(bx), round(by));
					break;
				}
				// Finds the dash entry the phase falls in and how far into it: pattern {6, 4} with
				// phase 8 gives entry 1, a gap, with 2 done, so 2 more units of gap follow.
				double p = phase % total;
				int k = 0;
				while (p >= dash[k])
				{
					p -= dash[k];
					k = (k + 1) % dash.length;
				}
				double step = Math.min(dash[k] - p, len - pos);
				// Even entries are dashes and odd entries are gaps.
				if ((k % 2) == 0)
				{
					double t0 = pos / len, t1 = (pos + step) / len;
					lineOut(round(ax + (bx - ax)*t0), round(ay + (by - ay)*t0),
							round(ax + (bx - ax)*t1), round(ay + (by - ay)*t1));
				}
				pos += step;
				phase += step;
			}
		}
		itsLine.line_dash_phase = phase;
	}

	/** Fills polygons of user points. */
	private void fillUser(double[][] polys)
	{
		int[][] out = new int[polys.length][];
		for (int j = 0; j < polys.length; j++)
		{
			double[] pts = polys[j];
			int[] o = new int[pts.length];
			for (int i = 0; i + 1 < pts.length; i += 2)
			{
				double[] p = toOutput(pts[i], pts[i + 1]);
				o[i] = round(p[0]);
				o[i + 1] = round(p[1]);
			}
			out[j] = o;
		}
		fillOut(out);
	}

	//-------------------------------------------------------------------------------------------
	// FISTgraphicDest: state.

	public void setDPI(double dpi)
	{
		itsDPI = dpi;
		transformChanged();
		if (itsMonitorDPIs && (dpi > 0.0) && (itsDPIs == null))
			itsDPIs = new double[3];
	}

	/**
	 * True where the transform set turns user Y upwards (a PDF page): the geometry follows the
	 * transform alone, but text and rasters then stand upright without its flip, and lines of
	 * text go to lower Y. False (annotations) is the plain Y down.
	 */
	public void setVerticalFlip(boolean isYUp)
	{
		itsYDown = !isYUp;
		transformChanged();
	}

	public void globalTransform(double[] matrix)
	{
		if (matrix == null)
			return;
		// The matrix is composed onto the existing global transform, so successive calls
		// accumulate.
		itsGlobal.xform = FISTmatrixUtils.applyXform(itsGlobal.xform, matrix);
		transformChanged();
	}

	public void globalOpacity(double opacity)
	{
		// It multiplies, so two calls with 0.5 give 0.25.
		itsGlobal.opacity *= opacity;
		outputPropChanged(7);
	}

	public void globalFilter(FISTgraphicFilter filter)
	{
		itsGlobal.filter = filter;
		filterSet(filter);
	}

	//-------------------------------------------------------------------------------------------
	// Save and load.

	private static final int S_GLOBAL = 0, S_TRANSFORM = 1, S_CLIP = 2, S_POS = 3, S_COMPOSITE = 4,
		S_PEN = 5, S_LINE = 6, S_BRUSH = 7, S_FONT = 8, S_TEXT = 9, S_RASTER = 10, S_PATH = 11;

	/**
	 * A negative store number pushes onto the kind's stack. Zero or more replaces the entry under
	 * that number, so a numbered store holds one state that can be loaded again and again.
	 */
	private void store(int kind, int store, Object state)
	{
		if (store < 0)
		{
			if (itsStacks[kind] == null)
				itsStacks[kind] = new Vector();
			itsStacks[kind].addElement(state);
		}
		else
		{
			if (itsStores[kind] == null)
				itsStores[kind] = new Hashtable();
			itsStores[kind].put(Integer.valueOf(store), state);
		}
	}

	/**
	 * Popping removes the stack entry, while reading a numbered store leaves it in place. Both
	 * give null when nothing was saved, and each loader then changes nothing.
	 */
	private Object fetch(int kind, int store)
	{
		if (store < 0)
		{
			Vector v = itsStacks[kind];
			if ((v == null) || v.isEmpty())
				return null;
			Object o = v.lastElement();
			v.removeElementAt(v.size() - 1);
			return o;
		}
		if (itsStores[kind] == null)
			return null;
		return itsStores[kind].get(Integer.valueOf(store));
	}

	/**
	 * The global data, filter, Y direction and DPI are saved first, then everything else through
	 * saveAll; loadGlobal undoes them in reverse.
	 */
	public void saveGlobal(int store)
	{
		BaseFISTgraphicDestGlobalData g = new BaseFISTgraphicDestGlobalData();
		g.xform = FISTmatrixUtils.duplicateXform(itsGlobal.xform);
		g.opacity = itsGlobal.opacity;
		g.filter = itsGlobal.filter;
		store(S_GLOBAL, store, new Object[] { g, itsFilter, Boolean.valueOf(itsYDown),
											  Double.valueOf(itsDPI) });
		saveAll(store);
	}

	public void loadGlobal(int store)
	{
		// loadAll runs before the global entry is fetched, the reverse of saveGlobal's order, so
		// stack pops match the pushes.
		loadAll(store);
		Object[] o = (Object[]) fetch(S_GLOBAL, store);
		if (o == null)
			return;
		BaseFISTgraphicDestGlobalData g = (BaseFISTgraphicDestGlobalData) o[0];
		itsGlobal = new BaseFISTgraphicDestGlobalData();
		itsGlobal.xform = FISTmatrixUtils.duplicateXform(g.xform);
		itsGlobal.opacity = g.opacity;
		itsGlobal.filter = g.filter;
		itsFilter = (FISTgraphicFilter) o[1];
		itsYDown = ((Boolean) o[2]).booleanValue();
		itsDPI = ((Double) o[3]).doubleValue();
		// Everything that depends on the restored values is announced: the transform cache and
		// font, the opacity, and the pen and brush, since the filter may have changed.
		transformChanged();
		outputPropChanged(7);
		penChanged();
		brushChanged();
	}

	public void saveTransform(int store)
	{
		store(S_TRANSFORM, store, FISTmatrixUtils.duplicateXform(itsXform));
	}

	public void loadTransform(int store)
	{
		double[] m = (double[]) fetch(S_TRANSFORM, store);
		if (m == null)
			return;
		itsXform = FISTmatrixUtils.duplicateXform(m);
		transformChanged();
	}

	public void saveClip(int store)
	{
		// Wrapped in an array so a saved null clip can be told apart from nothing saved.
		store(S_CLIP, store, new Object[] { itsClip });
	}

	public void loadClip(int store)
	{
		Object[] o = (Object[]) fetch(S_CLIP, store);
		if (o == null)
			return;
		itsClip = (FISTregion) o[0];
		outputPropChanged(2);
	}

	public void savePos(int store)
	{
		store(S_POS, store, new double[] { itsX, itsY, itsLineStartX });
	}

	public void loadPos(int store)
	{
		double[] p = (double[]) fetch(S_POS, store);
		if (p == null)
			return;
		itsX = p[0];
		itsY = p[1];
		itsLineStartX = p[2];
	}

	public void saveComposite(int store)
	{
		BaseFISTgraphicDestCompositeData c = new BaseFISTgraphicDestCompositeData();
		c.mode = itsComposite.mode;
		c.opacity = itsComposite.opacity;
		store(S_COMPOSITE, store, c);
	}

	public void loadComposite(int store)
	{
		BaseFISTgraphicDestCompositeData c = (BaseFISTgraphicDestCompositeData) fetch(S_COMPOSITE, store);
		if (c == null)
			return;
		itsComposite = new BaseFISTgraphicDestCompositeData();
		itsComposite.mode = c.mode;
		itsComposite.opacity = c.opacity;
		outputPropChanged(6);
		outputPropChanged(7);
	}

	public void savePen(int store)
	{
		BaseFISTgraphicDestPenData p = new BaseFISTgraphicDestPenData();
		p.color_format = itsPen.color_format;
		p.color_value = itsPen.color_value;
		p.image = itsPen.image;
		p.image_scale = itsPen.image_scale;
		p.width = itsPen.width;
		p.pat_mask = itsPen.pat_mask;
		p.opacity = itsPen.opacity;
		p.down = itsPenDown;
		store(S_PEN, store, p);
	}

	public void loadPen(int store)
	{
		BaseFISTgraphicDestPenData p = (BaseFISTgraphicDestPenData) fetch(S_PEN, store);
		if (p == null)
			return;
		itsPen = new BaseFISTgraphicDestPenData();
		itsPen.color_format = p.color_format;
		itsPen.color_value = p.color_value;
		itsPen.image = p.image;
		itsPen.image_scale = p.image_scale;
		itsPen.width = p.width;
		itsPen.pat_mask = p.pat_mask;
		itsPen.opacity = p.opacity;
		itsPen.down = p.down;
		itsPenDown = p.down;
		penChanged();
	}

	public void saveLine(int store)
	{
		BaseFISTgraphicDestLineData l = new BaseFISTgraphicDestLineData();
		l.line_cap = itsLine.line_cap;
		l.line_join = itsLine.line_join;
		l.miter_limit = itsLine.miter_limit;
		// The dash array is shared, not copied; lineDash always builds a new array and never
		// changes one in place.
		l.line_dash_array = itsLine.line_dash_array;
		l.line_dash_phase = itsLine.line_dash_phase;
		store(S_LINE, store, l);
	}

	public void loadLine(int store)
	{
		BaseFISTgraphicDestLineData l = (BaseFISTgraphicDestLineData) fetch(S_LINE, store);
		if (l == null)
			return;
		itsLine = new BaseFISTgraphicDestLineData();
		itsLine.line_cap = l.line_cap;
		itsLine.line_join = l.line_join;
		itsLine.miter_limit = l.miter_limit;
		itsLine.line_dash_array = l.line_dash_array;
		itsLine.line_dash_phase = l.line_dash_phase;
	}

	public void saveBrush(int store)
	{
		BaseFISTgraphicDestBrushData b = new BaseFISTgraphicDestBrushData();
		b.color_format = itsBrush.color_format;
		b.color_value = itsBrush.color_value;
		b.image = itsBrush.image;
		b.image_scale = itsBrush.image_scale;
		b.pixel_func = itsBrush.pixel_func;
		b.pixel_func_format = itsBrush.pixel_func_format;
		b.pat_mask = itsBrush.pat_mask;
		b.opacity = itsBrush.opacity;
		store(S_BRUSH, store, new Object[] { b, itsShade, itsShadeFunc,
			new boolean[] { itsShadeRadial, itsShadeExtend, itsShadeUser } });
	}

	public void loadBrush(int store)
	{
		Object[] o = (Object[]) fetch(S_BRUSH, store);
		if (o == null)
			return;
		BaseFISTgraphicDestBrushData b = (BaseFISTgraphicDestBrushData) o[0];
		itsBrush = new BaseFISTgraphicDestBrushData();
		itsBrush.color_format = b.color_format;
		itsBrush.color_value = b.color_value;
		itsBrush.image = b.image;
		itsBrush.image_scale = b.image_scale;
		itsBrush.pixel_func = b.pixel_func;
		itsBrush.pixel_func_format = b.pixel_func_format;
		itsBrush.pat_mask = b.pat_mask;
		itsBrush.opacity = b.opacity;
		itsShade = (double[]) o[1];
		itsShadeFunc = (FISTfunc) o[2];
		boolean[] f = (boolean[]) o[3];
		itsShadeRadial = f[0];
		itsShadeExtend = f[1];
		itsShadeUser = f[2];
		brushChanged();
	}

	public void saveFont(int store)
	{
		BaseFISTgraphicDestFontData f = new BaseFISTgraphicDestFontData();
		f.family = itsFont.family;
		// The font context is copied because fontStyle and fontSize change the context in place.
		f.context = (itsFont.context != null) ? itsFont.context.makeCopy() : null;
		f.font = itsFont.font;
		f.units = itsFont.units;
		f.size = itsFont.size;
		store(S_FONT, store, new Object[] { f, itsFontFace, Integer.valueOf(itsFontStyle) });
	}

	public void loadFont(int store)
	{
		Object[] o = (Object[]) fetch(S_FONT, store);
		if (o == null)
			return;
		BaseFISTgraphicDestFontData f = (BaseFISTgraphicDestFontData) o[0];
		itsFont = new BaseFISTgraphicDestFontData();
		itsFont.family = f.family;
		itsFont.context = (f.context != null) ? f.context.makeCopy() : null;
		itsFont.font = f.font;
		itsFont.units = f.units;
		itsFont.size = f.size;
		itsFontFace = (String) o[1];
		itsFontStyle = ((Integer) o[2]).intValue();
		// The font must be sent again after a load.
		itsFontSent = false;
	}

	public void saveText(int store)
	{
		BaseFISTgraphicDestTextData t = new BaseFISTgraphicDestTextData();
		t.char_space_units = itsText.char_space_units;
		t.char_space_value = itsText.char_space_value;
		t.word_space_units = itsText.word_space_units;
		t.word_space_value = itsText.word_space_value;
		t.horiz_scale = itsText.horiz_scale;
		t.rise_units = itsText.rise_units;
		t.rise_value = itsText.rise_value;
		t.encoding = itsText.encoding;
		store(S_TEXT, store, t);
	}

	public void loadText(int store)
	{
		BaseFISTgraphicDestTextData t = (BaseFISTgraphicDestTextData) fetch(S_TEXT, store);
		if (t == null)
			return;
		itsText = new BaseFISTgraphicDestTextData();
		itsText.char_space_units = t.char_space_units;
		itsText.char_space_value = t.char_space_value;
		itsText.word_space_units = t.word_space_units;
		itsText.word_space_value = t.word_space_value;
		itsText.horiz_scale = t.horiz_scale;
		itsText.rise_units = t.rise_units;
		itsText.rise_value = t.rise_value;
		itsText.encoding = t.encoding;
	}

	public void saveRaster(int store)
	{
		BaseFISTgraphicDestRasterData r = new BaseFISTgraphicDestRasterData();
		r.opacity = itsRaster.opacity;
		r.brush = itsRaster.brush;
		store(S_RASTER, store, r);
	}

	public void loadRaster(int store)
	{
		BaseFISTgraphicDestRasterData r = (BaseFISTgraphicDestRasterData) fetch(S_RASTER, store);
		if (r == null)
			return;
		itsRaster = new BaseFISTgraphicDestRasterData();
		itsRaster.opacity = r.opacity;
		itsRaster.brush = r.brush;
		outputPropChanged(54);
	}

	public void savePath(int store)
	{
		BaseFISTgraphicDestPathData p = new BaseFISTgraphicDestPathData();
		p.path = new Vector();
		// Each subpath Vector is cloned so later points do not reach the saved copy; the point
		// arrays themselves are shared, since points are only ever added and never changed.
		for (int i = 0; i < itsPath.path.size(); i++)
			p.path.addElement(((Vector) itsPath.path.elementAt(i)).clone());
		p.down = itsPath.down;
		store(S_PATH, store, p);
	}

	public void loadPath(int store)
	{
		BaseFISTgraphicDestPathData p = (BaseFISTgraphicDestPathData) fetch(S_PATH, store);
		if (p == null)
			return;
		itsPath = new BaseFISTgraphicDestPathData();
		itsPath.path = new Vector();
		for (int i = 0; i < p.path.size(); i++)
			itsPath.path.addElement(((Vector) p.path.elementAt(i)).clone());
		itsPath.down = p.down;
	}

	public void saveAll(int store)
	{
		saveTransform(store);
		saveClip(store);
		savePos(store);
		saveComposite(store);
		savePen(store);
		saveLine(store);
		saveBrush(store);
		saveFont(store);
		saveText(store);
		saveRaster(store);
		savePath(store);
	}

	public void loadAll(int store)
	{
		// Reverse order, so that popping the stacks matches saveAll's pushes.
		loadPath(store);
		loadRaster(store);
		loadText(store);
		loadFont(store);
		loadBrush(store);
		loadLine(store);
		loadPen(store);
		loadComposite(store);
		loadPos(store);
		loadClip(store);
		loadTransform(store);
	}

	//-------------------------------------------------------------------------------------------
	// Transform.

	public void setTransform(double[] matrix)
	{
		itsXform = (matrix != null) ? FISTmatrixUtils.duplicateXform(matrix)
									: FISTmatrixUtils.makeIdentityXform();
		transformChanged();
	}

	public void applyTransform(double[] newMatrix)
	{
		if (newMatrix == null)
			return;
		// The position stays where it is on the output.
		double[] o = toOutput(itsX, itsY);
		// The matrix is composed onto the local transform, then the position is mapped back so it
		// stays on the same output spot.
		itsXform = FISTmatrixUtils.applyXform(itsXform, newMatrix);
		transformChanged();
		double[] u = toUser(o[0], o[1]);
		itsX = u[0];
		itsY = u[1];
	}

	/**
	 * Peeks at the saved position without popping or removing it, then translates by it.
	 */
	public void applyTranslateFromSavedPos(int store)
	{
		Vector v = itsStacks[S_POS];
		double[] p = null;
		if (store < 0)
		{
			if ((v != null) && !v.isEmpty())
				p = (double[]) v.lastElement();
		}
		else if (itsStores[S_POS] != null)
			p = (double[]) itsStores[S_POS].get(Integer.valueOf(store));
		if (p != null)
			applyTransform(FISTmatrixUtils.makeTranslateXform(p[0], p[1]));
	}

	/**
	 * The transform is shifted by the position, which then becomes 0,0, so later coordinates are
	 * measured from where the position stood.
	 */
	public void makePosTransformOrigin()
	{
		double x = itsX, y = itsY;
		itsXform = FISTmatrixUtils.applyXform(itsXform, FISTmatrixUtils.makeTranslateXform(x, y));
		transformChanged();
		itsX = itsY = itsLineStartX = 0.0;
	}

	public void overrideTransform(double[] newMatrix)
	{
		setTransform(newMatrix);
	}

	//-------------------------------------------------------------------------------------------
	// Clip.

	public void clip(int x0, int y0, int x1, int y1)
	{
		// Both corners go to output and are ordered, then intersected with the current clip's
		// bounds. An empty intersection gives a zero-size clip rather than none.
		double[] a = toOutput(x0, y0), b = toOutput(x1, y1);
		int l = round(Math.min(a[0], b[0])), t = round(Math.min(a[1], b[1]));
		int r = round(Math.max(a[0], b[0])), btm = round(Math.max(a[1], b[1]));
		FISTregion cur = getOutputClip();
		if (cur != null)
		{
			l = Math.max(l, cur.getX());
			t = Math.max(t, cur.getY());
			r = Math.min(r, cur.getX() + cur.getWidth());
			btm = Math.min(btm, cur.getY() + cur.getHeight());
		}
		// A non-rectangular current clip is combined with the rectangle as a polygon whose last
		// pixel row and column are r - 1 and btm - 1.
		if ((cur != null) && !cur.isRect())
		{
			PolyFISTregion p = new PolyFISTregion(cur);
			p.polyDrawPoly(new int[] { l, t, r - 1, t, r - 1, btm - 1, l, btm - 1 });
			p.optimize();
			itsClip = p;
		}
		else
			itsClip = new StdFISTregion(l, t, Math.max(0, r - l), Math.max(0, btm - t));
		outputPropChanged(2);
	}

	//-------------------------------------------------------------------------------------------
	// Positions and the path.

	private Vector curSubPath()
	{
		if (itsPath.path.isEmpty())
			return null;
		return (Vector) itsPath.path.lastElement();
	}

	private void addPathPoint(double x, double y, boolean newSub)
	{
		Vector sp = curSubPath();
		if (newSub || (sp == null))
		{
			sp = new Vector();
			itsPath.path.addElement(sp);
		}
		sp.addElement(new double[] { x, y });
	}

	/**
	 * All moves pass through here. With a path down, the points are recorded; otherwise the move
	 * goes out as a move-to, or is stroked from the old position while the pen is down.
	 */
	private void goTo(double x, double y)
	{
		double ox = itsX, oy = itsY;
		itsX = x;
		itsY = y;
		if (itsPath.down)
		{
			// The old position starts the first subpath, so the segment to x,y is kept.
			if (curSubPath() == null)
				addPathPoint(ox, oy, true);
			addPathPoint(x, y, false);
			return;
		}
		double[] b = toOutput(x, y);
		if (itsOutputMoveTos)
		{
			// With move-tos passed on, the bounds include the segment only while the pen is down.
			if (itsMonitorBounds && itsPenDown)
			{
				double[] a = toOutput(ox, oy);
				monitorPoint(round(a[0]), round(a[1]));
				monitorPoint(round(b[0]), round(b[1]));
			}
			if (itsDoOutput)
				outputMoveTo(round(b[0]), round(b[1]));
		}
		else if (itsPenDown)
		{
			double[] a = toOutput(ox, oy);
			strokeOut(new double[] { a[0], a[1], b[0], b[1] }, 2, false);
		}
	}

	public void moveTo(int x, int y)
	{
		moveTo((double) x, (double) y);
	}

	public void moveTo(double x, double y)
	{
		goTo(x, y);
		// Only moveTo sets the line start; the other moves leave it alone.
		itsLineStartX = x;
	}

	public void moveToX(int x)
	{
		goTo(x, itsY);
	}

	public void moveToX(double x)
	{
		goTo(x, itsY);
	}

	public void moveToY(int y)
	{
		goTo(itsX, y);
	}

	public void moveToY(double y)
	{
		goTo(itsX, y);
	}

	public void move(int dX, int dY)
	{
		goTo(itsX + dX, itsY + dY);
	}

	public void move(double dX, double dY)
	{
		goTo(itsX + dX, itsY + dY);
	}

	public void includePos()
	{
		double[] o = toOutput(itsX, itsY);
		// Counts the position in the bounds without drawing; monitorPoint ignores it unless bounds
		// are monitored.
		monitorPoint(round(o[0]), round(o[1]));
	}

	/** Sweeps from the position about (cx,cy) by the given degrees. */
	public void arc(double cx, double cy, double degrees)
	{
		// Radius and start angle come from the position. The sweep is split into steps of at most
		// 10 degrees and never fewer than 2: 90 degrees takes 9 steps.
		double r = Math.sqrt((itsX - cx)*(itsX - cx) + (itsY - cy)*(itsY - cy));
		double a0 = Math.atan2(itsY - cy, itsX - cx);
		int n = Math.max(2, (int) Math.ceil(Math.abs(degrees) / 10.0));
		for (int i = 1; i <= n; i++)
		{
			double a = a0 + Math.toRadians(degrees) * i / n;
			goTo(cx + r*Math.cos(a), cy + r*Math.sin(a));
		}
	}

	private void bezierPoints(double x0, double y0, double x1, double y1, double x2, double y2,
							  double x3, double y3)
	{
		// Steps are a quarter of the Manhattan distance between the end points in output pixels,
		// held between 4 and 64: a curve spanning 100 pixels takes 25. Each sample goes through
		// goTo, so a curve draws, records path points or monitors exactly as lines do.
		double[] a = toOutput(x0, y0), d = toOutput(x3, y3);
		double len = Math.abs(d[0] - a[0]) + Math.abs(d[1] - a[1]);
		int n = Math.max(4, Math.min(64, (int) (len / 4.0)));
		for (int i = 1; i <= n; i++)
		{
			double t = (double) i / n, u = 1.0 - t;
			double x = u*u*u*x0 + 3*u*u*t*x1 + 3*u*t*t*x2 + t*t*t*x3;
			double y = u*u*u*y0 + 3*u*u*t*y1 + 3*u*t*t*y2 + t*t*t*y3;
			goTo(x, y);
		}
	}

	public void bezierTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		bezierPoints(itsX, itsY, x1, y1, x2, y2, x3, y3);
	}

	public void bezierTo(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		bezierTo((double) x1, y1, x2, y2, x3, y3);
	}

	public void bezierTo(double x2, double y2, double x3, double y3)
	{
		// The first control point is the current position.
		bezierPoints(itsX, itsY, itsX, itsY, x2, y2, x3, y3);
	}

	public void bezierTo(int x2, int y2, int x3, int y3)
	{
		bezierTo((double) x2, y2, x3, y3);
	}

	public void bezier(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		bezier((double) x1, y1, x2, y2, x3, y3);
	}

	/**
	 * A curve from the position, each of its three points given relative to the point before
	 * (as the system font outlines come); it moves like bezierTo.
	 */
	public void bezier(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		// Each relative point is added to the absolute point before it, so the three deltas chain.
		double ax = itsX + x1, ay = itsY + y1;
		double bx = ax + x2, by = ay + y2;
		bezierPoints(itsX, itsY, ax, ay, bx, by, bx + x3, by + y3);
	}

	/**
	 * A quadratic spline from the position through points (x,y pairs) each given relative to
	 * the one before: all but the last are control points, with the curve passing midway
	 * between two control points in a row, and the last is the end. It moves like bezierTo.
	 */
	public void bspline(double[] points)
	{
		int n = points.length / 2;
		// Fewer than two points draw nothing.
		if (n < 2)
			return;
		double[] p = new double[2*n];
		double x = itsX, y = itsY;
		for (int i = 0; i < n; i++)
		{
			x += points[2*i];
			y += points[2*i + 1];
			p[2*i] = x;
			p[2*i + 1] = y;
		}
		// Each span is a quadratic raised to a cubic: the cubic control points lie two thirds of
		// the way from each end toward the quadratic control point. A span ends halfway to the
		// next control point, except the last, which ends on the final point.
		double sx = itsX, sy = itsY;
		for (int i = 0; i < n - 1; i++)
		{
			double cx = p[2*i], cy = p[2*i + 1];
			double ex = (i == n - 2) ? p[2*i + 2] : (cx + p[2*i + 2]) / 2.0;
			double ey = (i == n - 2) ? p[2*i + 3] : (cy + p[2*i + 3]) / 2.0;
			bezierPoints(sx, sy, sx + 2.0*(cx - sx)/3.0, sy + 2.0*(cy - sy)/3.0,
						 ex + 2.0*(cx - ex)/3.0, ey + 2.0*(cy - ey)/3.0, ex, ey);
			sx = ex;
			sy = ey;
		}
	}

	//-------------------------------------------------------------------------------------------
	// Pen, line, composite.

	public void compositeMode(int mode)
	{
		itsComposite.mode = mode;
		outputPropChanged(6);
	}

	public void compositeOpacity(double opacity)
	{
		itsComposite.opacity = opacity;
		outputPropChanged(7);
	}

	public void penDPI(double dpi)
	{
		itsPenDPI = dpi;
	}

	public void penColor(int colorSpace, int color)
	{
		itsPen.color_format = colorSpace;
		itsPen.color_value = color;
		itsPen.image = null;
		outputPropChanged(11);
		outputPropChanged(12);
	}

	public void penImage(FISTgraphic gpic, int baseUnits, double xbase)
	{
		itsPen.image = gpic;
		// The image scale is the base size converted to output pixels at the time of the call.
		itsPen.image_scale = toPixels(baseUnits, xbase);
		outputPropChanged(12);
	}

	public void penWidth(int units, double width)
	{
		// Pixel widths with a pen DPI scale by the output DPI over the pen DPI: 2 pixels at pen
		// DPI 96 on 300 DPI output give 6.25.
		if ((units == UNITS_PIXEL) && (itsPenDPI > 0.0) && (itsOutputDPI > 0.0))
			itsPen.width = width * itsOutputDPI / itsPenDPI;
		else
			itsPen.width = toPixels(units, width);
		outputPropChanged(13);
	}

	public void penSolid()
	{
		itsPen.pat_mask = null;
		itsPen.image = null;
		outputPropChanged(12);
		outputPropChanged(14);
	}

	public void penPattern(int[] pattern)
	{
		itsPen.pat_mask = pattern;
		outputPropChanged(14);
	}

	public void penOpacity(double opacity)
	{
		itsPen.opacity = opacity;
		outputPropChanged(15);
	}

	public void lineCap(int value)
	{
		itsLine.line_cap = value;
	}

	public void lineJoin(int value)
	{
		itsLine.line_join = value;
	}

	public void miterLimit(double value)
	{
		itsLine.miter_limit = value;
	}

	public void lineDash(int units, double[] pattern, double start)
	{
		// A null or empty pattern turns dashing off and resets the phase.
		if ((pattern == null) || (pattern.length == 0))
		{
			itsLine.line_dash_array = null;
			itsLine.line_dash_phase = 0.0;
			return;
		}
		double[] d = new double[pattern.length];
		// Dash lengths and the start are stored in output pixels at the time of the call, so later
		// transform changes do not rescale them.
		for (int i = 0; i < d.length; i++)
			d[i] = toPixels(units, pattern[i]);
		itsLine.line_dash_array = d;
		itsLine.line_dash_phase = toPixels(units, start);
	}

	public void penDown()
	{
		itsPenDown = true;
	}

	public void penUp()
	{
		itsPenDown = false;
	}

	//-------------------------------------------------------------------------------------------
	// Fonts and text.

	public void fontFace(String fontName)
	{
		// A face name drops any font or family set before, so checkFont sends the face and the
		// style.
		itsFontFace = fontName;
		itsFont.font = null;
		itsFont.family = null;
		itsFont.context = null;
		itsFontSent = false;
	}

	public void fontFamily(FISTfontFamily family)
	{
		itsFont.family = family;
		itsFont.font = null;
		// The context is made at the current DPI and given the current style and size, since those
		// may have been set before the family.
		itsFont.context = (family != null) ? family.newContext(queryGetDPI()) : null;
		if (itsFont.context != null)
		{
			itsFont.context.setFontStyle(itsFontStyle);
			itsFont.context.setFontSize(itsFont.units, itsFont.size);
		}
		itsFontSent = false;
	}

	public void fontStyle(int fontstyle)
	{
		itsFontStyle = fontstyle;
		if (itsFont.context != null)
		{
			itsFont.context.setFontStyle(fontstyle);
			// The resolved font is dropped so checkFont asks the family again.
			itsFont.font = null;
		}
		itsFontSent = false;
	}

	public void fontSize(int units, double size)
	{
		itsFont.units = units;
		itsFont.size = size;
		if (itsFont.context != null)
		{
			itsFont.context.setFontSize(units, size);
			itsFont.font = null;
		}
		itsFontSent = false;
	}

	/**
	 * A given font is used as it is until a later fontFace or fontFamily replaces it.
	 */
	public void setFont(FISTfont font)
	{
		itsFont.font = font;
		itsFont.family = null;
		itsFont.context = null;
		itsFontSent = false;
	}

	/** Sends the current font to the output when it changed. */
	private void checkFont()
	{
		if (itsFontSent)
			return;
		itsFontSent = true;
		// The transform scale is divided by the DPI ratio: a transform scale of 8.33 over a base
		// scale of 4.17 gives 2.
		double scale = getTransformScale() / getBaseScale();
		FISTfont font = itsFont.font;
		// A family's font is looked up once per change and cached in itsFont.font.
		if ((font == null) && (itsFont.family != null) && (itsFont.context != null))
		{
			itsFont.context.setScale(scale);
			font = itsFont.family.getFont(itsFont.context);
			itsFont.font = font;
		}
		if (font != null)
		{
			// A font the output can take goes as a whole; otherwise its spec, substitute face (or
			// the face that was set) and substitute style go separately.
			if (canOutputFont(font))
				outputFont(font);
			else
			{
				if (font.getInternalSpec() != null)
					outputFontSpec(font.getInternalSpec());
				String face = font.getSubstFontFace();
				outputFontFace((face != null) ? face : itsFontFace);
				outputFontStyle(font.getSubstFontStyle());
			}
		}
		else
		{
			if (itsFontFace != null)
				outputFontFace(itsFontFace);
			outputFontStyle(itsFontStyle);
		}
		// User-unit sizes are passed with scale 1; sizes in other units get the computed scale.
		outputFontSize(itsFont.units, itsFont.size, (itsFont.units == UNITS_USER) ? 1.0 : scale);
	}

	public void textCharSpace(int units, double space)
	{
		itsText.char_space_units = units;
		itsText.char_space_value = space;
	}

	public void textWordSpace(int units, double space)
	{
		itsText.word_space_units = units;
		itsText.word_space_value = space;
	}

	public void textHorizScale(double scale)
	{
		itsText.horiz_scale = scale;
	}

	public void textRise(int units, double rise)
	{
		itsText.rise_units = units;
		itsText.rise_value = rise;
	}

	public void textEncoding(FISTcharEncoding encoding)
	{
		itsText.encoding = encoding;
	}

	/** Mirrored text and rasters: only a flip of the transform that setVerticalFlip didn't announce. */
	private boolean textReflect()
	{
		// A flip with Y down, or no flip with Y up, counts as a reflection.
		return FISTmatrixUtils.getXformFlipV(getFullTransform()) == itsYDown;
	}

	private double textRotation()
	{
		double r = FISTmatrixUtils.getXformRotation(getFullTransform());
		// Negative rotations are moved into 0 to 360: -90 becomes 270.
		if (r < 0.0)
			r += 360.0;
		return r;
	}

	/** Draws text at the position with the given fill and stroke and moves past it. */
	private void doText(String text, int fill, int stroke)
	{
		if ((text == null) || (text.length() == 0))
			return;
		checkFont();
		boolean reflect = textReflect();
		double rot = textRotation();
		double width;
		// Only a fill or stroke above zero counts as visible; path and invisible text pass 0 and
		// 0.
		if (itsMonitorVisibleFontsText && ((fill > 0) || (stroke > 0)))
			itsVisibleFontsText = true;
		if (itsMonitorBounds)
		{
			double[] dim = new double[3];
			if (outputGetTextDimensions(text, itsText.encoding, dim))
			{
				int[] p = new int[2];
				// The box runs from the ascent above the baseline to the descent below it (line
				// height minus ascent), turned with the text.
				doRotD(0.0, -dim[2], reflect, rot, p, 0);
				int x = getOutputX(), y = getOutputY();
				monitorPoint(x + p[0], y + p[1]);
				doRotD(dim[0], dim[1] - dim[2], reflect, rot, p, 0);
				monitorPoint(x + p[0], y + p[1]);
			}
		}
		// With output off the width is measured instead, so the position advances the same way in
		// both modes.
		if (itsDoOutput)
			width = outputText(text, itsText.encoding, fill, stroke, reflect, rot);
		else
		{
			double[] dim = new double[2];
			width = outputGetTextDimensions(text, itsText.encoding, dim) ? dim[0] : 0.0;
		}
		// The position moves along the text's direction by its width in output pixels, and the
		// result is mapped back to user units.
		double[] o = toOutput(itsX, itsY);
		double r = Math.toRadians(rot);
		double[] u = toUser(o[0] + width*Math.cos(r), o[1] + width*Math.sin(r));
		itsX = u[0];
		itsY = u[1];
	}

	public void strokeChar(int charcode, boolean isCid)
	{
		doText(String.valueOf((char) charcode), 1, 0);
	}

	public void strokeText(String text, boolean isCids)
	{
		doText(text, 1, 0);
	}

	public void fillText(String text, boolean isCids)
	{
		doText(text, 2, 0);
	}

	public void outlineText(String text, boolean isCids)
	{
		doText(text, 0, 1);
	}

	public void fillThenOutlineText(String text, boolean isCids)
	{
		doText(text, 2, 1);
	}

	public void pathText(String text, boolean isCids)
	{
		doText(text, 0, 0);
	}

	public void invisibleText(String text, boolean isCids)
	{
		doText(text, 0, 0);
	}

	private double lineHeightUser()
	{
		checkFont();
		double h = outputGetTextLineHeight();
		double s = FISTmatrixUtils.getXformYScale(getFullTransform());
		return (s > 0.0) ? h / s : h;
	}

	public void textAF()
	{
		itsX = itsLineStartX;
		// Returns to the line start and goes one line down, where down means smaller Y when Y
		// grows upwards.
		itsY += itsYDown ? lineHeightUser() : -lineHeightUser();
	}

	/**
	 * Goes one line down without returning to the line start.
	 */
	public void textLF()
	{
		itsY += itsYDown ? lineHeightUser() : -lineHeightUser();
	}

	public void strokeText(String text, int x, int y, int width, int height, int topLeftPercent)
	{
		// The same percent serves for left and top, with no insets.
		strokeFittedText(text, x, y, width, height, topLeftPercent, topLeftPercent, 0, 0);
	}

	/** Text placed in the rectangle: left and top percent of the room left over, after insets. */
	public void strokeFittedText(String text, int x, int y, int width, int height, int leftPercent,
								 int topPercent, int leftInset, int topInset)
	{
		checkFont();
		double[] dim = new double[3];
		if (!outputGetTextDimensions(text, itsText.encoding, dim))
			dim[0] = dim[1] = dim[2] = 0.0;
		double s = getTransformScale();
		if (s <= 0.0)
			s = 1.0;
		double tw = dim[0] / s, th = dim[1] / s, asc = ((dim.length >= 3) ? dim[2] : dim[1]) / s;
		// The room is what the rectangle leaves after both insets and the text: width 100, inset 5
		// and text 30 leave 60, and 50 percent puts the text at x + 35.
		double roomW = width - 2*leftInset - tw, roomH = height - 2*topInset - th;
		double px = x + leftInset + roomW * leftPercent / 100.0;
		// The ascent is added because text is drawn from its baseline.
		double py = y + topInset + roomH * topPercent / 100.0 + asc;
		// The position is pushed before the text and popped after it, so the call leaves it where
		// it was.
		savePos(-1);
		goTo(px, py);
		doText(text, 1, 0);
		loadPos(-2);
	}

	//-------------------------------------------------------------------------------------------
	// Brush and raster.

	public void brushColor(int colorSpace, int color)
	{
		// A color drops the brush image and the shading but keeps the pattern.
		itsBrush.color_format = colorSpace;
		itsBrush.color_value = color;
		itsBrush.image = null;
		itsShade = null;
		outputPropChanged(31);
		outputPropChanged(32);
		outputPropChanged(33);
	}

	public void brushImage(FISTgraphic gpic, int baseUnits, double xbase)
	{
		itsBrush.image = gpic;
		itsBrush.image_scale = toPixels(baseUnits, xbase);
		outputPropChanged(32);
	}

	public void brushAxialShade(boolean userSpace, double x0, double y0, double x1, double y1,
								boolean extend, int colorSpace, FISTfunc function)
	{
		// An axial shade stores zero radii in the same six-value layout as a radial one.
		itsShade = new double[] { x0, y0, 0.0, x1, y1, 0.0 };
		itsShadeRadial = false;
		itsShadeExtend = extend;
		itsShadeUser = userSpace;
		itsShadeFunc = function;
		itsBrush.pixel_func_format = colorSpace;
		outputPropChanged(33);
	}

	public void brushRadialShade(boolean userSpace, double x0, double y0, double r0, double x1,
								 double y1, double r1, boolean extend, int colorSpace,
								 FISTfunc function)
	{
		itsShade = new double[] { x0, y0, r0, x1, y1, r1 };
		itsShadeRadial = true;
		itsShadeExtend = extend;
		itsShadeUser = userSpace;
		itsShadeFunc = function;
		itsBrush.pixel_func_format = colorSpace;
		outputPropChanged(33);
	}

	public void brushSolid()
	{
		itsBrush.pat_mask = null;
		itsBrush.image = null;
		itsShade = null;
		outputPropChanged(32);
		outputPropChanged(33);
		outputPropChanged(34);
	}

	public void brushPattern(int[] pixelsShiftedLeft)
	{
		itsBrush.pat_mask = pixelsShiftedLeft;
		outputPropChanged(34);
	}

	public void brushOpacity(double opacity)
	{
		itsBrush.opacity = opacity;
		outputPropChanged(35);
	}

	public void rasterOpacity(double opacity)
	{
		itsRaster.opacity = opacity;
		outputPropChanged(54);
	}

	public void brushRaster(boolean isInverted)
	{
		// The flag is only stored, for subclasses to read through getOutputBrushRaster.
		itsRaster.brush = isInverted;
	}

	//-------------------------------------------------------------------------------------------
	// Shapes (user coordinates, drawn with the pen or filled with the brush).

	public void strokeLine(int x0, int y0, int x1, int y1)
	{
		strokeUser(new double[] { x0, y0, x1, y1 }, 2, false);
	}

	private static double[] rect(double x, double y, double w, double h)
	{
		// The four corners in order, for a closed stroke or a fill.
		return new double[] { x, y, x + w, y, x + w, y + h, x, y + h };
	}

	public void strokeRect(int x, int y, int width, int height)
	{
		strokeUser(rect(x, y, width, height), 4, true);
	}

	public void strokeRect(int x, int y, int radius)
	{
		strokeRect(x - radius, y - radius, 2*radius, 2*radius);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		fillUser(new double[][] { rect(x, y, width, height) });
	}

	public void fillRect(int x, int y, int radius)
	{
		fillRect(x - radius, y - radius, 2*radius, 2*radius);
	}

	public void fillRect(double x, double y, int radius)
	{
		fillUser(new double[][] { rect(x - radius, y - radius, 2*radius, 2*radius) });
	}

	/** Points of an elliptical arc, start and sweep in degrees counterclockwise (y up). */
	private double[] arcPoints(double cx, double cy, double rx, double ry, double start,
							   double sweep, int n)
	{
		// Gives n + 1 points from start to start + sweep. Y is subtracted, so positive angles turn
		// upwards when Y grows down.
		double[] p = new double[2*(n + 1)];
		for (int i = 0; i <= n; i++)
		{
			double a = Math.toRadians(start + sweep * i / n);
			p[2*i] = cx + rx*Math.cos(a);
			p[2*i + 1] = cy - ry*Math.sin(a);
		}
		return p;
	}

	private int arcSteps(double rx, double ry, double sweep)
	{
		// Steps grow with the radius in output pixels, held between 16 and 360 per full turn and
		// at least 4 in all: a 100-pixel radius over 90 degrees takes 25.
		double r = Math.max(rx, ry) * getTransformScale();
		int n = (int) (Math.abs(sweep) / 360.0 * Math.max(16, Math.min(360, r)));
		return Math.max(4, n);
	}

	private double[] rrect(double x, double y, double w, double h, double rx, double ry)
	{
		if ((rx <= 0.0) || (ry <= 0.0))
			return rect(x, y, w, h);
		// The radii are capped at half the sides so that opposite corners meet at most.
		rx = Math.min(rx, w / 2.0);
		ry = Math.min(ry, h / 2.0);
		int n = arcSteps(rx, ry, 90.0);
		// The corner arcs in turn, taking Y as growing down: top right, top left, bottom left,
		// bottom right, joined into one outline.
		double[][] c = {
			arcPoints(x + w - rx, y + ry, rx, ry, 0.0, 90.0, n),
			arcPoints(x + rx, y + ry, rx, ry, 90.0, 90.0, n),
			arcPoints(x + rx, y + h - ry, rx, ry, 180.0, 90.0, n),
			arcPoints(x + w - rx, y + h - ry, rx, ry, 270.0, 90.0, n) };
		double[] p = new double[4*c[0].length];
		for (int i = 0; i < 4; i++)
			System.arraycopy(c[i], 0, p, i*c[0].length, c[0].length);
		return p;
	}

	public void strokeRRect(int x, int y, int width, int height, double radiusX, double radiusY)
	{
		double[] p = rrect(x, y, width, height, radiusX, radiusY);
		strokeUser(p, p.length / 2, true);
	}

	public void fillRRect(int x, int y, int width, int height, double radiusX, double radiusY)
	{
		fillUser(new double[][] { rrect(x, y, width, height, radiusX, radiusY) });
	}

	public void strokeOval(int x, int y, int width, int height)
	{
		// Only the first n of the n + 1 points are used and the outline is closed, since the last
		// point repeats the first at 360 degrees.
		int n = arcSteps(width / 2.0, height / 2.0, 360.0);
		double[] p = arcPoints(x + width / 2.0, y + height / 2.0, width / 2.0, height / 2.0,
							   0.0, 360.0, n);
		strokeUser(p, n, true);
	}

	public void strokeOval(int x, int y, int radius)
	{
		strokeOval(x - radius, y - radius, 2*radius, 2*radius);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		int n = arcSteps(width / 2.0, height / 2.0, 360.0);
		double[] p = arcPoints(x + width / 2.0, y + height / 2.0, width / 2.0, height / 2.0,
							   0.0, 360.0, n);
		// The repeated last point is dropped in the same way before filling.
		double[] q = new double[2*n];
		System.arraycopy(p, 0, q, 0, 2*n);
		fillUser(new double[][] { q });
	}

	public void fillOval(int x, int y, int radius)
	{
		fillOval(x - radius, y - radius, 2*radius, 2*radius);
	}

	public void strokeArc(int x, int y, int width, int height, int startAngle, int arcAngle,
						  double resol)
	{
		// A resolution gives steps of at most resol degrees and never fewer than 2; otherwise the
		// count follows the radius.
		int n = (resol > 0.0) ? Math.max(2, (int) Math.ceil(Math.abs(arcAngle) / resol))
							  : arcSteps(width / 2.0, height / 2.0, arcAngle);
		double[] p = arcPoints(x + width / 2.0, y + height / 2.0, width / 2.0, height / 2.0,
							   startAngle, arcAngle, n);
		// All n + 1 points are stroked, and the arc is left open.
		strokeUser(p, n + 1, false);
	}

	public void strokeArc(int x, int y, int width, int height, double startAngle, double arcAngle)
	{
		int n = arcSteps(width / 2.0, height / 2.0, arcAngle);
		double[] p = arcPoints(x + width / 2.0, y + height / 2.0, width / 2.0, height / 2.0,
							   startAngle, arcAngle, n);
		strokeUser(p, n + 1, false);
	}

	public void strokeArc(double cx, double cy, double radius)
	{
		int n = arcSteps(radius, radius, 360.0);
		double[] p = arcPoints(cx, cy, radius, radius, 0.0, 360.0, n);
		strokeUser(p, n, true);
	}

	public void strokeArc(int x, int y, int radius, double startAngle, double arcAngle)
	{
		int n = arcSteps(radius, radius, arcAngle);
		double[] p = arcPoints(x, y, radius, radius, startAngle, arcAngle, n);
		strokeUser(p, n + 1, false);
	}

	private static double[] toDoubles(int[] pts)
	{
		// An odd trailing value is dropped.
		double[] d = new double[pts.length / 2 * 2];
		for (int i = 0; i < d.length; i++)
			d[i] = pts[i];
		return d;
	}

	public void strokePoly(int[] points)
	{
		strokeUser(toDoubles(points), points.length / 2, false);
	}

	public void fillPoly(int[] points)
	{
		fillUser(new double[][] { toDoubles(points) });
	}

	private double[] relToAbs(int[] points)
	{
		double[] d = new double[points.length / 2 * 2];
		double x = itsX, y = itsY;
		for (int i = 0; i + 1 < d.length; i += 2)
		{
			x += points[i];
			y += points[i + 1];
			d[i] = x;
			d[i + 1] = y;
		}
		return d;
	}

	public void strokeRelPoly(int[] points)
	{
		double[] d = relToAbs(points);
		// The current position is put in front, so the outline starts where the position stands.
		double[] p = new double[d.length + 2];
		p[0] = itsX;
		p[1] = itsY;
		System.arraycopy(d, 0, p, 2, d.length);
		strokeUser(p, p.length / 2, false);
	}

	/**
	 * Unlike strokeRelPoly, the current position is not a vertex of the fill.
	 */
	public void fillRelPoly(int[] points)
	{
		fillUser(new double[][] { relToAbs(points) });
	}

	public void fillPolys(int[][] polys)
	{
		double[][] d = new double[polys.length][];
		for (int i = 0; i < polys.length; i++)
			d[i] = toDoubles(polys[i]);
		fillUser(d);
	}

	//-------------------------------------------------------------------------------------------
	// Regions and rasters at the position.

	public void fillRegion(FISTregion region)
	{
		doRegion(region, region.getWidth() * getTransformScale(),
				 region.getHeight() * getTransformScale(), null);
	}

	public void fillRegion(FISTregion userPageRegion, int fistScaledFactor, double userScale,
						   double xyaspect)
	{
		// The region's size times userScale is converted as a length in the given units, and an
		// xyaspect above zero widens it.
		double w = toPixels(fistScaledFactor, userPageRegion.getWidth() * userScale);
		double h = toPixels(fistScaledFactor, userPageRegion.getHeight() * userScale);
		if (xyaspect > 0.0)
			w *= xyaspect;
		doRegion(userPageRegion, w, h, null);
	}

	public void fillRegion(FISTregion userPageImage, int fistScaledFactor, double userScale,
						   double dXYcoloredFontStretch, FISTraster graphicAsblitredFontImage)
	{
		double w = toPixels(fistScaledFactor, userPageImage.getWidth() * userScale);
		double h = toPixels(fistScaledFactor, userPageImage.getHeight() * userScale);
		if (dXYcoloredFontStretch > 0.0)
			w *= dXYcoloredFontStretch;
		doRegion(userPageImage, w, h, graphicAsblitredFontImage);
	}

	private void doRegion(FISTregion region, double w, double h, FISTraster colorRaster)
	{
		if (region == null)
			return;
		// Sets the size fields that implRegion reads, then draws at the current output position
		// with the text's reflection and rotation.
		itsImplW = d2i(w);
		itsImplH = d2i(h);
		itsImplKeep = false;
		implRegion(region, getOutputX(), getOutputY(), false, textReflect(), textRotation(),
				   colorRaster);
	}

	public void strokeRaster(FISTraster raster)
	{
		if (raster == null)
			return;
		// The raster's pixel size is scaled by the transform, and by this DPI over the raster's
		// when both are known: a 300 DPI raster on a 100 DPI graphic at scale 1 comes out a third
		// as large.
		double rdpi = raster.getDPI();
		double s = getTransformScale();
		if ((rdpi > 0.0) && (itsDPI > 0.0))
			s *= itsDPI / rdpi;
		doRaster(raster, raster.getWidth() * s, raster.getHeight() * s, true);
	}

	public void strokeRaster(FISTraster raster, int fistScaledFactor, double userScale,
							 double xyaspect)
	{
		if (raster == null)
			return;
		// Every caller passes the size the raster takes, width then height, in the given units
		// (an annotation's box, an icon's size, a PDF image's unit square).
		doRaster(raster, toPixels(fistScaledFactor, userScale), toPixels(fistScaledFactor, xyaspect), false);
	}

	private void doRaster(FISTraster raster, double w, double h, boolean keep)
	{
		itsImplW = d2i(w);
		itsImplH = d2i(h);
		itsImplKeep = keep;
		implRaster(raster, getOutputX(), getOutputY(), false, textReflect(), textRotation());
	}

	//-------------------------------------------------------------------------------------------
	// Paths.

	public void newPath()
	{
		// All subpaths are discarded and the path is lifted, so moves draw again.
		itsPath.path = new Vector();
		itsPath.down = false;
	}

	public void pathDown()
	{
		itsPath.down = true;
	}

	/**
	 * Starts a subpath at the current position at once, while pathDown waits for the next move to
	 * seed one.
	 */
	public void pathDownAdd()
	{
		addPathPoint(itsX, itsY, true);
		itsPath.down = true;
	}

	/**
	 * Appends a copy of the first point and moves there. A subpath with one point or none is left
	 * alone.
	 */
	public void closePath()
	{
		Vector sp = curSubPath();
		if ((sp != null) && (sp.size() > 1))
		{
			double[] first = (double[]) sp.firstElement();
			sp.addElement(new double[] { first[0], first[1] });
			itsX = first[0];
			itsY = first[1];
		}
	}

	public void pathUp()
	{
		itsPath.down = false;
	}

	/** The path's subpaths as output points (x,y pairs). */
	private double[][] pathOut()
	{
		// Subpaths with fewer than two points are skipped.
		Vector path = itsPath.path;
		Vector out = new Vector();
		for (int i = 0; i < path.size(); i++)
		{
			Vector sp = (Vector) path.elementAt(i);
			if (sp.size() < 2)
				continue;
			double[] o = new double[2*sp.size()];
			for (int k = 0; k < sp.size(); k++)
			{
				double[] p = (double[]) sp.elementAt(k);
				double[] q = toOutput(p[0], p[1]);
				o[2*k] = q[0];
				o[2*k + 1] = q[1];
			}
			out.addElement(o);
		}
		double[][] r = new double[out.size()][];
		out.copyInto(r);
		return r;
	}

	private static int[][] rounded(double[][] polys)
	{
		int[][] r = new int[polys.length][];
		for (int i = 0; i < polys.length; i++)
		{
			r[i] = new int[polys[i].length];
			for (int k = 0; k < polys[i].length; k++)
				r[i][k] = round(polys[i][k]);
		}
		return r;
	}

	/**
	 * Each subpath is stroked open; a subpath closed by closePath already ends on its first point.
	 */
	public void strokePath()
	{
		double[][] polys = pathOut();
		for (int i = 0; i < polys.length; i++)
			strokeOut(polys[i], polys[i].length / 2, false);
	}

	/**
	 * Nothing is filled when no subpath has two points.
	 */
	public void fillPath()
	{
		int[][] polys = rounded(pathOut());
		if (polys.length > 0)
			fillOut(polys);
	}

	public void fillPathNZW()
	{
		fillPath();
	}

	/**
	 * The fill comes first, so the stroke lies on top of it.
	 */
	public void strokeAndFillPath()
	{
		fillPath();
		strokePath();
	}

	public void strokeAndFillPathNZW()
	{
		fillPathNZW();
		strokePath();
	}

	/**
	 * Builds a polygon region from the current clip, or an empty one, adds each rounded subpath
	 * through polyDrawPoly and makes the result the clip; the path itself is kept.
	 */
	public void clipPath()
	{
		int[][] polys = rounded(pathOut());
		FISTregion cur = getOutputClip();
		PolyFISTregion p = (cur != null) ? new PolyFISTregion(cur) : new PolyFISTregion();
		for (int i = 0; i < polys.length; i++)
			p.polyDrawPoly(polys[i]);
		p.optimize();
		itsClip = p;
		outputPropChanged(2);
	}

	public void clipPathNZW()
	{
		clipPath();
	}

	public void fillClip()
	{
		// A rectangular clip is filled as a polygon. Any other clip goes out as a region from
		// output 0,0, with the position moved there in user units and restored afterwards.
		FISTregion clip = getOutputClip();
		if (clip == null)
			return;
		int x = clip.getX(), y = clip.getY(), w = clip.getWidth(), h = clip.getHeight();
		if (clip.isRect())
			fillOut(new int[][] { { x, y, x + w, y, x + w, y + h, x, y + h } });
		else
		{
			savePos(-1);
			double[] u = toUser(0.0, 0.0);
			itsX = u[0];
			itsY = u[1];
			itsImplW = clip.getWidth();
			itsImplH = clip.getHeight();
			itsImplKeep = false;
			implRegion(clip, 0, 0, false, false, 0.0, null);
			loadPos(-2);
		}
	}

	//-------------------------------------------------------------------------------------------
	// Layers.

	public void incLayer(Object object)
	{
		// A layer may be entered more than once; decLayer removes only its first occurrence.
		itsLayers.addElement(object);
		outputPropChanged(99);
	}

	public void decLayer(Object object)
	{
		itsLayers.removeElement(object);
		outputPropChanged(99);
	}

	@Override
	protected void localDestroy()
	{
		// The references held are dropped so that they can be collected.
		itsPath = null;
		itsStacks = null;
		itsStores = null;
		itsLayers = null;
		itsFilter = null;
		itsOutputClip = null;
		itsClip = null;
		super.localDestroy();
	}
}
