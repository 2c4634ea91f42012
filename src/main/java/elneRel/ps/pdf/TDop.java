package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * TD: as Td, and the leading becomes -ty.
 */
public class TDop extends BaseOp
  {
   /**
    * Operands are popped in reverse, so ty comes off first. For example "0 -14 TD" sets the
    * leading to 14, and a later T* then moves by -14.
    */
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double ty = reader.popDouble();
      double tx = reader.popDouble();
      // The leading is stored before the move and whether or not there is a destination, so a
      // later T* still works.
      images.setTl(-ty);
      Td_op.moveLine(images,dest,tx,ty);
     }
  }
