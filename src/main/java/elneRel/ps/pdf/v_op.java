/*
 * Pops the second control point and end point, last operand first, and appends the curve with
 * bezierTo's four-argument form.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * v: a curve whose first control point is the current point.
 */
public class v_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double y3 = reader.popDouble();
      double x3 = reader.popDouble();
      double y2 = reader.popDouble();
      double x2 = reader.popDouble();
      if( dest != null )
        {
         // The pending flag picks pathDownAdd over pathDown and is cleared even without a
         // destination, so it affects only this segment.
         if( images.getPathAddPending() )
            dest.pathDownAdd();
         else
            dest.pathDown();
         dest.bezierTo(x2,y2,x3,y3);
        }
      images.setPathAddPending(false);
     }
  }
