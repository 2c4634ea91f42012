package elneRel;

/*
**
** A dimension is a pair of sizes, representing the horizontal and
** vertical dimensions of an object.
**
*/
public class FISTdimension extends BaseFIST {

  /*
  ** If true, this dimension may be set by external code.
  */
  private boolean itsCanSet;

  /*
  ** If true, then the dimension may be changed.
  */
  private boolean itsCanChange;

  /*
  ** The domain to which this dimension maps, or null if there is none.
  */
  private String itsDomain;

  /*
  ** The size of a rectangle for this dimension.  If either itsWidth
  ** or itsHeight are less than zero, then the width or height do not
  ** have an absolute specification, and must be derived in another
  ** way.
  */
  private int itsWidth;
  /**
   * Negative means this height is unspecified.
   */
  private int itsHeight;

  /*
  ** The dimension size as a percentage of the canvas.  Either
  ** width or height, or both, are ignored if the percentages are less
  ** than zero.  These are only used when itsWidth and itsHeight are negative.
  */
  private double itsWidthPercent;
  private double itsHeightPercent;

  public FISTdimension() {
    itsCanSet = true;
    itsCanChange = true;
    itsDomain = null;
    itsWidth = -1;
    itsHeight = -1;
    itsWidthPercent = -1;
    itsHeightPercent = -1;
  }

  public FISTdimension(int width, int height) {
    this();
    itsWidth = width;
    itsHeight = height;
  }

  public FISTdimension(String width, String height) {
    this();
    // Text ending in % sets the percentage, otherwise the absolute size. Unparsable text leaves
    // the value as it was.
    setWidth(width);
    setHeight(height);
  }

  /**
   * Copies all fields, including the permission flags.
   */
  public FISTdimension(FISTdimension src) {
    itsCanSet = src.canSet();
    itsCanChange = src.canChange();
    itsDomain = src.getDomain();
    itsWidth = src.getWidth();
    itsHeight = src.getHeight();
    itsWidthPercent = src.getWidthPercent();
    itsHeightPercent = src.getHeightPercent();
  }

  public boolean canSet() {return itsCanSet;}

  public void setDomain(String domain) {itsDomain = domain;}

  public void setWidth(String value) {
    if (value.endsWith("%")) {
      try {itsWidthPercent = Double.valueOf(value.substring(0, value.length() - 1)).doubleValue();}
      catch (NumberFormatException e) {}
    }
    else {
      try {itsWidth = (int)Integer.parseInt(value);}
      catch (NumberFormatException e) {}
    }
  }

  public void setHeight(String value) {
    if (value.endsWith("%")) {
      try {itsHeightPercent = Double.valueOf(value.substring(0, value.length() - 1)).doubleValue();}
      catch (NumberFormatException e) {}
    }
    else {
      try {itsHeight = (int)Integer.parseInt(value);}
      catch (NumberFormatException e) {}
    }
  }

  public void setWidth(int value) {itsWidth = value;}
  public void setHeight(int value) {itsHeight = value;}

  public String getDomain() {return itsDomain;}
  public int getWidth() {return itsWidth;}
  public int getHeight() {return itsHeight;}

  /*
  ** Compute the dimension of the object given its original width and
  ** height.  If this dimension is specified explicitly, then that is
  ** returned.  If the width or height are missing, then they are
  ** computed from the other dimension, if that is specified, i.e.
  ** if the aspect ratio is maintained.  Otherwise the canvas percentages
  ** are used, and if those are also missing, the original size is
  ** returned.
  */
  public int getWidth(int srcWidth, int srcHeight, int srcRotation,
                      int canvasWidth, int canvasHeight) {
    // If itsWidth is not negative, then that is returned.
    // Return the absolute horizontal dimension.
    if (itsWidth >= 0) return itsWidth;

    // If itsWidth is negative, try and compute it from
    // other values.  If we are able to compute the width from
    // the height percentage, and we are later able to compute the width
    // from the itsWidthPercent, then use the smaller of the two.
    //
    // Return the relative horizontal dimension.
    //
    if ((itsHeight >= 0) && (srcHeight > 0)) {
      // A fixed height with a source height keeps the aspect ratio, e.g. a 200x100 source at
      // height 50 gives width 100.
      return (srcWidth * itsHeight) / srcHeight;
    }
    // For quarter turns the canvas axes are swapped, so the source width is measured against the
    // canvas height.
    switch (srcRotation) {
      case 90:
      case 270:
        int temp = canvasWidth;
        canvasWidth = canvasHeight;
        canvasHeight = temp;
        break;
    }
    int height = -1;
    if ((itsHeightPercent >= 0) && (canvasHeight >= 0) && (srcHeight > 0)) {
      // Width needed for the image height to fill itsHeightPercent of the canvas, with the aspect
      // ratio kept. Source 200x100, canvas height 400 and 50% give 200*400*0.5/100 = 400.
      height = (int)(srcWidth * canvasHeight * itsHeightPercent / 100. / srcHeight + 0.5);
    }
    if ((itsWidthPercent >= 0) && (canvasWidth >= 0)) {
      int width = (int)((double)(canvasWidth * itsWidthPercent / 100.) + 0.5);
      // When both percentages apply, the smaller result wins so the object fits both limits.
      if ((height >= 0) && (height < width)) return height;
      return width;
    }
    if (height >= 0) return height;
    // With nothing specified, the source size is used unchanged.
    return srcWidth;
  }

