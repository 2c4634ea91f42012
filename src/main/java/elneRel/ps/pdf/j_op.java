package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class j_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      int join = reader.popInt();
      
      if( dest != null )
        {
         // PDF line join codes mapped to the destination's codes
         switch( join )
           {
            case 0 :
               // These are the same join codes as the LJ mapping in gs_op, and the two must stay
               // consistent.
               dest.lineJoin(1);
               break;
            case 1 :
               dest.lineJoin(0);
               break;
            case 2 :
               dest.lineJoin(2);
               break;
           }
        }
     }
  }
