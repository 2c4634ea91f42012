/*
 * Pops an integer and hands it to images.setRender; this needs no destination.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Tr_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      images.setRender(reader.popInt());
     }
  }
