package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * Tm: sets the text matrix; the transform BT saved is restored and the matrix applied to it.
 */
public class Tm_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The six matrix operands are popped in reverse, so f comes first and a last.
      double f = reader.popDouble();
      double e = reader.popDouble();
      double d = reader.popDouble();
      double c = reader.popDouble();
      double b = reader.popDouble();
      double a = reader.popDouble();
      // Tm starts a new line at the matrix origin, so the accumulated line x goes back to 0.
      images.setTx(0.0);
      if( dest != null )
        {
         // Row-major 3x3: [a b 0; c d 0; e f 1], with the translation e,f in the last row.
         double mtx[] = new double[9];
         mtx[0] = a; mtx[1] = b; mtx[2] = 0.0;
         mtx[3] = c; mtx[4] = d; mtx[5] = 0.0;
         mtx[6] = e; mtx[7] = f; mtx[8] = 1.0;
         // The transform is restored first, so this Tm replaces an earlier one instead of
         // composing with it. It is then saved again for the next Tm.
         dest.loadTransform(-2);
         dest.saveTransform(-1);
         dest.applyTransform(mtx);
         // The current point starts at the origin of the new text space.
         dest.moveTo(0.0,0.0);
        }
     }
  }
