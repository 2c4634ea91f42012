package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class re_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double h = reader.popDouble();
      double w = reader.popDouble();
      double y = reader.popDouble();
      double x = reader.popDouble();
      
      if( dest != null )
        {
         dest.pathUp();
         // Example: x=10, y=20, w=5, h=3 visits (15,20), (15,23), (10,23) and returns to (10,20).
         dest.moveTo(x,y);
         dest.pathDownAdd();
         dest.moveTo(x + w,y);
         dest.moveTo(x + w,y + h);
         dest.moveTo(x,y + h);
         dest.moveTo(x,y);
         dest.pathUp();
        }
      
      // The pen ends up, so a later line without a preceding move starts with pathDown.
      images.setPathAddPending(false);
     }
  }
