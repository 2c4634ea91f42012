package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTfunc;

/** FISTgraphicDest: Similar to PDF Graphics State.
 *
 */
public interface FISTgraphicDest extends FISTimaging {
 // State

  /// Special store values for the save and load methods.
    public static int STORAGE_PUSH_STACK = -1;
    /**
     * Negative store values select the stack rather than a numbered slot, so every save and load
     * method takes either these or a non-negative store index.
     */
    public static int STORAGE_POP_STACK = -2;

  /// Units.
    public static int UNITS_PIXEL = 0;
    public static int UNITS_POINT = 1;
    /**
     * Aliases share a code with the line above, so a switch on these values must not list both
     * names as separate cases.
     */
    public static int UNITS_72DPI = 1;
    public static int UNITS_DECIPOINT = 2;
    /**
     * Same code as UNITS_DECIPOINT, since a decipoint is one tenth of a 72 DPI point, which is 720
     * DPI.
     */
    public static int UNITS_720DPI = 2;
    public static int UNITS_1440DPI = 3;
    /**
     * The named units leave gaps between their codes, so code values are not contiguous and cannot
     * index an array directly.
     */
    public static int UNITS_INCH = 10;
    public static int UNITS_CM = 20;
    public static int UNITS_USER = 40;
    public static int UNITS_PIXELPOINT72 = 51;
    public static int UNITS_PIXELPOINT96 = 53;

  /// Composite modes.
    public static int MODE_NORMAL = 0;
    public static int MODE_MULTIPLY = 1;
    public static int MODE_INVERT = 2;

  /// Line caps.
    public static int LINECAP_ROUND = 0;
    public static int LINECAP_SQUARE = 1;
    public static int LINECAP_BUTT = 2;

  /// Line joins.
    public static int LINEJOIN_ROUND = 0;
    public static int LINEJOIN_MITER = 1;
    public static int LINEJOIN_BEVEL = 2;

  /// Font style flags.
    public static int FONT_PLAIN = 0;
    /**
     * Style values are bit flags and combine with OR; for example, bold and underline gives 1 | 4
     * = 5, with FONT_PLAIN as no bits set.
     */
    public static int FONT_BOLD = 1;
    public static int FONT_ITALIC = 2;
    public static int FONT_UNDERLINE = 4;
    public static int FONT_STRIKEOUT = 8;

  /// Set DPI.
    public void setDPI(double dpi);

 // Coordinate System

  /// If true, -Y for up, top to bottom
    public void setVerticalFlip(boolean isYDown);

 // Global Changes

    public void globalTransform(double[] matrix);

    public void globalOpacity(double opacity);

    public void globalFilter(FISTgraphicFilter filter);

 // Save Data.

  /// Save full graphics state on a storage vector.
    public void saveGlobal(int store);
    /**
     * A load should name the same store as its matching save; with STORAGE_POP_STACK, saves and
     * loads pair in last-in, first-out order.
     */
    public void loadGlobal(int store);

  /// Save only transform.
    public void saveTransform(int store);
    public void loadTransform(int store);

  /// Save only clip.
    public void saveClip(int store);
    public void loadClip(int store);

  /// Save only the current graphics position.
    public void savePos(int store);
    /**
     * The save and load pairs below each cover one part of the graphics state and follow the same
     * store rules as saveGlobal and loadGlobal.
     */
    public void loadPos(int store);

  /// Save only the current composite settings.
    public void saveComposite(int store);
    public void loadComposite(int store);

  /// Save only the current pen size, color, pattern, line.
    public void savePen(int store);
    public void loadPen(int store);

  /// Save only the current line type.
    public void saveLine(int store);
    public void loadLine(int store);

  /// Save only the current brush.
    public void saveBrush(int store);
    public void loadBrush(int store);

  /// Save only the current font.
    public void saveFont(int store);
    public void loadFont(int store);

  /// Save only the current text attributes.
    public void saveText(int store);
    public void loadText(int store);

  /// Save only the current raster attributes.
    public void saveRaster(int store);
    public void loadRaster(int store);

  /// Save all the defined paths.
    public void savePath(int store);
    public void loadPath(int store);

  /// Save all of the above.
    public void saveAll(int store);
    public void loadAll(int store);

 // Coordinate System

  /// Reset the full transform.
    public void setTransform(double[] matrix);

   /// Apply an addition transform to the current graphics state.
    public void applyTransform(double[] newMatrix);

   /// Move the origin to the saved position point.
    public void applyTranslateFromSavedPos(int store);

   /// Move the coordinate system to make the current position the origin.
    public void makePosTransformOrigin();

   /// Replace the transform with the new transform.
    public void overrideTransform(double[] newMatrix);

 // Clipping

  /// Push this rectangle into the current clipping stack.
    public void clip(int x0, int y0, int x1, int y1);

 // Positions

 //Set local current position and start point on the current path.
  public void moveTo(int x, int y);

