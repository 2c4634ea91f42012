package elneRel.imaging;

import elneRel.BaseFIST;
import elneRel.FISTgeomUtils;

public class StdFISTrasterTransform extends BaseFIST
    implements FISTrasterTransform, FISTrasterTransformWriter
{
  //
  // Pan and zoom ranges
  // (maxZoom < minZoom and/or maxPan[XY] < minPan[XY] are used to represent the absence of
  // a range restriction)
  //
  private double itsMinZoomPercent = 200.0;
  private double itsMaxZoomPercent = 50.0;
  private int itsMinPanX = 0;
  private int itsMaxPanX = -1;
  private int itsMinPanY = 0;
  private int itsMaxPanY = -1;

  //
  // Flip and rotation settings
  //
  private boolean itsFlipH = false;
  private boolean itsFlipV = false;
  private int itsCoarseRotationDegrees = 0;
  private double itsRot45 = 0.0;   // Zero in default orthogonal orientation - otherwise rot of at most 45 degrees in either
                                   // direction expressed as signed double

  //
  // Zoom and pan settings
  //
  private double itsZoomPercent = 100.0;
  private int itsPanX = 0;
  private int itsPanY = 0;

  public StdFISTrasterTransform()
  {
  }

  public StdFISTrasterTransform(FISTrasterTransform theSourceTransform)
  {
    // The new object starts from the field defaults, and a null source leaves them as they are.
    loadFrom(theSourceTransform);
  }

  //
  // Internal, unguarded setter methods - each returns true if value actually changed
  //
  private boolean doClearZoomRange()
  {
    if (itsMaxZoomPercent < itsMinZoomPercent) return false;
    itsMinZoomPercent = 200.0;  // default values which disable range restriction
    itsMaxZoomPercent = 50.0;
    return true;
  }
  private boolean doSetZoomRange(double theMinZoomPercent, double theMaxZoomPercent)
  {
    if (theMinZoomPercent == itsMinZoomPercent && theMaxZoomPercent == itsMaxZoomPercent) return false;
    itsMinZoomPercent = theMinZoomPercent;
    itsMaxZoomPercent = theMaxZoomPercent;
    // Narrowing the range clamps the current zoom into it, but the zoom increment is not rechecked
    // here and pan is not rescaled; min greater than max disables the range.
    if (itsMaxZoomPercent < itsMinZoomPercent)  // Zoom range not active (see comments about meaning of maxZoom<minZoom values in declarations)
      ;
    else
    if (itsZoomPercent < itsMinZoomPercent)
      itsZoomPercent = itsMinZoomPercent;
    else
    if (itsZoomPercent > itsMaxZoomPercent)
      itsZoomPercent = itsMaxZoomPercent;
    return true;
  }

  private boolean doClearPanRangeX()
  {
    if (itsMaxPanX < itsMinPanX) return false;
    itsMinPanX = 0;  // default values which disable range restriction
    itsMaxPanX = -1;
    return true;
  }
  private boolean doSetPanRangeX(int theMinPanX, int theMaxPanX)
  {
    if (theMinPanX == itsMinPanX && theMaxPanX == itsMaxPanX) return false;
    itsMinPanX = theMinPanX;
    itsMaxPanX = theMaxPanX;
    // The current pan is clamped into the new range directly, without going through doSetPan.
    if (itsMaxPanX < itsMinPanX)  // Pan range for X dimension is not active
      ;
    else
    if (itsPanX < itsMinPanX)
      itsPanX = itsMinPanX;
    else
    if (itsPanX > itsMaxPanX)
      itsPanX = itsMaxPanX;
    return true;
  }

  private boolean doClearPanRangeY()
  {
    if (itsMaxPanY < itsMinPanY) return false;
    itsMinPanY = 0;  // default values which disable range restriction
    itsMaxPanY = -1;
    return true;
  }
  private boolean doSetPanRangeY(int theMinPanY, int theMaxPanY)
  {
    if (theMinPanY == itsMinPanY && theMaxPanY == itsMaxPanY) return false;
    itsMinPanY = theMinPanY;
    itsMaxPanY = theMaxPanY;
    if (itsMaxPanY < itsMinPanY)  // Pan range for Y dimension is not active
      ;
    else
    if (itsPanY < itsMinPanY)
      itsPanY = itsMinPanY;
    else
    if (itsPanY > itsMaxPanY)
      itsPanY = itsMaxPanY;
    return true;
  }
  private boolean doSetPan(int theX, int theY)
  {
    // Clamping is applied per axis, so one axis can be restricted while the other is free.
    if (itsMaxPanX >= itsMinPanX)  // Pan range for X dimension is active (see comments about meaning of maxPan<minPan values in declarations)
    {
      if (theX < itsMinPanX)
        theX = itsMinPanX;
      else
      if (theX > itsMaxPanX)
        theX = itsMaxPanX;
    }
    if (itsMaxPanY >= itsMinPanY)  // Pan range for Y dimension is active (see comments about meaning of maxPan<minPan values in declarations)
    {
      if (theY < itsMinPanY)
        theY = itsMinPanY;
      else
      if (theY > itsMaxPanY)
        theY = itsMaxPanY;
    }
    // Equality is checked after clamping, so a request that clamps back to the current pan reports
    // no change and raises no revision.
    if (itsPanX == theX && itsPanY == theY) return false;
    itsPanX = theX;
    itsPanY = theY;
    return true;
  }
  private static int scaleByIncr(int theValue, int theOldIncr, int theNewIncr)
  {
    long aScaled = ((long)theValue * theOldIncr) / theNewIncr;
    return (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, aScaled));
  }
  private boolean doSetZoom(double theZoomPercent, boolean theAutoPanRangeAdj)
  {
    // The empty branch leaves the zoom unclamped when min is greater than max, which is the marker
    // for no zoom range.
    if (itsMaxZoomPercent < itsMinZoomPercent)  // Zoom range not active (see comments about meaning of maxZoom<minZoom values in declarations)
      ;
    else
    if (theZoomPercent < itsMinZoomPercent)
      theZoomPercent = itsMinZoomPercent;
    else
    if (theZoomPercent > itsMaxZoomPercent)
      theZoomPercent = itsMaxZoomPercent;
    if (theZoomPercent == itsZoomPercent) return false;
    // Pan offsets are scaled by the ratio of old to new zoom increment, not by zoom percent, so
    // the rescale is skipped when a zoom change leaves the truncated increment unchanged.
    int anOldZoomIncr = getZoomIncr();
    itsZoomPercent = theZoomPercent;
    int aNewZoomIncr = getZoomIncr();
    if (aNewZoomIncr != anOldZoomIncr)
    {
      // Adjust pan range as indicated by "theAutoPanRangeAdj" argument setting
      if (theAutoPanRangeAdj)
      {
        if (anOldZoomIncr > aNewZoomIncr)
        {
          // ASSERT:  Zoom increasing - active pan ranges are scaled outwards so that they cover
          //          roughly the same area at the finer resolution.
          if (itsMaxPanX >= itsMinPanX)  // Pan range for X dimension is active (see comments about meaning of maxPan<minPan values in declarations)
          {
            // Integer division truncates toward zero, so with old increment 65536 and new 32768 a
            // minimum of -10 becomes -20; the range only widens, never narrows.
            int aMinDelta = scaleByIncr(itsMinPanX, anOldZoomIncr, aNewZoomIncr);
            if (aMinDelta < itsMinPanX)
              itsMinPanX = aMinDelta;
            int aMaxDelta = scaleByIncr(itsMaxPanX, anOldZoomIncr, aNewZoomIncr);
            if (aMaxDelta > itsMaxPanX)
              itsMaxPanX = aMaxDelta;
          }
          if (itsMaxPanY >= itsMinPanY)  // Pan range for Y dimension is active (see comments about meaning of maxPan<minPan values in declarations)
          {
            int aMinDelta = scaleByIncr(itsMinPanY, anOldZoomIncr, aNewZoomIncr);
            if (aMinDelta < itsMinPanY)
              itsMinPanY = aMinDelta;
            int aMaxDelta = scaleByIncr(itsMaxPanY, anOldZoomIncr, aNewZoomIncr);
            if (aMaxDelta > itsMaxPanY)
              itsMaxPanY = aMaxDelta;
          }
        }
      }
      // Adjust pan offsets from the old zoom increment to the new zoom increment
      // (merely a proportional adjustment)
      doSetPan(scaleByIncr(itsPanX, anOldZoomIncr, aNewZoomIncr),
               scaleByIncr(itsPanY, anOldZoomIncr, aNewZoomIncr));
    }
    return true;
  }

  private boolean doSetCoarseRotation (int theDegrees)
  {
    if (theDegrees < 0)
      theDegrees = (360 - ((-theDegrees) % 360)) % 360;
    else
      if (theDegrees >= 360)
        theDegrees = theDegrees % 360;
    if (theDegrees == itsCoarseRotationDegrees) return false;
    itsCoarseRotationDegrees = theDegrees;
    return true;
  }

  private boolean doSetRot45 (double theDegrees)
  {
    // An out-of-range value is ignored rather than clamped, leaving the current fine rotation in
    // place and reporting no change.
    if (theDegrees < -45.0 || theDegrees > 45.0)
      return false;
    if (theDegrees == itsRot45) return false;
    itsRot45 = theDegrees;
    return true;
  }

  private boolean doSetFlip(boolean theFlipH, boolean theFlipV)
  {
    if (theFlipH == itsFlipH && theFlipV == itsFlipV) return false;
    itsFlipH = theFlipH;
    itsFlipV = theFlipV;
    return true;
  }

  public void setRotation(double theDegrees2)
  {
    double theDegrees = FISTgeomUtils.stdDegrees(theDegrees2);
    // The split keeps getRot45() within [-45,45]; exactly 45 and 225 go to the lower quadrant
    // while 135 goes to 180, so boundary angles resolve the same way each time.
    if (theDegrees <= 45.0)
    {
      // ASSERT: theDegrees <= 45.0
      setCoarseRotation(0);
      // Coarse and fine rotation are set by separate public setters, so a single setRotation call
      // can raise the revision twice.
      setRot45(theDegrees - 0.0);
    }
    else
    if (theDegrees < 135.0)
    {
      // ASSERT: 45.0 < theDegrees < 135.0
      setCoarseRotation(90);
      setRot45(theDegrees - 90.0);
    }
    else
    if (theDegrees <= 225.0)
    {
      // ASSERT: 135.0 <= theDegrees <= 225.0
      setCoarseRotation(180);
      setRot45(theDegrees - 180.0);
    }
    else
    if (theDegrees < 315.0)
    {
      // ASSERT: 225.0 < theDegrees < 315.0
      setCoarseRotation(270);
      setRot45(theDegrees - 270.0);
    }
    else
    {
      // ASSERT: 315.0 <= theDegrees
      setCoarseRotation(0);
      // Angles of 315 or more wrap to a coarse rotation of 0 with a negative fine rotation; 350
      // gives 0 and -10.
      setRot45(theDegrees - 360.0);
    }
  }
  //
  // Getters for "what the transform is"
  //
  public boolean getFlipH()
  {
    return itsFlipH;
  }
  public boolean getFlipV()
  {
    return itsFlipV;
  }
  public int getCoarseRotation()  // Return value is normalized to the interval [0,359]
  {
    return itsCoarseRotationDegrees;
  }
  public double getRot45()     // Expressed as deviation in range [-45.0,45.0] from the orthogonal orientation
                               // indicated by getCoarseRotation()
  {
    return itsRot45;
  }
  public double getZoomPercent()  // The zoom percentage as last set
  {
    return itsZoomPercent;
  }
  public int getZoomIncr()     // Zoom increment: 65536 divided by the zoom factor (itsZoomPercent / 100), truncated to int
  {
    // 6553600 is 65536 * 100, so 100 percent gives 65536, 200 percent gives 32768, and 50 percent
    // gives 131072; a zoom of 0 gives Integer.MAX_VALUE through the int cast of infinity.
    return (int)(6553600.0 / itsZoomPercent);
  }
  public int getPanX()
  {
    return itsPanX;
  }
  public int getPanY()
  {
    return itsPanY;
  }
  //
  // Getters for "what the transform must be" - values indicating the transform state must never be manifestly incompatible with these constraints
  //
  public boolean hasZoomRange()
  {
    return (itsMinZoomPercent <= itsMaxZoomPercent);
  }
  public double getMinZoomPercent()  // Only meaningful when hasZoomRange() == true
  {
    return itsMinZoomPercent;
  }
  public double getMaxZoomPercent()  // Only meaningful when hasZoomRange() == true
  {
    return itsMaxZoomPercent;
  }
  public boolean hasPanRangeX()  // Indicates whether getMinPanX() and getMaxPanX() specify an active X dimension pan range
  {
    return (itsMinPanX <= itsMaxPanX);
  }
  public int getMinPanX()
  {
    return itsMinPanX;
  }
  public int getMaxPanX()
  {
    return itsMaxPanX;
  }
  public boolean hasPanRangeY()  // Indicates whether getMinPanY() and getMaxPanY() specify an active Y dimension pan range
  {
    return (itsMinPanY <= itsMaxPanY);
  }
  public int getMinPanY()
  {
    return itsMinPanY;
  }
  public int getMaxPanY()
  {
    return itsMaxPanY;
  }

  //
  // Equivalience checks
  //
  public boolean equivalentTo(FISTrasterTransform theRasterTransform, boolean theIncludePan)  // Indicates whether this transform is equivalent to some other transform:
                                               // any difference in flip, rotation or zoom increment (and in pan offsets if
                                               // "theIncludePan" is true) results in a return value of "false"; range
                                               // definitions are not compared.
  {
    if (theRasterTransform == null) return false;
    return (theRasterTransform.getFlipH() == itsFlipH &&
            theRasterTransform.getFlipV() == itsFlipV &&
            theRasterTransform.getCoarseRotation() == itsCoarseRotationDegrees &&
            theRasterTransform.getRot45() == itsRot45 &&
            theRasterTransform.getZoomIncr() == getZoomIncr() &&
            (!theIncludePan ||
              (theRasterTransform.getPanX() == itsPanX &&
               theRasterTransform.getPanY() == itsPanY)));
  }
  public int[] checkPanOnly(FISTrasterTransform theRasterTransform)  // Test the extent to which this transform matches some other
                                                // transform "theRasterTransform" (ignoring differences in any range definitions),
                                                // returning a 2-element array of ints, representing dx and dy, respectively,
                                                // if and only if the transform represented by "theRasterTransform" is equivalent
                                                // to this one, save for a non-zero difference in panX and/or panY settings:
                                                //   dx = getPanX() - theRasterTransform.getPanX(), and likewise for dy;
                                                // otherwise a null return.
  {
    if (theRasterTransform == null) return null;
    if (theRasterTransform.getFlipH() == itsFlipH &&
        theRasterTransform.getFlipV() == itsFlipV &&
        theRasterTransform.getCoarseRotation() == itsCoarseRotationDegrees &&
        theRasterTransform.getRot45() == itsRot45 &&
        theRasterTransform.getZoomIncr() == getZoomIncr())
    {
      // ASSERT: Both rasters are transformed alike save for (possibly) a difference in panX and/or panY settings
      int aDX = itsPanX - theRasterTransform.getPanX();
      int aDY = itsPanY - theRasterTransform.getPanY();
      // Identical transforms return null here, just like transforms that differ in more than pan,
      // so a null result alone does not tell the two cases apart.
      if (aDX == 0 && aDY == 0)
        return null;  // ASSERT: transforms are identical
      return new int[]{aDX, aDY};
    }
    return null;
  }

  //
  // Externally accessible setters which can be seen as corresponding to the transform interface's getters
  // (We also have to deal with internal range checking, making sure that we don't call incRevision()
  // unless the transform actually changes as a result of the setter operation)
  //
  public void setZoomRange(double theMinZoomPercent, double theMaxZoomPercent)
  {
    if (doSetZoomRange(theMinZoomPercent, theMaxZoomPercent))
      incRevision();
  }
  public void clearZoomRange()
  {
    if (doClearZoomRange())
      incRevision();
  }
  public void setPanRangeX(int theMinPanX, int theMaxPanX)
  {
    if (doSetPanRangeX(theMinPanX, theMaxPanX))
      incRevision();
  }
  public void clearPanRangeX()
  {
    if (doClearPanRangeX())
      incRevision();
  }
  public void setPanRangeY(int theMinPanY, int theMaxPanY)
  {
    if (doSetPanRangeY(theMinPanY, theMaxPanY))
      incRevision();
  }
  public void clearPanRangeY()
  {
    if (doClearPanRangeY())
      incRevision();
  }
  public void clearPanRange()
  {
    // Both axes are cleared before the revision is raised, so clearing pan ranges on both axes
    // raises it at most once.
    boolean aChanged = doClearPanRangeX();
    if (doClearPanRangeY()) aChanged = true;
    if (aChanged)
      incRevision();
  }
  public void setFlip(boolean theFlipH, boolean theFlipV)
  {
    if (doSetFlip(theFlipH, theFlipV))
      incRevision();
  }
  public void setCoarseRotation(int theDegrees)
  {
    if (doSetCoarseRotation(theDegrees))
      incRevision();
  }
  public void setRot45(double theDegrees)
  {
    if (doSetRot45(theDegrees))
      incRevision();
  }
  public void setZoom(double theZoomPercent)
  {
    if (doSetZoom(theZoomPercent, true))
      incRevision();
  }
  public void setPan(int theX, int theY)
  {
    if (doSetPan(theX, theY))
      incRevision();
  }
  public void setPanX(int theX)
  {
    setPan(theX, itsPanY);
  }
  public void setPanY(int theY)
  {
    setPan(itsPanX, theY);
  }

  //
  // Convenience externally-accessible setters - see comments for interface methods
  //

  public void flip(boolean theFlipH, boolean theFlipV)
  {
    // XOR toggles only the axes passed as true; flip(false,false) leaves the transform unchanged.
    setFlip(itsFlipH ^ theFlipH, itsFlipV ^ theFlipV);
  }
  public void coarseRotate(int theDegrees)
  {
    // The sum may fall outside [0,359], and doSetCoarseRotation normalizes it.
    setCoarseRotation(itsCoarseRotationDegrees + theDegrees);
  }
  public void scaleZoom(double theFactor)
  {
    // The factor is taken as a percentage, so 200 doubles the zoom and 50 halves it.
    setZoom(itsZoomPercent * theFactor / 100.0);
  }
  public void pan(int theDX, int theDY)
  {
    setPan(itsPanX + theDX, itsPanY + theDY);
  }

  //
  // Tranform loader from some other transform
  //
  public void loadFrom(FISTrasterTransform theSourceTransform)
  {
    if (theSourceTransform == null) return;
    boolean aChanged = false;
    // Ranges are loaded before zoom and pan so that the source values are clamped against the
    // source's own ranges rather than the old ones.
    if (theSourceTransform.hasPanRangeX())
    {
      if (doSetPanRangeX(theSourceTransform.getMinPanX(), theSourceTransform.getMaxPanX()))
        aChanged = true;
    }
    else
    if (doClearPanRangeX())
      aChanged = true;
    if (theSourceTransform.hasPanRangeY())
    {
      if (doSetPanRangeY(theSourceTransform.getMinPanY(), theSourceTransform.getMaxPanY()))
        aChanged = true;
    }
    else
    if (doClearPanRangeY())
      aChanged = true;
    if (doSetFlip(theSourceTransform.getFlipH(), theSourceTransform.getFlipV()))
      aChanged = true;
    if (doSetCoarseRotation(theSourceTransform.getCoarseRotation()))
      aChanged = true;
    if (doSetRot45(theSourceTransform.getRot45()))
      aChanged = true;
    // Auto pan-range adjustment is turned off here because the ranges have already been copied
    // from the source and must not be widened again.
    if (doSetZoom(theSourceTransform.getZoomPercent(), false))
      aChanged = true;
    // The source pan is set last, replacing the proportional pan that doSetZoom just computed.
    if (doSetPan(theSourceTransform.getPanX(), theSourceTransform.getPanY()))
      aChanged = true;
    // All changes from the source are gathered so the revision rises at most once per load.
    if (aChanged)
      incRevision();
  }
}
