package elneRel.imaging;

import elneRel.FISTmatrixUtils;

/**
 * Subclass of {@link BaseFISTgraphicDest} that is used to convert a
 * {@link FISTfontGlyph} into a {@link FISTregion}.
 */
public class StdFISTfontGlyphRegionizer extends BaseFISTgraphicDest
{
   private int itsMaxWidth   = 64,
               itsMaxHeight  = 64;
   private int itsMinX, itsMinY, itsMaxX, itsMaxY;
   private PolyFISTregion	itsPolyRegion;
   private double itsPolyRegionScale;
   private StdFISTregion	itsStdRegion;

   /**
    * Default constructor.
    */
   public StdFISTfontGlyphRegionizer()
   {
      super();
      setManagePaths(true);
   }

   /**
    * Measure the bounding rectangle of the path by scanning the specified
    * polygon.
    *
    * @param polyPoints the polygon's points
    */
   private void measure(int[] polyPoints)
   {
      // Steps over (x, y) pairs; a trailing odd coordinate is ignored, so a 5-element array
      // measures only two vertices.
      for (int iBounds = 0; iBounds < (polyPoints.length - 1); iBounds += 2)
      {
         int iCoord = polyPoints[iBounds];
         // Min greater than max marks an empty box, so the first vertex seeds both bounds instead
         // of being compared against the 0/-1 start values.
         if (itsMinX > itsMaxX) itsMaxX = itsMinX = iCoord;
         else if (iCoord < itsMinX) itsMinX = iCoord;
         else if (iCoord > itsMaxX) itsMaxX = iCoord;
         iCoord = polyPoints[iBounds + 1];
         if (itsMinY > itsMaxY) itsMaxY = itsMinY = iCoord;
         else if (iCoord < itsMinY) itsMinY = iCoord;
         else if (iCoord > itsMaxY) itsMaxY = iCoord;
      }
   }

   /**
    * Measure a filling polygon, or add it to the polygon region once one
    * exists.
    *
    * @param polyPoints the polygon's points in a flat vertex array
    */
   protected void outputFillPoly(int[] polyPoints)
   {
      // While no polygon region exists this is the measuring pass of pathRegionize; afterwards the
      // same glyph output is collected into the region.
      PolyFISTregion polyRegion = itsPolyRegion;
      if (polyRegion == null)
      {
         measure(polyPoints);
         return;
      }
      polyRegion.polyDrawPoly(polyPoints);
   }

   /**
    * Measure cached filling polygons, or add them to the polygon region once
    * one exists.
    *
    * @param cachedPolys the cached polygons array
    */
   protected void outputFillMultiPoly(int[][] cachedPolys)
   {
      PolyFISTregion polyRegion = itsPolyRegion;
      for (int iPoly = 0; iPoly < cachedPolys.length; iPoly++)
      {
         int[] polyPoints = cachedPolys[iPoly];
         // Null entries in the cached array are skipped rather than measured or drawn.
         if (polyPoints != null)
         {
            if (polyRegion == null) measure(polyPoints);
            else polyRegion.polyDrawPoly(polyPoints);
         }
      }
   }

   /**
    * Drive a vector font glyph's method that outputs a filling path.
    *
    * @param fontGlyph the vector font glyph
    * @param sRot the rotation angle
    */
   protected void pathRegionize(FISTfontGlyph fontGlyph, double sRot)
   {
      double[] aRotXform = null;
      if (sRot != 0.)
      {
         aRotXform = FISTmatrixUtils.makeRotateXform(sRot);
      }
      // Min 0 with max -1 is the empty-box sentinel measure() checks for; a glyph that outputs no
      // polygon leaves width and height at 0.
      itsMinX = itsMinY = 0;
      itsMaxX = itsMaxY = -1;
      setTransform(null);
      // The pen is seeded at the origin before the rotation is applied, so glyph coordinates start
      // from a known point.
      moveTo(0, 0); /* seed. */
      if (aRotXform != null)
      {
         applyTransform(aRotXform);
      }
      // First pass: itsPolyRegion is null here, so the fill only measures the bounds at unit
      // scale.
      newPath();
      fontGlyph.getGlyph(this);
      fillPath();
      double sScale = 1.;
      int iWidth = itsMaxX - itsMinX + 1,
      iHeight = itsMaxY - itsMinY + 1;
      if ((iWidth > itsMaxWidth) || (iHeight > itsMaxHeight))
      {
         // Ceiling division picks the integer divisor that fits the box: a 130x40 glyph with a 64
         // limit gives (130+63)/64 = 3 and 1, so the scale is 3.
         int iWidthRow = (iWidth + itsMaxWidth - 1) / itsMaxWidth,
         iHeightRow = (iHeight + itsMaxHeight - 1) / itsMaxHeight;
         if (iWidthRow > iHeightRow) sScale = iWidthRow;
         else sScale = iHeightRow;
      }
      // The region must exist before the second getGlyph call so the fill output is drawn into it
      // instead of measured.
      itsPolyRegion = new PolyFISTregion();
      itsPolyRegionScale = sScale;
      setTransform(null);
      moveTo(0, 0); /* seed. */
      // Scaling is applied before the rotation, so the shrink works on the same rotated box that
      // was measured.
      if (sScale != 1.)
      {
         applyTransform(
            FISTmatrixUtils.makeScaleXform(1. / sScale, 1. / sScale));
      }
      if (aRotXform != null)
      {
         applyTransform(aRotXform);
      }
      newPath();
      fontGlyph.getGlyph(this);
      fillPath();
      itsPolyRegion.optimize();
   }