  /**
   * The moveTo, moveToX, moveToY and move overloads take either int or double coordinates, so
   * callers pick the overload by argument type.
   */
  public void moveTo(double x, double y);

  public void moveToX(int x);

  public void moveToX(double x);

  public void moveToY(int y);

  public void moveToY(double y);

  public void move(int dX, int dY);

  /**
   * Moves relative to the current position, unlike moveTo, which sets an absolute position.
   */
  public void move(double dX, double dY);

    public void includePos();

  /// Arc with no start point, fully closed.
    public void arc(double cx, double cy, double radius);
 // Primitives Which Effect Path

  /// Absolute Bezier
    public void bezierTo(double x1, double y1, double x2, double y2, double x3, double y3);

    /**
     * The six-coordinate bezierTo takes two control points and an end point, starting from the
     * current position.
     */
    public void bezierTo(int x1, int y1, int x2, int y2, int x3, int y3);

  /// Two parameter version.
    public void bezierTo(double x2, double y2, double x3, double y3);

    /**
     * The two-point bezierTo takes one control point and an end point.
     */
    public void bezierTo(int x2, int y2, int x3, int y3);

  /// Absolute Bezier, as a single command, with current position as starting point.
    public void bezier(int x1, int y1, int x2, int y2, int x3, int y3);

    public void bezier(double x1, double y1, double x2, double y2, double x3, double y3);
 //Convert BSpline to Bezier Curve and display.
    public void bspline(double[] points);

 // Pen Commands Which Effect Path

  /// Set composite attributes.
    public void compositeMode(int mode);

    public void compositeOpacity(double opacity);

  /// Set pen with DPI.
    public void penDPI(double dpi);

  /// Color is in MSB order of colorSpace
    public void penColor(int colorSpace, int color);

  /// Use a graphic as the pen.
    public void penImage(FISTgraphic gpic, int baseUnits, double xbase);

  /// Set pen width in the given units.
    public void penWidth(int units, double width);

  /// Solid pen using color and width.
    public void penSolid();

  /// Define a pen as a custom pattern.
    public void penPattern(int[] colorSpacecolors);

    /**
     * Pen, brush, composite, raster and global opacity are set through separate methods, so each
     * must be set on its own.
     */
    public void penOpacity(double opacity);

    public void lineCap(int value);

    public void lineJoin(int value);

   ///Degree to which miters will be drawn before cutting off.
    public void miterLimit(double value);

  /// Dash Pattern
    public void lineDash(int units, double[] pattern, double start);

 // Text

    public void fontFace(String fontName);

    public void fontFamily(FISTfontFamily encoder);

    public void fontStyle(int fontstyle);

 //Set point size for both horizontal and vertical.
  public void fontSize(int point_size, double size);

  /// Set face, style and size together.
    public void setFont(FISTfont font);

 // Pen Commands

    public void penDown();

    /**
     * penDown and penUp are paired, and pathDown and pathUp follow the same pattern.
     */
    public void penUp();

 // Brush

  /// Brush with color.
  /// Color is in MSB order of colorSpace
    public void brushColor(int colorSpace, int color);

  /// Brush with supplied graphic image.
    public void brushImage(FISTgraphic gpic, int baseUnits, double xbase);

  /// Axial shading brush.
  public void brushAxialShade(boolean userSpace, double x0, double y0,
       double x1, double y1, boolean extend, int colorSpace, FISTfunc function);

  /// Radial shading brush.
    public void brushRadialShade(boolean userSpace, double x0, double y0, double r0, double x1, double y1,
                double r1, boolean extend, int colorSpace, FISTfunc function);

  /// Solid brush.
    public void brushSolid();

  /// Define a custom pixel pattern for the brush.
    public void brushPattern(int[] pixelsShiftedLeft);

    /**
     * The brush setters replace one another, so the last one called sets the fill.
     */
    public void brushOpacity(double opacity);

 // Attributes For Large Text

  /// Character, word spacing, unscaled, Tc Tw, with units.
    public void textCharSpace(int units, double space);

    public void textWordSpace(int units, double space);

  /// Tz Horizontal scaling.
    public void textHorizScale(double scale);

  /// Text rise and drop, Ts, with units.
    public void textRise(int units, double rise);

  /// Set character set and encoding.
    public void textEncoding(FISTcharEncoding encoding);

 // Raster Attributes

 /// Global alpha per pixel for images.
    public void rasterOpacity(double opacity);
  /// Alternative: Set the pen or brush as an image.
    public void brushRaster(boolean isInverted);

    public void strokeLine(int x0, int y0, int x1, int y1);

  /// Regular shapes.
    public void strokeRect(int x, int y, int width, int height);

    /**
     * The three-argument shape overloads take a single radius in place of a width and a height.
     */
    public void strokeRect(int x, int y, int radius);

    public void fillRect(int x, int y, int width, int height);

