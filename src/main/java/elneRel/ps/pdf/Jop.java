package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Jop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The cap is popped even without a destination. Values other than 0 to 2 leave the cap
      // unchanged.
      int cap = reader.popInt();
      if( dest != null )
        {
         // PDF line cap codes mapped to the destination codes, as gs maps LC
         switch( cap )
           {
            case 0 :
               dest.lineCap(2);
               break;
            case 1 :
               dest.lineCap(0);
               break;
            case 2 :
               dest.lineCap(1);
               break;
           }
        }
     }
  }
