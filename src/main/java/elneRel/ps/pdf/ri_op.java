package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class ri_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The intent is popped to keep the stack balanced and is only printed.
      Object intent = reader.pop();
      
      System.out.println("ri " + intent);
     }
  }
