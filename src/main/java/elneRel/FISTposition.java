package elneRel;

/*
**
** A position is a pair of offsets, the horizontal and vertical place of
** an object, plus the point of the object that sits there (its alignment).
**
*/
public class FISTposition extends BaseFIST {

  /*
  ** How each offset is given: not at all, in pixels, or as a percentage
  ** of the canvas.
  */
  static final int UNSET = 0;
  static final int PIXELS = 1;
  static final int PERCENT = 2;

  /**
   * Each kind is UNSET until set. Text that fails to parse leaves it unchanged.
   */
  private int itsXKind;
  private int itsYKind;

  /*
  ** The offsets in pixels; these are what getX() and getY() return, 0
  ** while unset.
  */
  private int itsX;
  private int itsY;

  /*
  ** The percentages, used when the kind says so.
  */
  private double itsXValue;
  /**
   * On a 0-100 scale, so 25 means a quarter of the canvas. Setting a percentage leaves the pixel
   * offset as it was, and getX() still returns that.
   */
  private double itsYValue;

  /*
  ** The resolution the pixel offsets are measured at, 0 if not known.
  */
  private double itsDPI;

  /*
  ** Which point of the object is placed at the position, on a 3 x 3 grid
  ** numbered 1-9 row by row: 1 top left, 5 center, 9 bottom right. 0
  ** means none was given, which places the top left corner like 1.
  */
  private int itsAlignment;

  public FISTposition() {
    itsXKind = UNSET;
    itsYKind = UNSET;
  }

  public FISTposition(int x, int y) {
    this();
    setX(x);
    setY(y);
  }

  public FISTposition(String x, String y) {
    this();
    // Text ending in % sets a percentage, otherwise pixels. Unparsable text
    // leaves the offset as it was.
    setX(x);
    setY(y);
  }

  /**
   * Every field is copied, so the copy equals src.
   */
  public FISTposition(FISTposition src) {
    itsXKind = src.itsXKind;
    itsYKind = src.itsYKind;
    itsX = src.itsX;
    itsY = src.itsY;
    itsXValue = src.itsXValue;
    itsYValue = src.itsYValue;
    itsDPI = src.itsDPI;
    itsAlignment = src.itsAlignment;
  }

  public void setX(int value) {itsX = value; itsXKind = PIXELS;}
  public void setY(int value) {itsY = value; itsYKind = PIXELS;}

  public void setX(String value) {
    if (value == null) return;
    // Null leaves the axis as it was.
    itsXKind = parse(value, itsXKind, true);
  }

  public void setY(String value) {
    if (value == null) return;
    itsYKind = parse(value, itsYKind, false);
  }

  /*
  ** Stores the parsed value of one axis and returns its new kind, or the
  ** old kind when the text does not parse.
  */
  private int parse(String value, int oldKind, boolean isX) {
    // Blanks are allowed around the number and before the %, so " 12.5 %" gives 12.5 percent.
    String text = value.trim();
    int kind = PIXELS;
    if (text.endsWith("%")) {
      kind = PERCENT;
      text = text.substring(0, text.length() - 1);
    }
    try {
      if (kind == PIXELS) {
        // Pixel text must be a whole number. "12.5" fails, and the old kind and value stay.
        int pixels = Integer.parseInt(text.trim());
        if (isX) itsX = pixels; else itsY = pixels;
      } else {
        double number = Double.valueOf(text.trim()).doubleValue();
        if (isX) itsXValue = number; else itsYValue = number;
      }
    }
    catch (NumberFormatException e) {return oldKind;}
    return kind;
  }

  public void setDPI(double dpi) {itsDPI = dpi;}
  double getDPI() {return itsDPI;}

  public void setAlignment(int alignment) {itsAlignment = alignment;}
  public int getAlignment() {return itsAlignment;}

  public int getX() {return itsX;}
  public int getY() {return itsY;}

  /*
  ** Resolve an offset: pixels, scaled from the position's own dpi to the
  ** given one when both are known; a percentage of the canvas size; an
  ** unset offset gives the default. For example 25% of a 400 wide canvas
  ** is 100, and 50 pixels at 100 dpi are 100 at 200 dpi.
  */
  public int getX(int defaultX, int canvasWidth, double dpi) {
    return resolve(itsXKind, itsX, itsXValue, defaultX, canvasWidth, itsDPI, dpi);
  }

  public int getY(int defaultY, int canvasHeight, double dpi) {
    return resolve(itsYKind, itsY, itsYValue, defaultY, canvasHeight, itsDPI, dpi);
  }

  public int getX(int defaultX, int canvasWidth) {
    // A dpi of 0 turns off scaling, so pixels come back as stored.
    return getX(defaultX, canvasWidth, 0);
  }

  public int getY(int defaultY, int canvasHeight) {
    return getY(defaultY, canvasHeight, 0);
  }

  private static int resolve(int kind, int pixels, double value,
                             int defaultValue, int canvas, double ownDPI, double dpi) {
    switch (kind) {
      case PIXELS:
        // Rounds half up. For example, 10 pixels at 72 dpi are 10 * 96 / 72 + 0.5 = 13.83, which
        // floors to 13 at 96 dpi.
        if ((ownDPI > 0) && (dpi > 0)) return (int)Math.floor(pixels * dpi / ownDPI + 0.5);
        return pixels;
      case PERCENT:
        // A negative canvas size gives the default. For example, 33% of 250 is 82.5 + 0.5 = 83.
        if (canvas >= 0) return (int)(canvas * value / 100. + 0.5);
        break;
    }
    return defaultValue;
  }

  /*
  ** Moves to absolute pixel offsets; returns false if the position is
  ** unchanged, otherwise increments the revision.
  */
  public boolean moveTo(int x, int y) {
    // An axis that was a percentage counts as a change even if its stored pixel value equals the
    // new one.
    if ((itsXKind == PIXELS) && (itsYKind == PIXELS) && (x == itsX) && (y == itsY)) return false;
    setX(x);
    setY(y);
    incRevision();
    return true;
  }

  public boolean move(int deltaX, int deltaY) {
    // This adds to the stored pixel offsets even on a percentage axis, where itsX is whatever was
    // last set (0 if never). The result is always in pixels.
    return moveTo(itsX + deltaX, itsY + deltaY);
  }

  /*
  ** The text of one offset as setX(String) reads it back.
  */
  String getXText() {return text(itsXKind, itsX, itsXValue);}
  String getYText() {return text(itsYKind, itsY, itsYValue);}

  private static String text(int kind, int pixels, double value) {
    switch (kind) {
      // A double prints with a decimal point, such as "25.0%", which parse reads back.
      case PERCENT: return value + "%";
      case PIXELS: return Integer.toString(pixels);
    }
    // UNSET gives "", which fails to parse, so reading the text back leaves the offset unset.
    return "";
  }

  /*
  ** Test to see if two positions are equal
  */
  public boolean equals(Object obj) {
    if (!(obj instanceof FISTposition)) return false;
    FISTposition tposition = (FISTposition)obj;
    // All fields are compared, including values that the current kind ignores.
    return (tposition.itsXKind == itsXKind) && (tposition.itsYKind == itsYKind)
        && (tposition.itsX == itsX) && (tposition.itsY == itsY)
        && (tposition.itsXValue == itsXValue) && (tposition.itsYValue == itsYValue)
        && (tposition.itsDPI == itsDPI)
        && (tposition.itsAlignment == itsAlignment);
  }

}
