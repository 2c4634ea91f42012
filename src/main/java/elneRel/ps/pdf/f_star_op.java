package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class f_star_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // Read even without a destination, so the recorded clip mode does not carry over.
      int mode = images.resetPathClip();
      
      if( dest != null )
        {
         dest.pathUp();
         dest.fillPath();
         
         // Mode 1 clips even-odd and mode 2 clips nonzero; any other value adds no clip.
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
      
      // Ensures that a following line or curve begins with pathDown.
      images.setPathAddPending(false);
     }
  }
