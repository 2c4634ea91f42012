package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class cm_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // Popped in reverse, f first, because the stack returns the last operand first.
      double f = reader.popDouble();
      double e = reader.popDouble();
      double d = reader.popDouble();
      double c = reader.popDouble();
      double b = reader.popDouble();
      double a = reader.popDouble();
      
      if( dest != null )
        {
         // Example: operands 2 0 0 2 5 5 fill the array as {2,0,0, 0,2,0, 5,5,1}.
         double mtx[] = new double[9];
         
         mtx[0] = a; mtx[1] = b; mtx[2] = 0.0;
         mtx[3] = c; mtx[4] = d; mtx[5] = 0.0;
         mtx[6] = e; mtx[7] = f; mtx[8] = 1.0;
         
         dest.applyTransform(mtx);
        }
     }
  }
