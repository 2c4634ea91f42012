/*
 * Pops the word spacing value and hands it to the destination; the pop happens even without a
 * destination, keeping the operand stack balanced.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Tw_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double space = reader.popDouble();
      
      if( dest != null ) dest.textWordSpace(40,space);
     }
  }
