package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class g_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double gray = reader.popDouble();
      int format = 2;
      int color = (int)(65535.0*gray);
      
      // The format is recorded even without a destination.
      images.setCurrentBrushFormat(format);
      if( dest != null ) dest.brushColor(format,color);
     }
  }
