/*
 * Pops the first control point and end point, last operand first, and appends a curve through
 * bezierTo's six-argument form.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * y: a curve whose second control point is the end point.
 */
public class y_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double y3 = reader.popDouble();
      double x3 = reader.popDouble();
      double y1 = reader.popDouble();
      double x1 = reader.popDouble();
      if( dest != null )
        {
         if( images.getPathAddPending() )
            dest.pathDownAdd();
         else
            dest.pathDown();
         // The end point is passed twice, as second control point and as end.
         dest.bezierTo(x1,y1,x3,y3,x3,y3);
        }
      // The pending flag is reset whether or not a destination exists.
      images.setPathAddPending(false);
     }
  }
