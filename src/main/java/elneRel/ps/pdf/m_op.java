package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class m_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double y = reader.popDouble();
      double x = reader.popDouble();
      
      if( dest != null )
        {
         dest.pathUp();
         dest.moveTo(x,y);
        }
      
      // Set even without a destination, so the flag stays in step with the operator sequence.
      images.setPathAddPending(true);
     }
  }
