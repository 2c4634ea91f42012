package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class h_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      if( dest != null )
        {
         dest.closePath();
         // The subpath is closed without painting, and the path stays for the next operator.
         dest.pathUp();
        }
      
      images.setPathAddPending(false);
     }
  }
