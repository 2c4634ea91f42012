/*
 * K: pops k, y, m and c (operands come off in reverse), scales each to 0..255 and packs them with
 * c in the top byte; for example, c=1 gives 0xFF000000. Setting format 4 also drops the pen's LUT,
 * pattern and tint function.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * K: CMYK stroke colour, as k does for the fill.
 */
public class Kop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double k = reader.popDouble();
      double y = reader.popDouble();
      double m = reader.popDouble();
      double c = reader.popDouble();
      int format = 4;
      int color = ((int)(c*255.0)) << 24 | ((int)(m*255.0)) << 16 |
                  ((int)(y*255.0)) << 8 | ((int)(k*255.0));
      images.setCurrentPenFormat(format);
      if( dest != null ) dest.penColor(format,color);
     }
  }
