package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class d_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double phase = reader.popDouble();
      // The phase is on top of the stack, so it is popped before the dash array.
      double dashes[] = reader.popDoubleArray();
      
      if( dest != null ) dest.lineDash(40,dashes,phase);
     }
  }
