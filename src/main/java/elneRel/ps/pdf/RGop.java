/*
 * Pops b, g and r, scales each from 0..1 to 0..255 and packs 0xRRGGBB; for example, 1 0.5 0 gives
 * 0xFF7F00. Format 1 also drops any LUT, pattern or function the pen had.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * RG: RGB stroke colour, as rg does for the fill.
 */
public class RGop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double b = reader.popDouble();
      double g = reader.popDouble();
      double r = reader.popDouble();
      int format = 1;
      int color = ((int)(r*255.0)) << 16 | ((int)(g*255.0)) << 8 | ((int)(b*255.0));
      images.setCurrentPenFormat(format);
      if( dest != null ) dest.penColor(format,color);
     }
  }
