/*
 * Pops the rise and passes it to dest.textRise; without a destination the operand is still
 * consumed.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Ts_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double rise = reader.popDouble();
      if( dest != null ) dest.textRise(40,rise);
     }
  }
