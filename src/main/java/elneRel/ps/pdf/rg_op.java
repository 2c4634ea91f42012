package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class rg_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double b = reader.popDouble();
      double g = reader.popDouble();
      double r = reader.popDouble();
      int format = 1;
      // Example: 1, 0.5, 0 gives bytes 255, 127, 0, that is 0xFF7F00.
      int color = ((int)(r*255.0)) << 16 | ((int)(g*255.0)) << 8 | ((int)(b*255.0));
      
      images.setCurrentBrushFormat(format);
      if( dest != null ) dest.brushColor(format,color);
     }
  }
