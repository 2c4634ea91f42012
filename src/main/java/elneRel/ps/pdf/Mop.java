/*
 * M: pops the miter limit and passes it unchanged to the destination; without a destination the
 * operand is only consumed.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Mop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double limit = reader.popDouble();
      if( dest != null ) dest.miterLimit(limit);
     }
  }
