package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class c_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // Operands come off the stack last-first, so the end point's y3 is popped before x1.
      double y3 = reader.popDouble();
      double x3 = reader.popDouble();
      double y2 = reader.popDouble();
      double x2 = reader.popDouble();
      double y1 = reader.popDouble();
      double x1 = reader.popDouble();
      
      if( dest != null )
        {
         if( images.getPathAddPending() )
            dest.pathDownAdd();
         else
            dest.pathDown();
  
         dest.bezierTo(x1,y1,x2,y2,x3,y3);
        }
      
      // Cleared so that only the first segment after a move uses pathDownAdd.
      images.setPathAddPending(false);
     }
  }
