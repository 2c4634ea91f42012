package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class dquot_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The string is the last operand, so it pops first; a null entry leaves s null, and the
      // spacing and move still apply but nothing is shown.
      Object obj = reader.pop();
      String s = null;
      
      if( obj != null ) s = obj.toString();
      
      double ac = reader.popDouble();
      double aw = reader.popDouble();
      
      if( dest != null )
        {
         dest.textWordSpace(40,aw);
         dest.textCharSpace(40,ac);
         // Returns to the x kept by images and steps down by its leading; for example, a leading
         // of 12 moves y by -12.
         dest.moveToX(images.getTx());
         dest.move(0.0,-images.getTl());
         if( s != null ) images.showText(dest,s);
        }
     }
  }
