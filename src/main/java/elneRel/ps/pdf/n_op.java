package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class n_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      int mode = images.resetPathClip();
      
      if( dest != null )
        {
         dest.pathUp();
         
         // Without mode 1 or 2, this operator only lifts the pen and clears the path.
         switch( mode )
           {
            case 1 :
               dest.clipPath();
               break;
            case 2 :
               dest.clipPathNZW();
               break;
           }
            
         dest.newPath();
        }
      
      images.setPathAddPending(false);
     }
  }