    public void fillRect(int x, int y, int radius);

    /**
     * Same as the int fillRect overload with a radius, but it takes double coordinates.
     */
    public void fillRect(double x, double y, int radius);

    public void strokeRRect(int x, int y, int width, int height, double radiusX, double radiusY);

    public void fillRRect(int x, int y, int width, int height, double radiusX, double radiusY);

  /// Elipse or Circle.
    public void strokeOval(int x, int y, int width, int height);

    public void strokeOval(int x, int y, int radius);

    public void fillOval(int x, int y, int width, int height);

    public void fillOval(int x, int y, int radius);

  /// Arc with a resolution for the rasterized path.
    public void strokeArc(int x, int y, int width, int height, int startAngle, int arcAngle, double resol);

  /// Arc within a rectangle.
    public void strokeArc(int x, int y, int width, int height, double startAngle, double arcAngle);

  /// Arc with no start point, fully closed.
    public void strokeArc(double cx, double cy, double radius);

  /// Arc around a center point.
    public void strokeArc(int x, int y, int radius, double startAngle, double arcAngle);

  /// Array of points opened or closed.
    public void strokePoly(int[] points);

    /**
     * Points are packed as x, y pairs, so the array length is expected to be even.
     */
    public void fillPoly(int[] points);

  /// Array of points opened or closed, relative to last point. First point relative to current point.
    public void strokeRelPoly(int[] points);

    /**
     * Same as strokeRelPoly but filled. Each pair is an offset from the previous point, and the
     * first is an offset from the current position.
     */
    public void fillRelPoly(int[] points);

    /**
     * Each inner array is one polygon in the same packed x, y form that fillPoly takes.
     */
    public void fillPolys(int[][] polys);

  /// Conditional path.
    public void fillRegion(FISTregion region);

 // Text Commands

  /// Stroke specified character, doing a lookup.
    public void strokeChar(int charcode, boolean isCid);

  /// Stroke each character in string, doing lookups for each.
    public void strokeText(String text, boolean isCids);

  /// Fill each character in string, doing lookups for each.
    public void fillText(String text, boolean isCids);

  /// Outline each character in string, doing lookups for each.
    public void outlineText(String text, boolean isCids);

  /// Fill then outline each character in string, doing lookups for each.
    public void fillThenOutlineText(String text, boolean isCids);

  /// Convert each character in string into path, and leave path pending.
    public void pathText(String text, boolean isCids);

  /// Do not display these characters.
    public void invisibleText(String text, boolean isCids);

  // Text Carriage Return and Immediate String.

  /// Carriage Return. Next line in current font, same font size.
    public void textAF();

  //Move text down to the next line.
    public void textLF();

  /// Stroke immediate text. Specify rectangle and alignment.
    public void strokeText(String text, int x, int y, int width, int height, int topLeftPercent);

  /// Stroke immediate text fitted into a rectangle, with alignment and insets.
    public void strokeFittedText(String text, int x, int y, int width, int height, int leftPercent, int topPercent, int leftInset, int topInset);

 // Raster Output Commands

  /// Display an existing FISTraster image.
    public void strokeRaster(FISTraster userPageimage);

  /// Display an existing FISTraster image at a defined size.
    public void strokeRaster(FISTraster userPageimage, int fistScaledFactor, double userScale, double xyaspect);

  /// Fill a region at a defined size.
    public void fillRegion(FISTregion userPageRegion, int fistScaledFactor, double userScale, double xyaspect);

    /**
     * Takes a raster as well as the region, unlike the four-argument fillRegion.
     */
    public void fillRegion(FISTregion userPageImage, int fistScaledFactor, double userScale, double dXYcoloredFontStretch, FISTraster graphicAsblitredFontImage);

 // Special: Path Commands

 //Start a new path.
  public void newPath();

    /**
     * pathDown, pathDownAdd and pathUp work on the path started with newPath.
     */
    public void pathDown();

    public void pathDownAdd();

  /// Close the current path.
    public void closePath();

    /**
     * Path painting commands such as strokePath, fillPath and clipPath act on the path built since
     * newPath.
     */
    public void pathUp();

  /// Stroke the path.
    public void strokePath();

  /// Fill the path.
    public void fillPath();

  /// Fill the path using the non-zero winding rule.
    public void fillPathNZW();

  /// Fill the path. Will also stroke it edge.
    public void strokeAndFillPath();

  /// Fill the path using the non-zero winding rule. Will also stroke it edge.
    public void strokeAndFillPathNZW();

  /// Intersect current clip with current path.
    public void clipPath();

  /// Uses non-zero winding number.(nonzero)
    public void clipPathNZW();

  /// Fill the current clipping.
    public void fillClip();

  /// Layer callbacks.
    public void incLayer(Object object);
    /**
     * decLayer is paired with incLayer, and a caller is expected to pass the same object to both.
     */
    public void decLayer(Object object);
}
