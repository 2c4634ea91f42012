/*
 * Pops the reader's saved model first, then has the destination reload each saved part, raster
 * through transform, with argument -2.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * Q: restores the state q saved.
 */
public class Qop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      reader.popModel();
      if( dest != null )
        {
         dest.loadRaster(-2);
         dest.loadText(-2);
         dest.loadFont(-2);
         dest.loadBrush(-2);
         dest.loadLine(-2);
         dest.loadPen(-2);
         dest.loadComposite(-2);
         dest.loadPos(-2);
         dest.loadClip(-2);
         dest.loadTransform(-2);
        }
     }
  }
