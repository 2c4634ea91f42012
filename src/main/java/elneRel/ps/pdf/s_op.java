package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class s_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // Read before the destination check, so the mode is consumed even when nothing is drawn.
      int mode = images.resetPathClip();
      
      if( dest != null )
        {
         dest.closePath();
         dest.pathUp();
         dest.strokePath();
         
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
      
      // The next line or curve will open with pathDown.
      images.setPathAddPending(false);
     }
  }
