/*
 * Draws a graphic into a FISTraster. rasterize or the step methods hand this object to a graphic,
 * whose callbacks arrive as the output* methods. Those methods draw lines, polygons, regions, text
 * and images through the raster's writer and region destination, and through its optional pattern,
 * image, pixel-function and composite destinations. Pen and brush settings reach those
 * destinations lazily: the itsSent* fields record which side (1 pen, 2 brush, 3 raster) was last
 * pushed, outputPropChanged clears them on a change, and the do* helpers push only when needed.
 * setRaster must come before drawing, and each pass saves the destinations' settings and restores
 * them when it ends.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTmatrixUtils;

import java.util.Hashtable;

public class StdFISTgraphicRasterizer extends BaseFISTgraphicDest {
  /**
   * Zoom engine shared with the child rasterizers made by makePixImage; when null, outputRaster
   * and outputRegion draw nothing.
   */
  private BaseFISTrasterZoom itsRasterZoom = null;
  private FISTraster itsRaster = null;
  /**
   * Pixel format of the current raster, passed when converting pen and brush colours and the brush
   * pixel function so the values match the raster.
   */
  private int itsRasterFormat;
  private FISTrasterWriter itsRasterWriter;
  private FISTregionDest itsRasterRegionDest;
  private double itsRasterDPI;
  private FISTpatternDest itsRasterPatternDest;
  private FISTimageDest itsRasterImageDest;
  private FISTpixelFuncDest itsRasterPixelFuncDest;
  private FISTcompositeDest itsRasterCompositeDest;
  /**
   * Sub-raster covering the output clip, built in outputPropChanged case 2 only when the clip is
   * smaller than the raster, and dropped whenever the raster or the clip changes.
   */
  private FISTraster itsClippedRaster = null;
  private FISTregionDest itsClippedRasterRegionDest = null;
  /**
   * Negated clip origin, added to raster coordinates when drawing through
   * itsClippedRasterRegionDest, because that sub-raster starts at the clip corner.
   */
  private int itsClippedRasterRegionDx, itsClippedRasterRegionDy;
  /**
   * Offset sent along with each pen or brush image raster to the image destination.
   */
  private int itsImageDx = 0;
  private int itsImageDy = 0;
  /**
   * Maps active layer objects to FISTgraphicFilter instances; read only when property 99 changes.
   */
  private Hashtable itsLayerFilters = null;
  /**
   * True when the pass was asked for without quality; outputRaster then uses zoomNN instead of
   * zoomHQ.
   */
  private boolean itsLowQuality = false;
  /**
   * Set when zoomNN returns 2; makes rasterize and stepRasterize return 2 instead of 1.
   */
  private boolean itsHighQualityWouldImprove = false;
  /**
   * Graphic of the stepped pass; non-null only from startStepRasterize until dumpStep, and the
   * fields below it hold the destination settings that dumpStep puts back.
   */
  private StepFISTgraphicSource itsStepG;
  private int[] itsStepSavedPatMask;
  private FISTraster itsStepSavedPixImage;
  private int itsStepSavedPixImageDx, itsStepSavedPixImageDy;
  private FISTpixelFunc itsStepSavedPixFunc;
  private int itsStepSavedMode;
  private double itsStepSavedOpacity;
  /**
   * Object from newStepObj, passed to each stepGetGraphic call and destroyed when the pass ends.
   */
  private Object itsStepObj = null;
  /**
   * Pen colour as a pixel value in the raster's format, recomputed on property 11.
   */
  private int itsPenPixVal = 0;
  /**
   * Pen image graphic and scale; the raster built from them is cached in itsPenPixImageRas and
   * released when property 12 changes.
   */
  private FISTgraphic itsPenPixImageGr = null;
  private double itsPenPixImageScale;
  private FISTraster itsPenPixImageRas = null;
  /**
   * Brush colour as a pixel value in the raster's format, recomputed on property 31.
   */
  private int itsBrushPixVal = 0;
  private FISTgraphic itsBrushPixImageGr = null;
  private double itsBrushPixImageScale;
  private FISTraster itsBrushPixImageRas = null;
  private FISTpixelFunc itsBrushPixFunc = null;
  /**
   * Which side's pattern the destination now holds: 0 none or stale, 1 pen, 2 brush. The image,
   * pixel-function and opacity flags below follow the same scheme, with 3 meaning raster opacity.
   */
  private int itsSentPattern = 0;
  private int itsSentImage = 0;
  private int itsSentPixelFunc = 0;
  private int itsSentOpacity = 0;
  private FISTfontRenderer itsFontRenderer;
  /**
   * While false, outputFontSize keeps any non-unit scale in itsCurFontScale and multiplies
   * measurements and glyph placement by it, instead of passing it to the renderer.
   */
  private boolean itsFontRendDoesScale = false;
  private boolean itsCurFontScaled = false;
  private double itsCurFontScale;

  /**
   * The base-class options are set before any raster, so they are in place when the first graphic
   * is drawn.
   */
  public StdFISTgraphicRasterizer() {
      setManagePens(true);
      setManagePaths(true);
      setDrawThickLines(true);
  }

  protected BaseFISTrasterZoom getRasterZoom() {
      return itsRasterZoom;
  }

  /**
   * Ends a stepped pass: destroys the step object, calls loadGlobal(-2) as rasterize does after
   * drawing, and puts back the destination settings captured by startStepRasterize. Returns at
   * once when no pass is active, so setRaster, the rasterize calls and localDestroy can call it
   * freely.
   */
  protected void dumpStep() {
      if (itsStepG == null) {
          return;
      }
      itsStepG.destroyStepObj(itsStepObj);
      itsStepObj = null;
      loadGlobal(-2);
      if (itsRasterPatternDest != null) {
          if (itsStepSavedPatMask != null) {
              itsRasterPatternDest.setPatternMask(itsStepSavedPatMask);
          } else {
              itsRasterPatternDest.setPatternSolid();
          }
      }
      if (itsRasterImageDest != null) {
          itsRasterImageDest.setPixImage(itsStepSavedPixImage, itsStepSavedPixImageDx, itsStepSavedPixImageDy);
      }
      if (itsRasterPixelFuncDest != null) {
          itsRasterPixelFuncDest.setPixFunc(itsStepSavedPixFunc);
      }
      if (itsRasterCompositeDest != null) {
          itsRasterCompositeDest.setCompositeMode(itsStepSavedMode);
          itsRasterCompositeDest.setCompositeOpacity(itsStepSavedOpacity);
      }
      // The destinations now hold the restored settings rather than any pen or brush state, so the
      // flags are cleared to force the next primitive to push its own.
      itsSentPattern = 0;
      itsSentImage = 0;
      itsSentPixelFunc = 0;
      itsSentOpacity = 0;
      itsStepG = null;
  }

  /**
   * Referencing the new zoom before releasing the old keeps a zoom that is set a second time from
   * being released in between.
   */
  public void setRasterZoom(BaseFISTrasterZoom z) {
      ref(z);
      deref(itsRasterZoom);
      itsRasterZoom = z;
  }

  /**
   * Switches the drawing target. An active stepped pass is ended first, so its saved settings go
   * back to the old raster's destinations. The old raster, writer and clipped sub-raster are
   * released. Then the writer and each optional destination are looked up on the new raster; a
   * missing writer or region destination is only reported through errorMsg and does not stop the
   * switch.
   */
  public void setRaster(FISTraster r) {
      if (itsStepG != null) {
          dumpStep();
      }
      deref(itsRaster);
      deref(itsRasterWriter);
      if (itsClippedRaster != null) {
          deref(itsClippedRaster);
          itsClippedRaster = null;
          itsClippedRasterRegionDest = null;
      }
      itsRaster = r;
      // r must not be null, since its format is read at once.
      itsRasterFormat = itsRaster.getFormat();
      itsRasterWriter = FISTrasterUtils.getWriter(itsRaster);
      itsRasterRegionDest = FISTrasterUtils.getRegionDest(itsRaster);
      if (itsRasterWriter == null) {
          if (itsRasterRegionDest == null) {
              errorMsg("rasterizer NO WRITER OR REGION");
          } else {
              errorMsg("rasterizer NO WRITER");
          }
      } else if (itsRasterRegionDest == null) {
          errorMsg("rasterizer NO REGION");
      }
      itsRasterDPI = itsRaster.getDPI();
      itsRasterPatternDest = FISTrasterUtils.getPatternDest(itsRaster);
      itsRasterImageDest = FISTrasterUtils.getImageDest(itsRaster);
      itsRasterPixelFuncDest = FISTrasterUtils.getPixelFuncDest(itsRaster);
      itsRasterCompositeDest = FISTrasterUtils.getCompositeDest(itsRaster);
      ref(itsRaster);
      ref(itsRasterWriter);
      // DPI and a clip covering the whole raster are applied only after every destination field is
      // in place.
      setOutputDPI(itsRasterDPI);
      setOutputClip(0, 0, r.getWidth(), r.getHeight());
  }

  /**
   * Coordinates are raster pixels with x, y as the top-left corner, the same form setRaster uses
   * for the full raster.
   */
  public void setRasterClip(int x, int y, int w, int h) {
      setOutputClip(x, y, w, h);
  }

  public void setImageDelta(int dx, int dy) {
      itsImageDx = dx;
      itsImageDy = dy;
  }

  /**
   * The table is kept by reference, so later changes to it affect the next property 99 lookup.
   */
  public void setLayerFilters(Hashtable f) {
      itsLayerFilters = f;
  }

  /**
   * Draws a whole graphic in one call. It ends any stepped pass, captures the current destination
   * settings, saves global state, and then g.getGraphic(this) drives the output* callbacks. The
   * finally block restores the destinations even if getGraphic throws, while loadGlobal(-2) runs
   * only when it returns normally. Returns 2 when a nearest-neighbour zoom reported that high
   * quality would look better, otherwise 1.
   */
  public int rasterize(FISTgraphic g, double opacity, boolean quality) {
      if (itsStepG != null) {
          dumpStep();
      }
      itsLowQuality = !quality;
      itsHighQualityWouldImprove = false;
      int[] patMask = null;
      if (itsRasterPatternDest != null) {
          patMask = itsRasterPatternDest.getPatternMask();
      }
      FISTraster pixImage = null;
      int pixImageDx = 0, pixImageDy = 0;
      if (itsRasterImageDest != null) {
          pixImage = itsRasterImageDest.getPixImage();
          pixImageDx = itsRasterImageDest.getPixImageDx();
          pixImageDy = itsRasterImageDest.getPixImageDy();
      }
      FISTpixelFunc pixFunc = null;
      if (itsRasterPixelFuncDest != null) {
          pixFunc = itsRasterPixelFuncDest.getPixFunc();
      }
      int mode = 0;
      double alpha = 0.0;
      if (itsRasterCompositeDest != null) {
          mode = itsRasterCompositeDest.getCompositeMode();
          alpha = itsRasterCompositeDest.getCompositeOpacity();
      }
      try {
          saveGlobal(-1);
          // Opacity of 1.0 or more leaves the global opacity untouched.
          if (opacity < 1.0) {
              globalOpacity(opacity);
          }
          g.getGraphic(this);
          loadGlobal(-2);
      } finally {
          if (itsRasterPatternDest != null) {
              if (patMask != null) {
                  itsRasterPatternDest.setPatternMask(patMask);
              } else {
                  itsRasterPatternDest.setPatternSolid();
              }
          }
          if (itsRasterImageDest != null) {
              itsRasterImageDest.setPixImage(pixImage, pixImageDx, pixImageDy);
          }
          if (itsRasterPixelFuncDest != null) {
              itsRasterPixelFuncDest.setPixFunc(pixFunc);
          }
          if (itsRasterCompositeDest != null) {
              itsRasterCompositeDest.setCompositeMode(mode);
              itsRasterCompositeDest.setCompositeOpacity(alpha);
          }
          itsSentPattern = 0;
          itsSentImage = 0;
          itsSentPixelFunc = 0;
          itsSentOpacity = 0;
      }
      return (itsHighQualityWouldImprove ? 2 : 1);
  }

  /**
   * Starts a pass that stepRasterize advances piece by piece. A graphic that is not a
   * StepFISTgraphicSource is drawn at once by rasterize, and its 1 or 2 is returned. Otherwise the
   * settings go into the itsStepSaved* fields, global state is saved, a step object is made and 0
   * is returned, meaning steps remain.
   */
  public int startStepRasterize(FISTgraphic g, double opacity, boolean quality) {
      if (itsStepG != null) {
          dumpStep();
      }
      if (!(g instanceof StepFISTgraphicSource)) {
          return rasterize(g, opacity, quality);
      }
      itsStepG = (StepFISTgraphicSource) g;
      itsLowQuality = !quality;
      itsHighQualityWouldImprove = false;
      itsStepSavedPatMask = null;
      if (itsRasterPatternDest != null) {
          itsStepSavedPatMask = itsRasterPatternDest.getPatternMask();
      }
      itsStepSavedPixImage = null;
      itsStepSavedPixImageDx = 0;
      itsStepSavedPixImageDy = 0;
      if (itsRasterImageDest != null) {
          itsStepSavedPixImage = itsRasterImageDest.getPixImage();
          itsStepSavedPixImageDx = itsRasterImageDest.getPixImageDx();
          itsStepSavedPixImageDy = itsRasterImageDest.getPixImageDy();
      }
      itsStepSavedPixFunc = null;
      if (itsRasterPixelFuncDest != null) {
          itsStepSavedPixFunc = itsRasterPixelFuncDest.getPixFunc();
      }
      itsStepSavedMode = 0;
      itsStepSavedOpacity = 0.0;
      if (itsRasterCompositeDest != null) {
          itsStepSavedMode = itsRasterCompositeDest.getCompositeMode();
          itsStepSavedOpacity = itsRasterCompositeDest.getCompositeOpacity();
      }
      saveGlobal(-1);
      if (opacity < 1.0) {
          globalOpacity(opacity);
      }
      itsStepObj = itsStepG.newStepObj();
      return 0;
  }

  /**
   * Returns -1 when no pass is active, and 0 while stepGetGraphic reports more work. On the last
   * step it ends the pass and returns 2 or 1 like rasterize; itsHighQualityWouldImprove survives
   * dumpStep, so it is still valid here.
   */
  public int stepRasterize() {
      if (itsStepG == null) {
          return -1;
      }
      if (itsStepG.stepGetGraphic(itsStepObj, this)) {
          return 0;
      }
      dumpStep();
      return (itsHighQualityWouldImprove ? 2 : 1);
  }

  /**
   * Abandons an active stepped pass and restores the saved settings; pixels already drawn stay in
   * the raster.
   */
  public void cancelStepRasterize() {
      if (itsStepG != null) {
          dumpStep();
      }
  }

  /**
   * Pushes the pen pattern mask, or solid fill when the mask is null, only if the pen pattern is
   * not already current. It marks the pen as sent even without a pattern destination, so the check
   * is not repeated for each primitive.
   */
  private void doPenPattern() {
      if (itsSentPattern != 1) {
          if (itsRasterPatternDest != null) {
              int[] mask = getOutputPenPatMask();
              if (mask != null) {
                  itsRasterPatternDest.setPatternMask(mask);
              } else {
                  itsRasterPatternDest.setPatternSolid();
              }
          }
          itsSentPattern = 1;
      }
  }

  /**
   * Brush counterpart of doPenPattern, marking state 2.
   */
  private void doBrushPattern() {
      if (itsSentPattern != 2) {
          if (itsRasterPatternDest != null) {
              int[] mask = getOutputBrushPatMask();
              if (mask != null) {
                  itsRasterPatternDest.setPatternMask(mask);
              } else {
                  itsRasterPatternDest.setPatternSolid();
              }
          }
          itsSentPattern = 2;
      }
  }

  /**
   * Renders an image graphic into a new raster compatible with the target, using a child
   * rasterizer that shares the zoom engine. The scale is rounded up to a whole factor nx and the
   * size is multiplied by it: a 10x8 graphic at scale 1.5 gives nx 2 and a 20x16 raster drawn
   * under a 2x scale transform. Returns null for a null graphic, a zero size or no current raster;
   * the result carries a reference that the caching field owns.
   */
  private FISTraster makePixImage(FISTgraphic pg, double scale) {
      FISTraster pixRast = null;
      if (pg != null) {
          int pgWidth = pg.getWidth();
          int pgHeight = pg.getHeight();
          int nx = d2i_ceil(scale);
          int nxWidth = pgWidth * nx;
          int nxHeight = pgHeight * nx;
          if ((nxWidth > 0) && (nxHeight > 0) && (itsRaster != null)) {
              pixRast = FISTrasterUtils.newCompatibleRaster(itsRaster, nxWidth, nxHeight);
              ref(pixRast);
              StdFISTgraphicRasterizer r = new StdFISTgraphicRasterizer();
              r.setRasterZoom(itsRasterZoom);
              r.setRaster(pixRast);
              if (nx > 1) {
                  r.globalTransform(FISTmatrixUtils.makeScaleXform(nx, nx));
              }
              // The child draws at full opacity in low-quality mode, and its return value is
              // ignored.
              r.rasterize(pg, 1.0, false);
              r.destroy();
          }
      }
      return pixRast;
  }

  /**
   * Builds the pen image raster on first use after a change, then pushes it with the image delta.
   * A null raster is pushed as well when no pen image is set, which clears any brush image left in
   * the destination.
   */
  private void doPenImage() {
      if (itsSentImage != 1) {
          if ((!((itsPenPixImageRas != null)))
              && (itsPenPixImageGr != null)) {
              itsPenPixImageRas = makePixImage(itsPenPixImageGr, itsPenPixImageScale);
          }
          if (itsRasterImageDest != null) {
              itsRasterImageDest.setPixImage(itsPenPixImageRas, itsImageDx, itsImageDy);
          }
          itsSentImage = 1;
      }
  }

  private void doBrushImage() {
      if (itsSentImage != 2) {
          if ((!((itsBrushPixImageRas != null)))
              && (itsBrushPixImageGr != null)) {
              itsBrushPixImageRas = makePixImage(itsBrushPixImageGr, itsBrushPixImageScale);
          }
          if (itsRasterImageDest != null) {
              itsRasterImageDest.setPixImage(itsBrushPixImageRas, itsImageDx, itsImageDy);
          }
          itsSentImage = 2;
      }
  }

  /**
   * Pen drawing always clears the pixel function; only brush fills use itsBrushPixFunc.
   */
  private void doPenPixelFunc() {
      if (itsSentPixelFunc != 1) {
          if (itsRasterPixelFuncDest != null) {
              itsRasterPixelFuncDest.setPixFunc(null);
          }
          itsSentPixelFunc = 1;
      }
  }

  private void doBrushPixelFunc() {
      if (itsSentPixelFunc != 2) {
          if (itsRasterPixelFuncDest != null) {
              itsRasterPixelFuncDest.setPixFunc(itsBrushPixFunc);
          }
          itsSentPixelFunc = 2;
      }
  }

  /**
   * Opacity is sent only when the raster has a composite destination; otherwise it is silently
   * ignored.
   */
  private void doOpacity(double opacity) {
      if (itsRasterCompositeDest != null) {
          itsRasterCompositeDest.setCompositeOpacity(opacity);
      }
  }

  /**
   * Pen opacity is combined with the composite opacity by multiplication; 0.5 and 0.8 send 0.4.
   */
  private void doPenOpacity() {
      if (itsSentOpacity != 1) {
          doOpacity(getOutputPenOpacity() * getOutputCompositeOpacity());
          itsSentOpacity = 1;
      }
  }

  private void doBrushOpacity() {
      if (itsSentOpacity != 2) {
          doOpacity(getOutputBrushOpacity() * getOutputCompositeOpacity());
          itsSentOpacity = 2;
      }
  }

  /**
   * Used by outputRaster and outputRegion, so images and colour regions follow the raster opacity
   * rather than the pen or brush one.
   */
  private void doRasterOpacity() {
      if (itsSentOpacity != 3) {
          doOpacity(getOutputRasterOpacity() * getOutputCompositeOpacity());
          itsSentOpacity = 3;
      }
  }

  /**
   * Keeps a renderer matching the raster DPI, using 96 when the DPI is zero or negative. A
   * renderer made for another DPI is released and replaced by a new one, and the face, style and
   * size set on the old one are not copied over.
   */
  private void checkFontRenderer() {
      double dpi = itsRasterDPI;
      if (dpi <= 0.0) {
          dpi = 96.0;
      }
      if ((itsFontRenderer != null) && (itsFontRenderer.getDPI() != dpi)) {
          deref(itsFontRenderer);
          itsFontRenderer = null;
      }
      if (itsFontRenderer == null) {
          itsFontRenderer = FISTrasterUtils.newFontRenderer(dpi);
          ref(itsFontRenderer);
      }
  }

  /**
   * Reacts to a changed output property code. Colour codes recompute the pixel value at once, and
   * image codes drop the cached raster. Pattern, opacity and pixel-function codes clear the
   * matching itsSent* flag only when it belongs to that side, so the other side's pushed state
   * stays valid. Code 2 rebuilds the clipped sub-raster, 6 sends the composite mode immediately,
   * 99 chooses a layer filter, and other codes are ignored.
   */
  protected void outputPropChanged(int prop) {
      switch (prop) {
          default:
              // unhandled
              break;
          case 11:
              itsPenPixVal = getOutputPenColor(itsRasterFormat);
              break;
          case 12:
              if (itsPenPixImageRas != null) {
                  deref(itsPenPixImageRas);
                  itsPenPixImageRas = null;
              }
              itsPenPixImageGr = getOutputPenImage();
              itsPenPixImageScale = getOutputPenImageScale();
              // Only a pen image that is currently in the destination becomes stale; a brush image
              // there is left alone.
              if (itsSentImage == 1) {
                  itsSentImage = 0;
              }
              break;
          case 14:
              if (itsSentPattern == 1) {
                  itsSentPattern = 0;
              }
              break;
          case 15:
              if (itsSentOpacity == 1) {
                  itsSentOpacity = 0;
              }
              break;
          // The old sub-raster is released first, so an empty or null clip, or a missing raster,
          // leaves drawing on the full raster.
          case 2:
              if (itsClippedRaster != null) {
                  deref(itsClippedRaster);
                  itsClippedRaster = null;
                  itsClippedRasterRegionDest = null;
              }
              FISTregion clip = getOutputClip();
              if ((clip != null) && (!((clip.isEmpty())))) {
                  int clipX = clip.getX();
                  int clipY = clip.getY();
                  int clipW = clip.getWidth();
                  int clipH = clip.getHeight();
                  if (itsRaster != null) {
                      int rastW = itsRaster.getWidth();
                      int rastH = itsRaster.getHeight();
                      // A clip of 10,10,50,50 on a 100x100 raster gives a sub-raster with offsets
                      // -10,-10; a clip covering the whole raster keeps itsClippedRaster null.
                      if ((clipX > 0) || (clipY > 0)
                          || (clipX + clipW < rastW) || (clipY + clipH < rastH)) {
                          itsClippedRaster = FISTrasterUtils.newSubRaster(itsRaster,
                              clipX, clipY, clipW, clipH);
                          if (itsClippedRaster != null) {
                              ref(itsClippedRaster);
                              itsClippedRasterRegionDest = FISTrasterUtils.getRegionDest(itsClippedRaster);
                              itsClippedRasterRegionDx = -clipX;
                              itsClippedRasterRegionDy = -clipY;
                          }
                      }
                  }
              }
              break;
          case 31:
              itsBrushPixVal = getOutputBrushColor(itsRasterFormat);
              break;
          case 32:
              if (itsBrushPixImageRas != null) {
                  deref(itsBrushPixImageRas);
                  itsBrushPixImageRas = null;
              }
              itsBrushPixImageGr = getOutputBrushImage();
              itsBrushPixImageScale = getOutputBrushImageScale();
              if (itsSentImage == 2) {
                  itsSentImage = 0;
              }
              break;
          case 33:
              // The pixel function is converted for the raster format now, but it is pushed only
              // by the next brush primitive.
              itsBrushPixFunc = getOutputBrushPixelFunc(itsRasterFormat);
              if (itsSentPixelFunc == 2) {
                  itsSentPixelFunc = 0;
              }
              break;
          case 34:
              if (itsSentPattern == 2) {
                  itsSentPattern = 0;
              }
              break;
          case 35:
              if (itsSentOpacity == 2) {
                  itsSentOpacity = 0;
              }
              break;
          case 54:
              if (itsSentOpacity == 3) {
                  itsSentOpacity = 0;
              }
              break;
          case 6:
              if (itsRasterCompositeDest != null) {
                  itsRasterCompositeDest.setCompositeMode(getOutputCompositeMode());
              }
              break;
          // The first active layer that has a filter in the table wins; when none has one,
          // filterSet(null) is called. Nothing happens when no table is set.
          case 99:
              if (itsLayerFilters != null) {
                  FISTgraphicFilter f = null;
                  Object[] layers = getActiveLayers();
                  if (layers != null) {
                      for (int i = 0; i < layers.length; i++) {
                          f = (FISTgraphicFilter) itsLayerFilters.get(layers[i]);
                          if (f != null) {
                              break;
                          }
                      }
                  }
                  filterSet(f);
              }
              break;
      }
  }

  /**
   * Draws a pen line with Bresenham's method, writing each run of pixels on one row or column in a
   * single setPixels call. The longer axis is chosen by comparing |dx| and |dy|, the endpoints are
   * swapped so the loop counts upward, and inc gives the step on the other axis. Both endpoints
   * are drawn. Tracing (0,0)-(4,2) gives runs (0,0), then (1..2,1), then (3..4,2).
   */
  protected void outputLine(int x0, int y0, int x1, int y1) {
      doPenPattern();
      doPenImage();
      doPenPixelFunc();
      doPenOpacity();
      int dx = x1 - x0;
      int dy = y1 - y0;
      int i, x, y, lx;
      if (Math.abs(dx) >= Math.abs(dy)) {
          int inc;
          // x serves as the temporary for both swaps and is reset to x0 below.
          if (dx < 0) {
              x = x1;
              x1 = x0;
              x0 = x;
              dx = -dx;
              x = y1;
              y1 = y0;
              y0 = x;
              dy = -dy;
          }
          if (dy > 0) {
              inc = 1;
          } else {
              inc = -1;
              dy = -dy;
          }
          // d is the error term: while it is negative the run grows; otherwise the run ending at i
          // is written and y steps by inc.
          int d = 2 * dy - dx;
          x = x0;
          y = y0;
          lx = 0;
          for (i = x0; i <= x1; i++) {
              lx += 1;
              if (d < 0) {
                  d += 2 * dy;
              } else {
                  // lx pixels end at i, so the run starts at i - lx + 1.
                  itsRasterWriter.setPixels(i - lx + 1, y, lx, 1, itsPenPixVal);
                  lx = 0;
                  d += 2 * (dy - dx);
                  y += inc;
              }
          }
          // The last run always ends at x1 on the final row.
          if (lx > 0) {
              itsRasterWriter.setPixels(x1 - lx + 1, y, lx, 1, itsPenPixVal);
          }
      } else {
          // Mirror of the branch above with the axes exchanged: runs are vertical and x steps by
          // inc.
          int inc;
          if (dy < 0) {
              y = y1;
              y1 = y0;
              y0 = y;
              dy = -dy;
              x = x1;
              x1 = x0;
              x0 = x;
              dx = -dx;
          }
          if (dx > 0) {
              inc = 1;
          } else {
              inc = -1;
              dx = -dx;
          }
          int d = 2 * dx - dy;
          x = x0;
          y = y0;
          lx = 0;
          for (i = y0; i <= y1; i++) {
              lx += 1;
              if (d < 0) {
                  d += 2 * dx;
              } else {
                  itsRasterWriter.setPixels(x, i - lx + 1, 1, lx, itsPenPixVal);
                  lx = 0;
                  d += 2 * (dx - dy);
                  x += inc;
              }
          }
          if (lx > 0) {
              itsRasterWriter.setPixels(x, y1 - lx + 1, 1, lx, itsPenPixVal);
          }
      }
  }

  /**
   * Builds a polygon region and fills it with the brush pixel value on the full-raster region
   * destination at offset 0,0. Nothing is drawn when newOutputPolyRegion returns null.
   */
  protected void outputFillPoly(int[] points) {
      doBrushPattern();
      doBrushImage();
      doBrushPixelFunc();
      doBrushOpacity();
      PolyFISTregion poly = newOutputPolyRegion();
      if (poly != null) {
          poly.polyDrawPoly(points);
          poly.getRegion(itsRasterRegionDest, 0, 0, itsBrushPixVal);
          poly.destroy();
      }
  }

  /**
   * Every polygon is added to one region before a single fill, so the set is drawn as one shape.
   */
  protected void outputFillMultiPoly(int[][] polys) {
      doBrushPattern();
      doBrushImage();
      doBrushPixelFunc();
      doBrushOpacity();
      PolyFISTregion poly = newOutputPolyRegion();
      if (poly != null) {
          for (int i = 0; i < polys.length; i++) {
              poly.polyDrawPoly(polys[i]);
          }
          poly.getRegion(itsRasterRegionDest, 0, 0, itsBrushPixVal);
          poly.destroy();
      }
  }

  /**
   * Draws a region at sx, sy with sub-pixel parts sxf, syf and the same scale on both axes. When a
   * clipped sub-raster exists, the position is shifted by the negated clip origin; rotate is
   * truncated to whole degrees.
   */
  protected void outputFillRegion(FISTregion src, int sx, int sxf, int sy, int syf,
                                                    int scale, boolean reflect, double rotate) {
      doBrushPattern();
      doBrushImage();
      doBrushPixelFunc();
      doBrushOpacity();
      FISTregionDest realDest = itsRasterRegionDest;
      int x = sx;
      int y = sy;
      if (itsClippedRasterRegionDest != null) {
          realDest = itsClippedRasterRegionDest;
          x += itsClippedRasterRegionDx;
          y += itsClippedRasterRegionDy;
      }
      src.getScaledRotRegion(realDest, x, y, sxf, syf, scale,
                             scale, itsBrushPixVal, reflect, (int) rotate);
  }

  protected void outputFontFace(String face) {
      checkFontRenderer();
      itsFontRenderer.setFontFace(face);
  }

  protected void outputFontStyle(int style) {
      checkFontRenderer();
      itsFontRenderer.setFontStyle(style);
  }

  /**
   * Converts the size by unit: unit 2 divides by 10, unit 3 by 20, and unit 40 multiplies by the
   * transform scale, while others pass unchanged. A scale other than 1 is kept in itsCurFontScale
   * and the renderer gets 1; for example, unit 2, size 120 and scale 2 give setPointSize(12, 1.0)
   * with a kept scale of 2.
   */
  protected void outputFontSize(int unit, double size, double scale) {
      checkFontRenderer();
      switch (unit) {
          case 2:
              size /= 10.0;
              break;
          case 3:
              size /= 20.0;
              break;
          case 40:
              size *= getTransformScale();
              break;
          default:
              break;
      }
      if (itsFontRendDoesScale || (deq(scale, 1.0))) {
          itsCurFontScaled = false;
      } else {
          itsCurFontScaled = true;
          itsCurFontScale = scale;
          scale = 1.0;
      }
      // Unit 40 sets the renderer's font scale directly; every other unit sets a point size.
      if (unit != 40) {
          itsFontRenderer.setPointSize(size, scale);
      } else {
          itsFontRenderer.setFontScale(size * scale);
      }
  }

  protected void outputFontSpec(FISTfontSpec spec) {
      checkFontRenderer();
      itsFontRenderer.setFontSpec(spec);
  }

  /**
   * Every font is accepted, so the base class always calls outputFont.
   */
  protected boolean canOutputFont(FISTfont font) {
      return true;
  }

  protected void outputFont(FISTfont font) {
      checkFontRenderer();
      itsFontRenderer.setFont(font);
  }

  /**
   * Fills dim[0] with width and dim[1] with line height, plus dim[2] with maximum ascent when the
   * array has three entries. The width is the renderer string width times the kept scale, times
   * the user x ratio for user-unit sizes, plus word spacing per space and character spacing per
   * other character, all times the horizontal scale. Width 50 for five characters with one space,
   * spacing 1 and word spacing 3 gives 57, and 114 at horizontal scale 2. Always returns true.
   */
  protected boolean outputGetTextDimensions(String s, FISTcharEncoding e, double[] dim) {
      checkFontRenderer();
      FISTcharEncoding fontEnc = itsFontRenderer.getEncoding();
      s = adjust(s, e, fontEnc);
      dim[0] = itsFontRenderer.getStringWidth(s);
      dim[1] = itsFontRenderer.getLineHeight();
      if (itsCurFontScaled) {
          dim[0] *= itsCurFontScale;
          dim[1] *= itsCurFontScale;
      }
      if (textFontSizeIsUser()) {
          dim[0] *= getUserXRatio();
      }
      double scs = getOutputTextCharSpace();
      if (textCharSpaceIsUser()) {
          scs *= getUserXRatio();
      }
      double sws = getOutputTextWordSpace();
      if (textWordSpaceIsUser()) {
          sws *= getUserXRatio();
      }
      for (int i = 0; i < s.length(); i++) {
          if (isSpace(s.charAt(i), fontEnc)) {
              dim[0] += sws;
          } else {
              dim[0] += scs;
          }
      }
      dim[0] *= getOutputTextHorizScale();
      if (dim.length >= 3) {
          dim[2] = itsFontRenderer.getMaxAscent();
          if (itsCurFontScaled) {
              dim[2] *= itsCurFontScale;
          }
      }
      return true;
  }

  /**
   * Ascent and line height come from the renderer and get the kept font scale, but not the user
   * ratio.
   */
  protected double outputGetTextLineAscent() {
      checkFontRenderer();
      double dim = itsFontRenderer.getMaxAscent();
      if (itsCurFontScaled) {
          dim *= itsCurFontScale;
      }
      return dim;
  }

  protected double outputGetTextLineHeight() {
      checkFontRenderer();
      double dim = itsFontRenderer.getLineHeight();
      if (itsCurFontScaled) {
          dim *= itsCurFontScale;
      }
      return dim;
  }

  /**
   * Draws text one character at a time from the output position, advancing in 16.16 fixed point. A
   * fillRule of 1 pushes pen state and colour, 2 brush; other values leave val at -1. Right angles
   * go straight to the region calls, while other angles are split into the nearest quarter turn
   * plus a residual that the renderer rotates itself. Returns the advanced width.
   */
  protected double outputText(String s, FISTcharEncoding e, int fillRule, int strokeRule,
                                              boolean reflect, double rotate) {
      boolean doFill = (fillRule > 0) || (strokeRule > 0);
      int val = -1;

      if (doFill) {
          switch (fillRule) {
              case 1:
                  doPenPattern();
                  doPenImage();
                  doPenPixelFunc();
                  doPenOpacity();
                  val = itsPenPixVal;
                  break;
              case 2:
                  doBrushPattern();
                  doBrushImage();
                  doBrushPixelFunc();
                  doBrushOpacity();
                  val = itsBrushPixVal;
                  break;
              default:
                  break;
          }
      }

      int theX = getOutputX();
      int theY = getOutputY();
      int theXf = getOutputXfract();
      int theYf = getOutputYfract();
      checkFontRenderer();
      FISTcharEncoding fontEnc = itsFontRenderer.getEncoding();
      s = adjust(s, e, fontEnc);
      double theScale;
      if (itsCurFontScaled) {
          theScale = itsCurFontScale;
      } else {
          theScale = 1.0;
      }
      int rot;
      double addRot = 0.0;
      // Angles of 30, 100 and 350 split into 0 plus 30, 90 plus 10 and 0 plus -10; angles above
      // 405 are only truncated.
      if ((rotate == 0.0) || (rotate == 90.0) || (rotate == 180.0) || (rotate == 270.0)) {
          rot = (int) rotate;
      } else if (rotate <= 45.0) {
          addRot = rotate;
          rot = 0;
      } else if (rotate <= 135.0) {
          addRot = rotate - 90.0;
          rot = 90;
      } else if (rotate <= 225.0) {
          addRot = rotate - 180.0;
          rot = 180;
      } else if (rotate <= 315.0) {
          addRot = rotate - 270.0;
          rot = 270;
      } else if (rotate <= 405.0) {
          addRot = rotate - 360.0;
          rot = 0;
      } else {
          rot = (int) rotate;
      }
      // Reflection mirrors the glyph, so the residual turn is reversed to keep its direction on
      // screen.
      if ((addRot != 0.0) && (reflect)) {
          addRot = -addRot;
      }
      // the output fraction is 30 bits; keep its top 16 bits
      if (theXf < 0) {
          theX -= 1;
          theXf += 1073741824;
      }
      // Shifting right by 14 leaves a 16-bit fraction; half a pixel, 2^29, becomes 32768.
      int theXr = (theXf >> 14);
      if (theYf < 0) {
          theY -= 1;
          theYf += 1073741824;
      }
      int theYr = (theYf >> 14);
      FISTregionDest realDest;
      int clipX, clipY;
      realDest = itsRasterRegionDest;
      clipX = 0;
      clipY = 0;
      if (itsClippedRasterRegionDest != null) {
          realDest = itsClippedRasterRegionDest;
          clipX = itsClippedRasterRegionDx;
          clipY = itsClippedRasterRegionDy;
      }
      double userScale = 1.0;
      if (textFontSizeIsUser()) {
          userScale = getUserXRatio();
      }
      double scs = getOutputTextCharSpace();
      if (textCharSpaceIsUser()) {
          scs *= getUserXRatio();
      }
      double sws = getOutputTextWordSpace();
      if (textWordSpaceIsUser()) {
          sws *= getUserXRatio();
      }
      double htScale = getOutputTextHorizScale();
      double totLx = 0.0;
      double lx = 0.0;
      double ly = -getOutputTextRise();
      // lx and ly hold the previous character's advance, starting at 0 and the negated rise, so
      // the rise offsets the first character only. The advance is added to the fraction along the
      // rotated axes; for rot 90 the x advance moves y.
      for (int i = 0; i < s.length(); i++) {
          int lxf = (int) (lx * 65536.0);
          int lyf = (int) (ly * 65536.0);
          if (reflect) {
              lyf = -lyf;
          }
          switch (rot) {
              case 0:
                  theXr += lxf;
                  theYr += lyf;
                  break;
              case 180:
                  theXr -= lxf;
                  theYr -= lyf;
                  break;
              case 90:
                  theYr += lxf;
                  theXr -= lyf;
                  break;
              case 270:
                  theYr -= lxf;
                  theXr += lyf;
                  break;
          }
          // Carries whole pixels out of the fraction: 70000 adds 1 to theX and leaves 4464, and
          // -100 subtracts 1 and leaves 65436.
          if ((theXr < 0) || (theXr >= 65536)) {
              theX += (theXr >> 16);
              theXr &= 65535;
          }
          if ((theYr < 0) || (theYr >= 65536)) {
              theY += (theYr >> 16);
              theYr &= 65535;
          }
          char c = s.charAt(i);
          FISTfontChar fc;
          if (addRot != 0.0) {
              fc = itsFontRenderer.renderRotChar(c, addRot);
          } else {
              fc = itsFontRenderer.renderChar(c);
          }
          // A character the renderer cannot produce is skipped and adds no advance.
          if (fc != null) {
              if (doFill) {
                  int xx = theX;
                  int xxf = theXr;
                  int yy = theY;
                  int yyf = theYr;
                  double hl = fc.getHLead();
                  double vl = fc.getVLead();
                  // The glyph's leads offset its origin from the pen position and are rotated the
                  // same way as the advance.
                  if ((hl != 0.0) || (vl != 0.0)) {
                      int hlf = (int) (hl * 65536.0);
                      int vlf = (int) (vl * 65536.0);
                      if (reflect) {
                          vlf = -vlf;
                      }
                      switch (rot) {
                          case 0:
                              xxf += hlf;
                              yyf += vlf;
                              break;
                          case 180:
                              xxf -= hlf;
                              yyf -= vlf;
                              break;
                          case 90:
                              xxf -= vlf;
                              yyf += hlf;
                              break;
                          case 270:
                              xxf += vlf;
                              yyf -= hlf;
                              break;
                      }
                  }
                  if ((xxf < 0) || (xxf >= 65536)) {
                      xx += (xxf >> 16);
                      xxf &= 65535;
                  }
                  if ((yyf < 0) || (yyf >= 65536)) {
                      yy += (yyf >> 16);
                      yyf &= 65535;
                  }
                  FISTregion fr = fc.getRegion();
                  FISTfontGlyph fg = fc.getGlyph();
                  // When both a bitmap region and an outline exist, the bitmap is used only for a
                  // scale within plus or minus 1.0 (65536). Otherwise fr is cleared and the
                  // outline branch below draws the character.
                  if ((fr != null) && (fg != null)) {
                      int scale = (int) (65536.0 * theScale * fc.getRegionScale());
                      if ((scale > 65536) || (scale < -65536)) {
                          fr = null;
                      }
                  }
                  if (fr != null) {
                      int scaleX = (int) (65536.0 * theScale * fc.getRegionScale());
                      int scaleY = scaleX;
                      // The horizontal scale and user ratio act along the baseline, which is the
                      // region's y axis for 90 and 270.
                      if ((rot == 90) || (rot == 270)) {
                          scaleY = (int) (scaleY * userScale * htScale);
                      } else {
                          scaleX = (int) (scaleX * userScale * htScale);
                      }
                      // At exactly unit scale, the fraction is rounded to the nearest pixel, with
                      // 32768 rounding up, and the bitmap is copied unscaled. Otherwise the scaled
                      // call receives the fractions.
                      if ((scaleX == 65536) && (scaleY == 65536)) {
                          if (xxf >= 32768) {
                              xx += 1;
                          }
                          if (yyf >= 32768) {
                              yy += 1;
                          }
                          if ((rot == 0) && (reflect == false)) {
                              fr.getRegion(realDest, clipX + xx, clipY + yy, val);
                          } else {
                              fr.getRotRegion(realDest, clipX + xx, clipY + yy, val, reflect, rot);
                          }
                      } else {
                          fr.getScaledRotRegion(realDest, clipX + xx, clipY + yy, xxf, yyf, scaleX,
                                                    scaleY, val, reflect, rot);
                      }
                  } else if (fg != null) {
                      // The outline is drawn through a sub destination placed at the glyph origin,
                      // then flipped, turned by the quarter turn plus the glyph's own rotation,
                      // and scaled. Path glyphs are wrapped in newPath and fillPath.
                      SubFISTgraphicDest d = newSub(fillRule);
                      ref(d);
                      d.implMoveTo(xx, xxf, yy, yyf);
                      if (reflect) {
                          d.applyTransform(FISTmatrixUtils.makeFlipXform(false, reflect));
                      }
                      double glyphRot = fc.getGlyphRotation();
                      if ((rot != 0) || (glyphRot != 0.0)) {
                          d.applyTransform(FISTmatrixUtils.makeRotateXform(rot + glyphRot));
                      }
                      double scale = theScale * fc.getGlyphScale();
                      d.applyTransform(FISTmatrixUtils.makeScaleXform(scale * userScale * htScale,
                                                                                        scale));
                      if (fg.getGlyphIsPath()) {
                          d.newPath();
                          fg.getGlyph(d);
                          d.fillPath();
                      } else {
                          fg.getGlyph(d);
                      }
                      deref(d);
                  }
              }
              // The next advance is the horizontal advance times the font and user scales, plus
              // word or character spacing, times the horizontal scale. The spacing is also summed
              // in totLx for the returned width.
              double d = fc.getHAdvance();
              d *= theScale;
              d *= userScale;
              if (isSpace(c, fontEnc)) {
                  d += sws;
                  totLx += sws;
              } else {
                  d += scs;
                  totLx += scs;
              }
              lx = d * htScale;
              ly = fc.getVAdvance() * theScale;
          } else {
              lx = 0.0;
              ly = 0.0;
          }
      }
      // The width is recomputed from the renderer's string width: (40 times scales of 1, plus
      // spacing 6) times horizontal scale 1.5 gives 69.
      double width = itsFontRenderer.getStringWidth(s);
      width *= theScale;
      width *= userScale;
      width += totLx;
      width *= htScale;
      return width;
  }

  /**
   * Fits a string into the quadrilateral x0..x3, with the first two points on the top edge.
   * Maximum width is the top edge's length. Ascent, maximum height and descent are perpendicular
   * distances from the origin or from x2,y2 to the top or bottom line, from |p|^2 - (p·d)^2/|d|^2.
   * A top edge from (0,-10) to (30,-10) gives width 30 and ascent 10. The characters go into a
   * 1-bit raster, which is warped onto the corners and drawn with the pen value.
   */
  protected void outputFittedText(String s, FISTcharEncoding e, int x0, int y0, int x1, int y1,
                                                   int x2, int y2, int x3, int y3) {
      doPenPattern();
      doPenImage();
      doPenPixelFunc();
      doPenOpacity();
      int topdx = x1 - x0;
      int topdy = y1 - y0;
      // A top edge of zero length returns here before any drawing, since it has no width or
      // direction.
      if ((topdx == 0) && (topdy == 0)) {
          return;
      }
      int maxW = d2i_ceil(Math.sqrt(topdx * topdx + topdy * topdy));
      int px = 0 - x0;
      int py = 0 - y0;
      double dot = px * topdx + py * topdy;
      int ascent = d2i_ceil(Math.sqrt(px * px + py * py
                                          - dot * dot / (topdx * topdx + topdy * topdy)));
      px = x2 - x0;
      py = y2 - y0;
      dot = px * topdx + py * topdy;
      int maxH = d2i_ceil(Math.sqrt(px * px + py * py
                                        - dot * dot / (topdx * topdx + topdy * topdy)));
      int bottomdx = x2 - x3;
      int bottomdy = y2 - y3;
      px = 0 - x3;
      py = 0 - y3;
      dot = px * bottomdx + py * bottomdy;
      int descent = d2i_ceil(Math.sqrt(px * px + py * py
                                           - dot * dot / (bottomdx * bottomdx +
                                                              bottomdy * bottomdy)));
      checkFontRenderer();
      s = adjust(s, e, itsFontRenderer.getEncoding());
      // A size of zero or less means nothing fits, so nothing is drawn.
      int theSize = itsFontRenderer.getBestPointSize(descent, ascent, s, maxW, maxH);
      if (theSize <= 0) {
          return;
      }
      itsFontRenderer.setPointSize(theSize, 1.0);
      StdBitFISTraster r = new StdBitFISTraster(maxW, maxH);
      double penX = 0.0;
      for (int i = 0; i < s.length(); i++) {
          char c;
          FISTfontChar fc = null;
          if (fc == null) {
              c = s.charAt(i);
              fc = itsFontRenderer.renderChar(c);
          }
          if (fc != null) {
              if (fc.getRegion() != null) {
                  // Each character is placed at its rounded pen position on the baseline at y =
                  // descent.
                  fc.getRegion().getRegion(r, (int) (penX + 0.5), descent, itsPenPixVal);
              }
              penX += fc.getHAdvance();
          }
      }
      // The used width is rounded up, so 27.3 becomes 28, and the bitmap is trimmed to it when it
      // is narrower than maxW.
      int newW = (int) penX;
      if (penX > newW) {
          newW += 1;
      }
      if (newW < maxW) {
          r = new StdBitFISTraster(r, 0, 0, newW, maxH);
      }
      WarpFISTregion fw = new WarpFISTregion(r, x3, y3, x2, y2, x0, y0, x1, y1);
      r.destroy();
      fw.getRegion(itsRasterRegionDest, getOutputX(), getOutputY(), itsPenPixVal);
      fw.destroy();
  }

  /**
   * Draws an image through the zoom engine at the output position. Without rotation or reflection
   * the requested size is used directly; otherwise calcRotVars gives the size and offset, and null
   * means nothing is drawn. In brush-raster mode the source is first filtered with the brush pixel
   * value. A non-rectangular clip draws into a clipped raster, while the clip bounds always limit
   * the port. Temporary rasters are destroyed afterwards.
   */
  protected void outputRaster(FISTraster src, int width, int height, boolean keepRatio,
                                              boolean reflect, double rotate) {
      doRasterOpacity();
      int x0 = 0;
      int y0 = 0;
      int drawWidth, drawHeight, drawX, drawY;
      if ((rotate == 0.0) && (!((reflect)))) {
          drawWidth = width;
          drawHeight = height;
          drawX = 0;
          drawY = 0;
      } else {
          int[] vals = calcRotVars(width, height, x0, y0, reflect, rotate);
          if (vals == null) {
              return;
          }
          drawWidth = vals[0];
          drawHeight = vals[1];
          drawX = vals[2];
          drawY = vals[3];
      }
      if ((drawWidth <= 0) || (drawHeight <= 0)) {
          return;
      }
      StdFISTrasterTransform x = new StdFISTrasterTransform();
      x.setFlip(false, reflect);
      x.setRotation(rotate);
      x.clearZoomRange();
      // A single zoom, the smaller of the two axes, is used. When keepRatio is not set and the
      // axes differ, the aspect ratio is passed separately as x over y.
      double xZoom = ((double) width) / src.getWidth();
      double yZoom = ((double) height) / src.getHeight();
      double overrideAspect = 0.0;
      if ((!keepRatio) && (xZoom != yZoom)) {
          overrideAspect = xZoom / yZoom;
      }
      if (yZoom < xZoom) {
          xZoom = yZoom;
      }
      x.setZoom(xZoom * 100.0);
      x.setPan(getOutputX() + drawX, getOutputY() + drawY);
      BaseFISTrasterZoom rz = getRasterZoom();
      if (rz != null) {
          boolean freeSrc = false;
          if (getOutputBrushRaster()) {
              FISTraster r;
              r = FISTrasterUtils.newFilteredRaster(src, new
                  StdFISTgraphicRasterizerRF(itsRasterFormat, itsBrushPixVal));
              if (r != null) {
                  src = r;
                  freeSrc = true;
              }
          }
          FISTregion clip = getOutputClip();
          FISTraster dest = itsRaster;
          boolean freeDest = false;
          if ((clip != null) && (!((clip.isRect())))) {
              FISTraster r = FISTrasterUtils.newClippedRaster(dest, clip);
              if (r != null) {
                  dest = r;
                  freeDest = true;
              }
          }
          rz.setImage(src);
          rz.setPort(dest, false);
          rz.setAlign(1);
          rz.setTransform(x);
          if (overrideAspect > 0.0) {
              rz.setOverrideAspect(overrideAspect);
          }
          if (clip != null) {
              rz.setPortClip(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
          }
          // In low-quality mode a result of 2 from zoomNN only records that high quality would
          // look better.
          if (itsLowQuality) {
              if (rz.zoomNN() == 2) {
                  itsHighQualityWouldImprove = true;
              }
          } else {
              rz.zoomHQ();
          }
          if (freeSrc) {
              src.destroy();
          }
          if (freeDest) {
              dest.destroy();
          }
      }
  }

  /**
   * Fills a region scaled to width by height with the brush value. The scale is 16.16 fixed point,
   * so a source 20 wide drawn at 40 gives 131072. At unit scale on both axes the rounded position
   * is copied directly or rotated; otherwise the anchor and its fractions go to the scaled call.
   * Returns early when any size is zero or negative.
   */
  protected void outputFillRegion(FISTregion src, int width, int height, boolean keepAspect,
                                                    boolean reflect, double rotate) {
      doBrushPattern();
      doBrushImage();
      doBrushPixelFunc();
      doBrushOpacity();
      int theX = getOutputX();
      int theY = getOutputY();
      int theXf = getOutputXfract();
      int theYf = getOutputYfract();
      int theAngle = (int) rotate;
      // the output fraction is 30 bits; keep its top 16 bits
      if (theXf < 0) {
          theX -= 1;
          theXf += 1073741824;
      }
      // The anchor keeps the integer part and 16-bit fraction before any rounding, for the scaled
      // path.
      int theXanch = theX;
      int theXfanch = theXf >> 14;
      if (theYf < 0) {
          theY -= 1;
          theYf += 1073741824;
      }
      int theYanch = theY;
      int theYfanch = theYf >> 14;
      int srcW = src.getWidth();
      int srcH = src.getHeight();
      if ((width <= 0) || (height <= 0) || (srcW <= 0) || (srcH <= 0)) {
          return;
      }
      int scaleX = width * 65536 / srcW;
      int scaleY = height * 65536 / srcH;
      FISTregionDest realDest;
      int clipX, clipY;
      realDest = itsRasterRegionDest;
      clipX = 0;
      clipY = 0;
      if (itsClippedRasterRegionDest != null) {
          realDest = itsClippedRasterRegionDest;
          clipX += itsClippedRasterRegionDx;
          clipY += itsClippedRasterRegionDy;
      }
      if ((scaleX == 65536) && (scaleY == 65536)) {
          theX = theXanch;
          if (theXfanch >= 32768) {
              theX += 1;
          }
          theY = theYanch;
          if (theYfanch >= 32768) {
              theY += 1;
          }
          if ((theAngle == 0) && (reflect == false)) {
              src.getRegion(realDest, clipX + theX, clipY + theY, itsBrushPixVal);
          } else {
              src.getRotRegion(realDest, clipX + theX, clipY + theY, itsBrushPixVal,
                               reflect, theAngle);
          }
      } else {
          src.getScaledRotRegion(realDest, clipX + theXanch, clipY + theYanch,
                                 theXfanch, theYfanch, scaleX, scaleY, itsBrushPixVal,
                                 reflect, theAngle);
      }
  }

  /**
   * Places a region like outputFillRegion, but the pixels come from the raster that the zoom
   * engine derives from colorRast and the target raster, under raster opacity. Nothing is drawn
   * without a zoom engine or when getRegionPixRas returns null.
   */
  protected void outputRegion(FISTregion src, int width, int height, boolean keepAspect,
                                              boolean reflect, double rotate, FISTraster colorRast) {
      doRasterOpacity();
      int theX = getOutputX();
      int theY = getOutputY();
      int theXf = getOutputXfract();
      int theYf = getOutputYfract();
      int theAngle = (int) rotate;
      // the output fraction is 30 bits; keep its top 16 bits
      if (theXf < 0) {
          theX -= 1;
          theXf += 1073741824;
      }
      int theXanch = theX;
      int theXfanch = theXf >> 14;
      if (theYf < 0) {
          theY -= 1;
          theYf += 1073741824;
      }
      int theYanch = theY;
      int theYfanch = theYf >> 14;
      int srcW = src.getWidth();
      int srcH = src.getHeight();
      if ((width <= 0) || (height <= 0) || (srcW <= 0) || (srcH <= 0)) {
          return;
      }
      int scaleX = width * 65536 / srcW;
      int scaleY = height * 65536 / srcH;
      BaseFISTrasterZoom rz;
      rz = getRasterZoom();
      if (rz == null) {
          return;
      }
      FISTregionDest realDest;
      int clipX, clipY;
      realDest = itsRasterRegionDest;
      clipX = 0;
      clipY = 0;
      if (itsClippedRasterRegionDest != null) {
          realDest = itsClippedRasterRegionDest;
          clipX += itsClippedRasterRegionDx;
          clipY += itsClippedRasterRegionDy;
      }
      FISTraster val;
      val = rz.getRegionPixRas(colorRast, itsRaster);
      if (val == null) {
          return;
      }
      if ((scaleX == 65536) && (scaleY == 65536)) {
          theX = theXanch;
          if (theXfanch >= 32768) {
              theX += 1;
          }
          theY = theYanch;
          if (theYfanch >= 32768) {
              theY += 1;
          }
          if ((theAngle == 0) && (reflect == false)) {
              src.getRegion(realDest, clipX + theX, clipY + theY, val);
          } else {
              src.getRotRegion(realDest, clipX + theX, clipY + theY, val, reflect, theAngle);
          }
      } else {
          src.getScaledRotRegion(realDest, clipX + theXanch, clipY + theYanch,
                                 theXfanch, theYfanch, scaleX, scaleY, val, reflect,
                                 theAngle);
      }
  }

  /**
   * The stepped pass is ended before the fields are cleared, while the destinations it restores
   * are still reachable.
   */
  protected void localDestroy() {
      dumpStep();
      itsRasterZoom = null;
      itsRaster = null;
      itsRasterWriter = null;
      itsRasterRegionDest = null;
      itsRasterPatternDest = null;
      itsRasterImageDest = null;
      itsRasterPixelFuncDest = null;
      itsRasterCompositeDest = null;
      itsClippedRaster = null;
      itsClippedRasterRegionDest = null;
      itsLayerFilters = null;
      itsFontRenderer = null;
      super.localDestroy();
  }
}