   /**
    * Render a bitmap font glyph into a {@link StdFISTregion region}.
    *
    * @param fontGlyph the bitmap font glyph
    * @param sRot the rotation angle
    */
   protected void rasRegionize(FISTfontGlyph fontGlyph, double sRot)
   {
      FISTgraphic graphGlyph = fontGlyph.getGlyphGraphic();
      // No graphic means no region; getRegion then returns null.
      if (graphGlyph == null) return;
      StdFISTgraphicMeasurer measurer = new StdFISTgraphicMeasurer();
      measurer.measure(graphGlyph);
      int iX = measurer.getX(),
          iY = measurer.getY(),
      iWidth = measurer.getWidth(),
      iHeight = measurer.getHeight();
      measurer.destroy();
      // An empty measured box yields no region rather than a zero-sized raster.
      if ((iWidth <= 0) || (iHeight <= 0)) return;
      BitFISTraster raster = new StdBitFISTraster(iWidth, iHeight);
      // The raster is referenced for the lifetime of the rasterizing and released at the end,
      // after its bit buffer has been handed to the region.
      ref(raster);
      StdFISTgraphicRasterizer rasterizer = new StdFISTgraphicRasterizer();
      if (graphGlyph.hasRasters())
      {
         BaseFISTrasterZoom rasterZoom = FISTrasterUtils.newRasterZoom();
         if (rasterZoom != null) rasterizer.setRasterZoom(rasterZoom);
      }
      rasterizer.setRaster(raster);
      // Shifting by the measured origin puts the graphic's top-left corner at raster pixel (0, 0).
      rasterizer.globalTransform(FISTmatrixUtils.makeTranslateXform(-iX, -iY));
      rasterizer.rasterize(graphGlyph, 1.0, true);
      rasterizer.destroy();
      int[] aBitBuffer = raster.getBitBuffer();
      if (aBitBuffer != null)
      {
         // Y is negated when the bitmap region is placed.
         itsStdRegion = new StdFISTregion(iX, -iY, raster.getWidth(),
            raster.getHeight(), aBitBuffer, raster.getBitBufferOffset(), 0,
            raster.getBitBufferLineInts(), false);
      }
      deref(raster);
   }

   /**
    * Convert a {@link FISTfontGlyph vector font glyph}'s path to a polygon or a
    * bitmap font glyph into a {@link StdFISTregion region}.
    *
    * @param fontGlyph the font glyph
    * @param sRot the rotation angle
    */
   public void regionize(FISTfontGlyph fontGlyph, double sRot)
   {
      // Both results are cleared so getRegion never returns a region left over from an earlier
      // glyph.
      itsPolyRegion = null;
      itsStdRegion = null;
      if (fontGlyph.getGlyphIsPath())
      {
         pathRegionize(fontGlyph, sRot);
      }
      else rasRegionize(fontGlyph, sRot);
   }

   /**
    * Get the converted region.
    *
    * @return the polygon region if a vector glyph was converted, otherwise
    * the bitmap region; possibly <code>null</code> if
    * {@link #regionize(FISTfontGlyph,double) regionize} hasn't been called or
    * produced nothing
    */
   public FISTregion getRegion()
   {
      FISTregion sRegion = itsPolyRegion;
      if (sRegion != null)
      {
         return sRegion;
      }
      return itsStdRegion;
   }

   /**
    * Get the factor by which the vector font glyph was scaled down to fit
    * the maximum region size; non-vector font glyphs are converted to one
    * pixel per pixel.
    *
    * @return the scale divisor of the polygon region; 1 if
    * {@link #regionize(FISTfontGlyph,double) regionize} hasn't been called or
    * if a bitmap glyph was converted
    */
   public double getRegionScale()
   {
      // The scale is reported only for a vector result; the field is left as is by later bitmap
      // conversions.
      if (itsPolyRegion != null) return itsPolyRegionScale;
      return 1.0;
   }

   /**
    * {@inheritDoc}
    */
   protected void localDestroy()
   {
      itsPolyRegion = null;
      itsStdRegion = null;
      super.localDestroy();
   }

}
