package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Tz_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double scale = reader.popDouble();
      
      // The operand is divided by 100 to give a scale factor, so 100 leaves text unscaled.
      if( dest != null ) dest.textHorizScale(scale/100.0);
     }
  }
