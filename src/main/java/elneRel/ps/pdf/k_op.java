package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class k_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double k = reader.popDouble();
      double y = reader.popDouble();
      double m = reader.popDouble();
      double c = reader.popDouble();
      int format = 4;
      // Example: c=1, m=0.5, y=0, k=0 gives bytes 255, 127, 0, 0, that is 0xFF7F0000; truncation
      // turns 127.5 into 127.
      int color = ((int)(c*255.0)) << 24 | ((int)(m*255.0)) << 16 |
                  ((int)(y*255.0)) << 8 | ((int)(k*255.0));
      
      images.setCurrentBrushFormat(format);
      if( dest != null ) dest.brushColor(format,color);
     }
  }
