/*
 * Pops the line width and passes it to dest.penWidth; the operand is consumed even when there is
 * no destination.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class w_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double width = reader.popDouble();
      if( dest != null ) dest.penWidth(40,width);
     }
  }
