/*
 * Tc: pops the character spacing and passes it to the destination with 40 as the first argument.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Tc_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double space = reader.popDouble();
      if( dest != null ) dest.textCharSpace(40,space);
     }
  }
