package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class l_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // Popped in reverse, y first, because the stack returns the last operand first.
      double y = reader.popDouble();
      double x = reader.popDouble();
      
      if( dest != null )
        {
         if( images.getPathAddPending() )
            dest.pathDownAdd();
         else
            dest.pathDown();
         
         dest.moveTo(x,y);
        }
      
      // Cleared so that only the first segment after a move uses pathDownAdd.
      images.setPathAddPending(false);
     }
  }
