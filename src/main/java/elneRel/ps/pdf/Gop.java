package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * G: gray stroke colour, as g does for the fill.
 */
public class Gop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double gray = reader.popDouble();
      int format = 2;
      // Gray 0..1 scales to 0..65535, so 0.5 gives 32767.
      int color = (int)(65535.0*gray);
      images.setCurrentPenFormat(format);
      if( dest != null ) dest.penColor(format,color);
     }
  }
