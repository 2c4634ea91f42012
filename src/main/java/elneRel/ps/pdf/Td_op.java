package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * Td: starts the next line offset from the start of the current one.
 */
public class Td_op extends BaseOp
  {
   /**
    * tx accumulates in images, so x is measured from the line start and not the previous glyph.
    * For example, two "10 0 Td" leave tx at 20, while ty is a relative move.
    */
   static void moveLine(FISTpdfImaging images,FISTgraphicDest dest,double tx,double ty)
     {
      // This is updated even without a destination, so later lines still start at the right x.
      images.setTx(images.getTx() + tx);
      if( dest != null )
        {
         dest.moveToX(images.getTx());
         dest.move(0.0,ty);
        }
     }

   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The operands are pushed x then y, so y is popped first.
      double ty = reader.popDouble();
      double tx = reader.popDouble();
      moveLine(images,dest,tx,ty);
     }
  }
