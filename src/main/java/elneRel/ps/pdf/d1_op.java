package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class d1_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double u_ury = reader.popDouble();
      double u_urx = reader.popDouble();
      double u_lly = reader.popDouble();
      double u_llx = reader.popDouble();
      // The stack holds wx wy llx lly urx ury, so after the four bounds the next pop discards wy
      // and the one after that is wx.
      reader.popDouble();
      reader.setGlyphWidth(reader.popDouble());
      reader.setGlyphBounds(u_llx,u_lly,u_urx,u_ury);
     }
  }
