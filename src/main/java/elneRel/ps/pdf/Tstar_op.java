package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * T*: moves to the start of the next line, down by the leading.
 */
public class Tstar_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The leading is negated, so with a leading of 14 this moves y by -14 and keeps the
      // line-start x.
      Td_op.moveLine(images,dest,0.0,-images.getTl());
     }
  }
