/*
 * Pops one operand and shows its string form through images; the pop happens even when there is no
 * destination.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Tj_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      Object obj = reader.pop();
      if( obj != null && dest != null ) images.showText(dest,obj.toString());
     }
  }
