package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class b_star_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // Read even without a destination, so a recorded clip mode does not carry over into a later
      // path.
      int mode = images.resetPathClip();
      
      if( dest != null )
        {
         dest.closePath();
         dest.pathUp();
         dest.strokeAndFillPath();
         
         // The clip is issued after the paint call; any mode other than 1 or 2 adds no clip.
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
      
      // Cleared so that a following line or curve calls pathDown rather than pathDownAdd.
      images.setPathAddPending(false);
     }
  }
