package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class d0_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The vertical width component is dropped; only the horizontal width is kept.
      reader.popDouble();
      reader.setGlyphWidth(reader.popDouble());
     }
  }
