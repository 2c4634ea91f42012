package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class q_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The reader model is pushed even without a destination, so that Q can pop it to match.
      reader.pushModel();
      
      if( dest != null )
        {
         dest.saveTransform(-1);
         dest.saveClip(-1);
         dest.savePos(-1);
         dest.saveComposite(-1);
         dest.savePen(-1);
         dest.saveLine(-1);
         dest.saveBrush(-1);
         dest.saveFont(-1);
         dest.saveText(-1);
         dest.saveRaster(-1);
        }
     }
  }
