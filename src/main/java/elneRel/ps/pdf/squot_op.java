package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * ': moves to the next line like T* and shows the string.
 */
public class squot_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The string is popped before moving. The line moves first, then the text shows at the start
      // of the new line.
      Object obj = reader.pop();
      Td_op.moveLine(images,dest,0.0,-images.getTl());
      if( obj != null && dest != null ) images.showText(dest,obj.toString());
     }
  }
