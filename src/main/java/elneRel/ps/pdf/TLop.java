/*
 * TL: stores the popped leading in the imaging state; TD later overwrites it with -ty.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class TLop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      images.setTl(reader.popDouble());
     }
  }
