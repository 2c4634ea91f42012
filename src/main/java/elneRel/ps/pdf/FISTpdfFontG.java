/*
 * Wraps a graphic as a font glyph whose width is the given value or, when that is negative, the
 * graphic's own width. getGlyph draws the graphic under a temporary vertical flip and brush-raster
 * mode. It saves position, transform and raster first and restores them in reverse order, so the
 * destination's state is the same afterwards.
 */
package elneRel.ps.pdf;

import elneRel.FISTmatrixUtils;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;

class FISTpdfFontG extends BaseFISTimaging implements FISTfontGlyph {
  private FISTgraphic itsG;
  private double itsW;

  FISTpdfFontG(FISTgraphic pG, double pW) {
    itsG = pG;
    ref(itsG);
    if (pW < 0)
      pW = itsG.getWidth();

    itsW = pW;
  }

  public double getGlyphWidth() {
    return itsW;
  }

  public boolean getGlyphIsPath() {
    return false;
  }

  public FISTgraphic getGlyphGraphic() {
    return itsG;
  }

  public void getGlyph(FISTgraphicDest pG) {
    pG.savePos(-1);
    pG.saveTransform(-1);
    pG.makePosTransformOrigin();

    pG.setVerticalFlip(true);
    pG.applyTransform(FISTmatrixUtils.makeScaleXform(1, -1));
    pG.saveRaster(-1);
    pG.brushRaster(true);

    itsG.getGraphic(pG);

    pG.loadRaster(-2);
    pG.setVerticalFlip(false);
    pG.loadTransform(-2);
    pG.loadPos(-2);
  }

  protected void localDestroy() {
    itsG = null;
    super.localDestroy();
  }
}