  public int getHeight(int srcWidth, int srcHeight, int srcRotation,
                       int canvasWidth, int canvasHeight) {
    // If itsHeight is not negative, then that is returned.
    // Return the absolute vertical dimension.
    if (itsHeight >= 0) return itsHeight;

    // If itsHeight is negative, try and compute it from
    // other values.  If we are able to compute the height from
    // the width percentage, and we are later able to compute the height from
    // the itsHeightPercent, then use the smaller of the two.
    //
    // Return the relative vertical dimension.
    //
    if ((itsWidth >= 0) && (srcWidth > 0)) {
      // Same as getWidth with the axes exchanged, e.g. a 200x100 source at width 100 gives height
      // 50.
      return (srcHeight * itsWidth) / srcWidth;
    }
    switch (srcRotation) {
      case 90:
      case 270:
        int temp = canvasWidth;
        canvasWidth = canvasHeight;
        canvasHeight = temp;
        break;
    }
    int width = -1;
    if ((itsWidthPercent >= 0) && (canvasWidth >= 0) && (srcWidth > 0)) {
      width = (int)(srcHeight * canvasWidth * itsWidthPercent / 100. / srcWidth + 0.5);
    }
    if ((itsHeightPercent >= 0) && (canvasHeight >= 0)) {
      int height = (int)((double)(canvasHeight * itsHeightPercent / 100.) + 0.5);
      if ((width >= 0) && (width < height)) return width;
      return height;
    }
    if (width >= 0) return width;
    return srcHeight;
  }

  /*
  ** Compute a dimension from only the source size and the canvas size
  ** in the same direction.
  */
  public int getWidth(int srcWidth, int canvasWidth) {
    // Zero source height and canvas height disable the height-based paths, so only the absolute
    // width or the width percentage applies.
    return getWidth(srcWidth, 0, 0, canvasWidth, 0);
  }

  public int getHeight(int srcHeight, int canvasHeight) {
    return getHeight(0, srcHeight, 0, 0, canvasHeight);
  }

  /*
  ** Return the size of the object as a percent of the canvas.
  ** A value less than zero means that the percentage is
  ** not defined.
  */
  public double getWidthPercent() {return itsWidthPercent;}
  public double getHeightPercent() {return itsHeightPercent;}

  /*
  ** True if no dimensions are known for this object
  */
  public boolean isNull() {return (itsWidth < 0) && (itsHeight < 0) &&
                                  (itsWidthPercent < 0) & (itsHeightPercent < 0);}

  /*
  ** True if the dimension may be changed.
  */
  public boolean canChange() {return itsCanChange;}

  /*
  ** Sets a new width and height.  Returns false if the size is unchanged,
  ** otherwise increments the revision and returns true.
  */
  public boolean resize(int width, int height) {
    // Any change increments the revision, so callers can detect changes.
    if ((width == itsWidth) && (height == itsHeight)) return false;
    itsWidth = width;
    itsHeight = height;
    incRevision();
    return true;
  }

  public boolean resizeBy(int deltaWidth, int deltaHeight) {
    // Refuses a result that is zero or negative in either axis. An unset size of -1 plus 1 gives 0
    // and is refused.
    if ((itsWidth + deltaWidth <= 0) || (itsHeight + deltaHeight <= 0)) return false;
    return resize(itsWidth + deltaWidth, itsHeight + deltaHeight);
  }

  /*
  ** Test to see if two dimensions are equal
  */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (!(obj instanceof FISTdimension)) return false;
    FISTdimension tdimension = (FISTdimension)obj;
    String tdomain = tdimension.getDomain();
    // Domains must match exactly, with null equal only to null.
    if (itsDomain != null) {
      if (!itsDomain.equals(tdomain)) return false;
    }
    else if (tdomain != null) return false;
    return (tdimension.getWidth() == itsWidth)
        && (tdimension.getHeight() == itsHeight)
        && (tdimension.getWidthPercent() == itsWidthPercent)
        && (tdimension.getHeightPercent() == itsHeightPercent);
  }

  public void localDestroy() {
    itsDomain = null;
    super.localDestroy();
  }

}
